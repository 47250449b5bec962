/*
 * Shows one product, identified by the "id" extra, and lets the user favorite it or start an
 * order. getGoodsInfo loads the product into goods, fills the price and delivery fee text and the
 * favorite icon, attaches the click listeners and embeds a GoodsDetailsFragment. Every onResume
 * calls getShopCartCount to reload the cart amount into Price. Starting an order compares Price
 * with the product's minimum delivery amount, then fetches the shop's cart, keeps only this
 * product's entries and opens AddOrderGoodsActivity. Clicks require login; a successful login
 * reloads the product.
 */
package cn.melvirio.juquanbao.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.ShopCartCount;
import cn.melvirio.juquanbao.bean.ShopGoodsList;
import cn.melvirio.juquanbao.bean.ShoppingCarGoodsList;
import cn.melvirio.juquanbao.bean.ShoppingCarList;
import cn.melvirio.juquanbao.model.GoodsState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.third.fragment.GoodsDetailsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class GoodsDetailsActivity extends BaseActivity implements View.OnClickListener {

	private String id;// 商品id

	@Override
	public void initIntent(Intent intent) {
		id = intent.getStringExtra("id");
		if (TextUtils.isEmpty(id)) {
			finish();
		}
	}

	private ImageView iv_share, iv_collect;
	private TextView tv_price, tv_old_price, tv_dispatching_cost, tv_add_order;
	private GoodsDetailsFragment fragment;

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_goods_details);
	}

	@Override
	public void initView() {
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_old_price = (TextView) findViewById(R.id.tv_old_price);
		tv_dispatching_cost = (TextView) findViewById(R.id.tv_dispatching_cost);
		tv_add_order = (TextView) findViewById(R.id.tv_add_order);
	}

	@Override
	public void initData() {
		getGoodsInfo();
	}

	/**
	 * Sends the product id and current user id, and uses only the first element of the returned
	 * list.
	 */
	private void getGoodsInfo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("userid", API.getUserId());
		ZmVolley.request(
				new ZmStringRequest(API.goods_info, params,
						new VolleyDatasListener<ShopGoodsList>(this, "商品详情", ShopGoodsList.class) {
					@Override
					public void onDatasResponse(List<ShopGoodsList> datas) {
						if (datas != null && datas.size() > 0) {
							setGoodsInfo(datas.get(0));
						}
					}
				}, new VolleyErrorListener(this, "商品详情")), REQUEST_TAG);
	}

	private ShopGoodsList goods;// 商品信息

	/**
	 * The fee line joins the minimum order amount and the delivery fee, each formatted by
	 * AtyUtils.get2Point; CollectionState "1" means already favorited.
	 */
	private void setGoodsInfo(ShopGoodsList goods) {
		this.goods = goods;
		if (goods != null) {
			tv_dispatching_cost.setText("¥ " + AtyUtils.get2Point(goods.DispatchingPrice) + "元起送 另需配送费 ¥ "
					+ AtyUtils.get2Point(goods.DispatchingCost));
			iv_collect.setImageResource(TextUtils.equals(goods.CollectionState, "1") ? R.drawable.ic_goods_collect_selected
					: R.drawable.ic_goods_collect_normal);

			// Listeners are attached only after goods is set, so onClick never sees a null goods.
			iv_collect.setOnClickListener(this);
			iv_share.setOnClickListener(this);
			tv_add_order.setOnClickListener(this);

			// The fragment is built once from the first loaded goods; later reloads, such as after
			// login, update the icon and text but keep that fragment.
			if (fragment == null) {
				fragment = new GoodsDetailsFragment(goods);
				mFragmentManager.beginTransaction().replace(R.id.rl_fragment, fragment).commitAllowingStateLoss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// A user who is not logged in is sent to the login screen; toLoginSuccess then reloads the
		// product so CollectionState reflects that user.
		if (isLogin()) {
			switch (v.getId()) {
			case R.id.iv_collect:// 商品收藏
				// Toggles the favorite: state "1" sends a cancel (isAdd false), anything else
				// sends an add, always with type 1.
				addCollect(goods.ID, TextUtils.equals(goods.CollectionState, "1") ? false : true, 1);
				break;
			case R.id.tv_add_order:// 开始下单
				// For example, Price 0 shows the empty-cart toast, Price 15 against a
				// DispatchingPrice of 20 shows the minimum-amount toast, and Price 25 goes on to
				// fetch the cart.
				if (Price == 0) {
					AtyUtils.showShort(mActivity, "购物车无商品", false);
				} else if (Price < goods.DispatchingPrice) {
					AtyUtils.showShort(mActivity, "满" + AtyUtils.get2Point(goods.DispatchingPrice) + "元配送", false);
				} else {
					getShopCart2();
				}
				break;
			default:
				break;
			}
		} else {
			toLoginActivity();
		}
	}

	// 获取店铺购物车
	private void getShopCart2() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("shopid", goods.ShopID);
		params.put("userid", API.getUserId());
		ZmVolley.request(
				new ZmStringRequest(API.cart_list2, params,
						new VolleyDatasListener<ShoppingCarList>(this, "店铺购物车", ShoppingCarList.class) {
					@Override
					public void onDatasResponse(List<ShoppingCarList> datas) {
						if (datas != null && datas.size() > 0) {
							ShoppingCarList data = datas.get(0);
							// Builds a fresh cart with the shop's details, marked selected,
							// holding only the entries whose GoodsID equals this product's id,
							// each marked selected; it is passed to AddOrderGoodsActivity as the
							// "cart" extra.
							ShoppingCarList cart = new ShoppingCarList();
							cart.isSelected = true;
							cart.ShopID = data.ShopID;
							cart.ShopLogo = data.ShopLogo;
							cart.ShopName = data.ShopName;
							cart.DispatchingPrice = data.DispatchingPrice;
							cart.DispatchingCost = data.DispatchingCost;
							cart.GoodsList = new ArrayList<ShoppingCarGoodsList>();
							for (int i = 0; i < data.GoodsList.size(); i++) {
								ShoppingCarGoodsList goods = data.GoodsList.get(i);
								if (TextUtils.equals(goods.GoodsID, id)) {
									goods.isSelected = true;
									cart.GoodsList.add(goods);
								}
							}
							startActivity(new Intent(mActivity, AddOrderGoodsActivity.class).putExtra("cart", cart));
						}
					}
				}, new VolleyErrorListener(this, "店铺购物车")), REQUEST_TAG);
	}

	// 收藏、取消收藏商品
	public void addCollect(final String id, final boolean isAdd, int type) {
		showLoading(isAdd ? "正在收藏..." : "正在取消收藏...");
		// Starts from the token map built for the user id, then adds the user, the related id and
		// the type.
		Map<String, String> params = API.getTokenMap(API.getUserId());
		params.put("userid", API.getUserId());
		params.put("relateid", id);
		params.put("type", type + "");
		ZmVolley.request(new ZmStringRequest(isAdd ? API.collection_add
				: API.collection_cancel, params,
				new VolleySuccessListener(this, "收藏/取消收藏", 3) {
					@Override
					public void onSuccessResponse(String response) {
						// On success the local state and icon are updated directly instead of
						// reloading the product.
						if (isAdd) {
							goods.CollectionState = "1";
						} else {
							goods.CollectionState = "0";
						}
						iv_collect.setImageResource(TextUtils.equals(goods.CollectionState, "1") ? R.drawable.ic_goods_collect_selected
								: R.drawable.ic_goods_collect_normal);

						// Broadcasts on the event bus with code 7 for an add and 8 for a cancel,
						// carrying the product id.
						BusProvider.getInstance().post(new GoodsState(isAdd ? 7 : 8, id));
					}
				}, new VolleyErrorListener(this, "收藏/取消收藏", isAdd ? "收藏失败，请稍后再试！" : "取消收藏失败，请稍后再试！")),
				REQUEST_TAG);
	}

	@Override
	public void toLoginSuccess(Intent data) {
		getGoodsInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing on every resume keeps the price current when the user returns from the order
		// or cart screens.
		getShopCartCount();
	}

	/**
	 * Cart amount reported by API.cart_amount for this product and user; the order button checks
	 * it.
	 */
	private double Price;

	public void getShopCartCount() {
		// Cleared before the request, so a failed or empty response leaves Price at 0 and the
		// order button reports an empty cart.
		Price = 0;
		tv_price.setText(null);
		Map<String, String> params = new HashMap<String, String>();
		params.put("goodsid", id);
		params.put("userid", API.getUserId());
		ZmVolley.request(
				new ZmStringRequest(API.cart_amount, params,
						new VolleyDatasListener<ShopCartCount>(this, "购物车数量", ShopCartCount.class) {
					@Override
					public void onDatasResponse(List<ShopCartCount> datas) {
						if (datas != null && datas.size() > 0) {
							ShopCartCount data = datas.get(0);
							// An empty Amount counts as 0; a positive amount such as "12.5" is
							// shown with a "¥ " prefix, while zero leaves the price text blank.
							Price = TextUtils.isEmpty(data.Amount) ? 0 : Double.parseDouble(data.Amount);
							if (Price > 0) {
								tv_price.setText("¥ " + AtyUtils.get2Point(Price));
							}
						}
					}

				}, new VolleyErrorListener(this, "购物车数量")), REQUEST_TAG);
	}
}
