/*
 * Builds a feed screen that lists either nearby messages or skills, chosen by radio buttons in the
 * list header and kept in type. The header also holds a poster banner, a scrolling notice marquee
 * and paged category grids, which initData fetches when the first page loads. The top bar opens
 * city choice, friend search and an add menu, and a button in the end layout opens the compose
 * screen that matches type. Changing type swaps the layout manager and item decoration, then
 * refreshes; filterResponse reapplies the same pair on each first page. Otto subscriptions for
 * location, city, user, skill and message events reload the list or patch it in place.
 */
package cn.melvirio.juquanbao.ui.third;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import cn.melvirio.juquanbao.base.MicroblogListFragment;
import cn.melvirio.juquanbao.bean.MicroblogList;
import cn.melvirio.juquanbao.bean.NearbyCategory;
import cn.melvirio.juquanbao.bean.PosterList;
import cn.melvirio.juquanbao.bean.QuickArticle;
import cn.melvirio.juquanbao.bean.RegionList;
import cn.melvirio.juquanbao.model.MessageState;
import cn.melvirio.juquanbao.model.SkillState;
import cn.melvirio.juquanbao.model.UserState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.pop.AddFriendPop;
import cn.melvirio.juquanbao.ui.WebViewActivity;
import cn.melvirio.juquanbao.ui.fifth.activity.AddMessageActivity;
import cn.melvirio.juquanbao.ui.second.activity.AddNewFriendListActivity;
import cn.melvirio.juquanbao.ui.second.activity.ChooseCityActivity;
import cn.melvirio.juquanbao.ui.third.activity.AddSkillActivity;
import cn.melvirio.juquanbao.ui.third.activity.NearbyMsgDetailsActivity;
import cn.melvirio.juquanbao.ui.third.activity.NearbyMsgListActivity;
import cn.melvirio.juquanbao.ui.third.activity.NearbyShopListActivity;
import cn.melvirio.juquanbao.ui.third.activity.SkillDetailsActivity;
import cn.melvirio.juquanbao.ui.third.activity.SkillStreetActivity;
import cn.melvirio.juquanbao.utils.BannerImageLoader;
import cn.melvirio.wximageselector.ShowBigImageListActivity;

