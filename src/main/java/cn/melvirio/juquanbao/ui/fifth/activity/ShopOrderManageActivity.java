package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;

/**
 * Order-management hub with three entries: new orders, order search and refund orders.
 * getOrderCount runs on every resume but is empty, so the three count views are never filled here.
 */
public class ShopOrderManageActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_order_count1, tv_order_count2, tv_order_count3;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity)//
				.setTitle("订单管理")//
				.setTitleBold()//
				.setBackImage(R.drawable.back_black)//
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_shop_order_manage);
	}

	@Override
	public void initView() {
		findViewById(R.id.ll_order_new).setOnClickListener(this);
		findViewById(R.id.ll_order_search).setOnClickListener(this);
		findViewById(R.id.ll_order_refund).setOnClickListener(this);
		tv_order_count1 = (TextView) findViewById(R.id.tv_order_count1);
		tv_order_count2 = (TextView) findViewById(R.id.tv_order_count2);
		tv_order_count3 = (TextView) findViewById(R.id.tv_order_count3);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each row opens its own list screen. Row ids must match activity_shop_order_manage.
		case R.id.ll_order_new:// 新订单
			startActivity(new Intent(mActivity, ShopNewOrderListActivity.class));
			break;
		case R.id.ll_order_search:// 查询订单
			startActivity(new Intent(mActivity, ShopOrderListActivity.class));
			break;
		case R.id.ll_order_refund:// 退款售后订单
			startActivity(new Intent(mActivity,
					ShopRefundOrderListActivity.class));
			break;
		}
	}

	@Override
	public void initData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		getOrderCount();
	}

	private void getOrderCount() {
	}
}
