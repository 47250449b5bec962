/*
 * Shows the user's orders in four tabs: all, awaiting payment, in progress and awaiting review.
 * Each tab is an OrderListFragment built with its index, and the page opened first is taken from
 * the "status" extra. payOrder records the order id and opens the pay-type dialog from
 * BasePayActivity. On paySuccess an OrderState is posted with that id.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import cn.melvirio.aframework.adapter.ZmPagerAdapter;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BasePayActivity;
import cn.melvirio.juquanbao.model.OrderState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.fifth.fragment.OrderListFragment;

import java.util.ArrayList;
import java.util.List;

import zm.bus.event.BusProvider;

/**
 * 我的订单 - 订单列表
 */
public class OrderListActivity extends BasePayActivity {

	private TabLayout tabLayout;
	private ViewPager viewPager;
	List<Fragment> listFragment;
	private int status;
	private String order_id;

	@Override
	public void initIntent(Intent intent) {
		// Defaults to 0, the "全部" tab; values 0 to 3 match the four tabs.
		status = intent.getIntExtra("status", 0); 
	}
	
	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("我的订单").setTitleBold().setBackImage(R.drawable.back_black).create();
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
		// 初始化标题集合
		List<String> listTitle = new ArrayList<String>();
		listTitle.add("全部");
		listTitle.add("待付款");
		listTitle.add("进行中");
		listTitle.add("待评价");

		// 初始化Fragment列表
		listFragment = new ArrayList<Fragment>();
		for (int i = 0; i < 4; i++) {
			// Each fragment gets its tab index, from 0 for all to 3 for awaiting review, matching
			// listTitle.
			listFragment.add(new OrderListFragment(i));
		}

		viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, listFragment, listTitle));
		tabLayout.setupWithViewPager(viewPager);

		tabLayout.post(new Runnable() {
			@Override
			public void run() {
				API.setTabLayoutIndicator(tabLayout, 12, 12);
				// Switching tabs inside the posted runnable runs after the adapter and tabs are
				// set up, so the requested status page can be shown.
				viewPager.setCurrentItem(status);
			}
		});
	}

	@Override
	public void onDismiss(boolean isConfirm) {

	}

	@Override
	public void paySuccess() {
		// Uses the order_id saved by the last payOrder call; without one it posts with null.
		BusProvider.getInstance().post(new OrderState(2, order_id));
	}

	@Override
	public void payFailed() {
		
	}

	@Override
	public void payFinish() {
		
	}
	
	/**
	 * order_id is stored before the dialog opens so that paySuccess can report which order was
	 * paid.
	 */
	public void payOrder(String order_id, String billnumber, double money, String notify_ali, String notify_wx) {
		this.order_id = order_id;
		dialogPay.showPayTypeDialog(true, billnumber, money, notify_ali, notify_wx);
	}

}
