/*
 * Hosts a message list whose kind comes from the "type" extra. The type chooses the title and is
 * passed to the MsgSystemListFragment that initData places into fl_fragment.
 */
package cn.melvirio.juquanbao.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.ui.first.fragment.MsgSystemListFragment;

/**
 * 消息-系统通知列表
 * 
 */
public class MsgSystemListActivity extends BaseActivity {

	private int type;
	private MsgSystemListFragment fragment;

	@Override
	public void initIntent(Intent intent) {
		// A missing extra reads as 0, which finishes the screen. Type 1 gets the order-message
		// title, and any other non-zero value gets the system-notice title.
		type = intent.getIntExtra("type", 0);
		if (type == 0) {
			finish();
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle(type == 1 ? "订单消息" : "系统通知").setTitleBold()
				.setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {}

	@Override
	public void initView() {}

	@Override
	public void initData() {
		fragment = new MsgSystemListFragment(type);
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
	}
}
