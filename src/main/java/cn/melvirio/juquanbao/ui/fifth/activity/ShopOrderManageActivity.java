/*
 * The three counts are loaded as three independent requests from getOrderCount, each writing its
 * own TextView when it returns. The new-order figure uses the server's Count field. The other two
 * figures are the size of a full list fetched with type "全部订单". onClick routes each of the three
 * rows to its own list screen by view id.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.OrderList;
import cn.melvirio.juquanbao.bean.OrderListCount;
import cn.melvirio.juquanbao.net.API;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * Order-management hub with three entries: new orders, order search and refund orders.
 * getOrderCount runs on every resume: the new-order count, and how many orders the other two rows list.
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
		// Only the three rows registered in initView reach this switch, so there is no default
		// branch.
		switch (v.getId()) {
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
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", API.getShopId());
		ZmVolley.request(new ZmStringRequest(API.shop_new_order_count, params,
				new VolleyDatasListener<OrderListCount>(this, "新订单数量", OrderListCount.class) {

					@Override
					public void onDatasResponse(List<OrderListCount> datas) {
						if (datas != null && datas.size() > 0) {
							// Only the first count element is used. Null or empty data leaves the
							// previous text.
							tv_order_count1.setText(datas.get(0).Count);
						}
					}
				}, new VolleyErrorListener(this, "新订单数量")), REQUEST_TAG);
		getListCount(API.shop_order_list, tv_order_count2);
		getListCount(API.shop_order_refund_list, tv_order_count3);
	}

	/**
	 * Counts orders by downloading the whole list for the given url and showing its size. The
	 * caller passes the target view, which is why it is final for the callback.
	 */
	private void getListCount(String url, final TextView tv_count) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", API.getShopId());
		params.put("type", "全部订单");
		ZmVolley.request(new ZmStringRequest(url, params,
				new VolleyDatasListener<OrderList>(this, "订单数量", OrderList.class) {

					@Override
					public void onDatasResponse(List<OrderList> datas) {
						// A null list is shown as "0". For example, a response with 7 orders
						// displays "7".
						tv_count.setText((datas == null ? 0 : datas.size()) + "");
					}
				}, new VolleyErrorListener(this, "订单数量")), REQUEST_TAG);
	}
}
