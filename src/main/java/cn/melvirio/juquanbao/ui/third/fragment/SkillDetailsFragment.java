/*
 * Shows a skill as a list header above the skill's comment thread, which the inherited list
 * fetches page by page using the skill's id. On attach, the fragment asks a DynamicPresenter to
 * record a read. addReadCountSuccess and addCollectSuccess are the callbacks that update the count
 * and collection state shown here. Building the header fills it from dataBean and, for a logged-in
 * user, records a footmark. dataBean must be set before any of this runs, because setParams,
 * onAttachView and initHeaderView all read its ID.
 */
package cn.melvirio.juquanbao.ui.third.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.presenter.PullToRefreshPresenter;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.DynamicTalkList;
import cn.melvirio.juquanbao.bean.PosterList;
import cn.melvirio.juquanbao.bean.SkillList;
import cn.melvirio.juquanbao.model.SkillState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.presenter.DynamicPresenter;
import cn.melvirio.juquanbao.ui.second.activity.JZVideoPlayerActivity;
import cn.melvirio.juquanbao.ui.second.fragment.DynamicTalkListFragment;
import cn.melvirio.juquanbao.ui.third.activity.SkillDetailsActivity;
import cn.melvirio.juquanbao.utils.BannerImageLoader;
import cn.melvirio.juquanbao.view.DynamicView;
import cn.melvirio.wximageselector.ShowBigImageListActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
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
 * Skill detail page: the skill itself is shown as a list header above its comment thread. The
 * skill comes from the constructor, through the arguments that the system hands back when it
 * recreates the fragment.
 */
public class SkillDetailsFragment extends DynamicTalkListFragment implements DynamicView {

	/**
	 * The skill shown in the header; its ID keys every request this fragment makes. It is restored
	 * from the argument bundle.
	 */
	private SkillList dataBean;

	public SkillDetailsFragment() {
		super();
	}

	/**
	 * The skill is stored through putSerializable, so SkillList has to be Serializable. The bundle
	 * lets the system restore the skill when it recreates the fragment.
	 */
	public SkillDetailsFragment(SkillList dataBean) {
		super();
		Bundle args = new Bundle();
		args.putSerializable("dataBean", dataBean);
		setArguments(args);
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		if (args != null) {
			this.dataBean = (SkillList) args.getSerializable("dataBean");
		}
	}

	@Override
	public String setUrl() {
		return API.microblog_forum_list2;
	}

	@Override
	public Map<String, String> setParams() {
		Map<String, String> params = new HashMap<String, String>();
		// Asks for the comments of this skill for the current user, ten per page. pageindex is the
		// inherited page counter.
		params.put("id", dataBean.ID);
		params.put("userid", API.getUserId());
		params.put("pageindex", pageindex + "");
		params.put("pagesize", "10");
		return params;
	}

	/**
	 * Tapping a comment row does nothing on this page.
	 */
	@Override
	public void onItemClick(BaseQuickAdapter adapter, View view, int position) {}

	@Override
	public PullToRefreshPresenter initPresenter() {
		return new DynamicPresenter();
	}
	
	@Override
	public void onAttachView() {
		super.onAttachView();
		// Attaches this fragment as the presenter's view, then asks the presenter to record a read
		// of this skill. addReadCountSuccess below shows the new count.
		mPresenter.onAttach(this);
		((DynamicPresenter) mPresenter).addReadCount(dataBean.ID);
	}

	private View headerView;

