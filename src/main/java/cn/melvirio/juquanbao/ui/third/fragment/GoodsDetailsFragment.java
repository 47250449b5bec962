/*
 * Shows one product's details as a header above its paged review list, and handles adding the
 * product to the cart, opening its shop on a map and calling the shop. The product arrives in the
 * arguments Bundle. setUrl and setParams drive the inherited review paging, while initHeaderView
 * builds the header from the same product. Every header action first checks login, and a
 * successful cart add asks the host GoodsDetailsActivity to refresh its cart count.
 */
package cn.melvirio.juquanbao.ui.third.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.GoodsForumList;
import cn.melvirio.juquanbao.bean.PosterList;
import cn.melvirio.juquanbao.bean.ShopGoodsList;
import cn.melvirio.juquanbao.bean.ShopGoodsSpec;
import cn.melvirio.juquanbao.dialog.ChooseGoodsSpecDialog;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.third.activity.GoodsDetailsActivity;
import cn.melvirio.juquanbao.ui.third.activity.SeeMapActivity;
import cn.melvirio.juquanbao.utils.BannerImageLoader;
import cn.melvirio.wximageselector.ShowBigImageListActivity;

import com.anthonycr.grant.PermissionsResultAction;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class GoodsDetailsFragment extends GoodsForumListFragment implements
		View.OnClickListener {

	private View headerView;
	private Banner mBanner;
	private TextView tv_goods_name, tv_goods_sales, tv_goods_price,
			tv_goods_old_price, tv_add_cart, tv_shop_address, tv_goods_intro,
			tv_goods_forum;
	private ImageView iv_shop_phone;
	/**
	 * Product whose details fill the header and whose ID and ShopID select the reviews; it is
	 * assigned only in setArguments.
	 */
	private ShopGoodsList goods;

	public GoodsDetailsFragment() {
	}

	public GoodsDetailsFragment(ShopGoodsList goods) {
		Bundle args = new Bundle();
		args.putSerializable("goods", goods);
		setArguments(args);
	}

	/**
	 * Restores goods from the Bundle on any setArguments call, not only through the one-argument
	 * constructor.
	 */
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		if (args != null) {
			this.goods = (ShopGoodsList) args.getSerializable("goods");
		}
	}

	@Override
	public String setUrl() {
		return API.goods_forum_list;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = new HashMap<>();
		// goods must be non-null here, because its ID and shop ID choose whose reviews are paged,
		// ten per page.
		params.put("goodsid", goods.ID);
		params.put("shopid", goods.ShopID);
		params.put("pageindex", pageindex + "");
		params.put("pagesize", "10");
		return params;
	}

	/**
	 * This may run more than once, so an earlier header is removed first; otherwise the adapter
	 * would show two copies.
	 */
	@Override
	public void initHeaderView(BaseQuickAdapter<GoodsForumList, BaseViewHolder> adapter) {
		if (headerView != null) {
			adapter.removeHeaderView(headerView);
			headerView = null;
		}
		headerView = View.inflate(mActivity, R.layout.fragment_goods_details_header, null);
		mBanner = (Banner) headerView.findViewById(R.id.mBanner);
		mBanner.setBannerStyle(2);
		tv_goods_name = (TextView) headerView.findViewById(R.id.tv_goods_name);
		tv_goods_sales = (TextView) headerView.findViewById(R.id.tv_goods_sales);
		tv_goods_price = (TextView) headerView.findViewById(R.id.tv_goods_price);
		tv_goods_old_price = (TextView) headerView.findViewById(R.id.tv_goods_old_price);
		tv_add_cart = (TextView) headerView.findViewById(R.id.tv_add_cart);
		tv_shop_address = (TextView) headerView.findViewById(R.id.tv_shop_address);
		iv_shop_phone = (ImageView) headerView.findViewById(R.id.iv_shop_phone);
		tv_goods_intro = (TextView) headerView.findViewById(R.id.tv_goods_intro);
		tv_goods_forum = (TextView) headerView.findViewById(R.id.tv_goods_forum);
		// 初始化数据
		setData();
		// 设置监听器
		tv_add_cart.setOnClickListener(this);
		tv_shop_address.setOnClickListener(this);
		iv_shop_phone.setOnClickListener(this);
		adapter.addHeaderView(headerView);

	}

	/**
	 * Fills the header views from goods. If goods is null the views keep their layout defaults,
	 * and the banner starts only when PicList has text.
	 */
	private void setData() {
		if (goods != null) {
			if (!TextUtils.isEmpty(goods.PicList)) {
				List<PosterList> banners = new ArrayList<>();
				// PicList is a comma-separated list of image paths, so "a.jpg,b.jpg" gives two
				// banner pages.
				String[] PicList = goods.PicList.split(",");
				for (int i = 0; i < PicList.length; i++) {
					banners.add(new PosterList(PicList[i]));
				}
				mBanner.setImages(banners)
						.setImageLoader(new BannerImageLoader(R.layout.item_banner))
						.setOnBannerListener(new OnBannerListener() {
							@Override
							public void OnBannerClick(int position) {
								// The viewer gets full URLs, made by putting API.IMAGE_URL in
								// front of each path, and opens at the tapped page; tapping the
								// second of two images opens it at index 1.
								ArrayList<String> images = new ArrayList<>();
								for (int i = 0; i < banners.size(); i++) {
									images.add(API.IMAGE_URL + banners.get(i).Pic);
								}
								startActivity(new Intent(mActivity, ShowBigImageListActivity.class)
										.putExtra("page", position)
										.putStringArrayListExtra("images", images));
							}
						}).start();
			}
			tv_goods_name.setText(goods.Name);
			tv_goods_sales.setText("已售" + goods.SaleVolume);
			tv_goods_price.setText("¥ " + AtyUtils.get2Point(goods.Price));
			tv_goods_old_price.setText(
					SpannableStringUtils.getBuilder("¥ " + AtyUtils.get2Point(goods.Price2))
							.setStrikethrough().create());
			// The region text and street text are joined with no separator.
			tv_shop_address.setText(goods.RegionDesc + goods.AddrDesc);
			tv_goods_intro.setText(goods.Intro);
			tv_goods_forum.setText("用户评价(" + goods.ForumCount + ")");
		}
	}

	@Override
	public void onClick(View v) {
		// All three header actions need a logged-in user; otherwise the click only opens login.
		if (isLogin()) {
			switch (v.getId()) {
				case R.id.tv_shop_address:
					startActivity(new Intent(mActivity, SeeMapActivity.class)
							.putExtra("lat", goods.Latitude)
							.putExtra("lng", goods.Longitude)
							.putExtra("address", goods.AddrDesc));
					break;
				case R.id.tv_add_cart:
					new ChooseGoodsSpecDialog(mActivity, new OnCallbackListener() {
						@Override
						public void onCallback(int type, Object... obj) {
							// The dialog returns the product and the chosen spec in that order,
							// and one unit is added under the spec name. This local goods shadows
							// the field.
							ShopGoodsList goods = (ShopGoodsList) obj[0];
							ShopGoodsSpec spec = (ShopGoodsSpec) obj[1];
							addCart(goods.ID, spec.SpecName, 1);
						}
					}).showChooseGoodsSpecDialog(0, goods);
					break;
				case R.id.iv_shop_phone:
					String[] permissions = {Manifest.permission.CALL_PHONE};
					// The dialer runs only after CALL_PHONE is granted and the user confirms the
					// number in the hint dialog.
					requestPermissions(permissions, new PermissionsResultAction() {
						@Override
						public void onGranted() {
							new DefaultHintDialog(mActivity)
									.showHintDialog2("取消", "拨打", "联系电话", goods.ContactPhone,
											new ConfirmHintDialogListener() {
												@Override
												public void clickConfirmButton() {
													AtyUtils.callPhone(mActivity, goods.ContactPhone);
												}
											});
						}
						@Override
						public void onDenied(String permission) {
							AtyUtils.showShort(mActivity, "请开启拨打电话权限", false);
						}
					});
					break;
			}
		} else {
			toLoginActivity();
		}
	}

	/**
	 * 加入购物车
	 *
	 * @param goodsid
	 * @param specdesc
	 * @param goodscount
	 */
	private void addCart(String goodsid, String specdesc, int goodscount) {
		showLoading("正在加入购物车...");
		// Params start from the token map for the current user, then carry the user, product, spec
		// text and count as strings.
		Map<String, String> params = API.getTokenMap(API.getUserId());
		params.put("userid", API.getUserId());
		params.put("goodsid", goodsid);
		params.put("specdesc", specdesc);
		params.put("goodscount", goodscount + "");
		// The request is tagged with REQUEST_TAG. On success the host activity is cast to
		// GoodsDetailsActivity to refresh its cart count, so this fragment needs that host.
		ZmVolley.request(new ZmStringRequest(API.cart_add, params, new VolleySuccessListener(this, "加入购物车", 3) {
			@Override
			public void onSuccessResponse(String response) {
				((GoodsDetailsActivity) getActivity()).getShopCartCount();
			}
		}, new VolleyErrorListener(this, "加入购物车", "加入购物车失败，请稍后再试！")), REQUEST_TAG);
	}

}
