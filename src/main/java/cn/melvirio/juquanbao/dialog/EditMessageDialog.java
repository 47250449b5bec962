/*
 * Action menu for one chat message. showEditMessageDialog stores the message and shows the dialog.
 * Each of the three options then reports that same message to the listener, with type 1 for copy,
 * 2 for forward and 3 for delete, before the dialog closes.
 */
package cn.melvirio.juquanbao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.juquanbao.R;

import com.hyphenate.chat.EMMessage;

public class EditMessageDialog extends BaseDialog {

	private TextView tv_copy_text, tv_foward_msg, tv_del_msg;
	private View line_text;

	public EditMessageDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_edit_message, null);

		tv_copy_text = (TextView) view.findViewById(R.id.tv_copy_text);
		line_text = view.findViewById(R.id.line_text);
		tv_foward_msg = (TextView) view.findViewById(R.id.tv_foward_msg);
		tv_del_msg = (TextView) view.findViewById(R.id.tv_del_msg);
		tv_copy_text.setOnClickListener(this);
		tv_foward_msg.setOnClickListener(this);
		tv_del_msg.setOnClickListener(this);

		return initCenterToastDialog(view, context);
	}

	@Override
	public void onClick(View view) {
		// With no listener set, a tap only closes the dialog.
		if (onCallbackListener != null) {
			switch (view.getId()) {
			case R.id.tv_copy_text:
				onCallbackListener.onCallback(1, message);
				break;
			case R.id.tv_foward_msg:
				onCallbackListener.onCallback(2, message);
				break;
			case R.id.tv_del_msg:
				onCallbackListener.onCallback(3, message);
				break;
			}
		}
		dismissDialog();
	}

	/**
	 * Set on each show, so a reused dialog always reports the message it was most recently shown
	 * with.
	 */
	private EMMessage message;

	public void showEditMessageDialog(EMMessage message) {
		this.message = message;
		showDialog();
	}
}
