/*
 * Shows one coin-shop goods item loaded by its id and lets the user pick a quantity, exchange it,
 * or toggle whether it is collected. initIntent reads the id, and initData sends the goods_info
 * request. The first record of the reply goes to setGoodsInfo, which stores it in goods and fills
 * the banner, name, price, collect icon and intro WebView. onClick and addCollect then work on
 * that same goods object. Because every click is ignored while goods is null, nothing reacts until
 * the details have arrived.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.PosterList;
import cn.melvirio.juquanbao.bean.ShopGoodsList;
import cn.melvirio.juquanbao.model.GoodsState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.utils.BannerImageLoader;
import cn.melvirio.wximageselector.ShowBigImageListActivity;

import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 巨全币商城 - 详情
 */
public class JuQuanCoinGoodsDetailsActivity extends BaseActivity implements View.OnClickListener {

	private Banner mBanner;
	private ShopGoodsList goods;
	/**
	 * Quantity to exchange; starts at 1 and is passed to SubmitOrderActivity as "count".
	 */
	private int count = 1;
	private String id;
	private ScrollView mScrollView;
	private TextView tv_goods_name;
	private TextView tv_goods_price;
	private ImageView iv_jian_count;
	private TextView tv_goods_count;
	private ImageView iv_add_count;
	private WebView mWebView;
	private TextView tv_exchange_goods;
	private ImageView iv_collect;

	@Override
	public void initIntent(Intent intent) {
		id = intent.getStringExtra("id");
		// Without an id there is nothing to request, so the screen closes.
		if (TextUtils.isEmpty(id)) {
			finish();
		}
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_ju_quan_coin_goods_details);
	}

	@Override
	public void initView() {
		mScrollView = (ScrollView) findViewById(R.id.mScrollView);
		mBanner = (Banner) findViewById(R.id.mBanner);
		mBanner.setBannerStyle(2);
		tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);

		tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
		iv_jian_count = (ImageView) findViewById(R.id.iv_jian_count);
		tv_goods_count = (TextView) findViewById(R.id.tv_goods_count);
		tv_goods_count.setText(count + "");

		iv_add_count = (ImageView) findViewById(R.id.iv_add_count);
		mWebView = (WebView) findViewById(R.id.mWebView);
		tv_exchange_goods = (TextView) findViewById(R.id.tv_exchange_goods);
		iv_collect = (ImageView) findViewById(R.id.iv_collect);

		iv_add_count.setOnClickListener(this);
		iv_jian_count.setOnClickListener(this);
		tv_exchange_goods.setOnClickListener(this);
		iv_collect.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored until details load, because the collect and exchange branches both
		// read goods.
		if (goods != null) {
			switch (v.getId()) {
			case R.id.iv_collect:
				// The request direction is the opposite of the current state: "1" means collected,
				// so the click cancels, and any other value, null included, adds.
				addCollect(goods.ID, !TextUtils.equals("1", goods.CollectionState), 7);
				break;
			case R.id.iv_jian_count:
				// Keeps the quantity at least 1; tapping minus at 1 leaves it at 1.
				if (count > 1) {
					count--;
					tv_goods_count.setText(count + "");
				}
				break;
			case R.id.iv_add_count:
				count++;
				tv_goods_count.setText(count + "");
				break;
			case R.id.tv_exchange_goods:
				startActivity(new Intent(mActivity, SubmitOrderActivity.class).putExtra("goods", goods).putExtra("count", count));
				break;
			}
		}
	}

	@Override
	public void initData() {
		getGoodsInfo();
	}

	private void getGoodsInfo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		params.put("userid", API.getUserId());
		ZmVolley.request(new ZmStringRequest(API.goods_info, params, new VolleyDatasListener<ShopGoodsList>(this, "商品详情", ShopGoodsList.class) {
			@Override
			public void onDatasResponse(List<ShopGoodsList> datas) {
				// On a null or empty list nothing is filled and goods stays null, so the buttons
				// stay inert.
				if (datas != null && datas.size() > 0) {
					setGoodsInfo(datas.get(0));
				}
			}
		}, new VolleyErrorListener(this, "商品详情")), REQUEST_TAG);
	}

	private void setGoodsInfo(ShopGoodsList goods) {
		this.goods = goods;
		if (goods != null) {
			if (!TextUtils.isEmpty(goods.PicList)) {
				final List<PosterList> banners = new ArrayList<PosterList>();
				// PicList is comma-separated; for example "a.jpg,b.jpg" yields two banner entries
				// in that order.
				String[] PicList = goods.PicList.split(",");
				for (int i = 0; i < PicList.length; i++) {
					banners.add(new PosterList(PicList[i]));
				}
				mBanner.setImages(banners).setImageLoader(new BannerImageLoader(R.layout.item_banner)).setOnBannerListener(new OnBannerListener() {

					@Override
					public void OnBannerClick(int position) {
						ArrayList<String> images = new ArrayList<String>();
						for (int i = 0; i < banners.size(); i++) {
							// The big-image viewer gets each banner's Pic prefixed with
							// API.IMAGE_URL and opens at the clicked position.
							images.add(API.IMAGE_URL + banners.get(i).Pic);
						}
						startActivity(new Intent(mActivity, ShowBigImageListActivity.class).putExtra("page", position).putStringArrayListExtra("images", images));
					}
				}).start();
			}
			tv_goods_name.setText(goods.Name);
			tv_goods_price.setText(goods.Integral + "积分");
			// Same state check as in onClick, so the icon and the next toggle direction agree.
			iv_collect.setImageResource(TextUtils.equals("1", goods.CollectionState) ? R.drawable.ic_goods_collect_selected : R.drawable.ic_goods_collect_normal);

			// The style shrinks intro images to the view's width, and the div adds 10px side
			// margins around goods.Intro.
			String html = "<style> img { max-width:100% ; height:auto;} </style><div style=\"margin:0 10px;\">" + goods.Intro;
			mWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		}
	}

	/**
	 * Sends the user, the related id and the type with the token map to the add or cancel
	 * endpoint, chosen by isAdd. On success it records the new state in goods, redraws the icon
	 * and posts a GoodsState on the bus, 7 for add and 8 for cancel, with the id. On failure the
	 * error listener shows a message matching the direction.
	 */
	public void addCollect(final String id, final boolean isAdd, final int type) {
		showLoading(isAdd ? "正在收藏..." : "正在取消收藏...");
		Map<String, String> params = API.getTokenMap(API.getUserId());
		params.put("userid", API.getUserId());
		params.put("relateid", id);
		params.put("type", type + "");
		ZmVolley.request(new ZmStringRequest(isAdd ? API.collection_add : API.collection_cancel, params, new VolleySuccessListener(this, "收藏/取消收藏", 3) {
			@Override
			public void onSuccessResponse(String result) {
				if (isAdd) {
					// The local state changes only after the server succeeds, so a failed request
					// leaves both goods and the icon as they were.
					goods.CollectionState = "1";
				} else {
					goods.CollectionState = "0";
				}
				iv_collect.setImageResource(TextUtils.equals("1", goods.CollectionState) ? R.drawable.ic_goods_collect_selected : R.drawable.ic_goods_collect_normal);
				BusProvider.getInstance().post(new GoodsState(isAdd ? 7 : 8, id));
			}
		}, new VolleyErrorListener(this, "收藏/取消收藏", isAdd ? "收藏失败，请稍后再试！" : "取消收藏失败，请稍后再试！")), REQUEST_TAG);
	}
}
