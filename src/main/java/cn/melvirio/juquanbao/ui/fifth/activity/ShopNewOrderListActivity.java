/*
 * Lists the shop's new orders with a header giving the new-order count and the last refresh time.
 * initData sends two separate requests, one for the count and one for the list, and both are
 * re-sent when the header is tapped or after an order is accepted or refused. dataList is the same
 * list object the adapter holds: getOrderList clears it, then appends the response into it.
 * OrderPresenter is handed to the adapter so row actions call back into the OrderView methods
 * here.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.ShopOrderListAdapter;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.OrderList;
import cn.melvirio.juquanbao.bean.OrderListCount;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.presenter.OrderPresenter;
import cn.melvirio.juquanbao.view.OrderView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 商家新订单
 */
public class ShopNewOrderListActivity extends BaseActivity<OrderPresenter>
		implements OrderView {

	private ImageView iv_shop_logo;
	private LinearLayout ll_order_count;
	private TextView tv_refresh_time;
	private RecyclerView rv_order;

	private List<OrderList> dataList;
	private ShopOrderListAdapter adapter;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity)//
				.setTitle("新订单")//
				.setTitleBold()//
				.setBackImage(R.drawable.back_black)//
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_shop_new_order_list);
	}

	@Override
	public void initView() {
		iv_shop_logo = (ImageView) findViewById(R.id.iv_shop_logo);
		// Reads the logo path cached by ShopInfoActivity, so the logo shown is whatever that
		// screen stored last.
		String user_shop_logo = (String) SpUtils.getData(mActivity,
				"user_shop_logo", "");
		MyApplication.imageLoader.loadImage(API.IMAGE_URL + user_shop_logo,
				iv_shop_logo, R.drawable.login_icon);
		ll_order_count = (LinearLayout) findViewById(R.id.ll_order_count);
		tv_refresh_time = (TextView) findViewById(R.id.tv_refresh_time);
		rv_order = (RecyclerView) findViewById(R.id.rv_order);
		rv_order.setLayoutManager(new LinearLayoutManager(mActivity));
		dataList = new ArrayList<OrderList>();
		// The adapter keeps dataList, so later clear/addAll calls on that list change what it
		// displays.
		adapter = new ShopOrderListAdapter(0, dataList);
		rv_order.setAdapter(adapter);
		// Tapping the count header re-runs both the count and the list requests.
		ll_order_count.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initData();
			}
		});
	}

	@Override
	public OrderPresenter initPresenter() {
		// The presenter reaches the adapter only if initView has already built it; otherwise row
		// actions have no presenter.
		OrderPresenter mPresenter = new OrderPresenter(mActivity);
		if (adapter != null) {
			adapter.setPresenter(mPresenter);
		}
		return mPresenter;
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	@Override
	public void initData() {
		getOrderCount();
		getOrderList();
	}

	private void getOrderCount() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", API.getShopId());
		ZmStringRequest request = new ZmStringRequest(
				API.shop_new_order_count,
				params, new VolleyDatasListener<OrderListCount>(this, "新订单数量",
						OrderListCount.class) {

					@Override
					public void onDatasResponse(List<OrderListCount> datas) {
						if (datas != null && datas.size() > 0) {
							// Only the first count element is used. The text reads like
							// "3个新订单，上次刷新时间14:05:09", with the device time taken when the response
							// arrives.
							tv_refresh_time.setText(datas.get(0).Count
									+ "个新订单，上次刷新时间"
									+ new SimpleDateFormat("HH:mm:ss")
											.format(new Date(System
													.currentTimeMillis())));
						}
					}
				}, new VolleyErrorListener(this, "新订单数量"));
		ZmVolley.request(request);
	}

	private void getOrderList() {
		// Emptied before the request so old orders vanish while loading. Without this, each
		// refresh would append duplicates.
		dataList.clear();
		adapter.setNewData(dataList);
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", API.getShopId());
		ZmStringRequest request = new ZmStringRequest(
				API.shop_new_order_list,
				params, new VolleyDatasListener<OrderList>(this, "新订单",
						OrderList.class) {

					@Override
					public void onDatasResponse(List<OrderList> datas) {
						// The response is appended to the cleared shared list, then pushed to the
						// adapter again to redraw.
						dataList.addAll(datas);
						adapter.setNewData(dataList);
					}
				}, new VolleyErrorListener(this, "新订单"));
		ZmVolley.request(request);
	}

	@Override
	public void onSuccessResponse(String response) {

	}

	@Override
	public void onFailedResponse(String message) {

	}

	@Override
	public void cancelOrderSuccess(String order_id) {

	}

	@Override
	public void agreeOrderSuccess(String order_id) {
		// Accepting an order removes it from the new-order set, so both count and list are
		// reloaded.
		initData();
	}

	@Override
	public void refuseOrderSuccess(String order_id) {
		// Refusing reloads for the same reason as accepting.
		initData();
	}

	@Override
	public void dispatchingOrderSuccess(String order_id) {

	}

	@Override
	public void confirmOrderSuccess(String order_id) {

	}

	@Override
	public void payOrderSuccess(String order_id, String billnumber,
			double money, String notify_ali, String notify_wx) {

	}

	@Override
	public void refundOrderSuccess(String order_id) {

	}

	@Override
	public void agreeRefundOrderSuccess(String order_id) {

	}

	@Override
	public void refuseRefundOrderSuccess(String order_id) {

	}
}
