/*
 * Shows the merchant's shop dashboard: a fixed grid of six management shortcuts, the shop header
 * with earnings figures, an open/paused toggle and icons for the shop's promotions. Every onResume
 * sends two independent requests, one for the shop info and one for the promotion list, so
 * returning from any shortcut screen reloads the figures. The shop info response is stored in the
 * shop field. updateBussstate depends on that field, so the toggle does nothing until the first
 * info response has arrived. setShopInfo also caches the logo path under "user_shop_logo", which
 * ShopNewOrderListActivity reads back.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.NearbyCategoryAdapter;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.NearbyCategory;
import cn.melvirio.juquanbao.bean.ShopBoonList;
import cn.melvirio.juquanbao.bean.ShopInfo;
import cn.melvirio.juquanbao.net.API;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class ShopInfoActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ImageView iv_shop_avatar, iv_shop_cover;
	private TextView tv_shop_name;
	private ImageView iv_jian, iv_zhe, iv_fan, iv_xin, iv_shou;
	private TextView tv_shop_bussstate, tv_order_count, tv_money_today,
			tv_money_shop, tv_money_month;

	/**
	 * Backed by menuList; grid positions index directly into that list in onItemClick.
	 */
	private GridView gv_menu;
	private NearbyCategoryAdapter menuAdapter;
	private List<NearbyCategory> menuList;

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_shop_info);
	}

	@Override
	public void initView() {
		iv_shop_avatar = (ImageView) findViewById(R.id.iv_shop_avatar);
		iv_shop_cover = (ImageView) findViewById(R.id.iv_shop_cover);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		iv_jian = (ImageView) findViewById(R.id.iv_jian);
		iv_zhe = (ImageView) findViewById(R.id.iv_zhe);
		iv_fan = (ImageView) findViewById(R.id.iv_fan);
		iv_xin = (ImageView) findViewById(R.id.iv_xin);
		iv_shou = (ImageView) findViewById(R.id.iv_shou);
		tv_shop_bussstate = (TextView) findViewById(R.id.tv_shop_bussstate);
		tv_order_count = (TextView) findViewById(R.id.tv_order_count);
		tv_money_today = (TextView) findViewById(R.id.tv_money_today);
		tv_money_shop = (TextView) findViewById(R.id.tv_money_shop);
		tv_money_month = (TextView) findViewById(R.id.tv_money_month);
		gv_menu = (GridView) findViewById(R.id.gv_menu);
		initMenu();
	}

	/**
	 * Builds the six shortcut entries in display order, each pairing an id, a drawable resource id
	 * passed as a String, a label and the Activity it opens.
	 */
	private void initMenu() {
		menuList = new ArrayList<NearbyCategory>();
		menuList.add(new NearbyCategory("1", R.drawable.ic_shop_menu_01 + "",
				"订单管理", ShopOrderManageActivity.class));
		menuList.add(new NearbyCategory("2", R.drawable.ic_shop_menu_02 + "",
				"财务管理", ShopBalanceManageActivity.class));
		menuList.add(new NearbyCategory("3", R.drawable.ic_shop_menu_03 + "",
				"商品管理", ShopGoodsManageActivity.class));
		menuList.add(new NearbyCategory("4", R.drawable.ic_shop_menu_04 + "",
				"店铺管理", ShopInfoManageActivity.class));
		menuList.add(new NearbyCategory("5", R.drawable.ic_shop_menu_05 + "",
				"店铺活动", ShopCouponListActivity.class));
		menuList.add(new NearbyCategory("6", R.drawable.ic_shop_menu_06 + "",
				"消息通知", ShopMsgListActivity.class));
		menuAdapter = new NearbyCategoryAdapter(mActivity, menuList,
				R.layout.item_nearby_category1_1);
		gv_menu.setAdapter(menuAdapter);
		gv_menu.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position matches the index in menuList because the adapter was built from that same
		// list.
		NearbyCategory item = menuList.get(position);
		// Entries without a target class are ignored rather than starting an Intent with no
		// component.
		if (item.clazz != null) {
			startActivity(new Intent(mActivity, item.clazz));
		}
	}

	@Override
	public void initData() {
		// Tapping the status label flips the shop between open and paused on the server.
		tv_shop_bussstate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateBussstate();
			}
		});
		findViewById(R.id.ll_shop_boon).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity, ShopBoonListActivity.class));
			}
		});
	}

	/**
	 * Does nothing until getShopInfo has stored a shop. The target state is computed up front and
	 * made final so the success callback can apply it.
	 */
	private void updateBussstate() {
		if (shop != null) {
			// Anything other than 1 maps to 1. A shop at 1 becomes 2, and a shop at 2 (or any
			// unexpected value) becomes 1.
			final int bussstate = shop.BussState == 1 ? 2 : 1;
			showLoading("正在修改店铺营业状态...");
			Map<String, String> params = API.getTokenMap(API.getShopId());
			params.put("id", API.getShopId());
			params.put("bussstate", bussstate + "");
			ZmStringRequest request = new ZmStringRequest(
					API.shop_updatebussstate, params,
					new VolleySuccessListener(this, "修改店铺营业状态", 3) {

						@Override
						public void onSuccessResponse(String response) {
							// Local state and label change only after the server confirms. On
							// error the displayed state stays as it was.
							shop.BussState = bussstate;
							// Same rendering as in setShopInfo; values other than 1 or 2 leave the
							// label untouched.
							switch (shop.BussState) {
							case 1:
								tv_shop_bussstate.setText("营业中");
								tv_shop_bussstate
										.setBackgroundResource(R.drawable.shape_solid_red_2dp);
								break;
							case 2:
								tv_shop_bussstate.setText("暂停营业");
								tv_shop_bussstate
										.setBackgroundResource(R.drawable.shape_solid_999999_2dp);
								break;
							}
						}
					}, new VolleyErrorListener(this, "修改店铺营业状态",
							"修改店铺营业状态失败，请稍后再试！"));
			ZmVolley.request(request, REQUEST_TAG);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		getShopInfo();
		getShopBoonList();
	}

	/**
	 * Takes only the first element of the returned list; an empty or null list leaves the header
	 * as it was.
	 */
	private void getShopInfo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", API.getShopId());
		params.put("userid", API.getUserId());
		ZmStringRequest request = new ZmStringRequest(
				API.shop_info, params,
				new VolleyDatasListener<ShopInfo>(this, "店铺资料", ShopInfo.class) {

			@Override
			public void onDatasResponse(List<ShopInfo> datas) {
				if (datas != null && datas.size() > 0) {
					setShopInfo(datas.get(0));
				}
			}
		}, new VolleyErrorListener(this, "店铺资料"));
		ZmVolley.request(request, REQUEST_TAG);
	}

	/**
	 * Last shop record received; null until the first successful getShopInfo. updateBussstate
	 * reads and updates it.
	 */
	private ShopInfo shop;

	private void setShopInfo(ShopInfo shop) {
		this.shop = shop;
		if (shop != null) {
			// Cached so ShopNewOrderListActivity can show the logo without fetching the shop
			// again.
			SpUtils.putData(mActivity, "user_shop_logo",
					shop.Pic);
			MyApplication.imageLoader.loadImage(API.IMAGE_URL + shop.Pic,
					iv_shop_avatar, R.drawable.default_avatar);
			MyApplication.imageLoader.loadImage(API.IMAGE_URL + shop.Pic2,
					iv_shop_cover, R.drawable.shop_bg_top);
			tv_shop_name.setText(shop.Name);
			switch (shop.BussState) {
			case 1:
				tv_shop_bussstate.setText("营业中");
				tv_shop_bussstate
						.setBackgroundResource(R.drawable.shape_solid_red_2dp);
				break;
			case 2:
				tv_shop_bussstate.setText("暂停营业");
				tv_shop_bussstate
						.setBackgroundResource(R.drawable.shape_solid_999999_2dp);
				break;
			}
			tv_order_count.setText(shop.Today_Order_Count);
			tv_money_today.setText(shop.Today_Amount);
			// The parentheses group the two amounts before the label is prepended, so numeric
			// fields are summed rather than written side by side.
			tv_money_shop.setText("累计收入(元)：" + (shop.AmountSum + shop.AmountSum2));
			// Only the amount after the label is recoloured and scaled to 1.5 times the size.
			tv_money_month.setText(SpannableStringUtils.getBuilder("本月收入(元)：").append(shop.Current_Month_Amount).setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorPointRed)).setProportion(1.5f).create());
		}
	}

	/**
	 * Icons are reset to GONE before each request, so a failed or malformed response leaves no
	 * stale icon from a previous load.
	 */
	private void getShopBoonList() {
		// 先隐藏全部活动标识
		iv_jian.setVisibility(View.GONE);
		iv_zhe.setVisibility(View.GONE);
		iv_fan.setVisibility(View.GONE);
		iv_xin.setVisibility(View.GONE);
		iv_shou.setVisibility(View.GONE);
		Map<String, String> params = new HashMap<String, String>();
		params.put("shopid", API.getShopId());
		ZmStringRequest request = new ZmStringRequest(
				API.shop_boon_list,
				params, new VolleyDatasListener<ShopBoonList>(this, "店铺活动",
						ShopBoonList.class) {

					@Override
					public void onDatasResponse(List<ShopBoonList> datas) {
						// Expects exactly five entries in a fixed order matching the five icons.
						// Any other count keeps all icons hidden; a 1 in JoinState shows the
						// matching icon.
						if (datas != null && datas.size() == 5) {
							iv_jian.setVisibility(datas.get(0).JoinState == 1 ? View.VISIBLE
									: View.GONE);
							iv_zhe.setVisibility(datas.get(1).JoinState == 1 ? View.VISIBLE
									: View.GONE);
							iv_fan.setVisibility(datas.get(2).JoinState == 1 ? View.VISIBLE
									: View.GONE);
							iv_xin.setVisibility(datas.get(3).JoinState == 1 ? View.VISIBLE
									: View.GONE);
							iv_shou.setVisibility(datas.get(4).JoinState == 1 ? View.VISIBLE
									: View.GONE);
						}
					}
				}, new VolleyErrorListener(this, "店铺活动"));
		ZmVolley.request(request, REQUEST_TAG);
	}
}
