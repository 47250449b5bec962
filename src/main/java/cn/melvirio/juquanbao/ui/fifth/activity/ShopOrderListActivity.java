/*
 * Shows the shop's orders in five scrollable tabs, one ShopOrderListFragment per status title.
 * initData builds the titles and fragments, hands both to a ZmPagerAdapter and then binds the tabs
 * to the pager.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import cn.melvirio.aframework.adapter.ZmPagerAdapter;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.fifth.fragment.ShopOrderListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 *查询订单
 */
public class ShopOrderListActivity extends BaseActivity {

	private TabLayout tabLayout;
	private ViewPager viewPager;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity)//
				.setTitle("订单查询")//
				.setTitleBold()//
				.setBackImage(R.drawable.back_black)//
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_tab_layout);
	}

	@Override
	public void initView() {
		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
	}

	@Override
	public void initData() {
		// Each title is both the tab label and the argument given to its fragment.
		List<String> listTitle = new ArrayList<String>();
		listTitle.add("全部订单");
		listTitle.add("待配送");
		listTitle.add("已配送");
		listTitle.add("待评价");
		listTitle.add("已完成");
		listFragment = new ArrayList<Fragment>();
		// The count of 5 must match listTitle; more would throw on get(i), fewer would leave tabs
		// without pages.
		for (int i = 0; i < 5; i++) {
			listFragment.add(new ShopOrderListFragment(listTitle.get(i)));
		}
		viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, listFragment,
				listTitle));
		tabLayout.setupWithViewPager(viewPager);
		// Posted so the indicator is adjusted after the tabs have been laid out.
		tabLayout.post(new Runnable() {

			@Override
			public void run() {
				API.setTabLayoutIndicator(tabLayout, 12, 12);
			}
		});
	}

	List<Fragment> listFragment;
}
