/*
 * Binds each post of a nearby-circle feed into a list row: avatar, name, time, topic-prefixed
 * text, an image grid, and praise and comment counts. Tapping the row or the praise count stores
 * that post and its count views in shared fields. After the presenter's praise or comment request
 * succeeds, a caller invokes addPraiseSuccess or addTalkSuccess, which updates only that stored
 * row. Praise taps do nothing until setPresenter has supplied a non-null view, and they reach the
 * server only when a presenter is also set.
 */
package cn.melvirio.juquanbao.adapter;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.aframework.view.ILoginView;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.NearbyCircleList;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.presenter.DynamicPresenter;
import cn.melvirio.juquanbao.ui.second.activity.NearbyCircleDetailsActivity;
import cn.melvirio.juquanbao.ui.second.activity.UserDetailsActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class NearbyCircleListAdapter extends BaseQuickAdapter<NearbyCircleList, BaseViewHolder> {

	/**
	 * Presenter and login view come only from setPresenter; if either is null, praise taps are
	 * ignored.
	 */
	private DynamicPresenter mPresenter;
	private ILoginView mView;
	/**
	 * When false, tapping a row still records it for later count updates but opens no detail
	 * screen.
	 */
	private boolean isGoDetails;

	public void setPresenter(DynamicPresenter presenter, ILoginView view, boolean isGoDetails) {
		this.mPresenter = presenter;
		this.mView = view;
		this.isGoDetails = isGoDetails;
	}

	public NearbyCircleListAdapter(int layoutResId, List<NearbyCircleList> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, final NearbyCircleList item) {
		ImageView iv_user_avatar = helper.getView(R.id.iv_user_avatar);
		TextView tv_user_name = helper.getView(R.id.tv_user_name);
		TextView tv_dynamic_time = helper.getView(R.id.tv_dynamic_time);
		TextView tv_dynamic_content = helper.getView(R.id.tv_dynamic_content);
		GridView gv_dynamic_images = helper.getView(R.id.gv_dynamic_images);
		final TextView tv_praise_count = helper.getView(R.id.tv_praise_count);
		final TextView tv_comment_count = helper.getView(R.id.tv_comment_count);

		// Every view is reset before binding because recycled holders keep the previous row's
		// content; without this, a null item or a post without images would show stale text,
		// pictures or praise state.
		iv_user_avatar.setImageResource(R.drawable.default_avatar);
		tv_user_name.setText(null);
		tv_dynamic_time.setText(null);
		tv_dynamic_content.setText(null);
		tv_dynamic_content.setVisibility(View.GONE);
		gv_dynamic_images.setVisibility(View.GONE);
		tv_praise_count.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_praise_normal, 0, 0, 0);
		tv_praise_count.setText(null);
		tv_comment_count.setText(null);

		if (item != null) {
			MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.Avatar, iv_user_avatar, R.drawable.default_avatar);
			tv_user_name.setText(item.NickName);
			tv_dynamic_time.setText(item.AddTime);
			// The content line appears if either the topic or the text is non-empty. The topic is
			// wrapped in '#', coloured lighter gray, and followed by TextCon; for example
			// TopicDesc "run" and TextCon "today" give "#run#today", with "#run#" in gray.
			if (!TextUtils.isEmpty(item.TopicDesc) || !TextUtils.isEmpty(item.TextCon)) {
				String topic = "#" + item.TopicDesc + "#";
				tv_dynamic_content.setText(SpannableStringUtils.getBuilder(topic).setForegroundColor(ContextCompat.getColor(mContext, R.color.colorTextLighterGray)).append(item.TextCon).create());
				tv_dynamic_content.setVisibility(View.VISIBLE);
			}
			String PicCon = item.PicCon;
			if (!TextUtils.isEmpty(PicCon)) {
				// PicCon is a comma-separated list of image names, each prefixed with
				// API.IMAGE_URL; for example "a.jpg,b.jpg" becomes two full URLs. A new grid
				// adapter is built on every bind.
				String[] pics = PicCon.split(",");
				List<String> itemList = new ArrayList<String>();
				for (int i = 0; i < pics.length; i++) {
					itemList.add(API.IMAGE_URL + pics[i]);
				}
				GridImageAdapter adapter = new GridImageAdapter(mContext, itemList);
				gv_dynamic_images.setAdapter(adapter);
				gv_dynamic_images.setVisibility(View.VISIBLE);
			}
			// Only VoteState "1" shows the selected praise icon; any other value shows the normal
			// one.
			tv_praise_count.setCompoundDrawablesWithIntrinsicBounds(TextUtils.equals(item.VoteState, "1") ? R.drawable.ic_praise_selected : R.drawable.ic_praise_normal, 0, 0, 0);
			tv_praise_count.setText(item.VoteCount + "");
			tv_comment_count.setText(item.ForumCount + "");

			helper.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Remembers this post and its count views so a later addPraiseSuccess or
					// addTalkSuccess can update this row's numbers in place.
					mItem = item;
					tv_praise = tv_praise_count;
					tv_comment = tv_comment_count;
					if (isGoDetails) {
						mContext.startActivity(new Intent(mContext, NearbyCircleDetailsActivity.class).putExtra("id", item.ID));
					}
				}
			});

			iv_user_avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(mContext, UserDetailsActivity.class).putExtra("id", item.UserID));
				}
			});

			tv_praise_count.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mView != null) {
						// A logged-out user is sent to the login screen instead. Otherwise plus is
						// true when the post is not yet praised, so each tap toggles the praise.
						if (mView.isLogin()) {
							if (mPresenter != null) {
								mItem = item;
								tv_praise = tv_praise_count;
								mPresenter.addPraise(item.ID, !TextUtils.equals(item.VoteState, "1"));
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
	 * Holds a single remembered row; each new row or praise tap replaces it, so success callbacks
	 * can update only the most recently tapped post.
	 */
	private NearbyCircleList mItem;
	private TextView tv_praise;
	private TextView tv_comment;

	/**
	 * Applies the result only when the remembered post's ID equals id. The model object is changed
	 * as well as the view, so a later rebind shows the same values; for example VoteCount 4 with
	 * plus true becomes 5 with the selected icon.
	 */
	public void addPraiseSuccess(String id, boolean plus) {
		if (mItem != null && tv_praise != null && TextUtils.equals(mItem.ID, id)) {
			if (plus) {
				mItem.VoteCount = mItem.VoteCount + 1;
				mItem.VoteState = "1";
			} else {
				mItem.VoteCount = mItem.VoteCount - 1;
				mItem.VoteState = "0";
			}
			tv_praise.setCompoundDrawablesWithIntrinsicBounds(TextUtils.equals(mItem.VoteState, "1") ? R.drawable.ic_praise_selected : R.drawable.ic_praise_normal, 0, 0, 0);
			tv_praise.setText(mItem.VoteCount + "");
		}
	}

	/**
	 * Adds one to the remembered post's comment count, for example 2 becomes 3, under the same ID
	 * check as addPraiseSuccess.
	 */
	public void addTalkSuccess(String id) {
		if (mItem != null && tv_comment != null && TextUtils.equals(mItem.ID, id)) {
			mItem.ForumCount = mItem.ForumCount + 1;
			tv_comment.setText(mItem.ForumCount + "");
		}
	}

}
