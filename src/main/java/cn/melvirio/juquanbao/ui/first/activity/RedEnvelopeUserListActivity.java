/*
 * Shows the user list of one red envelope, read as a serialized RedEnvelopeDetails from the "data"
 * extra. initIntent finishes the screen when it is missing. initData hands it to a
 * RedEnvelopeUserListFragment placed in fl_fragment, under the same "红包详情" title as the details
 * screen.
 */
package cn.melvirio.juquanbao.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.RedEnvelopeDetails;
import cn.melvirio.juquanbao.ui.first.fragment.RedEnvelopeUserListFragment;

/**
 * 红包用户列表
 * 
 */
public class RedEnvelopeUserListActivity extends BaseActivity {

	private RedEnvelopeDetails item;
	private RedEnvelopeUserListFragment fragment;

	@Override
	public void initIntent(Intent intent) {
		item = (RedEnvelopeDetails) intent.getSerializableExtra("data");
		if (item == null) {
			finish();
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("红包详情").setTitleBold().setBackImage(R.drawable.back_black)
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {}

	@Override
	public void initView() {}

	@Override
	public void initData() {
		fragment = new RedEnvelopeUserListFragment(item);
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
	}
}
