/*
 * Shows the forum posts for one shop: the shop id from the arguments becomes the shopid parameter
 * of the inherited paged request, and each total count is passed to the hosting
 * ShopDetailsActivity.
 */
package cn.melvirio.juquanbao.ui.third.fragment;

import android.os.Bundle;

import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.third.activity.ShopDetailsActivity;

import java.util.HashMap;
import java.util.Map;

public class ShopDetailsForumFragment extends GoodsForumListFragment {
	
	private String id;

	public ShopDetailsForumFragment() {
		
	}
	
	public ShopDetailsForumFragment(String id) {
		super();
		Bundle args = new Bundle();
		args.putString("id", id);
		setArguments(args);
	}

	/**
	 * Reading id here fills it whenever arguments are set on this fragment, not only through the
	 * one-argument constructor.
	 */
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		if (args != null) {
			this.id = args.getString("id");
		}
	}

	@Override
	public String setUrl() {
		return API.goods_forum_list;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("goodsid", "");// 指定商品ID
		params.put("shopid", id);// 指定商家ID
		params.put("pageindex", pageindex+"");
		params.put("pagesize", "10");
		return params;
	}

	/**
	 * The host must be a ShopDetailsActivity, or this cast throws.
	 */
	@Override
	public void setGoodsForumCount(int total_count) {
		((ShopDetailsActivity) getActivity()).setGoodsForumCount(total_count);
	}
}
