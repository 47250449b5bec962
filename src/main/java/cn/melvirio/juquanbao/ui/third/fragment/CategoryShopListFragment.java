/*
 * Shows shops filtered by two category ids and an optional keyword, near the location held in
 * MyApplication. The parent list calls setUrl and setParams to fetch each page, and refreshByKey
 * swaps the keyword and reloads the list.
 */
package cn.melvirio.juquanbao.ui.third.fragment;

import android.os.Bundle;

import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.net.API;

import java.util.HashMap;
import java.util.Map;

public class CategoryShopListFragment extends ShopListFragment {

    private String key = "";
    private String cate1 = "";
    private String cate2 = "";

	public CategoryShopListFragment() {
	}

	public CategoryShopListFragment(String cate1, String cate2) {
        Bundle args = new Bundle();
        args.putString("cate1", cate1);
        args.putString("cate2", cate2);
        setArguments(args);
	}

	/**
	 * The category ids are read here rather than in the constructor, so they are filled whenever a
	 * Bundle is set. A Bundle missing a key leaves that field null, not empty.
	 */
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		if (args != null) {
			this.cate1 = args.getString("cate1");
			this.cate2 = args.getString("cate2");
		}
	}

    public void refreshByKey(String key) {
        this.key = key;
        onRefresh(refreshLayout);
    }

	@Override
	public String setUrl() {
		return API.shop_list;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = new HashMap<>();
		params.put("latitude", MyApplication.latitude + "");
		params.put("longitude", MyApplication.longitude + "");
		params.put("keyword", key);
		params.put("cateid1", cate1);
		params.put("cateid2", cate2);
		params.put("pageindex", pageindex + "");
		params.put("pagesize", "10");
		return params;
	}

}
