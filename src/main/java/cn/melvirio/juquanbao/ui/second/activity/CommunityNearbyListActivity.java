/*
 * Shows the community picker titled "社区选择" by placing a new CommunityNearbyListFragment into the
 * fl_fragment container. Apart from the title bar and its back image, the activity adds no views
 * or logic of its own.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import android.os.Bundle;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.ui.second.fragment.CommunityNearbyListFragment;

// 附近小区
public class CommunityNearbyListActivity extends BaseActivity{

	private CommunityNearbyListFragment fragment;
	
	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("社区选择")
				.setTitleBold().setBackImage(R.drawable.back_black).create();
	}
	
	@Override
	public void initContent(Bundle savedInstanceState) {
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
		// replace swaps out whatever fragment the container already holds rather than stacking
		// another on top.
		fragment = new CommunityNearbyListFragment();
		mFragmentManager.beginTransaction().replace(R.id.fl_fragment, fragment).commit();
	}
}
