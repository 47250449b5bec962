/*
 * Shows user entries as avatar-and-nickname rows and opens the user's detail screen when a row is
 * tapped. BaseQuickAdapter calls convert once for each bound row. The click listener captures that
 * row's item, so each tap carries the ID of the row it belongs to.
 */
package cn.melvirio.juquanbao.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.AddFriendList;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.second.activity.UserDetailsActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AddFriendListAdapter extends BaseQuickAdapter<AddFriendList, BaseViewHolder> {

	public AddFriendListAdapter(int layoutResId, List<AddFriendList> data) {
		super(R.layout.item_add_friend_list, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, final AddFriendList item) {
		ImageView iv_user_avatar = helper.getView(R.id.iv_user_avatar);
		TextView tv_user_name = helper.getView(R.id.tv_user_name);
		// The avatar path is appended to the API image base URL, and the default avatar drawable
		// is passed as the fallback image.
		AfApplication.imageLoader.loadImage(API.IMAGE_URL + item.Avatar, iv_user_avatar,
				R.drawable.default_avatar);
		tv_user_name.setText(item.NickName);
		helper.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tapped user's ID travels in the "id" extra of the launch intent.
				mContext.startActivity(new Intent(mContext, UserDetailsActivity.class)
						.putExtra("id", item.ID));
			}
		});
	}

}
