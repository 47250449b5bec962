/*
 * Binds each friend or follow entry to a row showing avatar, nickname and one of two follow
 * controls, picked by the entry's subscription state. Taps on either control go to one registered
 * callback with the row position, a boolean telling which control was tapped, and the other user's
 * id. A tap anywhere else on the row opens the user details screen. The callback field is read
 * when the tap happens, so it can be registered after rows are bound.
 */
package cn.melvirio.juquanbao.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.FriendFollowList;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.second.activity.UserDetailsActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FriendFollowListAdapter extends BaseQuickAdapter<FriendFollowList, BaseViewHolder> {

	/**
	 * Receives follow-control taps; while it is null those taps do nothing.
	 */
	private OnCallbackListener onCallbackListener;

	public void setOnCallbackListener(OnCallbackListener onCallbackListener) {
		this.onCallbackListener = onCallbackListener;
	}

	public FriendFollowListAdapter(int layoutResId, List<FriendFollowList> data) {
		super(R.layout.item_friend_follow_list, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, final FriendFollowList item) {
		// Captured at bind time, so the callback gets the position the row had when it was last
		// bound.
		final int position = helper.getLayoutPosition();
		ImageView iv_user_avatar = helper.getView(R.id.iv_user_avatar);
		TextView tv_user_name = helper.getView(R.id.tv_user_name);
		TextView tv_user_follow = helper.getView(R.id.tv_user_follow);
		ImageView iv_user_follow = helper.getView(R.id.iv_user_follow);
		// Both controls are hidden first because rows are recycled; without this a reused row
		// could show both controls or the wrong one.
		tv_user_follow.setVisibility(View.GONE);
		iv_user_follow.setVisibility(View.GONE);
		if (item != null) {
			MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.Avatar, iv_user_avatar,
					R.drawable.default_avatar);
			tv_user_name.setText(item.NickName);
			// Only the exact string "1" shows the text control; any other value, null included,
			// shows the image control.
			if (TextUtils.equals(item.SubscribeState, "1")) {
				tv_user_follow.setVisibility(View.VISIBLE);
			} else {
				iv_user_follow.setVisibility(View.VISIBLE);
			}
			iv_user_follow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onCallbackListener != null) {
						// true marks a tap on the image control, shown when the state is not "1";
						// the text control below reports false.
						onCallbackListener.onCallback(position, true, item.UserID2);
					}
				}
			});
			tv_user_follow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (onCallbackListener != null) {
						onCallbackListener.onCallback(position, false, item.UserID2);
					}
				}
			});
			helper.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Sends the other user's id to the details screen under the key "id".
					mContext.startActivity(new Intent(mContext, UserDetailsActivity.class).putExtra("id", item.UserID2));
				}
			});
		}
	}

}
