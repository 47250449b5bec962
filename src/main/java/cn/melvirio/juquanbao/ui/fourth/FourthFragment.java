/*
 * Builds a tabbed page: a ViewPager holds one FindFragment per title and is linked to a TabLayout,
 * and an add button opens AddDynamicVideoActivity for logged-in users or the login screen for
 * everyone else. initView must run before initData, because initData uses the views that initView
 * finds.
 */
package cn.melvirio.juquanbao.ui.fourth;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.melvirio.aframework.adapter.ZmPagerAdapter;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseFragment;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.fourth.activity.AddDynamicVideoActivity;
import cn.melvirio.juquanbao.ui.fourth.fragment.FindFragment;

import java.util.ArrayList;
import java.util.List;

public class FourthFragment extends BaseFragment {
	
	private TabLayout tabLayout;
	private ViewPager viewPager;
	
	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_fourth, null);
	}

	@Override
	public void initView(View view) {
		tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);

		view.findViewById(R.id.iv_add_video).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(isLogin()){
							startActivity(new Intent(mActivity,AddDynamicVideoActivity.class));
						}else{
							toLoginActivity();
						}
					}
				});
	}

	@Override
	public void initData() {
		List<String> listTitle = new ArrayList<String>();
		listTitle.add("推荐");
		listTitle.add("同城");
		
		listFragment = new ArrayList<Fragment>();
		// Each fragment gets its tab index, so the page at position 0 gets 0 and the page at
		// position 1 gets 1, in the same order as the two titles.
		for(int i=0;i<listTitle.size();i++){
			listFragment.add(new FindFragment(i));
		}
		
		viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, listFragment, listTitle));
		
		tabLayout.setupWithViewPager(viewPager);
		
		// Posted rather than called directly so it runs after the TabLayout has been laid out and
		// setupWithViewPager has created its tab views.
		tabLayout.post(new Runnable() {
			@Override
			public void run() {
				API.setTabLayoutIndicator(tabLayout, 24, 24);
			}
		});
	}
	List<Fragment> listFragment;
}
