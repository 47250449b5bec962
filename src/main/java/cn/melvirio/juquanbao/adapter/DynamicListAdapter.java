/*
 * Renders feed posts with author, text, either a picture grid or a video cover, an optional
 * reposted card, and distance, read, praise and comment counts, and routes taps to detail, profile
 * and player screens. Rows are recycled, so convert first resets every view to a blank state and
 * only then fills it from the item. A praise tap asks the presenter given through setPresenter to
 * toggle the vote. The last tapped row is remembered in mItem and the tv_ fields, so
 * addPraiseSuccess, addTalkSuccess and addReadCountSuccess can later patch that row's counts in
 * place.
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

import cn.melvirio.aframework.view.ILoginView;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.DynamicList;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.presenter.DynamicPresenter;
import cn.melvirio.juquanbao.ui.fourth.activity.VideoDetailsActivity;
import cn.melvirio.juquanbao.ui.second.activity.DynamicDetailsActivity;
import cn.melvirio.juquanbao.ui.second.activity.JZVideoPlayerActivity;
import cn.melvirio.juquanbao.ui.second.activity.UserDetailsActivity;
import cn.melvirio.juquanbao.ui.third.activity.NearbyMsgDetailsActivity;
import cn.melvirio.juquanbao.ui.third.activity.SkillDetailsActivity;
import cn.melvirio.juquanbao.widget.UserSexAgeView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DynamicListAdapter extends BaseQuickAdapter<DynamicList, BaseViewHolder> {

	/**
	 * Until setPresenter supplies these, a praise tap does nothing; with a view but no presenter,
	 * a logged-out user is still sent to login.
	 */
	private DynamicPresenter mPresenter;
	private ILoginView mView;
	/**
	 * Defaults to false, and then a row tap only records the row and opens nothing.
	 */
	private boolean isGoDetails;

	public void setPresenter(DynamicPresenter mPresenter, ILoginView mView,
			boolean isGoDetails) {
		this.mPresenter = mPresenter;
		this.mView = mView;
		this.isGoDetails = isGoDetails;
	}

	public DynamicListAdapter(int layoutResId, List<DynamicList> data) {
		super(layoutResId, data);
	}

	/**
	 * Item and views of the last tapped row. The success callbacks change only this one row, and
	 * only when its ID matches the one they are given.
	 */
	private DynamicList mItem;
	private TextView tv_praise, tv_comment, tv_read;

	@Override
	protected void convert(final BaseViewHolder helper, final DynamicList item) {
		final ImageView iv_user_avatar = helper.getView(R.id.iv_user_avatar);
		final TextView tv_user_name = helper.getView(R.id.tv_user_name);
		final UserSexAgeView tv_user_age = helper.getView(R.id.tv_user_age);

		final TextView tv_dynamic_time = helper.getView(R.id.tv_dynamic_time);
		final TextView tv_dynamic_content = helper
				.getView(R.id.tv_dynamic_content);

		final LinearLayout ll_dynamic_video = helper
				.getView(R.id.ll_dynamic_video);
		final RelativeLayout rl_dynamic_video1 = helper
				.getView(R.id.rl_dynamic_video1);
		final ImageView iv_dynamic_video1 = helper
				.getView(R.id.iv_dynamic_video1);
		final RelativeLayout rl_dynamic_video2 = helper
				.getView(R.id.rl_dynamic_video2);
		final ImageView iv_dynamic_video2 = helper
				.getView(R.id.iv_dynamic_video2);
		final GridView gv_dynamic_images = helper
				.getView(R.id.gv_dynamic_images);

		final LinearLayout ll_microblog = helper.getView(R.id.ll_microblog);
		final ImageView iv_microblog_cover = helper
				.getView(R.id.iv_microblog_cover);
		final TextView tv_microblog_title = helper
				.getView(R.id.tv_microblog_title);

		final TextView tv_dynamic_distance = helper
				.getView(R.id.tv_dynamic_distance);
		final TextView tv_praise_count = helper.getView(R.id.tv_praise_count);
		final TextView tv_comment_count = helper.getView(R.id.tv_comment_count);

		// Everything is reset first, because a recycled row would otherwise keep the previous
		// post's pictures, visibility and praise icon when the new item lacks them.
		iv_user_avatar.setImageResource(R.drawable.default_avatar);
		tv_user_name.setText(null);
		tv_user_age.setUserSexAge(null, null);

		tv_dynamic_time.setText(null);

		tv_dynamic_content.setText(null);
		tv_dynamic_content.setVisibility(View.GONE);

		ll_dynamic_video.setVisibility(View.GONE);
		rl_dynamic_video1.setVisibility(View.GONE);
		rl_dynamic_video2.setVisibility(View.GONE);
		gv_dynamic_images.setVisibility(View.GONE);

		ll_microblog.setVisibility(View.GONE);
		iv_microblog_cover.setImageResource(R.drawable.default_img);
		tv_microblog_title.setText(null);

		tv_dynamic_distance.setText(null);
		tv_praise_count.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.ic_praise_normal, 0, 0, 0);
		tv_praise_count.setText(null);
		tv_comment_count.setText(null);

		if (item != null) {
			MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.Avatar,
					iv_user_avatar, R.drawable.default_avatar);

			tv_user_name.setText(item.NickName);
			tv_user_age.setUserSexAge(item.Sex, item.Age);

			tv_dynamic_time.setText(item.AddTime);
			if (!TextUtils.isEmpty(item.TextCon)) {
				tv_dynamic_content.setText(item.TextCon);
				tv_dynamic_content.setVisibility(View.VISIBLE);
			}
			// A post shows either pictures or a video, never both; pictures appear only when
			// VideoUrl is empty.
			if (TextUtils.isEmpty(item.VideoUrl)) {
				if (!TextUtils.isEmpty(item.PicCon)) {
					// PicCon is a comma-separated list of paths, so "a.jpg,b.jpg" becomes two full
					// URLs for the grid, each prefixed with API.IMAGE_URL.
					String[] pics = item.PicCon.split(",");
					List<String> itemList = new ArrayList<String>();
					for (int i = 0; i < pics.length; i++) {
						itemList.add(API.IMAGE_URL + pics[i]);
					}
					gv_dynamic_images.setAdapter(new GridImageAdapter(mContext,
							itemList));
					gv_dynamic_images.setVisibility(View.VISIBLE);
				}
			} else {
				// VideoType 0 and 1 use different cover containers; any other value shows the
				// outer video block with neither cover visible.
				if (item.VideoType == 0) {
					MyApplication.imageLoader.loadImage(API.IMAGE_URL
							+ item.getVideoCover(), iv_dynamic_video1);
					rl_dynamic_video1.setVisibility(View.VISIBLE);
				} else if (item.VideoType == 1) {
					MyApplication.imageLoader.loadImage(API.IMAGE_URL
							+ item.getVideoCover(), iv_dynamic_video2);
					rl_dynamic_video2.setVisibility(View.VISIBLE);
				}
				ll_dynamic_video.setVisibility(View.VISIBLE);
			}

			// A non-empty ReprintID means the post reposts another entry, which is shown as a card
			// with a cover and a title.
			if (!TextUtils.isEmpty(item.ReprintID)) {
				ll_microblog.setVisibility(View.VISIBLE);
				MyApplication.imageLoader.loadImage(API.IMAGE_URL
						+ item.getReprintImageCover(), iv_microblog_cover);
				tv_microblog_title.setText(item.Reprint_TextCon);
			}

			// For Distance 1.2 and ReadCount 30 this shows "1.2km·30阅读"; addReadCountSuccess
			// rebuilds the same format.
			tv_dynamic_distance.setText(item.Distance + "km·" + item.ReadCount
					+ "阅读");
			// VoteState "1" marks the current user's praise; any other value, null included, shows
			// the normal icon.
			tv_praise_count
					.setCompoundDrawablesWithIntrinsicBounds(
							TextUtils.equals(item.VoteState, "1") ? R.drawable.ic_praise_selected
									: R.drawable.ic_praise_normal, 0, 0, 0);
			tv_praise_count.setText(String.valueOf(item.VoteCount));
			tv_comment_count.setText(String.valueOf(item.ForumCount));

			// The row is recorded before the optional navigation, so counts changed on the details
			// screen can be written back through the success callbacks.
			helper.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mItem = item;
					tv_praise = tv_praise_count;
					tv_comment = tv_comment_count;
					tv_read = tv_dynamic_distance;
					if (isGoDetails) {
						mContext.startActivity(new Intent(mContext,
								DynamicDetailsActivity.class).putExtra("id",
								item.ID));
					}
				}
			});
			iv_user_avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(mContext,
							UserDetailsActivity.class).putExtra("id",
							item.UserID));
				}
			});
			ll_microblog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reprint_GroupSign picks the details screen for the reposted entry; an
					// unknown value makes the tap do nothing.
					String type = item.Reprint_GroupSign;
					if (TextUtils.equals(type, "1")) {// 动态
						mContext.startActivity(new Intent(mContext,
								DynamicDetailsActivity.class).putExtra("id",
								item.ReprintID));
					} else if (TextUtils.equals(type, "2")) {// 附近
						mContext.startActivity(new Intent(mContext,
								NearbyMsgDetailsActivity.class).putExtra("id",
								item.ReprintID));
					} else if (TextUtils.equals(type, "3")) {// 视频
						mContext.startActivity(new Intent(mContext,
								VideoDetailsActivity.class).putExtra("id",
								item.ReprintID));
					} else if (TextUtils.equals(type, "4")) {// 技能
						mContext.startActivity(new Intent(mContext,
								SkillDetailsActivity.class).putExtra("id",
								item.ReprintID));
					}
				}
			});
			// Both cover taps start the same player and pass the full video URL as "url" and the
			// full cover URL as "image".
			iv_dynamic_video1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(mContext,
							JZVideoPlayerActivity.class).putExtra(
							"url", API.VIDEO_URL + item.VideoUrl).putExtra(
							"image", API.IMAGE_URL + item.getVideoCover()));
				}
			});
			iv_dynamic_video2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(mContext,
							JZVideoPlayerActivity.class).putExtra(
							"url", API.VIDEO_URL + item.VideoUrl).putExtra(
							"image", API.IMAGE_URL + item.getVideoCover()));
				}
			});
			// A logged-out user is sent to login instead. For a logged-in user the row is recorded
			// and the presenter is asked for the opposite of the current vote: true, meaning add,
			// whenever VoteState is not "1".
			tv_praise_count.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mView != null) {
						if (mView.isLogin()) {
							if (mPresenter != null) {
								mItem = item;
								tv_praise = tv_praise_count;
								mPresenter
										.addPraise(
												item.ID,
												!TextUtils.equals(
														item.VoteState, "1"));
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
	 * Applies a confirmed vote change to the recorded row: with VoteCount 5, isAdd false gives 4
	 * and state "0". Because mItem is the object convert received, the new count and state are
	 * also what later binds of that item show.
	 */
	public void addPraiseSuccess(String id, boolean isAdd) {
		if (mItem != null && tv_praise != null
				&& TextUtils.equals(mItem.ID, id)) {
			if (isAdd) {
				mItem.VoteCount += 1;
				mItem.VoteState = "1";
			} else {
				mItem.VoteCount -= 1;
				mItem.VoteState = "0";
			}
			tv_praise.setCompoundDrawablesWithIntrinsicBounds(TextUtils
					.equals(mItem.VoteState, "1") ? R.drawable.ic_praise_selected
					: R.drawable.ic_praise_normal, 0, 0, 0);
			tv_praise.setText(String.valueOf(mItem.VoteCount));
		}
	}

	/**
	 * Adds one comment to the recorded row when the ID matches; any other ID is ignored.
	 */
	public void addTalkSuccess(String id) {
		if (mItem != null && tv_comment != null
				&& TextUtils.equals(mItem.ID, id)) {
			mItem.ForumCount += 1;
			tv_comment.setText(String.valueOf(mItem.ForumCount));
		}
	}

	/**
	 * Adds one read to the recorded row and redraws the distance-and-reads text in the same format
	 * convert uses.
	 */
	public void addReadCountSuccess(String id) {
		if (mItem != null && tv_read != null
				&& TextUtils.equals(mItem.ID, id)) {
			mItem.ReadCount += 1;
			tv_read.setText(mItem.Distance + "km·" + mItem.ReadCount + "阅读");
		}
	}
}
