/*
 * Lists the coupons of the current shop filtered by a string type, and lets the shop delete a
 * coupon after confirming in a dialog. The list request sends only the shop id and that type
 * string. A successful delete posts a ShopState of type 10 on the bus, and updateShopState reloads
 * on types 9 and 10. So a deletion refreshes this list and any other subscriber listening for the
 * same event.
 */
package cn.melvirio.juquanbao.ui.fifth.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.juquanbao.adapter.ShopCouponListAdapter;
import cn.melvirio.juquanbao.base.BaseRecyclerFragment;
import cn.melvirio.juquanbao.bean.ShopCouponList;
import cn.melvirio.juquanbao.model.ShopState;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class ShopCouponListFragment extends BaseRecyclerFragment<ShopCouponList>
		implements BaseQuickAdapter.OnItemChildClickListener {

	private int type;
	/**
	 * Filter value sent to the server as "type"; the integer type is kept alongside it in the
	 * arguments.
	 */
	private String typeStr;

	public ShopCouponListFragment() {
	}

	public ShopCouponListFragment(int type, String typeStr) {
		Bundle args = new Bundle();
		args.putInt("type", type);
		args.putString("typeStr", typeStr);
		setArguments(args);
	}

	/**
	 * Restores both values from the constructor arguments or from arguments re-applied after
	 * recreation.
	 */
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		if (args != null) {
			this.type = args.getInt("type");
			this.typeStr = args.getString("typeStr");
		}
	}

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public BaseQuickAdapter<ShopCouponList, BaseViewHolder> initAdapter() {
		ShopCouponListAdapter mAdapter = new ShopCouponListAdapter(0, dataList);
		mAdapter.setOnItemChildClickListener(this);
		return mAdapter;
	}

	@Override
	public String setUrl() {
		return API.shop_coupon_list2;
	}

	@Override
	public Map<String, String> setParams() {
		// No pageindex or pagesize is sent, unlike the other list fragments.
		Map<String, String> params = new HashMap<String, String>();
		params.put("shopid", API.getShopId());
		params.put("type", typeStr);
		return params;
	}

	@Override
	public List<ShopCouponList> filterResponse(String json) {
		return API.filterJson(json) ? API.parseJson(json, ShopCouponList.class) : null;
	}

	@Override
	public boolean setRefreshMode() {
		return false;
	}

	@Subscribe
	public void updateShopState(ShopState state) {
		// Only shop state types 9 and 10 reload the list; the state is dereferenced without a null
		// check.
		if (state.type == 9 || state.type == 10) {
			onRefresh(refreshLayout);
		}
	}

	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
		// The item is captured before the dialog opens, so the confirm button deletes the coupon
		// that was tapped, using its ID.
		final ShopCouponList data = dataList.get(position);
		new DefaultHintDialog(mActivity).showHintDialog2("删除优惠券后未领取的将失效", new ConfirmHintDialogListener() {

			@Override
			public void clickConfirmButton() {
				delCoupon(data.ID);
			}
		});
	}

	private void delCoupon(String id) {
		showLoading("正在删除优惠券...");
		// The request map starts from API.getTokenMap for this id, and the id is then also added
		// explicitly as "id".
		Map<String, String> params = API.getTokenMap(id);
		params.put("id", id);
		ZmStringRequest request = new ZmStringRequest(API.shop_coupon_list2_delete, params,
				new VolleySuccessListener(this, "删除优惠券", 3) {

			@Override
			public void onSuccessResponse(String response) {
				// The list is not changed directly; it reloads when this type 10 event reaches
				// updateShopState.
				BusProvider.getInstance().post(new ShopState(10, API.getShopId()));
			}
		}, new VolleyErrorListener(this, "删除优惠券", "删除优惠券失败，请稍后再试！"));
		// On failure the error listener shows its fixed failure message, and no bus event is
		// posted.
		ZmVolley.request(request);
	}
}
