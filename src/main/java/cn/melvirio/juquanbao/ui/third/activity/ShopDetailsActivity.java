/*
 * Shows one shop's detail page: the shop id from the launching intent keys the shop-info, coupon,
 * cart-count and cart requests, and is handed to the three tab fragments. initFragment passes id
 * to each fragment, so initIntent must have set it before initView runs. Shop-info results fill
 * the header, star row and review tab title, and only then attach the click listeners, so onClick
 * can use shop. The cart total in Price is fetched again on every onResume and decides whether the
 * order button proceeds.
 */
package cn.melvirio.juquanbao.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.adapter.ZmPagerAdapter;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.ShopCartCount;
import cn.melvirio.juquanbao.bean.ShopCouponList;
import cn.melvirio.juquanbao.bean.ShopInfo;
import cn.melvirio.juquanbao.bean.ShoppingCarList;
import cn.melvirio.juquanbao.dialog.ShopCouponListDialog;
import cn.melvirio.juquanbao.model.ShopState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.net.APIUtils;
import cn.melvirio.juquanbao.ui.fifth.activity.ShoppingCarActivity;
import cn.melvirio.juquanbao.ui.third.fragment.ShopDetailsForumFragment;
import cn.melvirio.juquanbao.ui.third.fragment.ShopDetailsGoodsFragment;
import cn.melvirio.juquanbao.ui.third.fragment.ShopDetailsInfoFragment;

