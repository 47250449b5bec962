/*
 * Shows a centered hint dialog from one layout for both modes; show hides the cancel button and
 * its divider in one-button mode. The overloads fill default texts from string resources and
 * funnel into show, which stores the listener, sets the texts and visibility, then displays the
 * dialog. The same instance can be shown again, and each show replaces the earlier listener.
 */
package cn.melvirio.aframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.R;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;

/**
 * 默认提示对话框：标题、内容，一个（确定）或两个（取消、确定）按钮。
 * 点击确定关闭对话框并回调ConfirmHintDialogListener，点击取消只关闭
 */
public class DefaultHintDialog extends BaseDialog {

	private TextView tv_hint_title;
	private TextView tv_hint_message;
	private TextView tv_hint_cancel;
	private View lint_hint_middle;
	private TextView tv_hint_confirm;
	/**
	 * Replaced on every show, so only the most recent caller is notified.
	 */
	private ConfirmHintDialogListener listener;

	public DefaultHintDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_default_hint, null);
		tv_hint_title = (TextView) view.findViewById(R.id.tv_hint_title);
		tv_hint_message = (TextView) view.findViewById(R.id.tv_hint_message);
		tv_hint_cancel = (TextView) view.findViewById(R.id.tv_hint_cancel);
		lint_hint_middle = view.findViewById(R.id.lint_hint_middle);
		tv_hint_confirm = (TextView) view.findViewById(R.id.tv_hint_confirm);
		// Both buttons route to onClick, which tells them apart by id.
		tv_hint_cancel.setOnClickListener(this);
		tv_hint_confirm.setOnClickListener(this);
		// Centered at 80% of the screen width, with the toast animation.
		return initCenterToastDialog(view, context);
	}

	/**
	 * 一个按钮（确定）
	 */
	public void showHintDialog1(String message, ConfirmHintDialogListener listener) {
		// The argument order is confirm text, title, message, matching the overload below.
		showHintDialog1(context.getString(R.string.confirm), context.getString(R.string.hint), message, listener);
	}

	public void showHintDialog1(String confirmText, String title, String message,
			ConfirmHintDialogListener listener) {
		// Cancel text is null here because the cancel button is hidden.
		show(false, null, confirmText, title, message, listener);
	}

	/**
	 * 两个按钮（取消、确定）
	 */
	public void showHintDialog2(String message, ConfirmHintDialogListener listener) {
		showHintDialog2(context.getString(R.string.hint), message, listener);
	}

	public void showHintDialog2(String title, String message, ConfirmHintDialogListener listener) {
		// Defaults are the cancel and confirm strings from resources.
		showHintDialog2(context.getString(R.string.cancel), context.getString(R.string.confirm), title, message,
				listener);
	}

	public void showHintDialog2(String cancelText, String confirmText, String title, String message,
			ConfirmHintDialogListener listener) {
		show(true, cancelText, confirmText, title, message, listener);
	}

	private void show(boolean twoButtons, String cancelText, String confirmText, String title, String message,
			ConfirmHintDialogListener listener) {
		this.listener = listener;
		tv_hint_title.setText(title);
		tv_hint_message.setText(message);
		tv_hint_cancel.setText(cancelText);
		tv_hint_confirm.setText(confirmText);
		// GONE, not INVISIBLE, so the confirm button takes the freed space in one-button mode.
		tv_hint_cancel.setVisibility(twoButtons ? View.VISIBLE : View.GONE);
		lint_hint_middle.setVisibility(twoButtons ? View.VISIBLE : View.GONE);
		showDialog();
	}

	@Override
	public void onClick(View v) {
		// Either button closes the dialog first, so the listener runs with it already closed.
		dismissDialog();
		// The cancel button only closes; no callback is made.
		if (v.getId() == R.id.tv_hint_confirm && listener != null) {
			listener.clickConfirmButton();
		}
	}

}
