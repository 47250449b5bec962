/*
 * Binds phone-contact entries to rows showing avatar, name and nickname, with an add button whose
 * look and action depend on FriendState. Tapping the avatar opens that user's details, and tapping
 * add opens the add-friend screen unless the contact is already a friend.
 */
package cn.melvirio.juquanbao.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.PhoneFriendList;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.second.activity.AddFriendActivity;
import cn.melvirio.juquanbao.ui.second.activity.UserDetailsActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class PhoneFriendListAdapter extends BaseQuickAdapter<PhoneFriendList, BaseViewHolder> {

	/**
	 * Always inflates item_phone_friend_list; layoutResId is not read.
	 */
	public PhoneFriendListAdapter(int layoutResId, List<PhoneFriendList> data) {
		super(R.layout.item_phone_friend_list, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, final PhoneFriendList item) {
		ImageView iv_user_avatar = helper.getView(R.id.iv_user_avatar);
		TextView tv_user_name = helper.getView(R.id.tv_user_name);
		TextView tv_user_intro = helper.getView(R.id.tv_user_intro);
		TextView tv_agree = helper.getView(R.id.tv_agree);

		if (item != null) {
			// The avatar path is appended to API.IMAGE_URL, with default_avatar as the fallback
			// image.
			AfApplication.imageLoader.loadImage(API.IMAGE_URL + item.Avatar, iv_user_avatar, R.drawable.default_avatar);
			tv_user_name.setText(item.Name);
			// The nickname is shown after a fixed label.
			tv_user_intro.setText("巨全宝：" + item.NickName);
			// FriendState "1" means already added: the text is cleared so the hint shows the added
			// label on a transparent background. Both text and hint are set in each branch because
			// a recycled row may still carry the other state.
			if (TextUtils.equals(item.FriendState, "1")) {
				tv_agree.setText(null);
				tv_agree.setHint("已添加");
				tv_agree.setBackgroundColor(Color.TRANSPARENT);
			} else {
				tv_agree.setText("添加");
				tv_agree.setHint(null);
				tv_agree.setBackgroundResource(R.drawable.login_button_theme_5dp_small);
			}

			iv_user_avatar.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mContext.startActivity(new Intent(mContext, UserDetailsActivity.class)
							.putExtra("id", item.ID));
				}
			});
			tv_agree.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// FriendState is checked again at tap time, so the button of an added contact
					// does nothing.
					if (!TextUtils.equals(item.FriendState, "1")) {
						mContext.startActivity(new Intent(mContext, AddFriendActivity.class)
								.putExtra("id", item.ID));
					}
				}
			});
		}
	}
}
