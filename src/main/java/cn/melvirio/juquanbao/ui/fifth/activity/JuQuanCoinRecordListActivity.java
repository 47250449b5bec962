/*
 * Shows the coin income and expense records by placing a JuQuanCoinRecordListFragment in the
 * fl_fragment container under a bold "收支明细" title bar; no layout of its own is set in initContent.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.os.Bundle;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.ui.fifth.fragment.JuQuanCoinRecordListFragment;

/**
 * 巨全币 - 收支明细
 */
public class JuQuanCoinRecordListActivity extends BaseActivity {

	private JuQuanCoinRecordListFragment fragment;

	@Override
	public void initContent(Bundle savedInstanceState) {

	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("收支明细").setTitleBold().setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {
		// replace swaps out whatever is already in fl_fragment, so fragments are not stacked on
		// top of each other.
		fragment = new JuQuanCoinRecordListFragment();
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
	}

}
