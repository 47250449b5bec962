/*
 * Shows the user's shopping cart in a RecyclerView, loading either the whole cart or one shop's
 * cart depending on whether a shop id arrived in the intent. Both loaders hand a non-empty result
 * to setShopCart, which keeps the list in dataList and builds the adapter once, then only swaps
 * its data. The title-bar menu, after a confirm dialog, joins the cart item IDs from every group
 * into one comma-separated string and sends a single delete request; success empties the shown
 * list. An Otto GoodsOrderState event of type 1 clears the list and reloads it.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.ShoppingCarListAdapter;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.ShoppingCarList;
import cn.melvirio.juquanbao.model.GoodsOrderState;
import cn.melvirio.juquanbao.net.API;

import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

// 购物车
public class ShoppingCarActivity extends BaseActivity {

	/**
	 * Read from the intent extra "shop_id"; null or empty makes initData request the cart across
	 * all shops instead of one shop's cart.
	 */
	private String shop_id;// 店铺id

	@Override
	public void initIntent(Intent intent) {
		shop_id = intent.getStringExtra("shop_id");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("购物车")
				.setTitleBold().setBackImage(R.drawable.back_black)
				.setMenuText("清空购物车").setMenuListener(new BaseTitlebar.OnClickMenuListener() {

					@Override
					public void onClickMenu(View v) {
						// With no loaded or an empty list the menu does nothing, so no dialog
						// appears and no delete request is sent.
						if (dataList != null && dataList.size() > 0) {
							new DefaultHintDialog(mActivity).showHintDialog2(
									"确定清空购物车？",
									new ConfirmHintDialogListener() {

										@Override
										public void clickConfirmButton() {
											// Worked example: groups holding items 5,6 and 9 build
											// "5,6,9,", which the trim below turns into "5,6,9";
											// groups whose GoodsList is null or empty add nothing.
											String cartidarr = "";
											for (int i = 0; i < dataList
													.size(); i++) {
												ShoppingCarList data = dataList
														.get(i);
												if (data.GoodsList != null
														&& data.GoodsList
																.size() > 0) {
													for (int j = 0; j < data.GoodsList
															.size(); j++) {
														cartidarr += data.GoodsList
																.get(j).ID
																+ ",";
													}
												}
											}
											// Removes only the single trailing comma left by the
											// loop; if no group had goods the string stays empty
											// and delCart is still called with it.
											if (!TextUtils.isEmpty(cartidarr)
													&& cartidarr.endsWith(",")) {
												cartidarr = cartidarr.substring(
														0,
														cartidarr.length() - 1);
											}
											delCart(cartidarr);
										}
									});
						}
					}
				}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		// Created in code rather than from a layout; initView later sets its layout manager, so it
		// needs this instance to exist.
		recyclerView = new RecyclerView(mActivity);
		setContent(recyclerView);
	}

	/**
	 * Holds the list view built in initContent; setShopCart attaches the adapter to it.
	 */
	private RecyclerView recyclerView;

	@Override
	public void initView() {
		recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
	}

	@Override
	public void initData() {
		// Empty shop id sends cart_list with userid only; otherwise cart_list2 is sent with both
		// shopid and userid.
		if (TextUtils.isEmpty(shop_id)) {
			getShopCart1();
		} else {
			getShopCart2();
		}
	}

	private void getShopCart1() {
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("userid", API.getUserId());
		ZmVolley.request(
				new ZmStringRequest(API.cart_list, maps,
						new VolleyDatasListener<ShoppingCarList>(this,
								"全部购物车", ShoppingCarList.class) {

							@Override
							public void onDatasResponse(
									List<ShoppingCarList> datas) {
								// A null or empty response leaves the current list and adapter
								// untouched rather than clearing the screen.
								if (datas != null && datas.size() > 0) {
									setShopCart(datas);
								}
							}
						}, new VolleyErrorListener(this, "全部购物车")),
				REQUEST_TAG);
	}

	private void getShopCart2() {
		Map<String, String> maps = new HashMap<String, String>();
		maps.put("shopid", shop_id);
		maps.put("userid", API.getUserId());
		ZmVolley.request(
				new ZmStringRequest(API.cart_list2, maps,
						new VolleyDatasListener<ShoppingCarList>(this,
								"店铺购物车", ShoppingCarList.class) {

							@Override
							public void onDatasResponse(
									List<ShoppingCarList> datas) {
								if (datas != null && datas.size() > 0) {
									setShopCart(datas);
								}
							}
						}, new VolleyErrorListener(this, "店铺购物车")),
				REQUEST_TAG);
	}

	/**
	 * Created on the first non-empty result and reused afterwards; it stays null until then.
	 */
	private ShoppingCarListAdapter adapter;
	/**
	 * The list last given to the adapter; the clear-cart menu reads it for IDs, while the event
	 * handler and delete success clear it in place.
	 */
	private List<ShoppingCarList> dataList;

	/**
	 * Empty input is ignored. The first result creates the adapter and attaches it, later results
	 * go through setNewData.
	 */
	private void setShopCart(List<ShoppingCarList> dataList) {
		if (dataList == null || dataList.size() == 0)
			return;
		this.dataList = dataList;
		if (adapter == null) {
			adapter = new ShoppingCarListAdapter(0, dataList);
			recyclerView.setAdapter(adapter);
		} else {
			adapter.setNewData(dataList);
		}
	}

	@Subscribe
	public void updateGoodsOrderState(GoodsOrderState state) {
		// Only type 1 reacts. The list is cleared and pushed to the adapter before reloading
		// because setShopCart ignores empty results, so old rows would otherwise stay if the
		// reload returns nothing.
		if (state.type == 1) {
			if (dataList != null) {
				dataList.clear();
				if (adapter != null) {
					adapter.setNewData(dataList);
				}
			}
			initData();
		}
	}

	private void delCart(String cartidarr) {
		showLoading("正在清空购物车...");
		// Unlike the list requests, the delete starts from the token map built for the user id,
		// then adds userid and the joined cart IDs.
		Map<String, String> maps = API.getTokenMap(API.getUserId());
		maps.put("userid", API.getUserId());
		maps.put("cartidarr", cartidarr);
		ZmVolley.request(
				new ZmStringRequest(API.cart_delete, maps,
						new VolleySuccessListener(this, "清空购物车",
								3) {

							@Override
							public void onSuccessResponse(String result) {
								// Clears the same list object the adapter holds and passes it back
								// so the view empties.
								dataList.clear();
								adapter.setNewData(dataList);
							}
						}, new VolleyErrorListener(this, "清空购物车",
								"清空购物车失败，请稍后再试！")), REQUEST_TAG);
	}
}
