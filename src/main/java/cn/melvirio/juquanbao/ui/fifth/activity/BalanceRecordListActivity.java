/*
 * Hosts the balance record list: the type extra, 0 when absent, is read before initData and handed
 * to a new BalanceRecordListFragment placed in the fl_fragment container.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.ui.fifth.fragment.BalanceRecordListFragment;

/**
 * 余额明细：type 0 我的余额（钱包），1 商家余额（店铺余额管理）
 */
public class BalanceRecordListActivity extends BaseActivity {

	private BalanceRecordListFragment fragment;
	private int type;

	@Override
	public void initIntent(Intent intent) {
		type = intent.getIntExtra("type", 0);
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("余额明细").setTitleBold().setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {

	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {
		fragment = new BalanceRecordListFragment(type);
		// replace rather than add, so a repeated initData swaps in a fresh fragment instead of
		// stacking a second one.
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
	}

}
