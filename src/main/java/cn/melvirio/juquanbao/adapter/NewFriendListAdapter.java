/*
 * Binds friend-request rows inside a swipe-to-delete layout. VState "1" shows the agree icon and
 * "2" shows the agreed text. Taps go through a single OnCallbackListener with code 1 for the agree
 * icon or 2 for delete, plus the row position and item.
 */
package cn.melvirio.juquanbao.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.widget.layout.SwipeMenuDelLayout;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.NewFriendList;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NewFriendListAdapter extends BaseQuickAdapter<NewFriendList, BaseViewHolder> {

	private OnCallbackListener onCallbackListener;

	public void setOnCallbackListener(OnCallbackListener onCallbackListener) {
		this.onCallbackListener = onCallbackListener;
	}

	public NewFriendListAdapter(int layoutResId, List<NewFriendList> data) {
		// Rows always use R.layout.item_new_friend_list.
		super(R.layout.item_new_friend_list, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, final NewFriendList item) {
		// The position is read at bind time, and the callbacks report this captured value.
		final int position = helper.getLayoutPosition();
		final SwipeMenuDelLayout delLayout = helper.getView(R.id.delLayout);
		TextView tv_delete = helper.getView(R.id.tv_delete);
		ImageView iv_user_avatar = helper.getView(R.id.iv_user_avatar);
		TextView tv_user_name = helper.getView(R.id.tv_user_name);
		TextView tv_user_intro = helper.getView(R.id.tv_user_intro);
		TextView tv_agree = helper.getView(R.id.tv_agree);
		// Both agree widgets start hidden so a recycled row does not keep the previous state;
		// VState values other than "1" and "2" show neither.
		tv_agree.setVisibility(View.GONE);
		ImageView iv_agree = helper.getView(R.id.iv_agree);
		iv_agree.setVisibility(View.GONE);
		if (item != null) {
			AfApplication.imageLoader.loadImage(API.IMAGE_URL + item.Avatar, iv_user_avatar, R.drawable.default_avatar);
			tv_user_name.setText(item.NickName);
			tv_user_intro.setText(item.PostScript);
			if (TextUtils.equals(item.VState, "1")) {
				iv_agree.setVisibility(View.VISIBLE);
			} else if (TextUtils.equals(item.VState, "2")) {
				tv_agree.setVisibility(View.VISIBLE);
			}
			iv_agree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onCallbackListener != null) {
						onCallbackListener.onCallback(1, position, item);
					}
				}
			});
			tv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onCallbackListener != null) {
						onCallbackListener.onCallback(2, position, item);
					}
					// The swipe menu closes after a delete tap even when no listener is set.
					delLayout.quickClose();
				}
			});
		}
	}

}
