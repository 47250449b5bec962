/*
 * Shows the current shop's goods one page at a time, filtered by a type, a search key and a
 * category id, and lets each row be edited, put on sale or taken off sale. The list hooks supply
 * the request URL, the paging parameters and the JSON parser. The filters live in fields, and
 * refreshByKey or refreshByCate replaces one of them and reloads. The sale-state buttons send an
 * update request whose success posts a ShopGoodsState event, and the @Subscribe handler here
 * answers any such event with a reload.
 */
package cn.melvirio.juquanbao.ui.fifth.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.ShopGoodsListAdapter;
import cn.melvirio.juquanbao.base.BaseRecyclerFragment;
import cn.melvirio.juquanbao.bean.ShopGoodsList;
import cn.melvirio.juquanbao.model.ShopGoodsState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.fifth.activity.AddShopGoodsActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class ShopGoodsListFragment extends BaseRecyclerFragment<ShopGoodsList> implements BaseQuickAdapter.OnItemChildClickListener {

	private int type;
	/**
	 * These start as empty strings so the request sends an empty key and category rather than null
	 * before any filter is set. The no-arg constructor also leaves type at 0.
	 */
	private String key = "";
	private String cateid = "";

	public ShopGoodsListFragment() {
	}

	public ShopGoodsListFragment(int type, String cateid) {
		this.type = type;
		this.cateid = cateid;
	}

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	public void refreshByKey(String key) {
		this.key = key;
		refresh();
	}

	public void refreshByCate(String cateid) {
		this.cateid = cateid;
		refresh();
	}

	@Override
	public BaseQuickAdapter<ShopGoodsList, BaseViewHolder> initAdapter() {
		ShopGoodsListAdapter mAdapter = new ShopGoodsListAdapter(0, dataList);
		mAdapter.setOnItemChildClickListener(this);
		return mAdapter;
	}

	@Override
	public String setUrl() {
		return API.shop_goods_list;
	}

	@Override
	public Map<String, String> setParams() {
		// The token map is built from the shop id, and shopid is then sent again as its own field.
		// Pages hold a fixed 10 items.
		Map<String, String> params = API.getTokenMap(API.getShopId());
		params.put("shopid", API.getShopId());
		params.put("key", key);
		params.put("cateid", cateid);
		params.put("type", type + "");
		params.put("pageindex", pageindex + "");
		params.put("pagesize", "10");
		return params;
	}

	@Override
	public List<ShopGoodsList> filterResponse(String json) {
		if (API.filterJson(json)) {
			return API.parseJson(json, ShopGoodsList.class);
		}
		return null;
	}

	@Subscribe
	public void updateShopGoodsState(ShopGoodsState event) {
		refresh();
	}

	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
		ShopGoodsList item = dataList.get(position);
		// Editing passes the whole item to AddShopGoodsActivity under the "goods" extra. The up
		// button sends salestate 0 and the down button sends 1.
		switch (view.getId()) {
		case R.id.tv_goods_edit:
			startActivity(new Intent(mActivity, AddShopGoodsActivity.class).putExtra("goods", item));
			break;
		case R.id.tv_goods_up:
			updateGoodsSaleState(item.ID, 0);
			break;
		case R.id.tv_goods_down:
			updateGoodsSaleState(item.ID, 1);
			break;
		}
	}

	/** 改变商品销售状态 */
	private void updateGoodsSaleState(final String id, final int salestate) {
		// The action label feeds the loading text and both listeners' messages, and the error text
		// adds a failure suffix to it.
		final String action = salestate == 0 ? "上架商品" : "下架商品";
		showLoading("正在" + action + "...");
		Map<String, String> params = API.getTokenMap(id);
		params.put("id", id);
		params.put("salestate", salestate + "");

		ZmStringRequest request = new ZmStringRequest(API.shop_goods_salestate_update, params, new VolleySuccessListener(this, action, 3) {

			@Override
			public void onSuccessResponse(String result) {
				// The posted code is salestate + 4, so putting goods on sale posts 4 and taking
				// them off sale posts 5. The list reloads through updateShopGoodsState rather than
				// by changing the row here.
				BusProvider.getInstance().post(new ShopGoodsState(salestate + 4));
			}
		}, new VolleyErrorListener(this, action, action + "失败，请稍后再试！"));
		ZmVolley.request(request, REQUEST_TAG);
	}
}
