/*
 * Lists the current shop's activities in a vertical RecyclerView. initView prepares the layout
 * manager and dividers, and initData posts one request with the shop id. When the rows arrive, a
 * new ShopBoonListAdapter holding them is attached to the list.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.ShopBoonListAdapter;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.ShopBoonList;
import cn.melvirio.juquanbao.net.API;

import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class ShopBoonListActivity extends BaseActivity {

	private RecyclerView rv_boon;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity)
				.setTitle("店铺活动")
				.setTitleBold()
				.setBackImage(R.drawable.back_black)
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_shop_boon_list);
	}

	@Override
	public void initView() {
		rv_boon = (RecyclerView) findViewById(R.id.rv_boon);
		// The layout manager and divider are set up before any data exists, so the response
		// callback only needs to attach an adapter.
		rv_boon.setLayoutManager(new LinearLayoutManager(mActivity));
		rv_boon.addItemDecoration(new ListItemDecoration(mActivity));
	}

	@Override
	public void initData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("shopid", API.getShopId());// 店铺ID
		ZmStringRequest request = new ZmStringRequest(API.shop_boon_list, params,
				new VolleyDatasListener<ShopBoonList>(this, "店铺活动", ShopBoonList.class) {

			@Override
			public void onDatasResponse(List<ShopBoonList> datas) {
				// Each delivery builds a fresh adapter rather than updating an existing one, so
				// the list shows exactly the rows of the latest response; the 0 argument is passed
				// through unchanged.
				ShopBoonListAdapter adapter = new ShopBoonListAdapter(0, datas);
				rv_boon.setAdapter(adapter);
			}
		}, new VolleyErrorListener(this, "店铺活动"));
		ZmVolley.request(request, REQUEST_TAG);
	}
}
