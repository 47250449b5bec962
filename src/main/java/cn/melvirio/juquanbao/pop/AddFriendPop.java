/*
 * Builds a popup with three text entries, and each one opens a different activity from the popup's
 * context. initPop inflates the layout, registers the root view and all three entries with this
 * class as the click listener, and hands the view to initWrapPop. onClick then routes by view id
 * and closes the popup after any tap.
 */
package cn.melvirio.juquanbao.pop;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melvirio.aframework.popwin.BasePopWin;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.ui.second.activity.NewFriendListActivity;
import cn.melvirio.juquanbao.ui.second.activity.SaoYiSaoActivity;
import cn.melvirio.juquanbao.ui.second.activity.YaoYiYaoActivity;

public class AddFriendPop extends BasePopWin {

	private TextView tv_add_friend;
	private TextView tv_add_shake;
	private TextView tv_add_qrcode;

	public AddFriendPop(Context context) {
		super(context);
	}

	@Override
	public PopupWindow initPop(Context context) {
		View view = View.inflate(context, R.layout.pop_add_friend, null);
		// The root view is registered too, so a tap on it reaches onClick, matches no case, and
		// only dismisses the popup.
		view.setOnClickListener(this);
		tv_add_friend = (TextView) view.findViewById(R.id.tv_add_friend);
		tv_add_shake = (TextView) view.findViewById(R.id.tv_add_shake);
		tv_add_qrcode = (TextView) view.findViewById(R.id.tv_add_qrcode);
		tv_add_friend.setOnClickListener(this);
		tv_add_shake.setOnClickListener(this);
		tv_add_qrcode.setOnClickListener(this);
		return initWrapPop(view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add_friend:// 添加朋友
			context.startActivity(new Intent(context, NewFriendListActivity.class));
			break;
		case R.id.tv_add_shake:// 添加摇一摇
			context.startActivity(new Intent(context, YaoYiYaoActivity.class));
			break;
		case R.id.tv_add_qrcode:// 添加扫一扫
			context.startActivity(new Intent(context, SaoYiSaoActivity.class));
			break;
		}
		dismissPop();
	}
}
