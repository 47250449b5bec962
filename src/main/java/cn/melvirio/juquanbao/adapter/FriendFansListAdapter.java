/*
 * Lists users with avatar, name and one of two follow controls, and opens a user's profile when a
 * row is tapped. Taps on the follow controls are not handled here. They go to the listener set
 * through setOnCallbackListener, with the row position, a flag and the user ID, for the caller to
 * act on.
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
import cn.melvirio.juquanbao.bean.FriendFansList;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.second.activity.UserDetailsActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FriendFansListAdapter extends
		BaseQuickAdapter<FriendFansList, BaseViewHolder> {

	/**
	 * May be null, and then taps on the follow controls are ignored.
	 */
	private OnCallbackListener onCallbackListener;

	public FriendFansListAdapter(int layoutResId, List<FriendFansList> data) {
		super(R.layout.item_friend_fans_list, data);
	}

	public void setOnCallbackListener(OnCallbackListener onCallbackListener) {
		this.onCallbackListener = onCallbackListener;
	}

	@Override
	protected void convert(BaseViewHolder helper, final FriendFansList item) {
		// Captured at bind time and handed to the listener, so the caller knows which row was
		// tapped.
		final int position = helper.getLayoutPosition();

		final ImageView iv_user_avatar = helper.getView(R.id.iv_user_avatar);
		TextView tv_user_name = helper.getView(R.id.tv_user_name);

		final TextView tv_user_follow = helper.getView(R.id.tv_user_follow);
		final ImageView iv_user_follow = helper.getView(R.id.iv_user_follow);
		// Both controls start hidden, so a recycled row shows exactly one of them after binding.
		tv_user_follow.setVisibility(View.GONE);
		iv_user_follow.setVisibility(View.GONE);

		if (item != null) {
			MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.Avatar,
					iv_user_avatar, R.drawable.default_avatar);
			tv_user_name.setText(item.NickName);
			// SubscribeState "1" shows the text control, which reports false; any other value
			// shows the icon, which reports true.
			if (TextUtils.equals(item.SubscribeState, "1")) {
				tv_user_follow.setVisibility(View.VISIBLE);
			} else {
				iv_user_follow.setVisibility(View.VISIBLE);
			}

			iv_user_follow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onCallbackListener != null) {
						onCallbackListener.onCallback(position, true,
								item.UserID);
					}
				}
			});
			tv_user_follow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onCallbackListener != null) {
						onCallbackListener.onCallback(position, false,
								item.UserID);
					}
				}
			});
			helper.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(mContext,
							UserDetailsActivity.class).putExtra("id",
							item.UserID));
				}
			});
		}
	}
}
