/*
 * First step of a shop application: shows an intro layout whose button opens ApplyShopActivity2
 * for a result, and closes itself when that step reports success.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;

/**
 * 商家入驻第一步：入驻说明，点"立即入驻"进入ApplyShopActivity2填写资料；提交成功后那边返回RESULT_OK，这里一起关闭
 */
public class ApplyShopActivity extends BaseActivity {

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("商家入驻").setTitleBold().setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_apply_shop);
	}

	@Override
	public void initView() {
		findViewById(R.id.tv_apply_shop).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 1 is the value onActivityResult checks for.
				startActivityForResult(new Intent(mActivity, ApplyShopActivity2.class), 1);
			}
		});
	}

	@Override
	public void initData() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful submission closes this screen too, so the user does not land back on
		// the intro; leaving the second step any other way keeps this screen open.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			finish();
		}
	}
}
