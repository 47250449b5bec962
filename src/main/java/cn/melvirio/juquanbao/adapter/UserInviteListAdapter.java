/*
 * Fills each invited-user row with that user's avatar, nickname and phone number. Images come
 * through the shared MyApplication image loader.
 */
package cn.melvirio.juquanbao.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.UserInviteList;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class UserInviteListAdapter extends BaseQuickAdapter<UserInviteList, BaseViewHolder> {

	public UserInviteListAdapter(int layoutResId, List<UserInviteList> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, UserInviteList item) {
		// Views are looked up before the null check, so the layout must contain all three ids even
		// for a null item.
		ImageView iv_user_avatar = helper.getView(R.id.iv_user_avatar);
		TextView tv_user_name = helper.getView(R.id.tv_user_name);
		TextView tv_user_phone = helper.getView(R.id.tv_user_phone);
		// For a null item the row's views are left exactly as they were.
		if (item != null) {
			// The avatar URL is API.IMAGE_URL plus the relative Avatar path, and
			// R.drawable.default_avatar is passed along to the loader.
			MyApplication.imageLoader.loadImage(API.IMAGE_URL+item.Avatar, iv_user_avatar, R.drawable.default_avatar);
			tv_user_name.setText(item.NickName);
			tv_user_phone.setText(item.Phone);
		}
	}

}
