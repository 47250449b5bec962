/*
 * Shows a bottom dialog of sharing choices for one microblog post and turns the chosen option into
 * an activity launch. showShareMicroblogDialog packs the post's details into a UserShare held in
 * the data field and then shows the dialog, and onClick later reads that field. Friend and group
 * sharing pass the whole UserShare with isReturn set to true, and the dynamic option passes it to
 * the reprint screen. The illegality option sends only the related id, with type 3.
 */
package cn.melvirio.juquanbao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.chat.bean.UserShare;
import cn.melvirio.juquanbao.ui.second.activity.AddIllegalityActivity;
import cn.melvirio.juquanbao.ui.second.activity.MyFriendListActivity;
import cn.melvirio.juquanbao.ui.second.activity.MyGroupListActivity;
import cn.melvirio.juquanbao.ui.second.activity.ReprintMicroblogActivity;

/**
 * 微博分享dialog
 */
public class ShareMicroblogDialog extends BaseDialog {

	private ImageView iv_close_dialog;
	private TextView tv_share_friend, tv_share_group, tv_share_dynamic, tv_share_illegality;
	/**
	 * Set only by showShareMicroblogDialog, so the options rely on that method having run before a
	 * click.
	 */
	private UserShare data;
	
	public ShareMicroblogDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View contentView = View.inflate(context, R.layout.dialog_share_microblog, null);

		iv_close_dialog = (ImageView) contentView.findViewById(R.id.iv_close_dialog);
		tv_share_friend = (TextView) contentView.findViewById(R.id.tv_share_friend);
		tv_share_group = (TextView) contentView.findViewById(R.id.tv_share_group);
		tv_share_dynamic = (TextView) contentView.findViewById(R.id.tv_share_dynamic);
		tv_share_illegality = (TextView) contentView.findViewById(R.id.tv_share_illegality);
		
		// Registers this dialog as the listener for all five views, so onClick below handles each
		// of them by view id.
		iv_close_dialog.setOnClickListener(this);
		tv_share_friend.setOnClickListener(this);
		tv_share_group.setOnClickListener(this);
		tv_share_dynamic.setOnClickListener(this);
		tv_share_illegality.setOnClickListener(this);
		
		return initBottomInputMethodDialog(contentView, context);
	}
	
	public void showShareMicroblogDialog(String title,String imagePath,String relateid,String category_Name,String type){
		// Every call builds a fresh UserShare, so reopening the dialog never reuses an earlier
		// post's data.
		data = new UserShare();
		data.title = title;
		data.imagePath = imagePath;
		data.relateid = relateid;
		data.category_Name = category_Name;
		data.type = type;
		showDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_share_friend:
			context.startActivity(new Intent(context, MyFriendListActivity.class).putExtra("isReturn", true).putExtra("data",data));
			break;
		case R.id.tv_share_group:
			context.startActivity(new Intent(context, MyGroupListActivity.class).putExtra("isReturn", true).putExtra("data", data));
			break;
		case R.id.tv_share_dynamic:
			context.startActivity(new Intent(context,ReprintMicroblogActivity.class).putExtra("data", data));
			break;
		case R.id.tv_share_illegality:
			context.startActivity(new Intent(context,AddIllegalityActivity.class).putExtra("type", 3).putExtra("id", data.relateid));
			break;
		}
		// Runs after the switch for every click, so the close icon, which has no case of its own,
		// only dismisses.
		dismissDialog();
	}

}
