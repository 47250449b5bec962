/*
 * Lists the user's coupons for a given shop and amount. In pick mode it returns the tapped
 * coupon's id and value to the calling activity. Shop id, amount and pick mode arrive through the
 * constructor and shape the request parameters and what a tap does.
 */
package cn.melvirio.juquanbao.ui.fifth.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.CouponListAdapter;
import cn.melvirio.juquanbao.base.BaseRecyclerFragment;
import cn.melvirio.juquanbao.bean.CouponList;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponListFragment extends BaseRecyclerFragment<CouponList> implements
		BaseQuickAdapter.OnItemClickListener {

	/**
	 * When false, taps on coupons do nothing.
	 */
	private boolean isReturn;
	private String shop_id;
	private double price;

	public CouponListFragment() {
		super();
	}

	public CouponListFragment(boolean isReturn, String shop_id, double price) {
		super();
		this.isReturn = isReturn;
		this.shop_id = shop_id;
		this.price = price;
	}

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public BaseQuickAdapter<CouponList, BaseViewHolder> initAdapter() {
		CouponListAdapter mAdapter = new CouponListAdapter(0, dataList);
		mAdapter.setOnItemClickListener(this);
		return mAdapter;
	}

	@Override
	public boolean setRefreshMode() {
		return false;
	}

	@Override
	public String setUrl() {
		return API.couponlogger_list;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", API.getUserId());
		params.put("shopid", shop_id);
		// The amount is sent only when a shop id is given, formatted by AtyUtils.get2Point;
		// otherwise an empty string is sent.
		params.put("amount", TextUtils.isEmpty(shop_id) ? "" : AtyUtils.get2Point(price));
		return params;
	}

	@Override
	public List<CouponList> filterResponse(String json) {
		return API.filterJson(json) ? API.parseJson(json, CouponList.class) : null;
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		CouponList item = dataList.get(position);
		if (isReturn) {
			Intent intent = new Intent();
			// Returns the coupon's ID and Amount as "coupon_id" and "coupon_price", then closes
			// the host activity.
			intent.putExtra("coupon_id", item.ID);
			intent.putExtra("coupon_price", item.Amount);
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}
	}

	@Override
	public void setRefreshView() {
		// Paints the refresh view white.
		refreshView.setBackgroundColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
	}
}
