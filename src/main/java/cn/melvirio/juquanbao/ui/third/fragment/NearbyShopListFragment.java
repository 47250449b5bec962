/*
 * Loads a paged list of nearby shops, sending the device coordinates with each request, and shows
 * a header above the list with a banner carousel and a paged category grid. On the first page,
 * initData requests banner posters and categories, then hands off to the parent's loading. The
 * responses fill the views that initHeaderView inflated. Because getCategory reads ll_points at
 * once, initHeaderView must run before the first initData. Categories are shown five per row
 * across ViewPager pages, with one indicator dot per page in ll_points that a page listener keeps
 * in step. Tapping a banner opens a full-screen image list, and tapping a category opens another
 * screen.
 */
package cn.melvirio.juquanbao.ui.third.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.melvirio.aframework.adapter.ZmViewAdapter;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.widget.noscroll.NoScrollGridView;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.NearbyCategoryAdapter;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.NearbyCategory;
import cn.melvirio.juquanbao.bean.PosterList;
import cn.melvirio.juquanbao.bean.ShopList;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.third.activity.AllCategoryActivity;
import cn.melvirio.juquanbao.ui.third.activity.NearbyMsgListActivity;
import cn.melvirio.juquanbao.utils.BannerImageLoader;
import cn.melvirio.wximageselector.ShowBigImageListActivity;

import com.android.volley.VolleyError;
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

public class NearbyShopListFragment extends ShopListFragment {
	
	private View headerView;
	private Banner mBanner;
	private ViewPager viewPager;
	private LinearLayout ll_points;
	private List<NearbyCategory> cateList;
	
	@Override
	public String setUrl() {
		return API.shop_nearby_list;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = new HashMap<String, String>();
		// The coordinates are turned into strings by concatenating them with an empty string.
		params.put("latitude", MyApplication.latitude+"");// 纬度
		params.put("longitude", MyApplication.longitude+"");// 经度
		// pageindex comes from the parent and sets which page is requested, and every page asks
		// for ten shops.
		params.put("pageindex", pageindex+"");
		params.put("pagesize", "10");
		return params;
	}

	@Override
	public void initData() {
		// The header data is reloaded only for the first page, so later pages only add shops below
		// the existing header.
		if (pageindex == 1) {
			getBanner();
			getCategory();
		}
		super.initData();
	}

	@Override
	public void initHeaderView(BaseQuickAdapter<ShopList, BaseViewHolder> adapter) {
		// Any earlier header is removed before a new one is inflated, so calling this again does
		// not stack a second header on the adapter.
		if (headerView != null) {
			adapter.removeHeaderView(headerView);
			headerView = null;
		}
		headerView = View.inflate(mActivity, R.layout.fragment_nearby_shop_list_header, null);
		mBanner = (Banner) headerView.findViewById(R.id.mBanner);
		viewPager = (ViewPager) headerView.findViewById(R.id.viewPager);
		ll_points = (LinearLayout) headerView.findViewById(R.id.ll_points);
		adapter.addHeaderView(headerView);
	}
	
