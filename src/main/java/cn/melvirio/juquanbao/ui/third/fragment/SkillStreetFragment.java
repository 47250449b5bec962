/*
 * Supplies the paged list it inherits with its request URL and parameters, and adds a top bar, a
 * list header and a floating add button. The header holds a poster banner, a swipeable grid of
 * categories with page dots, and two tabs. The checked tab sets `type`, which is sent as `type +
 * 1`. On the first page, `initData` also fetches the banner and the categories. Otto `@Subscribe`
 * events for location, city, user and skill changes reload the list through `onRefresh`.
 */
package cn.melvirio.juquanbao.ui.third.fragment;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.aframework.adapter.ZmViewAdapter;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.widget.noscroll.NoScrollGridView;
import cn.melvirio.aframework.widget.pager.UPMarqueeView;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.NearbyCategoryAdapter;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.MicroblogList;
import cn.melvirio.juquanbao.bean.NearbyCategory;
import cn.melvirio.juquanbao.bean.PosterList;
import cn.melvirio.juquanbao.bean.RegionList;
import cn.melvirio.juquanbao.bean.SkillList;
import cn.melvirio.juquanbao.model.SkillState;
import cn.melvirio.juquanbao.model.UserState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.second.activity.ChooseCityActivity;
import cn.melvirio.juquanbao.ui.third.activity.AddSkillActivity;
import cn.melvirio.juquanbao.ui.third.activity.AllCategoryActivity;
import cn.melvirio.juquanbao.ui.third.activity.NearbyMsgListActivity;
import cn.melvirio.juquanbao.utils.BannerImageLoader;
import cn.melvirio.wximageselector.ShowBigImageListActivity;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.otto.Subscribe;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class SkillStreetFragment extends SkillListFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Index of the checked tab: 0 or 1, or 2 for the hidden third button. The server receives it
	 * plus one.
	 */
	private int type = 0;
	private View topView, headerView;
	private TextView tv_city;
	private ImageView iv_search, iv_add;
	private Banner mBanner;
	private ViewPager viewPager;
	private LinearLayout ll_points;
	private UPMarqueeView marqueeView;
	private RadioButton btn_type1, btn_type2, btn_type3;

	@Override
	public String setUrl() {
		return API.microblog_list4;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", API.getUserId());
		// Evaluated left to right: `type + 1` is added as an int first, then turned into a string,
		// so tab 0 sends "1", not "01".
		map.put("type", type + 1 + "");
		map.put("city", MyApplication.city);
		map.put("latitude", MyApplication.latitude + "");
		map.put("longitude", MyApplication.longitude + "");
		// `pageindex` comes from the parent list and is 1 on the first page. The page size is
		// fixed at 10, and the category and keyword fields are always sent empty.
		map.put("pageindex", pageindex + "");
		map.put("pagesize", "10");
		map.put("cate1", "");
		map.put("cate2", "");
		map.put("keyword", "");
		return map;
	}

	/**
	 * The event's location is not read. The refresh rebuilds the parameters, which take the
	 * coordinates from `MyApplication`.
	 */
	@Subscribe
	public void updateBDLocation(BDLocation location) {
		onRefresh(refreshLayout);
	}

	@Override
	public void toLoginSuccess(Intent data) {
		onRefresh(refreshLayout);
	}

	@Override
	public void initData() {
		// The banner and categories load only with the first page, so loading more pages does not
		// fetch them again.
		if (pageindex == 1) {
			getBanner();
			getCategory();
		}
		super.initData();
	}

	@Override
	public void initTopView() {
		// Removes the view from any earlier call so that repeated setups don't stack duplicate top
		// bars.
		if (topView != null) {
			topLayout.removeView(topView);
			topView = null;
		}
		topView = View.inflate(mActivity, R.layout.fragment_third_top, null);
		topView.findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
		tv_city = (TextView) topView.findViewById(R.id.tv_city);
		tv_city.setOnClickListener(this);
		tv_city.setText(MyApplication.local_city_name);
		iv_search = (ImageView) topView.findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);
		iv_add = (ImageView) topView.findViewById(R.id.iv_add);
		iv_add.setOnClickListener(this);
		// `INVISIBLE` hides the icons but keeps the space they take up in the layout.
		iv_search.setVisibility(View.INVISIBLE);
		iv_add.setVisibility(View.INVISIBLE);
		topLayout.addView(topView);
	}

	@Override
	public void initHeaderView(BaseQuickAdapter<SkillList, BaseViewHolder> adapter) {
		// Drops the previous header before inflating a new one, for the same reason as the top
		// bar.
		if (headerView != null) {
			adapter.removeHeaderView(headerView);
			headerView = null;
		}
		headerView = View.inflate(mActivity, R.layout.fragment_third_header, null);
		mBanner = (Banner) headerView.findViewById(R.id.mBanner);
		viewPager = (ViewPager) headerView.findViewById(R.id.viewPager);
		ll_points = (LinearLayout) headerView.findViewById(R.id.ll_points);
		marqueeView = (UPMarqueeView) headerView.findViewById(R.id.marqueeView);
		btn_type1 = (RadioButton) headerView.findViewById(R.id.btn_type1);
		btn_type2 = (RadioButton) headerView.findViewById(R.id.btn_type2);
		btn_type3 = (RadioButton) headerView.findViewById(R.id.btn_type3);
		btn_type3.setVisibility(View.INVISIBLE);
		btn_type1.setText("技能达人");
		btn_type2.setText("最新发布");
		headerView.findViewById(R.id.ll_quick_article).setVisibility(View.GONE);
		ll_points.setVisibility(View.INVISIBLE);
		// Tab 1 is checked before any listener is attached, so setting the default does not fire
		// `onCheckedChanged` or start an extra refresh.
		btn_type1.setChecked(true);
		btn_type1.setOnCheckedChangeListener(this);
		btn_type2.setOnCheckedChangeListener(this);
		btn_type3.setOnCheckedChangeListener(this);
		adapter.addHeaderView(headerView);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Switching tabs also fires this for the button being unchecked. Acting only on
		// `isChecked` gives one refresh per switch.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.btn_type1:
				type = 0;
				break;
			case R.id.btn_type2:
				type = 1;
				break;
			case R.id.btn_type3:
				type = 2;
				break;
			}
			onRefresh(refreshLayout);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_city:
			startActivity(new Intent(mActivity, ChooseCityActivity.class));
			break;
		}
	}

	@Subscribe
	public void updateRegionList(RegionList city) {
		// `tv_city` is null until `initTopView` has run, but the list still refreshes for the new
		// city.
		if (city != null) {
			if (tv_city != null) {
				tv_city.setText(city.name);
			}
			onRefresh(refreshLayout);
		}
	}

	private void getCategory() {
		Map<String, String> params = new HashMap<String, String>();
		// Asks for category type 3, the same type that the "more" tile later passes to
		// `AllCategoryActivity`.
		params.put("type", 3 + "");
		ZmStringRequest request = new ZmStringRequest(API.categorylist, params,
				new VolleyDatasListener<NearbyCategory>(SkillStreetFragment.this, "分类", NearbyCategory.class) {

					@Override
					public void onDatasResponse(List<NearbyCategory> datas) {
						setCategory(datas);
					}
				}, new VolleyErrorListener(SkillStreetFragment.this, "分类") {

					@Override
					public void onErrorResponse(VolleyError error) {
						// After the parent listener handles the error, `setCategory(null)` still
						// builds a page holding only the "more" tile.
						super.onErrorResponse(error);
						setCategory(null);
					}
				});
		ZmVolley.request(request, REQUEST_TAG);
	}

	private void setCategory(List<NearbyCategory> categories) {
		// Keeps at most 9 server categories and then appends the "more" tile with ID "-3". For
		// example, 14 categories become 9 plus "more", 10 tiles in all. A null list gives just the
		// one tile.
		List<NearbyCategory> datas = new ArrayList<NearbyCategory>();
		if (categories != null) {
			if (categories.size() > 9) {
				for (int i = 0; i < 9; i++) {
					datas.add(categories.get(i));
				}
			} else {
				datas.addAll(categories);
			}
		}
		// The icon field holds a drawable resource id written as a string, not an image URL.
		datas.add(new NearbyCategory("-3", String.valueOf(R.drawable.ic_more_skill), "更多"));
		// The tiles are split into pages of 10, two rows of 5 columns each. There are at most 10
		// tiles, so this makes a single page with one dot.
		List<List<NearbyCategory>> cateList = AtyUtils.splitList(datas, 10);
		if (cateList != null && cateList.size() > 0) {
			// Old dots are cleared so that a rebuild does not add to the dots already shown.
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
						NearbyCategory cate = (NearbyCategory) obj[0];
						onCategoryClick(cate);
					}
				});
				gv.setAdapter(categoryAdapter);
				views.add(gv);

				ImageView iv = new ImageView(mActivity);
				// The first dot starts yellow to match page 0, which the pager shows first.
				iv.setImageResource(i == 0 ? R.drawable.point_yellow : R.drawable.point_gray);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(10, 0, 0, 0);
				ll_points.addView(iv, params);
			}
			viewPager.setAdapter(new ZmViewAdapter(views));
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					// 改变指示点背景
					for (int i = 0; i < ll_points.getChildCount(); i++) {
						ImageView iv = (ImageView) ll_points.getChildAt(i);
						iv.setImageResource(R.drawable.point_gray);
					}
					ImageView iv = (ImageView) ll_points.getChildAt(position);
					iv.setImageResource(R.drawable.point_yellow);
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

	protected void onCategoryClick(NearbyCategory cate) {
		if (cate != null) {
			// "-3" is the tile added in `setCategory`, and it opens the full category list. Any
			// other tile opens the message list for that category with type 2.
			if (TextUtils.equals(cate.ID, "-3")) {
				startActivity(new Intent(mActivity, AllCategoryActivity.class).putExtra("type", 3));
			} else {
				startActivity(new Intent(mActivity, NearbyMsgListActivity.class).putExtra("type", 2).putExtra("cate", cate));
			}
		}
	}

	private void getBanner() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", 2 + "");
		ZmStringRequest request = new ZmStringRequest(API.posterlist, params,
				new VolleyDatasListener<PosterList>(this, "轮播图", PosterList.class) {

					@Override
					public void onDatasResponse(List<PosterList> datas) {
						setBanner(datas);
					}
				}, new VolleyErrorListener(this, "轮播图"));
		// Unlike the category request, this one is sent without `REQUEST_TAG`.
		ZmVolley.request(request);
	}

	private void setBanner(final List<PosterList> banners) {
		// A null or empty poster list leaves the banner as it was.
		if (banners != null && banners.size() > 0) {
			mBanner.setImages(banners).setImageLoader(new BannerImageLoader(R.layout.item_banner)).setOnBannerListener(new OnBannerListener() {

				@Override
				public void OnBannerClick(int position) {
					// Each click builds full image URLs by putting `API.IMAGE_URL` in front of
					// each `Pic`. The viewer then opens at the clicked banner's index.
					ArrayList<String> images = new ArrayList<String>();
					for (int i = 0; i < banners.size(); i++) {
						PosterList banner = banners.get(i);
						images.add(API.IMAGE_URL + banner.Pic);
					}
					startActivity(new Intent(mActivity, ShowBigImageListActivity.class).putExtra("page", position).putStringArrayListExtra("images", images));
				}
			}).start();
		}
	}

	@Subscribe
	public void updateUserState(UserState state) {
		if (state != null) {
			// This reruns `initData`, which fetches the banner and categories again only if
			// `pageindex` is still 1.
			initData();
		}
	}

	@Subscribe
	public void updateSkillState(SkillState state) {
		if (state != null) {
			// Types 1 and 9 reload the whole list. Type 6 only raises the read count of the
			// matching item on screen, without a network call.
			switch (state.type) {
			case 1:
				onRefresh(refreshLayout);
				break;
			case 6:
				// Stops at the first item whose ID matches. If none matches, nothing changes
				// except a redraw.
				for (int i = 0; i < dataList.size(); i++) {
					MicroblogList data = dataList.get(i);
					if (TextUtils.equals(data.ID, state.id)) {
						data.ReadCount++;
						break;
					}
				}
				adapter.notifyDataSetChanged();
				break;
			case 9:
				onRefresh(refreshLayout);
				break;
			}
		}
	}

	private ImageView endView;

	@Override
	public void initEndView() {
		// Replaces any earlier button so that only one add button sits in `endLayout`.
		if (endView != null) {
			endLayout.removeView(endView);
			endView = null;
		}
		endView = new ImageView(mActivity);
		endView.setImageResource(R.drawable.ic_add);
		endView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A user who is not logged in is sent to login instead. A successful login then
				// reloads the list through `toLoginSuccess`.
				if (isLogin()) {
					startActivity(new Intent(mActivity, AddSkillActivity.class));
				} else {
					toLoginActivity();
				}
			}
		});
		endLayout.addView(endView);
	}
}
