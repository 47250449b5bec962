/*
 * Shows a two-entry menu below a view and reports the chosen entry to the OnCallbackListener given
 * at construction, as code 1 or 2 with a first argument of -1. Opening passes 0.6 to setBackAlpha,
 * and the dismiss listener set in initPop passes 1 back. Because a PopupWindow calls its dismiss
 * listener however it closes, the value is reset on every close.
 */
package cn.melvirio.juquanbao.pop;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.popwin.BasePopWin;
import cn.melvirio.juquanbao.R;

public class UserMenuPop extends BasePopWin {

	private TextView tv_user_complaint;
	private TextView tv_user_del;

	public UserMenuPop(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
	}

	@Override
	public PopupWindow initPop(Context context) {
		View view = View.inflate(context, R.layout.pop_user_menu, null);
		view.setOnClickListener(this);
		tv_user_complaint = (TextView) view.findViewById(R.id.tv_user_complaint);
		tv_user_del = (TextView) view.findViewById(R.id.tv_user_del);
		tv_user_complaint.setOnClickListener(this);
		tv_user_del.setOnClickListener(this);
		pop = initWrapPop(view);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				setBackAlpha(UserMenuPop.this.context, 1);
			}
		});
		return pop;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_user_complaint:
			// The listener may be null when none was passed, and then the tap only closes the
			// popup.
			if (onCallbackListener != null) {
				onCallbackListener.onCallback(-1, 1);
			}
			break;
		case R.id.tv_user_del:
			if (onCallbackListener != null) {
				onCallbackListener.onCallback(-1, 2);
			}
			break;
		}
		dismissPop();
	}

	public void showUserMenuPop(View v) {
		showAsDown(v);
		setBackAlpha(context, 0.6f);
	}
}
