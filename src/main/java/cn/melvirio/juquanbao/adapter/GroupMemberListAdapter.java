/*
 * Lists group members and has an edit mode that shows a delete icon on each member whose identity
 * state is not "1". setEdited switches the mode and redraws every row. The delete icon hands the
 * position and the member to a registered callback, and tapping a row opens that member's details
 * screen with the member's ID.
 */
package cn.melvirio.juquanbao.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.adapter.ZmAdapter;
import cn.melvirio.aframework.adapter.ZmHolder;
import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.MemberList;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.second.activity.UserDetailsActivity;

import java.util.List;

public class GroupMemberListAdapter extends ZmAdapter<MemberList> {

	/**
	 * Read on every bind, so a change only appears through the redraw that setEdited starts.
	 */
	private boolean isEdited;
	private OnCallbackListener onCallbackListener;

	public void setEdited(boolean isEdited) {
		this.isEdited = isEdited;
		notifyDataSetChanged();
	}

	public boolean isEdited() {
		return isEdited;
	}

	public void setOnCallbackListener(OnCallbackListener onCallbackListener) {
		this.onCallbackListener = onCallbackListener;
	}

	public GroupMemberListAdapter(Context mContext, List<MemberList> itemList) {
		super(mContext, itemList);
	}

	@Override
	public void setList(List<MemberList> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}

	@Override
	public int setLayout() {
		return R.layout.item_group_user_list;
	}

	@Override
	public void init(final ZmHolder zmHolder, final MemberList item, final int position) {
		ImageView iv_del_user = zmHolder.getView(R.id.iv_del_user);
		// Hidden first so a recycled row never keeps a visible icon; members whose state is "1"
		// stay hidden even in edit mode.
		iv_del_user.setVisibility(View.INVISIBLE);
		ImageView iv_user_avatar = zmHolder.getView(R.id.iv_user_avatar);
		TextView tv_user_name = zmHolder.getView(R.id.tv_user_name);
		AfApplication.imageLoader.loadImage(API.IMAGE_URL + item.Avatar, iv_user_avatar,
				R.drawable.default_avatar);
		tv_user_name.setText(item.NickName);
		if (!TextUtils.equals(item.IdentityState, "1")) {
			// INVISIBLE rather than GONE keeps the icon's space, so rows keep the same layout
			// whether or not edit mode is on.
			iv_del_user.setVisibility(isEdited ? View.VISIBLE : View.INVISIBLE);
		}
		// The listener is set even while the icon is invisible. Invisible views take no taps, so
		// the callback only fires for members whose icon is shown.
		iv_del_user.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onCallbackListener != null) {
					// This callback form passes the whole member rather than an id.
					onCallbackListener.onCallback(position, item);
				}
			}
		});
		zmHolder.getConvertView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the member's ID to the details screen under the key "id".
				mContext.startActivity(new Intent(mContext, UserDetailsActivity.class).putExtra("id", item.ID));
			}
		});
	}

}