	@Override
	public void initHeaderView(BaseQuickAdapter<DynamicTalkList, BaseViewHolder> adapter) {
		// Drops the header left by any earlier call, so repeated builds keep one header instead of
		// stacking copies.
		if (headerView != null) {
			adapter.removeHeaderView(headerView);
			headerView = null;
		}
		headerView = View.inflate(mActivity, R.layout.fragment_skill_details_header, null);

		mBanner = (Banner) headerView.findViewById(R.id.mBanner);
		iv_video_logo = (ImageView) headerView.findViewById(R.id.iv_video_logo);
		tv_skill_title = (TextView) headerView.findViewById(R.id.tv_skill_title);
		tv_skill_addtime = (TextView) headerView.findViewById(R.id.tv_skill_addtime);
		tv_skill_readcount = (TextView) headerView.findViewById(R.id.tv_skill_readcount);
		tv_skill_content = (TextView) headerView.findViewById(R.id.tv_skill_content);
		iv_user_avatar = (ImageView) headerView.findViewById(R.id.iv_user_avatar);
		tv_user_name = (TextView) headerView.findViewById(R.id.tv_user_name);
		tv_skill_category = (TextView) headerView.findViewById(R.id.tv_skill_category);
		tv_skill_price = (TextView) headerView.findViewById(R.id.tv_skill_price);
		tv_skill_serviceway = (TextView) headerView.findViewById(R.id.tv_skill_serviceway);
		tv_skill_phone = (TextView) headerView.findViewById(R.id.tv_skill_phone);
		tv_skill_swapdesc = (TextView) headerView.findViewById(R.id.tv_skill_swapdesc);

		// Runs only after every header view is looked up, because setData writes to all of them.
		setData();

		// Each header build calls addFootmark, which sends a request only when the user is logged
		// in. A rebuild therefore sends another one.
		addFootmark(dataBean.ID, 3);

		adapter.addHeaderView(headerView);
	}
	
	/**
	 * Sends the footmark with a token map for the current user, the related id and the type. A
	 * successful response is ignored, and failures go to the shared error listener.
	 */
	protected void addFootmark(String relateid, int type) {
		if (isLogin()) {
			Map<String, String> params = API.getTokenMap(API.getUserId());
			params.put("userid", API.getUserId());
			params.put("relateid", relateid);
			params.put("type", type + "");
			ZmVolley.request(new ZmStringRequest(API.footmark_add, params,
					new VolleySuccessListener(SkillDetailsFragment.this, "足迹添加") {
						@Override
						public void onSuccessResponse(String successInfo) {}
					}, new VolleyErrorListener(SkillDetailsFragment.this, "足迹添加")), REQUEST_TAG);
		}
	}

	private Banner mBanner;
	private ImageView iv_video_logo;
	private TextView tv_skill_title;
	private TextView tv_skill_addtime;
	private TextView tv_skill_readcount;
	private TextView tv_skill_content;
	private ImageView iv_user_avatar;
	private TextView tv_user_name;
	private TextView tv_skill_category;
	private TextView tv_skill_price;
	private TextView tv_skill_serviceway;
	private TextView tv_skill_phone;
	private TextView tv_skill_swapdesc;

