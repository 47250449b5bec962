/*
 * Shows one shop's orders of a given type as a paged, pull-to-refresh list. It supplies the base
 * recycler fragment with the request URL, the parameters and a JSON parser. Order actions go
 * through an OrderPresenter that is shared with the adapter. After any agree, refuse, dispatch or
 * refund decision succeeds, and whenever an OrderState event is posted, the list reloads.
 */
package cn.melvirio.juquanbao.ui.fifth.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.aframework.presenter.PullToRefreshPresenter;
import cn.melvirio.juquanbao.adapter.ShopOrderListAdapter;
import cn.melvirio.juquanbao.base.BaseRecyclerFragment;
import cn.melvirio.juquanbao.bean.OrderList;
import cn.melvirio.juquanbao.model.OrderState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.presenter.OrderPresenter;
import cn.melvirio.juquanbao.view.OrderView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopOrderListFragment extends BaseRecyclerFragment<OrderList> implements OrderView {

	protected String type = "";
	private String begintime = "";// 开始时间
	private String endtime = "";// 结束时间

	public ShopOrderListFragment() {
	}

	/**
	 * The type is stored in the arguments Bundle so it is restored when the fragment is recreated.
	 * The setArguments override below copies it into the field.
	 */
	public ShopOrderListFragment(String type) {
		Bundle args = new Bundle();
		args.putString("type", type);
		setArguments(args);
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		// With null arguments the type keeps its empty-string default.
		if (args != null) {
			this.type = args.getString("type");
		}
	}

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public BaseQuickAdapter<OrderList, BaseViewHolder> initAdapter() {
		ShopOrderListAdapter mAdapter = new ShopOrderListAdapter(0, dataList);
		return mAdapter;
	}

	@Override
	public String setUrl() {
		return API.shop_order_list;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", API.getShopId());
		params.put("type", type);
		// pageindex comes from the base class, and each page asks for 10 orders.
		params.put("pageindex", pageindex + "");
		params.put("pagesize", "10");
		params.put("begintime", begintime);
		params.put("endtime", endtime);
		return params;
	}

	@Override
	public List<OrderList> filterResponse(String json) {
		// Returns null instead of a list when API.filterJson rejects the response.
		if (API.filterJson(json)) {
			return API.parseJson(json, OrderList.class);
		}
		return null;
	}

	// 订单业务
	@Override
	public PullToRefreshPresenter initPresenter() {
		// The cast requires the adapter field to already hold the ShopOrderListAdapter from
		// initAdapter. Item buttons then use this same presenter, so its success callbacks land on
		// this fragment.
		mPresenter = new OrderPresenter(mActivity);
		((ShopOrderListAdapter) adapter).setPresenter((OrderPresenter) mPresenter);
		return mPresenter;
	}

	@Override
	public void cancelOrderSuccess(String order_id) {

	}

	@Override
	public void payOrderSuccess(String order_id, String billnumber, double orderPrice, String notify_ali, String notify_wx) {

	}

	@Override
	public void refundOrderSuccess(String order_id) {

	}

	/**
	 * Each success that changes an order's state reloads the list from the first request.
	 */
	@Override
	public void agreeOrderSuccess(String order_id) {
		refresh();
	}

	@Override
	public void refuseOrderSuccess(String order_id) {
		refresh();
	}

	@Override
	public void dispatchingOrderSuccess(String order_id) {
		refresh();
	}

	@Override
	public void confirmOrderSuccess(String order_id) {

	}

	@Override
	public void agreeRefundOrderSuccess(String order_id) {
		refresh();
	}

	@Override
	public void refuseRefundOrderSuccess(String order_id) {
		refresh();
	}

	@Subscribe
	public void updateOrderState(OrderState event) {
		refresh();
	}
}
