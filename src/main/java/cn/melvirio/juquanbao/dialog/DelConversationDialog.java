/*
 * Centered dialog with two delete options for a conversation. Each tap reports its choice to the
 * listener, and the dialog closes whether or not a listener is set.
 */
package cn.melvirio.juquanbao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.juquanbao.R;

public class DelConversationDialog extends BaseDialog {

	public DelConversationDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_del_conversation, null);
		view.findViewById(R.id.tv_del_conversation).setOnClickListener(this);
		view.findViewById(R.id.tv_del_conversation_msg).setOnClickListener(this);
		return initCenterToastDialog(view, context);
	}

	@Override
	public void onClick(View v) {
		if (onCallbackListener != null) {
			switch (v.getId()) {
			case R.id.tv_del_conversation:
				// Type 1 carries false and type 2 carries true, so the caller can read either the
				// type or the flag to tell the two options apart.
				onCallbackListener.onCallback(1, false);
				break;
			case R.id.tv_del_conversation_msg:
				onCallbackListener.onCallback(2, true);
				break;
			}
		}
		dismissDialog();
	}
}