	private void setData() {
		if (dataBean != null) {
			// 设置图片
			if (!TextUtils.isEmpty(dataBean.PicCon)) {
				// PicCon holds comma-separated image paths, and each one becomes a banner page.
				// For example, "a.jpg,b.jpg" gives two pages.
				String[] pics = dataBean.PicCon.split(",");
				if (pics != null && pics.length > 0) {
					// The video badge starts visible only when the skill has a video, which
					// matches page 0 being shown first.
					iv_video_logo.setVisibility(TextUtils.isEmpty(dataBean.VideoUrl) ? View.INVISIBLE
							: View.VISIBLE);
					final List<PosterList> banners = new ArrayList<PosterList>();
					for (int i = 0; i < pics.length; i++) {
						banners.add(new PosterList(pics[i]));
					}
					mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						@Override
						public void onPageSelected(int position) {
							// When a video exists, page 0 stands for the video cover, so the badge
							// appears on that page alone.
							if (position == 0 && !TextUtils.isEmpty(dataBean.VideoUrl)) {
								iv_video_logo.setVisibility(View.VISIBLE);
							} else {
								iv_video_logo.setVisibility(View.INVISIBLE);
							}
						}

						@Override
						public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

						@Override
						public void onPageScrollStateChanged(int state) {}
					});
					mBanner.setBannerStyle(2).setImages(banners)
							.setImageLoader(new BannerImageLoader(R.layout.item_banner))
							.setOnBannerListener(new OnBannerListener() {

								@Override
								public void OnBannerClick(int position) {
									// Without a video, a tap opens the big-image viewer over all
									// images, starting at the tapped position.
									if (TextUtils.isEmpty(dataBean.VideoUrl)) {
										ArrayList<String> images = new ArrayList<String>();
										for (int i = 0; i < banners.size(); i++) {
											// The banner paths are relative, so IMAGE_URL is put
											// in front of each one.
											images.add(API.IMAGE_URL + banners.get(i).Pic);
										}
										startActivity(new Intent(mActivity, ShowBigImageListActivity.class)
												.putExtra("page", position).putStringArrayListExtra("images", images));
									} else {
										// With a video, page 0 plays it. Other pages open the
										// viewer over images 1 onward, so the start page shifts
										// down by one. For example, tapping page 2 opens index 1
										// of a list that leaves out the cover.
										if (position == 0) {
											// 视频播放
											startActivity(new Intent(mActivity, JZVideoPlayerActivity.class).putExtra("url",
													API.VIDEO_URL + dataBean.VideoUrl).putExtra("image", API.IMAGE_URL + dataBean.getVideoCover()));
										} else {
											// 第一张是视频封面，不放入大图列表
											ArrayList<String> images = new ArrayList<String>();
											for (int i = 1; i < banners.size(); i++) {
												images.add(API.IMAGE_URL + banners.get(i).Pic);
											}
											startActivity(new Intent(mActivity, ShowBigImageListActivity.class)
													.putExtra("page", position - 1).putStringArrayListExtra("images",
															images));
										}
									}
								}
							}).start();
				}
			}
			// 设置标题
			tv_skill_title.setText(dataBean.Title);
			tv_skill_addtime.setText(dataBean.AddTime);
			// The read count shown here is the one that addReadCountSuccess later raises.
			tv_skill_readcount.setText("浏览：" + dataBean.ReadCount);
			// 设置服务介绍
			tv_skill_content.setText(dataBean.TextCon);
			// 设置用户头像
			MyApplication.imageLoader.loadImage(API.IMAGE_URL + dataBean.Avatar, iv_user_avatar,
					R.drawable.default_avatar);
			tv_user_name.setText(dataBean.NickName);
			// 设置分类
			tv_skill_category.setText(dataBean.CategoryID1_Name + "    " + dataBean.CategoryID2_Name);
			// 设置价格、服务方式
			tv_skill_price.setText(AtyUtils.get2Point(dataBean.Price) + "元");
			tv_skill_serviceway.setText(dataBean.ServiceWay + "  " + dataBean.ServiceTime);
			tv_skill_phone.setText(dataBean.Phone);
			tv_skill_swapdesc.setText(dataBean.SwapDesc);
		}
	}

	@Override
	public void addReadCountSuccess(String id) {
		// Posts SkillState(6, id) on the event bus. It then raises the local count by one and
		// redraws the label instead of fetching the skill again.
		BusProvider.getInstance().post(new SkillState(6, id));
		dataBean.ReadCount += 1;
		tv_skill_readcount.setText("浏览：" + dataBean.ReadCount);
	}

	/**
	 * Toggles the collection: a CollectionState of "1" asks for removal, and any other value asks
	 * to add. The 3 is passed through unchanged.
	 */
	public void addCollect() {
		((DynamicPresenter) mPresenter).addCollect(dataBean.ID, !TextUtils.equals(dataBean.CollectionState, "1"), 3);
	}
	
	@Override
	public void addCollectSuccess(String id, boolean isAdd) {
		// Moves the count and state in step with the change the presenter reports. The cast below
		// requires the host activity to be a SkillDetailsActivity.
		if (isAdd) {
			dataBean.CollectionCount += 1;
			dataBean.CollectionState = "1";
		} else {
			dataBean.CollectionCount -= 1;
			dataBean.CollectionState = "0";
		}
		((SkillDetailsActivity) getActivity()).addCollectSuccess(id, isAdd);
	}

	/**
	 * The remaining DynamicView callbacks need no handling on this page.
	 */
	@Override
	public void addPraiseSuccess(String id, boolean isAdd) {}
	
	@Override
	public void addTalkSuccess(String id, String content) {}
	
	@Override
	public void addReplySuccess(String id, String talk_id, String to_user_id, String to_user_name, String content) {}
}