	private void getBanner() {// 轮播图
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "1");
		ZmVolley.request(new ZmStringRequest(API.posterlist, params, new VolleyDatasListener<PosterList>(this, "轮播图", PosterList.class) {

			@Override
			public void onDatasResponse(List<PosterList> datas) {
				setBanner(datas);
			}
		}, new VolleyErrorListener(this, "轮播图")));
	}

	private void setBanner(final List<PosterList> banners) {
		// A null or empty poster list leaves the banner as it was.
		if (banners != null && banners.size() > 0) {
			mBanner.setImages(banners).setImageLoader(new BannerImageLoader(R.layout.item_banner)).setOnBannerListener(new OnBannerListener() {
				
				@Override
				public void OnBannerClick(int position) {
					// Every poster's Pic is prefixed with IMAGE_URL, so the viewer gets the whole
					// set of full addresses and opens at the tapped position.
					ArrayList<String> images = new ArrayList<String>();
					for (int i = 0; i < banners.size(); i++) {
						images.add(API.IMAGE_URL+banners.get(i).Pic);
					}
					startActivity(new Intent(mActivity, ShowBigImageListActivity.class).putExtra("page", position).putStringArrayListExtra("images", images));
				}
			}).start();
		}
	}
	
	private void getCategory() {// 分类
		// When dots already exist, the categories were built earlier and are not requested again,
		// even on a refresh.
		if (ll_points.getChildCount() <= 0) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("type", "1");
			ZmVolley.request(new ZmStringRequest(API.categorylist, params, new VolleyDatasListener<NearbyCategory>(this, "分类", NearbyCategory.class) {

				@Override
				public void onDatasResponse(List<NearbyCategory> datas) {
					setCategory(datas);
				}
			}, new VolleyErrorListener(this, "分类") {

				@Override
				public void onErrorResponse(VolleyError error) {
					super.onErrorResponse(error);
					// On failure the grid is still built, holding only the "more" entry.
					setCategory(null);
				}
			}), REQUEST_TAG);// 将请求标记并添加到请求队列
		}
	}

	private void setCategory(List<NearbyCategory> categories) {
		List<NearbyCategory> datas = new ArrayList<NearbyCategory>();
		if (categories != null) {
			datas.addAll(categories);
		}
		// This extra entry has ID "-3" and carries a drawable resource id as a string;
		// onCategoryClick checks for that ID to open the all-categories screen.
		datas.add(new NearbyCategory("-3", String.valueOf(R.drawable.ic_more_skill), "更多"));
		List<List<NearbyCategory>> cateList = AtyUtils.splitList(datas, 10);
		if (cateList != null && cateList.size() > 0) {
			// Old dots are cleared so that the number of dots equals the number of pages, which
			// onPageSelected relies on when it indexes getChildAt(position).
			ll_points.removeAllViews();
			List<View> views = new ArrayList<View>();
			for (int i = 0; i < cateList.size(); i++) {
				List<NearbyCategory> cates = cateList.get(i);
				GridView gv = new NoScrollGridView(mActivity);
				gv.setVerticalScrollBarEnabled(false);
				gv.setSelector(R.color.colorTransparent);
				gv.setNumColumns(5);
				NearbyCategoryAdapter categoryAdapter = new NearbyCategoryAdapter(mActivity, cates);
				categoryAdapter.setOnCallbackListener(new OnCallbackListener() {
					
					@Override
					public void onCallback(int type, Object... obj) {
						// Only the first callback argument is used, cast to the tapped category,
						// and the type code is ignored.
						NearbyCategory cate = (NearbyCategory) obj[0];
						onCategoryClick(cate);
					}
				});
				gv.setAdapter(categoryAdapter);
				views.add(gv);
				ImageView iv = new ImageView(mActivity);
				// The first dot starts yellow because the ViewPager shows page 0 first.
				iv.setImageResource(i == 0 ? R.drawable.point_yellow : R.drawable.point_gray);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(10, 0, 0, 0);
				ll_points.addView(iv, params);
			}
			viewPager.setAdapter(new ZmViewAdapter(views));
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
				@Override
				public void onPageSelected(int position) {
					// Every dot is reset to gray and then the selected one is painted yellow; with
					// three pages, selecting page 2 leaves dots 0 and 1 gray and dot 2 yellow.
					for (int i = 0; i < ll_points.getChildCount(); i++) {
						((ImageView) ll_points.getChildAt(i)).setImageResource(R.drawable.point_gray);
					}
					((ImageView) ll_points.getChildAt(position)).setImageResource(R.drawable.point_yellow);
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}
			});
		}
	}

	private void onCategoryClick(NearbyCategory cate) {
		if (cate != null) {
			// The "-3" entry opens AllCategoryActivity with type 1, and a real category opens
			// NearbyMsgListActivity with type 3 and the category itself.
			if (TextUtils.equals(cate.ID, "-3")) {
				startActivity(new Intent(mActivity, AllCategoryActivity.class).putExtra("type", 1));
			} else {
				startActivity(new Intent(mActivity, NearbyMsgListActivity.class).putExtra("type", 3).putExtra("cate", cate));
			}
		}
	}
	
}