import com.hyphenate.easeui.utils.EaseCommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class ShopDetailsActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_price, tv_old_price, tv_dispatching_cost, tv_add_order, tv_count;
	private ImageView iv_shop_car, iv_share, iv_collect;

	private AppBarLayout appBarLayout;
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private List<Fragment> listFragment;
	private ImageView iv_shop_cover;
	private ImageView iv_shop_avatar;
	private TextView tv_shop_name, tv_star, tv_get_coupon;
	private ImageView iv_star1, iv_star2, iv_star3, iv_star4, iv_star5;
	private List<ShopCouponList> couponList;

	private ShopCouponListDialog dialogCoupon;

	private String id;
	private ShopInfo shop;

	@Override
	public void initIntent(Intent intent) {
		// Every request and fragment is keyed on this id, so an empty or missing extra closes the
		// page.
		id = intent.getStringExtra("id");
		if (TextUtils.isEmpty(id)) {
			finish();
		}
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_shop_details);
	}

	@Override
	public void initView() {
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_old_price = (TextView) findViewById(R.id.tv_old_price);
		tv_dispatching_cost = (TextView) findViewById(R.id.tv_dispatching_cost);
		tv_add_order = (TextView) findViewById(R.id.tv_add_order);
		tv_count = (TextView) findViewById(R.id.tv_count);
		iv_shop_car = (ImageView) findViewById(R.id.iv_shop_car);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_collect = (ImageView) findViewById(R.id.iv_collect);
		appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
		tabLayout = (TabLayout) findViewById(R.id.tabLayout);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		iv_shop_cover = (ImageView) findViewById(R.id.iv_shop_cover);
		iv_shop_avatar = (ImageView) findViewById(R.id.iv_shop_avatar);
		tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
		iv_star1 = (ImageView) findViewById(R.id.iv_star1);
		iv_star2 = (ImageView) findViewById(R.id.iv_star2);
		iv_star3 = (ImageView) findViewById(R.id.iv_star3);
		iv_star4 = (ImageView) findViewById(R.id.iv_star4);
		iv_star5 = (ImageView) findViewById(R.id.iv_star5);
		tv_star = (TextView) findViewById(R.id.tv_star);
		tv_get_coupon = (TextView) findViewById(R.id.tv_get_coupon);

		// Needs viewPager and tabLayout found above, because initFragment binds them at once.
		initFragment();
	}

	private void initFragment() {
		listFragment = new ArrayList<Fragment>();
		// Fragment order must match the titles below: index 1 is the review tab, which setShopInfo
		// and setGoodsForumCount retitle through getTabAt(1).
		listFragment.add(new ShopDetailsGoodsFragment(id));// 点菜
		listFragment.add(new ShopDetailsForumFragment(id));// 评论
		listFragment.add(new ShopDetailsInfoFragment(id));// 商家

		List<String> listTitle = new ArrayList<String>();
		listTitle.add("点菜");
		// Shows 0 until shop info or setGoodsForumCount supplies a real review count.
		listTitle.add("评价(0)");
		listTitle.add("商家");

		viewPager.setAdapter(new ZmPagerAdapter(mFragmentManager, listFragment, listTitle));
		tabLayout.setupWithViewPager(viewPager);
		// Posted so the indicator is adjusted after the tabs created by setupWithViewPager have
		// been laid out.
		tabLayout.post(new Runnable() {
			@Override
			public void run() {
				APIUtils.setTabLayoutIndicator(tabLayout, 24, 24);
			}
		});
	}

	@Override
	public void initData() {
		// The two requests are independent and share REQUEST_TAG, so their responses may arrive in
		// either order.
		getShopInfo();
		getShopCouponList();
	}

	private void getShopCouponList() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("shopid", id);// 店铺id
		params.put("userid", API.getUserId());// 用户id
		ZmVolley.request(new ZmStringRequest(API.shop_coupon_list, params,
				new VolleyDatasListener<ShopCouponList>(this, "店铺优惠券", ShopCouponList.class) {
			@Override
			public void onDatasResponse(List<ShopCouponList> datas) {
				setShopCouponList(datas);
			}
		}, new VolleyErrorListener(this, "店铺优惠券")), REQUEST_TAG);
	}

	private void setShopCouponList(List<ShopCouponList> datas) {
		// Kept for the coupon dialog in onClick; a null or empty list leaves the label unchanged,
		// and a tap then shows a no-coupon toast.
		couponList = datas;
		if (couponList != null && couponList.size() > 0) {
			double price = 0;
			// Sums Amount over all coupons, e.g. coupons of 5 and 10 give a label of 15 formatted
			// by get2Point.
			for (int i = 0; i < couponList.size(); i++) {
				ShopCouponList coupon = couponList.get(i);
				price += coupon.Amount;
			}
			tv_get_coupon.setText("领 ¥ " + AtyUtils.get2Point(price));
		}
	}

	private void getShopInfo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);// 店铺id
		params.put("userid", API.getUserId());// 用户id
		ZmVolley.request(new ZmStringRequest(API.shop_info, params,
				new VolleyDatasListener<ShopInfo>(this, "店铺详情", ShopInfo.class) {
			@Override
			public void onDatasResponse(List<ShopInfo> datas) {
				// Only the first record is used; an empty response leaves shop null, so no click
				// listeners are ever attached.
				if (datas != null && datas.size() > 0) {
					setShopInfo(datas.get(0));
				}
			}
		}, new VolleyErrorListener(this, "店铺详情")), REQUEST_TAG);
	}

	private void setShopInfo(ShopInfo shop) {
		this.shop = shop;
		if (shop != null) {
			// CollectionState "1" means collected; any other value shows the unselected icon.
			iv_collect.setImageResource(TextUtils.equals(shop.CollectionState, "1") ? R.drawable.ic_praise_selected
					: R.drawable.ic_praise_normal2);
			MyApplication.imageLoader.loadImage(API.IMAGE_URL + shop.Pic, iv_shop_avatar,
					R.drawable.default_avatar);
			MyApplication.imageLoader.loadImage(API.IMAGE_URL + shop.Pic2, iv_shop_cover,
					R.drawable.default_avatar);
			tv_shop_name.setText(shop.Name);

			// The cases deliberately fall through so a score lights that many stars from the
			// first: 3.7 truncates to 3 and lights stars 3, 2 and 1. Scores below 1 or above 5
			// light none, and no star is ever reset here.
			switch ((int) shop.Score) {
			case 5:
				iv_star5.setImageResource(R.drawable.ic_star_selected);
			case 4:
				iv_star4.setImageResource(R.drawable.ic_star_selected);
			case 3:
				iv_star3.setImageResource(R.drawable.ic_star_selected);
			case 2:
				iv_star2.setImageResource(R.drawable.ic_star_selected);
			case 1:
				iv_star1.setImageResource(R.drawable.ic_star_selected);
				break;

			default:
				break;
			}
			// Shows the untruncated score, e.g. "3.7分".
			tv_star.setText(new StringBuilder().append(shop.Score).append("分").toString());
			tv_dispatching_cost.setText(new StringBuilder().append("¥ ")
					.append(AtyUtils.get2Point(shop.DispatchingPrice)).append("元起送")
					.append(" 另需配送费 ¥ ").append(AtyUtils.get2Point(shop.DispatchingCost)).toString());
			// Replaces the "评价(0)" title with the server's review count.
			TabLayout.Tab tab = tabLayout.getTabAt(1);
			tab.setText(new StringBuilder().append("评价(").append(shop.ForumCount).append(")").toString());

			// Listeners are attached only once shop is set, which lets onClick read shop fields
			// without a null check.
			iv_share.setOnClickListener(this);
			iv_collect.setOnClickListener(this);
			tv_get_coupon.setOnClickListener(this);
			tv_add_order.setOnClickListener(this);
			iv_shop_car.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Every action needs a logged-in user; otherwise the login page opens and toLoginSuccess
		// reloads the shop data. iv_share has no case, so after the login check it does nothing.
		if (isLogin()) {
			switch (v.getId()) {
			case R.id.tv_get_coupon:
				if (couponList != null && couponList.size() > 0) {
					if (dialogCoupon == null) {
						dialogCoupon = new ShopCouponListDialog(mActivity);
					}
					dialogCoupon.showShopCouponListDialog(couponList);
				} else {
					AtyUtils.showShort(mActivity, "该店铺暂无可领优惠券", false);
				}
				break;
			case R.id.tv_add_order:// 下单--跳转到购物车商品列表
				// Price comes from getShopCartCount: 0 means an empty cart, and a total below
				// DispatchingPrice is refused, e.g. Price 15 against a minimum of 20 shows
				// "满20元配送" with 20 formatted by get2Point.
				if (Price == 0) {
					AtyUtils.showShort(mActivity, "购物车无商品", false);
				} else if (Price < shop.DispatchingPrice) {
					AtyUtils.showShort(mActivity, new StringBuilder().append("满")
							.append(AtyUtils.get2Point(shop.DispatchingPrice)).append("元配送").toString(), false);
				} else {
					getShopCart2();
				}
				break;
			case R.id.iv_shop_car:// 购物车--跳转到购物车
				// Passes the shop's own ID field, not the intent id, to the cart page.
				startActivity(new Intent(mActivity, ShoppingCarActivity.class).putExtra("shop_id", shop.ID));
				break;
			case R.id.iv_collect:// 收藏/取消收藏店铺
				// Toggles: a shop not yet collected is added, a collected one cancelled; type 2 is
				// the value this page sends for shops.
				addCollect(shop.ID, !TextUtils.equals(shop.CollectionState, "1"), 2);
				break;
			}
		} else {
			toLoginActivity();
		}
	}

	/**
	 * Loads this shop's cart, marks the cart and each of its goods as selected so the order page
	 * starts with everything chosen, then opens AddOrderGoodsActivity with it. An empty response
	 * opens nothing.
	 */
	private void getShopCart2() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("shopid", id);// 店铺id
		params.put("userid", API.getUserId());// 用户id
		ZmVolley.request(new ZmStringRequest(API.cart_list2, params,
				new VolleyDatasListener<ShoppingCarList>(this, "店铺购物车", ShoppingCarList.class) {
			@Override
			public void onDatasResponse(List<ShoppingCarList> datas) {
				if (datas != null && datas.size() > 0) {
					ShoppingCarList cart = datas.get(0);
					cart.isSelected = true;
					for (int i = 0; i < cart.GoodsList.size(); i++) {
						cart.GoodsList.get(i).isSelected = true;
					}
					startActivity(new Intent(mActivity, AddOrderGoodsActivity.class).putExtra("cart", cart));
				}
			}
		}, new VolleyErrorListener(this, "店铺购物车")), REQUEST_TAG);
	}

	/**
	 * The id parameter shadows the field id, so the request and the posted event use the value
	 * passed in. Success flips the local CollectionState, refreshes the icon and posts a ShopState
	 * event with code 7 for add or 8 for cancel.
	 */
	public void addCollect(final String id, final boolean isAdd, final int type) {
		showLoading(isAdd ? "正在收藏..." : "正在取消收藏...");
		// Starts from the token map for the current user and then adds the collection fields to
		// it.
		Map<String, String> params = API.getTokenMap(API.getUserId());
		params.put("userid", API.getUserId());// 用户id
		params.put("relateid", id);// 关联id
		params.put("type", type + "");
		ZmVolley.request(new ZmStringRequest(isAdd ? API.collection_add
				: API.collection_cancel, params,
				new VolleySuccessListener(this, "收藏/取消收藏", 3) {
					@Override
					public void onSuccessResponse(String response) {
						if (isAdd) {
							shop.CollectionState = "1";
						} else {
							shop.CollectionState = "0";
						}
						iv_collect.setImageResource(TextUtils.equals(shop.CollectionState, "1") ? R.drawable.ic_praise_selected
								: R.drawable.ic_praise_normal2);
						BusProvider.getInstance().post(new ShopState(isAdd ? 7 : 8, id));
					}
				}, new VolleyErrorListener(this, "收藏/取消收藏", isAdd ? "收藏失败，请稍后再试！" : "取消收藏失败，请稍后再试！")),
				REQUEST_TAG);
	}

	@Override
	public void toLoginSuccess(Intent data) {
		getShopInfo();
		getShopCouponList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume so the badge and total reflect changes made on the cart or
		// order pages.
		getShopCartCount();
	}

	/**
	 * Cart total for this shop in the current session; the order button compares it with
	 * DispatchingPrice.
	 */
	private double Price;

	public void getShopCartCount() {
		// Cleared before the request, so until a response arrives, or after an error, the badge
		// shows 0, the price is blank and the order button reports an empty cart.
		Price = 0;
		EaseCommonUtils.setUnreadLabel(tv_count, 0);
		tv_price.setText(null);
		Map<String, String> params = new HashMap<String, String>();
		params.put("shopid", id);// 店铺id
		params.put("userid", API.getUserId());// 用户id
		ZmVolley.request(new ZmStringRequest(API.cart_count, params,
				new VolleyDatasListener<ShopCartCount>(this, "购物车数量", ShopCartCount.class) {
			@Override
			public void onDatasResponse(List<ShopCartCount> datas) {
				if (datas != null && datas.size() > 0) {
					ShopCartCount data = datas.get(0);
					// Count and PriceSum arrive as strings; an empty string is treated as 0.
					int Count = TextUtils.isEmpty(data.Count) ? 0 : Integer.parseInt(data.Count);
					EaseCommonUtils.setUnreadLabel(tv_count, Count);
					Price = TextUtils.isEmpty(data.PriceSum) ? 0 : Double.parseDouble(data.PriceSum);
					// A zero total leaves the price text blank rather than showing 0.
					if (Price > 0) {
						tv_price.setText("¥ " + AtyUtils.get2Point(Price));
					}
				}
			}
		}, new VolleyErrorListener(this, "购物车数量")), REQUEST_TAG);
	}

	/**
	 * Public so other code can report the review total; it keeps shop.ForumCount in step when shop
	 * is loaded and retitles tab 1 either way.
	 */
	public void setGoodsForumCount(int total_count) {
		if (shop != null) {
			shop.ForumCount = total_count;
		}
		TabLayout.Tab tab = tabLayout.getTabAt(1);
		tab.setText(new StringBuilder().append("评价(").append(total_count).append(")").toString());
	}
}
