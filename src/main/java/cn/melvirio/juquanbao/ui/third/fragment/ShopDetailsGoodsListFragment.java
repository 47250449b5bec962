/*
 * Lists one shop's goods in one category through the inherited paged recycler base. setParams
 * sends shopid, cateid and pageindex with the list request, and filterResponse turns each reply
 * into ShopGoodsList items. refreshByCate switches the category and reloads. Tapping a row opens
 * the goods details. Tapping the spec button, once the user is logged in, opens a spec dialog; the
 * chosen spec is added to the cart as one unit, and the hosting ShopDetailsActivity then reloads
 * its cart count.
 */
package cn.melvirio.juquanbao.ui.third.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.ShopDetailsGoodsListAdapter;
import cn.melvirio.juquanbao.base.BaseRecyclerFragment;
import cn.melvirio.juquanbao.bean.ShopGoodsList;
import cn.melvirio.juquanbao.bean.ShopGoodsSpec;
import cn.melvirio.juquanbao.dialog.ChooseGoodsSpecDialog;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.third.activity.GoodsDetailsActivity;
import cn.melvirio.juquanbao.ui.third.activity.ShopDetailsActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class ShopDetailsGoodsListFragment extends BaseRecyclerFragment<ShopGoodsList> implements BaseQuickAdapter.OnItemChildClickListener {
	
	/**
	 * Empty defaults until setArguments fills them; cateid also changes through refreshByCate.
	 */
	private String cateid = "";
	private String shopid = "";
	
	public ShopDetailsGoodsListFragment() {
		
	}
	
	public ShopDetailsGoodsListFragment(String shopid, String cateid) {
		super();
		Bundle args = new Bundle();
		args.putString("shopid", shopid);
		args.putString("cateid", cateid);
		setArguments(args);
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		if (args != null) {
			// Bundle.getString returns null for a missing key, so either field can become null
			// here.
			this.shopid = args.getString("shopid");
			this.cateid = args.getString("cateid");
		}
	}

	public void refreshByCate(String cateid) {
		// The field is set before refresh() so the next setParams call sends the new category.
		this.cateid = cateid;
		refresh();
	}
	
	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}
	
	@Override
	public BaseQuickAdapter<ShopGoodsList, BaseViewHolder> initAdapter() {
		ShopDetailsGoodsListAdapter mAdapter = new ShopDetailsGoodsListAdapter(0, dataList);
		mAdapter.setOnItemChildClickListener(this);
		return mAdapter;
	}

	@Override
	public String setUrl() {
		return API.shop_goods_list;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = API.getTokenMap(API.getShopId());
		params.put("shopid", shopid);
		params.put("key", ""); // [查询关键字]
		params.put("cateid", cateid); // [商品类别]
		params.put("type", "1");
		params.put("pageindex", pageindex+"");
		params.put("pagesize", "10");
		return params;
	}

	@Override
	public List<ShopGoodsList> filterResponse(String response) {
		// Returns null when API.filterJson rejects the response, otherwise the parsed goods list.
		return API.filterJson(response) ? API.parseJson(response, ShopGoodsList.class) : null;
	}

	@Override
	public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
		// The item is looked up in dataList by the adapter position of the tapped row.
		final ShopGoodsList item = dataList.get(position);
		switch (view.getId()) {
		case R.id.tv_goods_spec:
			// Users who are not logged in are sent to the login screen instead of the dialog.
			if (isLogin()) {// 判断是否登录
				new ChooseGoodsSpecDialog(mActivity, new OnCallbackListener() {
					
					@Override
					public void onCallback(int type, Object... obj) {
						// The dialog callback expects the goods in obj[0] and its chosen spec in
						// obj[1]; the goods ID and spec name are sent with a count of 1.
						ShopGoodsList goods = (ShopGoodsList) obj[0];
						ShopGoodsSpec spec = (ShopGoodsSpec) obj[1];
						addCart(goods.ID, spec.SpecName, 1);
					}
				}).showChooseGoodsSpecDialog(position, item);
			} else {
				toLoginActivity();
			}
			break;
		case R.id.ll_goods:
			startActivity(new Intent(mActivity, GoodsDetailsActivity.class).putExtra("id", item.ID));
			break;
		}
	}
	
	private void addCart(String goodsid, String specdesc, int goodscount) {// 加入购物车
		showLoading("正在加入购物车...");
		// The token map here is built from the user id, while the list request builds it from the
		// shop id.
		Map<String, String> params = API.getTokenMap(API.getUserId());
		params.put("userid", API.getUserId());
		params.put("goodsid", goodsid);
		params.put("specdesc", specdesc);
		params.put("goodscount", goodscount+"");
		// Both listeners take this fragment and the label used for the loading and error messages.
		ZmVolley.request(new ZmStringRequest(API.cart_add, params, new VolleySuccessListener(ShopDetailsGoodsListFragment.this, "加入购物车", 3) {
			
			// Refreshes the cart count through the host activity; the host must be a
			// ShopDetailsActivity, or the cast throws.
			@Override
			public void onSuccessResponse(String response) {
				((ShopDetailsActivity) getActivity()).getShopCartCount();
			}
		}, new VolleyErrorListener(ShopDetailsGoodsListFragment.this, "加入购物车", "加入购物车失败，请稍后再试！")), REQUEST_TAG);
	}
	
}
