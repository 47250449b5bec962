/*
 * Presents the shop's coupons in four tabs backed by a ViewPager, plus an add button that opens
 * the coupon creation screen. initData builds one ShopCouponListFragment per tab title, hands the
 * fragments and titles to a pager adapter, then binds the tab strip to the pager.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.adapter.ZmPagerAdapter;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.fifth.fragment.ShopCouponListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺优惠券
 */
public class ShopCouponListActivity extends BaseActivity {
	
	private TabLayout tabLayout;
	private ViewPager viewPager;
	List<Fragment> listFragment;
	private TextView tv_add;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity)
				.setTitle("店铺活动")
				.setTitleBold()
				.setBackImage(R.drawable.back_black)
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_tab_layout);
	}

	@Override
	public void initView() {
		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		tv_add = (TextView) findViewById(R.id.tv_add);
		tv_add.setVisibility(View.VISIBLE);
		tv_add.setText("添加优惠券");
		tv_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, AddShopCouponActivity.class));
			}
		});
	}

	@Override
	public void initData() {
		List<String> listTitle = new ArrayList<String>();
		listTitle.add("可领取");
		listTitle.add("未开始");
		listTitle.add("已领完");
		listTitle.add("已过期");
		listFragment = new ArrayList<Fragment>();
		for (int i = 0; i < listTitle.size(); i++) {
			// Each fragment gets its tab position, 0 to 3, and its title, so position 0 pairs with
			// the first title and so on; reordering listTitle changes what each fragment is told.
			listFragment.add(new ShopCouponListFragment(i, listTitle.get(i)));
		}
		viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, listFragment, listTitle));
		// The tabs take their labels from the same listTitle given to the adapter.
		tabLayout.setupWithViewPager(viewPager);
		// The indicator adjustment is posted so it runs after the current layout work, when the
		// tabs created by setupWithViewPager exist.
		tabLayout.post(new Runnable() {

			@Override
			public void run() {
				API.setTabLayoutIndicator(tabLayout, 12, 12);
			}
		});
	}
}
