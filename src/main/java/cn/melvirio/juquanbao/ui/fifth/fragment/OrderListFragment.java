/*
 * Lists the current user's orders filtered by an integer status, using the base recycler fragment
 * for paging and an OrderPresenter for order actions. The adapter is handed the presenter so row
 * buttons can trigger cancel, refund, agree, refuse, confirm or pay requests. When an action
 * succeeds, the presenter calls back through OrderView; most callbacks reload the list, and
 * payment is handed to the host activity. An OrderState event on the Otto bus also triggers a
 * reload.
 */
package cn.melvirio.juquanbao.ui.fifth.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.aframework.presenter.PullToRefreshPresenter;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.OrderListAdapter;
import cn.melvirio.juquanbao.base.BaseRecyclerFragment;
import cn.melvirio.juquanbao.bean.OrderList;
import cn.melvirio.juquanbao.model.OrderState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.presenter.OrderPresenter;
import cn.melvirio.juquanbao.ui.fifth.activity.OrderListActivity;
import cn.melvirio.juquanbao.view.OrderView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderListFragment extends BaseRecyclerFragment<OrderList> implements OrderView {

	/**
	 * Order filter from the arguments; it is sent to the server as the "type" parameter.
	 */
	private int status;

	public OrderListFragment() {
	}

	public OrderListFragment(int status) {
		Bundle args = new Bundle();
		args.putInt("status", status);
		setArguments(args);
	}

	/**
	 * Restores status both from the one-argument constructor and when the framework re-applies
	 * saved arguments after recreation.
	 */
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		if (args != null) {
			this.status = args.getInt("status");
		}
	}

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public RecyclerView.ItemDecoration initItemDecoration() {
		// Rows are separated by the padding_normal dimension in the lighter gray background color.
		ListItemDecoration decor = new ListItemDecoration(mActivity);
		decor.setDecorationHeightRes(R.dimen.padding_normal);
		decor.setDecorationColorRes(R.color.colorBgLighterGray);
		return decor;
	}

	@Override
	public BaseQuickAdapter<OrderList, BaseViewHolder> initAdapter() {
		OrderListAdapter mAdapter = new OrderListAdapter(0, dataList);
		return mAdapter;
	}

	@Override
	public String setUrl() {
		return API.order_list;
	}

	@Override
	public Map<String, String> setParams() {
		// Pages are fixed at 10 orders; pageindex comes from the base class.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", API.getUserId());
		params.put("pageindex", pageindex + "");
		params.put("pagesize", "10");
		params.put("type", status + "");
		return params;
	}

	@Override
	public List<OrderList> filterResponse(String json) {
		// Returns null when the response fails API.filterJson, otherwise the parsed order list.
		return API.filterJson(json) ? API.parseJson(json, OrderList.class) : null;
	}

	@Override
	public PullToRefreshPresenter initPresenter() {
		// Casts the adapter field, so this must run after initAdapter has stored the
		// OrderListAdapter there.
		mPresenter = new OrderPresenter(mActivity);
		((OrderListAdapter) adapter).setPresenter((OrderPresenter) mPresenter);
		return mPresenter;
	}

	@Subscribe
	public void updateOrderState(OrderState state) {
		onRefresh(refreshLayout);
	}

	@Override
	public void cancelOrderSuccess(String order_id) {
		onRefresh(refreshLayout);
	}

	@Override
	public void refundOrderSuccess(String order_id) {
		onRefresh(refreshLayout);
	}

	@Override
	public void agreeOrderSuccess(String order_id) {
		onRefresh(refreshLayout);
	}

	@Override
	public void refuseOrderSuccess(String order_id) {
		onRefresh(refreshLayout);
	}

	@Override
	public void dispatchingOrderSuccess(String order_id) {
	}

	@Override
	public void confirmOrderSuccess(String order_id) {
		onRefresh(refreshLayout);
	}

	/**
	 * Payment itself is done by the host, so this fragment must be attached to an
	 * OrderListActivity or the cast fails.
	 */
	@Override
	public void payOrderSuccess(String order_id, String billnumber, double money, String notify_ali, String notify_wx) {
		((OrderListActivity) getActivity()).payOrder(order_id, billnumber, money, notify_ali, notify_wx);
	}

	@Override
	public void agreeRefundOrderSuccess(String order_id) {
	}

	@Override
	public void refuseRefundOrderSuccess(String order_id) {
	}
}
