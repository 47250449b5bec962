/*
 * Binds a mixed list of MicroblogList records to four row layouts: dynamic posts, nearby messages,
 * video tiles and skill tiles. The constructor maps type keys 1 to 4 to layouts, and convert
 * dispatches on GroupSign with the same keys, so a record's type and GroupSign must agree for the
 * bound views to exist. Dynamic rows also handle taps: they open details, play video, or toggle
 * praise through the DynamicPresenter given to setPresenter. A row or praise tap remembers the
 * tapped item and its count views in shared fields. The later addPraiseSuccess, addTalkSuccess and
 * addReadCountSuccess callbacks update only that remembered row, and only when the id matches.
 */
package cn.melvirio.juquanbao.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.DateUtils;
import cn.melvirio.aframework.view.ILoginView;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.MicroblogList;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.presenter.DynamicPresenter;
import cn.melvirio.juquanbao.ui.second.activity.DynamicDetailsActivity;
import cn.melvirio.juquanbao.ui.second.activity.JZVideoPlayerActivity;
import cn.melvirio.juquanbao.widget.UserSexAgeView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MicroblogListAdapter extends BaseMultiItemQuickAdapter<MicroblogList, BaseViewHolder> {

	/**
	 * Praise requests go through this presenter; while it is null, a logged-in praise tap does
	 * nothing.
	 */
	private DynamicPresenter mPresenter;
	/**
	 * Supplies the login check and the login redirect for praise taps; while it is null, praise
	 * taps are ignored.
	 */
	private ILoginView mView;
	/**
	 * The item last tapped on a dynamic row, paired with the TextViews below so the success
	 * callbacks can update that row in place without rebinding.
	 */
	private MicroblogList mItem;
	private TextView tv_praise, tv_comment;
	/**
	 * Set only by a whole-row tap, not by a praise tap, so addReadCountSuccess does nothing until
	 * a row has been tapped.
	 */
	private TextView tv_read;
	/**
	 * When false, a row tap still records the item and views but does not open
	 * DynamicDetailsActivity.
	 */
	private boolean isGoDetails;

	public MicroblogListAdapter(List<MicroblogList> data) {
		super(data);
		// Keys 1 to 4 must match the GroupSign cases in convert.
		addItemType(1, R.layout.item_dynamic_list);
		addItemType(2, R.layout.item_nearby_msg_list);
		addItemType(3, R.layout.item_video_grid);
		addItemType(4, R.layout.item_skill_grid);
	}

	@Override
	protected void convert(BaseViewHolder helper, MicroblogList item) {
		// A GroupSign outside 1 to 4 leaves the row with its inflated layout, unbound.
		switch (item.GroupSign) {
		case 1:
			convertDynamic(helper, item);
			break;
		case 2:
			convertNearby(helper, item);
			break;
		case 3:
			convertVideo(helper, item);
			break;
		case 4:
			convertSkill(helper, item);
			break;
		}
	}

	/**
	 * Must be called for praise taps and detail navigation to work.
	 */
	public void setPresenter(DynamicPresenter presenter, ILoginView view, boolean isGoDetails) {
		mPresenter = presenter;
		mView = view;
		this.isGoDetails = isGoDetails;
	}

	/**
	 * 动态
	 */
	private void convertDynamic(BaseViewHolder helper, final MicroblogList item) {
		ImageView iv_user_avatar = helper.getView(R.id.iv_user_avatar);
		TextView tv_user_name = helper.getView(R.id.tv_user_name);
		UserSexAgeView tv_user_age = helper.getView(R.id.tv_user_age);
		TextView tv_dynamic_time = helper.getView(R.id.tv_dynamic_time);
		TextView tv_dynamic_content = helper.getView(R.id.tv_dynamic_content);
		LinearLayout ll_dynamic_video = helper.getView(R.id.ll_dynamic_video);
		RelativeLayout rl_dynamic_video1 = helper.getView(R.id.rl_dynamic_video1);
		ImageView iv_dynamic_video1 = helper.getView(R.id.iv_dynamic_video1);
		RelativeLayout rl_dynamic_video2 = helper.getView(R.id.rl_dynamic_video2);
		ImageView iv_dynamic_video2 = helper.getView(R.id.iv_dynamic_video2);
		GridView gv_dynamic_images = helper.getView(R.id.gv_dynamic_images);
		final TextView tv_dynamic_distance = helper.getView(R.id.tv_dynamic_distance);
		final TextView tv_praise_count = helper.getView(R.id.tv_praise_count);
		final TextView tv_comment_count = helper.getView(R.id.tv_comment_count);
		// Every view is reset before binding because holders are recycled; without this a reused
		// row could keep the previous post's avatar, images or video frame, and a null item shows
		// a blank row.
		iv_user_avatar.setImageResource(R.drawable.default_avatar);
		tv_user_name.setText(null);
		tv_user_age.setUserSexAge(null, null);
		tv_dynamic_time.setText(null);
		tv_dynamic_content.setText(null);
		ll_dynamic_video.setVisibility(View.GONE);
		rl_dynamic_video1.setVisibility(View.GONE);
		rl_dynamic_video2.setVisibility(View.GONE);
		gv_dynamic_images.setVisibility(View.GONE);
		tv_dynamic_distance.setText(null);
		tv_praise_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_praise_normal, 0, 0, 0);
		tv_praise_count.setText(null);
		tv_comment_count.setText(null);
		if (item != null) {
			MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.Avatar, iv_user_avatar, R.drawable.default_avatar);
			tv_user_name.setText(item.NickName);
			tv_user_age.setUserSexAge(item.Sex, item.Age);
			tv_dynamic_time.setText(item.AddTime);
			tv_dynamic_content.setText(item.TextCon);
			// A non-empty VideoUrl wins, and PicCon is then ignored.
			if (TextUtils.isEmpty(item.VideoUrl)) {// 发布的动态判断是照片还是视频
				if (!TextUtils.isEmpty(item.PicCon)) {
					// A comma-separated list becomes full URLs; for example "a.jpg,b.jpg" gives
					// two entries, each prefixed with API.IMAGE_URL.
					String[] pics = item.PicCon.split(",");
					List<String> itemList = new ArrayList<String>();
					for (int i = 0; i < pics.length; i++) {
						itemList.add(API.IMAGE_URL + pics[i]);
					}
					gv_dynamic_images.setAdapter(new GridImageAdapter(mContext, itemList));
					gv_dynamic_images.setVisibility(View.VISIBLE);
				}
			} else {
				// Any VideoType other than 0 or 1 shows the video container with neither frame
				// visible.
				if (item.VideoType == 0) {// 视频类型0
					MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.getVideoCover(), iv_dynamic_video1);
					rl_dynamic_video1.setVisibility(View.VISIBLE);
				} else if (item.VideoType == 1) {// 视频类型1
					MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.getVideoCover(), iv_dynamic_video2);
					rl_dynamic_video2.setVisibility(View.VISIBLE);
				}
				ll_dynamic_video.setVisibility(View.VISIBLE);
			}
			// For example, Distance 1.2 and ReadCount 35 give "1.2km·35阅读"; addReadCountSuccess
			// rebuilds the same format.
			tv_dynamic_distance.setText(new StringBuilder().append(item.Distance).append("km·").append(item.ReadCount).append("阅读"));
			// Only the string "1" counts as praised; any other value, including null, shows the
			// normal icon.
			tv_praise_count.setCompoundDrawablesWithIntrinsicBounds(TextUtils.equals(item.VoteState, "1") ? R.drawable.ic_praise_selected : R.drawable.ic_praise_normal, 0, 0, 0);
			tv_praise_count.setText(new StringBuilder().append(item.VoteCount));
			tv_comment_count.setText(new StringBuilder().append(item.ForumCount));
			// Stores the item and all three count views so that a later success callback from the
			// detail flow can update this row.
			helper.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mItem = item;
					tv_praise = tv_praise_count;
					tv_comment = tv_comment_count;
					tv_read = tv_dynamic_distance;
					if (isGoDetails) {
						mContext.startActivity(new Intent(mContext, DynamicDetailsActivity.class).putExtra("id", item.ID));
					}
				}
			});
			// Both video frames start the same player with the VIDEO_URL-prefixed video and the
			// IMAGE_URL-prefixed cover.
			iv_dynamic_video1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(mContext, JZVideoPlayerActivity.class).putExtra("url", API.VIDEO_URL + item.VideoUrl).putExtra("image", API.IMAGE_URL + item.getVideoCover()));
				}
			});
			iv_dynamic_video2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(mContext, JZVideoPlayerActivity.class).putExtra("url", API.VIDEO_URL + item.VideoUrl).putExtra("image", API.IMAGE_URL + item.getVideoCover()));
				}
			});
			// Without a view nothing happens; a logged-out user goes to login; otherwise the item
			// and praise view are remembered before the request is sent.
			tv_praise_count.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mView != null) {
						if (mView.isLogin()) {
							if (mPresenter != null) {
								mItem = item;
								tv_praise = tv_praise_count;
								// The second argument is true to add a praise when the item is not
								// yet praised and false to remove one.
								mPresenter.addPraise(item.ID, !(TextUtils.equals(item.VoteState, "1")));
							}
						} else {
							mView.toLoginActivity();
						}
					}
				}
			});
		}
	}

	/**
	 * 操作点赞成功
	 * 
	 * @param id
	 * @param isAdd
	 */
	public void addPraiseSuccess(String id, boolean isAdd) {
		// A result for a different id is dropped, for example when another row was tapped before
		// the response arrived.
		if (mItem != null && tv_praise != null && TextUtils.equals(mItem.ID, id)) {
			// Adding raises the count, for example from 4 to 5, and sets the state to "1";
			// removing lowers it and sets "0".
			if (isAdd) {
				mItem.VoteCount++;
				mItem.VoteState = "1";
			} else {
				mItem.VoteCount--;
				mItem.VoteState = "0";
			}
			// The icon and text are redrawn from the updated item, so the row matches the model
			// without calling notifyDataSetChanged.
			tv_praise.setCompoundDrawablesWithIntrinsicBounds(TextUtils.equals(mItem.VoteState, "1") ? R.drawable.ic_praise_selected : R.drawable.ic_praise_normal, 0, 0, 0);
			tv_praise.setText(new StringBuilder().append(mItem.VoteCount));
		}
	}

	/**
	 * 跟帖成功
	 * 
	 * @param id
	 */
	public void addTalkSuccess(String id) {
		// tv_comment is set only by a whole-row tap, so a comment result after a praise-only tap
		// is ignored.
		if (mItem != null && tv_comment != null && TextUtils.equals(mItem.ID, id)) {
			mItem.ForumCount++;
			tv_comment.setText(new StringBuilder().append(mItem.ForumCount));
		}
	}

	/**
	 * 阅读数自增
	 * 
	 * @param id
	 */
	public void addReadCountSuccess(String id) {
		if (mItem != null && tv_read != null && TextUtils.equals(mItem.ID, id)) {
			mItem.ReadCount++;
			// This uses the same "km·…阅读" format as the bind step, so the text stays consistent
			// after the increment.
			tv_read.setText(new StringBuilder().append(mItem.Distance).append("km·").append(mItem.ReadCount).append("阅读"));
		}
	}

	/**
	 * 附近信息
	 */
	private void convertNearby(BaseViewHolder helper, MicroblogList item) {
		TextView tv_msg_title = helper.getView(R.id.tv_msg_title);
		TextView tv_msg_category = helper.getView(R.id.tv_msg_category);
		TextView tv_msg_time = helper.getView(R.id.tv_msg_time);
		ImageView iv_msg_cover = helper.getView(R.id.iv_msg_cover);
		if (item != null) {
			tv_msg_title.setText(item.TextCon);
			tv_msg_category.setText(item.CategoryID2_Name);
			// Unlike dynamic rows, which show AddTime raw, this passes it through
			// DateUtils.getTimestampString.
			tv_msg_time.setText(DateUtils.getTimestampString(item.AddTime));
			// With no cover image, the image view is hidden so the title can use the space.
			if (TextUtils.isEmpty(item.getImageCover())) {
				iv_msg_cover.setVisibility(View.GONE);
			} else {
				MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.getImageCover(), iv_msg_cover);
				iv_msg_cover.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 视频
	 */
	private void convertVideo(BaseViewHolder helper, MicroblogList item) {
		ImageView iv_video_cover = helper.getView(R.id.iv_video_cover);
		TextView tv_video_content = helper.getView(R.id.tv_video_content);
		ImageView iv_user_avatar = helper.getView(R.id.iv_user_avatar);
		TextView tv_user_name = helper.getView(R.id.tv_user_name);
		TextView tv_distance = helper.getView(R.id.tv_distance);
		if (item != null) {
			MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.getVideoCover(), iv_video_cover);
			tv_video_content.setText(item.TextCon);
			MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.Avatar, iv_user_avatar, R.drawable.default_avatar);
			tv_user_name.setText(item.NickName);
			// For example, Distance 0.5 shows "0.5km".
			tv_distance.setText(new StringBuilder().append(item.Distance).append("km"));
		}
	}

	/**
	 * 技能
	 */
	private void convertSkill(BaseViewHolder helper, MicroblogList item) {
		ImageView iv_skill_cover = helper.getView(R.id.iv_skill_cover);
		TextView tv_skill_title = helper.getView(R.id.tv_skill_title);
		TextView tv_skill_price = helper.getView(R.id.tv_skill_price);
		TextView tv_skill_region = helper.getView(R.id.tv_skill_region);
		TextView tv_skill_readcount = helper.getView(R.id.tv_skill_readcount);
		if (item != null) {
			AfApplication.imageLoader.loadImage(API.IMAGE_URL + item.getImageCover(), iv_skill_cover);
			tv_skill_title.setText(item.Title);
			// The AtyUtils.get2Point result is placed between "¥ " and "元/起".
			tv_skill_price.setText("¥ " + AtyUtils.get2Point(item.Price) + "元/起");
			tv_skill_region.setText(item.RegionDesc);
			tv_skill_readcount.setText(new StringBuilder().append(item.ReadCount).append("人浏览"));
		}
	}
}
