/*
 * Hosts the order-message list: the titlebar carries the title and back icon, and initData places
 * a new MsgOrderListFragment into the fl_fragment container, since initContent and initView do
 * nothing here.
 */
package cn.melvirio.juquanbao.ui.first.activity;

import android.os.Bundle;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.ui.first.fragment.MsgOrderListFragment;

/**
 * 订单消息列表
 * 
 */
public class MsgOrderListActivity extends BaseActivity {

	private MsgOrderListFragment fragment;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("订单消息").setTitleBold().setBackImage(R.drawable.back_black)
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {}

	@Override
	public void initView() {}

	@Override
	public void initData() {
		fragment = new MsgOrderListFragment();
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
	}
}