import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.GridItemDecoration2;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;
import com.squareup.otto.Subscribe;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class ThirdFragment extends MicroblogListFragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private ImageView iv_add, iv_search;
	private TextView tv_city;

	@Override
	public RecyclerView.LayoutManager initLayoutManager() {
		return new LinearLayoutManager(mActivity);
	}

	@Override
	public RecyclerView.ItemDecoration initItemDecoration() {
		return new ListItemDecoration(mActivity);
	}

	/**
	 * Current list kind: 0 lists nearby messages in one column, 1 lists skills in a two-column
	 * grid, and 2 is set only by the hidden third button.
	 */
	private int type;

	@Override
	public String setUrl() {
		return API.microblog_list2;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", API.getUserId());
		// The server numbers types from 1, so type 0 is sent as "1" and type 1 as "2".
		params.put("type", (type + 1) + "");
		params.put("keyword", "");
		params.put("cate1", "");
		params.put("cate2", "");
		// Coordinates are read from MyApplication's static fields each time the request is built,
		// so every refresh sends whatever values are stored there at that moment.
		params.put("latitude", MyApplication.latitude + "");
		params.put("longitude", MyApplication.longitude + "");
		params.put("pageindex", pageindex + "");
		params.put("pagesize", 10 + "");
		return params;
	}

	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		MicroblogList item = dataList.get(position);
		// The detail screen depends on the current type; for type 2 a tap does nothing.
		switch (type) {
		case 0:
			startActivity(new Intent(mActivity, NearbyMsgDetailsActivity.class)
					.putExtra("id", item.ID));
			break;
		case 1:
			startActivity(new Intent(mActivity, SkillDetailsActivity.class)
					.putExtra("id", item.ID));
			break;
		}
	}

	@Override
	public List<MicroblogList> filterResponse(String response) {
		List<MicroblogList> datas = null;
		if (API.filterJson(response)) {
			// On a first page the layout is reset to match type, using the same pair that
			// onCheckedChanged applies; type 2 leaves the current layout in place.
			if (pageindex == 1) {
				switch (type) {
				case 0:
					setLayoutManager(new LinearLayoutManager(mActivity));
					setItemDecoration(new ListItemDecoration(mActivity));
					break;
				case 1:
					setLayoutManager(new GridLayoutManager(mActivity, 2));
					GridItemDecoration2 decor = new GridItemDecoration2(mActivity, adapter, true);
					decor.setDecorationColorRes(R.color.colorWhite);
					decor.setDecorationHeight(8f);
					setItemDecoration(decor);
					break;
				}
				// Re-attaching the adapter lets it pick up the newly set layout manager; for a
				// grid, BaseQuickAdapter uses this to give header rows a full span.
				adapter.onAttachedToRecyclerView(refreshView);
			}
			datas = API.parseJson(response, MicroblogList.class);
		}
		return datas;
	}

	@Subscribe
	public void updateBDLocation(BDLocation location) {
		// Any location update triggers a refresh of the list.
		onRefresh(refreshLayout);
	}

	@Override
	public void toLoginSuccess(Intent data) {
		onRefresh(refreshLayout);
	}

	@Override
	public void initData() {
		// The header extras load only with the first page, so loading further pages does not
		// refetch them.
		if (pageindex == 1) {
			getBanner();
			getCategory();
			getQuickArticle();
		}
		super.initData();
	}

	private View topView;

	@Override
	public void initTopView() {
		// Removing the earlier top view first keeps repeated calls from stacking duplicate bars in
		// topLayout.
		if (topView != null) {
			topLayout.removeView(topView);
			topView = null;
		}
		topView = View.inflate(mActivity, R.layout.fragment_third_top, null);
		tv_city = (TextView) topView.findViewById(R.id.tv_city);
		tv_city.setOnClickListener(this);
		tv_city.setText(MyApplication.local_city_name);
		iv_add = (ImageView) topView.findViewById(R.id.iv_add);
		iv_search = (ImageView) topView.findViewById(R.id.iv_search);
		iv_add.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		topLayout.addView(topView);
	}

	private Banner mBanner;
	private ViewPager viewPager;
	private LinearLayout ll_points;
	private UPMarqueeView marqueeView;
	private RadioButton btn_type1, btn_type2, btn_type3;
	private View headerView;

	@Override
	public void initHeaderView(
			BaseQuickAdapter<MicroblogList, BaseViewHolder> adapter) {
		// Removing the previous header first keeps repeated calls from adding several headers. The
		// fresh header also has an empty ll_points, which lets getCategory fetch again.
		if (headerView != null) {
			adapter.removeHeaderView(headerView);
			headerView = null;
		}
		headerView = View.inflate(mActivity, R.layout.fragment_third_header,
				null);
		mBanner = (Banner) headerView.findViewById(R.id.mBanner);
		viewPager = (ViewPager) headerView.findViewById(R.id.viewPager);
		ll_points = (LinearLayout) headerView.findViewById(R.id.ll_points);
		marqueeView = (UPMarqueeView) headerView.findViewById(R.id.marqueeView);
		btn_type1 = (RadioButton) headerView.findViewById(R.id.btn_type1);
		btn_type2 = (RadioButton) headerView.findViewById(R.id.btn_type2);
		btn_type3 = (RadioButton) headerView.findViewById(R.id.btn_type3);
		// The third type button stays hidden, so only types 0 and 1 can be picked from the header.
		btn_type3.setVisibility(View.INVISIBLE);
		// The first button is checked before the listeners are attached, so building the header
		// does not fire onCheckedChanged or start a refresh.
		btn_type1.setChecked(true);

		btn_type1.setOnCheckedChangeListener(this);
		btn_type2.setOnCheckedChangeListener(this);
		btn_type3.setOnCheckedChangeListener(this);
		adapter.addHeaderView(headerView);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a button becoming checked acts; the unchecked event is ignored, so each switch runs
		// one refresh.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.btn_type1:
				type = 0;
				setLayoutManager(new LinearLayoutManager(mActivity));
				setItemDecoration(new ListItemDecoration(mActivity));
				break;
			case R.id.btn_type2:
				type = 1;
				setLayoutManager(new GridLayoutManager(mActivity, 2));
				GridItemDecoration2 decor = new GridItemDecoration2(mActivity, adapter, true);
				decor.setDecorationColorRes(R.color.colorWhite);
				decor.setDecorationHeight(8f);
				setItemDecoration(decor);
				break;
			case R.id.btn_type3:
				type = 2;
				break;
			}
			// The new layout takes effect through the re-attach, and the reload then sends the new
			// type in its query.
			adapter.onAttachedToRecyclerView(refreshView);
			onRefresh(refreshLayout);
		}
	}

	private AddFriendPop popAdd;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_city:
			startActivity(new Intent(mActivity, ChooseCityActivity.class));
			break;
		case R.id.iv_search:
			if (isLogin()) {
				startActivity(new Intent(mActivity,
						AddNewFriendListActivity.class));
			} else {
				toLoginActivity();
			}
			break;
		case R.id.iv_add:
			if (isLogin()) {
				// The popup is built once and reused. Its dismiss listener restores full window
				// alpha, undoing the 0.6 dimming applied each time it is shown.
				if (popAdd == null) {
					popAdd = new AddFriendPop(mActivity);
					popAdd.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							popAdd.setBackAlpha(mActivity, 1.0f);
						}
					});
				}
				popAdd.showAsDown(v);
				popAdd.setBackAlpha(mActivity, 0.6f);
			} else {
				toLoginActivity();
			}
			break;
		}
	}

	@Subscribe
	public void updateRegionList(RegionList city) {
		// A null event is ignored; tv_city may still be null if the top view has not been built
		// yet.
		if (city != null) {
			if (tv_city != null) {
				tv_city.setText(city.name);
			}
			onRefresh(refreshLayout);
		}
	}

	// quick
	private void getQuickArticle() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageindex", pageindex + "");
		// Called only when pageindex is 1, so this asks for the first page, with up to 100 notices
		// for the marquee.
		params.put("pagesize", 100 + "");
		ZmVolley.request(new ZmStringRequest(
				API.notice_list, params,
				new VolleyDatasListener<QuickArticle>(this, "快报",
						QuickArticle.class) {
					@Override
					public void onDatasResponse(List<QuickArticle> datas) {
						setQuickArticle(datas);
					}
				}, new VolleyErrorListener(this, "快报")), REQUEST_TAG);
	}

	private void setQuickArticle(List<QuickArticle> datas) {
		// Old rows are cleared first, so a null or empty reply leaves the marquee blank instead of
		// showing stale notices.
		marqueeView.removeAllViews();
		if (datas != null && datas.size() > 0) {
			List<View> views = new ArrayList<View>();
			for (int i = 0; i < datas.size(); i++) {
				final QuickArticle data = datas.get(i);
				View view = View.inflate(mActivity,
						R.layout.item_quick_article, null);
				TextView tv_quick_article = (TextView) view
						.findViewById(R.id.tv_quick_article);
				tv_quick_article.setText(data.Title);
				tv_quick_article.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(mActivity,
								WebViewActivity.class).putExtra("type", 0)
								.putExtra("url",
										API.IP + data.Url));
					}
				});
				views.add(view);
			}
			marqueeView.setViews(views);
		}
	}

	// category
	private void getCategory() {
		// Dots exist only after the categories have been built, so the request is skipped until
		// initHeaderView inflates a fresh, empty header.
		if (ll_points.getChildCount() > 0) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "2");
		ZmVolley.request(new ZmStringRequest(
				API.categorylist, params,
				new VolleyDatasListener<NearbyCategory>(this, "分类",
						NearbyCategory.class) {
					@Override
					public void onDatasResponse(List<NearbyCategory> datas) {
						setCategory(datas);
					}
				}, new VolleyErrorListener(this, "分类") {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On failure the built-in entries are still shown, through
						// setCategory(null).
						super.onErrorResponse(error);
						setCategory(null);
					}
				}), REQUEST_TAG);
	}

	private void setCategory(List<NearbyCategory> datas) {
		if (datas == null) {
			datas = new ArrayList<NearbyCategory>();
		}
		// Both entries are inserted at index 0, so the shop entry ends up first and the skill
		// entry second, ahead of the server categories. If the request fails, the list is [附近商家
		// "-2", 技能 "-1"]. The icon field carries a drawable id as text.
		datas.add(0, new NearbyCategory("-1", R.drawable.third_menu_01 + "",
				"技能"));
		datas.add(0, new NearbyCategory("-2", R.drawable.third_menu_02 + "",
				"附近商家"));

		// Each sublist returned by splitList with size 10 becomes one page, shown as a five-column
		// grid, with one matching dot added to ll_points.
		List<List<NearbyCategory>> cateList = AtyUtils.splitList(datas, 10);
		if (cateList != null && cateList.size() > 0) {
			ll_points.removeAllViews();
			List<View> views = new ArrayList<View>();
			for (int i = 0; i < cateList.size(); i++) {
				final List<NearbyCategory> cates = cateList.get(i);
				GridView gv = new NoScrollGridView(mActivity);
				gv.setVerticalScrollBarEnabled(false);
				gv.setSelector(R.color.colorTransparent);
				gv.setNumColumns(5);
				NearbyCategoryAdapter categoryAdapter = new NearbyCategoryAdapter(
						mActivity, cates);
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
				// The first dot starts highlighted to match page 0.
				iv.setImageResource(i == 0 ? R.drawable.point_yellow
						: R.drawable.point_gray);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(10, 0, 0, 0);
				ll_points.addView(iv, params);
			}
			viewPager.setAdapter(new ZmViewAdapter(views));
			// Greys every dot, then highlights the one at the selected index. Pages and dots share
			// indices because both are added in the same loop.
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					for (int i = 0; i < ll_points.getChildCount(); i++) {
						((ImageView) ll_points.getChildAt(i))
								.setImageResource(R.drawable.point_gray);
					}
					((ImageView) ll_points.getChildAt(position))
							.setImageResource(R.drawable.point_yellow);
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

	/**
	 * The ids "-1" and "-2" belong to the built-in entries from setCategory. Any other category
	 * opens the nearby message list for it, with type 1.
	 */
	private void onCategoryClick(NearbyCategory cate) {
		if (cate != null) {
			if (TextUtils.equals(cate.ID, "-1")) {
				startActivity(new Intent(mActivity, SkillStreetActivity.class));
			} else if (TextUtils.equals(cate.ID, "-2")) {
				startActivity(new Intent(mActivity, NearbyShopListActivity.class));
			} else {
				startActivity(new Intent(mActivity, NearbyMsgListActivity.class)
						.putExtra("type", 1).putExtra("cate", cate));
			}
		}
	}

	// 广告图
	private void getBanner() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "1");
		ZmVolley.request(new ZmStringRequest(
				API.posterlist, params,
				new VolleyDatasListener<PosterList>(this, "轮播图",
						PosterList.class) {
					@Override
					public void onDatasResponse(List<PosterList> datas) {
						setBanner(datas);
					}
				}, new VolleyErrorListener(this, "轮播图")));
	}

	private void setBanner(final List<PosterList> banners) {
		// A null or empty list leaves the banner as it was.
		if (banners != null && banners.size() > 0) {
			mBanner.setImages(banners)
					.setImageLoader(
							new BannerImageLoader(
									R.layout.item_banner))
					.setOnBannerListener(new OnBannerListener() {
						@Override
						public void OnBannerClick(int position) {
							// Builds the full image URL for every poster, then opens the viewer
							// with all of them and the tapped position as "page".
							ArrayList<String> images = new ArrayList<String>();
							for (int i = 0; i < banners.size(); i++) {
								PosterList data = banners.get(i);
								images.add(API.IMAGE_URL
										+ data.Pic);
							}
							startActivity(new Intent(mActivity,
									ShowBigImageListActivity.class)
									.putExtra("page", position)
									.putStringArrayListExtra(
											"images", images));
						}
					}).start();
		}
	}

	@Subscribe
	public void updateUserState(UserState state) {
		if (state != null) {
			// A user state change reruns initData, which refetches the banner, categories and
			// notices when pageindex is 1, before the base load.
			initData();
		}
	}

	@Subscribe
	public void updateSkillState(SkillState state) {
		if (state != null) {
			// Types 1 and 9 reload the whole list. Type 6 increments ReadCount on the first item
			// whose ID matches and redraws without a network request.
			switch (state.type) {
			case 1:
			case 9:
				onRefresh(refreshLayout);
				break;
			case 6:
				for (int i = 0; i < dataList.size(); i++) {
					MicroblogList data = dataList.get(i);
					if (TextUtils.equals(data.ID, state.id)) {
						data.ReadCount++;
						break;
					}
				}
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	@Subscribe
	public void updateMessageState(MessageState state) {
		// Types 1 and 9 reload the list; other types are ignored.
		switch (state.type) {
		case 1:
		case 9:
			onRefresh(refreshLayout);
			break;
		}
	}

	private ImageView endView;

	@Override
	public void initEndView() {
		// The old end view is removed first, so repeated calls leave a single add button.
		if (endView != null) {
			endLayout.removeView(endView);
			endView = null;
		}
		endView = new ImageView(mActivity);
		endView.setImageResource(R.drawable.ic_add);
		endView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLogin()) {
					// Opens the compose screen for the current type; type 2 does nothing.
					switch (type) {
					case 0:
						startActivity(new Intent(mActivity,
								AddMessageActivity.class));
						break;
					case 1:
						startActivity(new Intent(mActivity,
								AddSkillActivity.class));
						break;
					}
				} else {
					toLoginActivity();
				}
			}
		});
		endLayout.addView(endView);
	}
}
