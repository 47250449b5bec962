/*
 * Shows a static pending screen under the same merchant title as the application form; it binds no
 * views and loads no data, and ApplyShopActivity2 opens it after a successful submission.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.os.Bundle;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;

public class ApplyShopIngActivity extends BaseActivity {

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("商家入驻").setTitleBold().setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_apply_shop_ing);
	}

	@Override
	public void initView() {
		
	}
	
	@Override
	public void initData() {
		
	}
}
