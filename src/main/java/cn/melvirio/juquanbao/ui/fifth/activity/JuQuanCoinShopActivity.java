/*
 * Hosts the coin shop's goods list by putting a JuQuanCoinGoodsListFragment in the fl_fragment
 * container. The title bar's "我的兑换" menu opens UserCoinGoodsListActivity. initContent sets no
 * layout here, and the view setup is empty, because all content comes from the fragment.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.ui.fifth.fragment.JuQuanCoinGoodsListFragment;

/**
 * 巨全币 - 巨全币商城
 */
public class JuQuanCoinShopActivity extends BaseActivity {

	private JuQuanCoinGoodsListFragment fragment;

	@Override
	public void initContent(Bundle savedInstanceState) {

	}

	@Override
	public BaseTitlebar initTitlebar() {
		// The menu text and its listener are set together, and the listener opens the user's
		// exchanged-goods list.
		return new DefaultTitlebar.Builder(mActivity).setTitle("巨全币商城").setTitleBold().setBackImage(R.drawable.back_black)
				.setMenuText("我的兑换").setMenuListener(new BaseTitlebar.OnClickMenuListener() {

			@Override
			public void onClickMenu(View v) {
				startActivity(new Intent(mActivity, UserCoinGoodsListActivity.class));
			}
		}).create();
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {
		fragment = new JuQuanCoinGoodsListFragment();
		// replace clears any fragment already in fl_fragment before adding this one.
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
	}

}
