/*
 * Shows refund and after-sales orders in four tabs, each a ShopRefundOrderListFragment built from
 * its tab title. The fragments and titles feed one pager adapter, and the tab layout is tied to
 * the pager before its indicator is adjusted.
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
import cn.melvirio.juquanbao.ui.fifth.fragment.ShopRefundOrderListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 退款售后订单
 */
public class ShopRefundOrderListActivity extends BaseActivity {

	private TabLayout tabLayout;
	private ViewPager viewPager;
	List<Fragment> listFragment;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity)//
				.setTitle("退款售后订单")//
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
		viewPager = (ViewPager) findViewById(R.id.viewPager);
	}

	@Override
	public void initData() {
		// 标题作为type发给shop_order_refund_list
		List<String> listTitle = new ArrayList<String>();
		// The order of these titles fixes the tab order, and listFragment follows it through the
		// same index.
		listTitle.add("全部订单");
		listTitle.add("退款申请");
		listTitle.add("退款成功");
		listTitle.add("退款失败");
		listFragment = new ArrayList<Fragment>();
		for (int i = 0; i < listTitle.size(); i++) {
			listFragment.add(new ShopRefundOrderListFragment(listTitle.get(i)));
		}
		viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, listFragment,
				listTitle));
		tabLayout.setupWithViewPager(viewPager);
		// Posting the indicator change delays it until the tab layout has been laid out;
		// API.setTabLayoutIndicator is then called with 12 and 12.
		tabLayout.post(new Runnable() {

			@Override
			public void run() {
				API.setTabLayoutIndicator(tabLayout, 12, 12);
			}
		});
	}
}
