/*
 * Hosts the exchange list: the screen sets only a title bar and leaves content and views empty,
 * and initData places a new UserCoinGoodsListFragment in the fl_fragment container.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.os.Bundle;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.ui.fifth.fragment.UserCoinGoodsListFragment;

public class UserCoinGoodsListActivity extends BaseActivity {

	private UserCoinGoodsListFragment fragment;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("我的兑换").setTitleBold().setBackImage(R.drawable.back_black)
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {}

	@Override
	public void initView() {}

	@Override
	public void initData() {
		fragment = new UserCoinGoodsListFragment();
		// replace rather than add, so any fragment already in the container is swapped out.
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
	}
}
