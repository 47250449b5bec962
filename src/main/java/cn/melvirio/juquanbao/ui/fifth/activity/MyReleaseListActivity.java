/*
 * Lists the current user's own posts in three tabs, skills, messages and videos, each a fragment
 * built with API.getUserId(). A ViewPager holds the fragments and the TabLayout is linked to it.
 * The top add icon opens the create screen matching whichever tab is showing.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.aframework.adapter.ZmPagerAdapter;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.fourth.activity.AddDynamicVideoActivity;
import cn.melvirio.juquanbao.ui.second.fragment.FriendPublishListFragment;
import cn.melvirio.juquanbao.ui.second.fragment.FriendSkillListFragment;
import cn.melvirio.juquanbao.ui.second.fragment.FriendVideoListFragment;
import cn.melvirio.juquanbao.ui.third.activity.AddSkillActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我 - 我的发布
 */
public class MyReleaseListActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_top;
	private TabLayout tabLayout;
	private ViewPager viewPager;
	/**
	 * Index order matches listTitle and the cases in onClick: 0 skills, 1 messages, 2 videos.
	 */
	List<Fragment> listFragment;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("我的发布").setTitleBold().setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_tab_layout);
	}

	@Override
	public void initView() {
		iv_top = (ImageView) findViewById(R.id.iv_top);
		iv_top.setImageResource(R.drawable.ic_add);
		iv_top.setOnClickListener(this);
		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
	}

	@Override
	public void initData() {
		// 初始化标题集合
		List<String> listTitle = new ArrayList<String>();
		listTitle.add("技能");
		listTitle.add("信息");
		listTitle.add("视频");

		// 初始化Fragment列表
		listFragment = new ArrayList<Fragment>();
		listFragment.add(new FriendSkillListFragment(API.getUserId()));
		// The true flag and the user id are passed as they are to FriendPublishListFragment.
		listFragment.add(new FriendPublishListFragment(true, API.getUserId()));
		listFragment.add(new FriendVideoListFragment(API.getUserId()));

		viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, listFragment, listTitle));
		// Linking after setAdapter lets the tabs take their titles from the adapter's listTitle.
		tabLayout.setupWithViewPager(viewPager);

		// Posting runs the indicator setup after the current layout pass, once the tabs exist.
		tabLayout.post(new Runnable() {
			@Override
			public void run() {
				API.setTabLayoutIndicator(tabLayout, 24, 24);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_top) {
			// The current page index picks the matching create screen; any other index does
			// nothing.
			switch (viewPager.getCurrentItem()) {
			case 0:
				startActivity(new Intent(mActivity, AddSkillActivity.class));
				break;
			case 1:
				startActivity(new Intent(mActivity, AddMessageActivity.class));
				break;
			case 2:
				startActivity(new Intent(mActivity, AddDynamicVideoActivity.class));
				break;
			}
		}
	}
}
