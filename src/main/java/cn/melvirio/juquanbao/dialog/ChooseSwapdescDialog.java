/*
 * Centered dialog offering two choices for swapping. showChooseSwapDialog marks the current value
 * with the selected icon and then shows the dialog. Tapping an option sets swap to 1 with "支持" or
 * 2 with "不支持", reports the value and its text to the listener as callback type and argument, and
 * closes the dialog.
 */
package cn.melvirio.juquanbao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.juquanbao.R;

public class ChooseSwapdescDialog extends BaseDialog {

	private TextView tv_swap_yes, tv_swap_no;

	public ChooseSwapdescDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_choose_swapdesc, null);
		tv_swap_yes = (TextView) view.findViewById(R.id.tv_swap_yes);
		tv_swap_no = (TextView) view.findViewById(R.id.tv_swap_no);

		tv_swap_yes.setOnClickListener(this);
		tv_swap_no.setOnClickListener(this);

		return initCenterToastDialog(view, context);
	}

	public void showChooseSwapDialog(int swap) {
		this.swap = swap;
		// The icon goes in the right-hand drawable slot. Any value other than 1 or 2 shows both
		// options unselected.
		tv_swap_yes.setCompoundDrawablesWithIntrinsicBounds(0, 0, swap == 1 ? R.drawable.ic_selected : R.drawable.ic_normal, 0);
		tv_swap_no.setCompoundDrawablesWithIntrinsicBounds(0, 0, swap == 2 ? R.drawable.ic_selected : R.drawable.ic_normal, 0);
		showDialog();
	}

	/**
	 * Keeps the last value, so a later show with a new argument overwrites it before any tap.
	 */
	private int swap;
	private String swapdesc;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_swap_yes:
			swap = 1;
			swapdesc = "支持";
			break;
		case R.id.tv_swap_no:
			swap = 2;
			swapdesc = "不支持";
			break;

		}
		if (onCallbackListener != null) {
			onCallbackListener.onCallback(swap, swapdesc);
		}
		dismissDialog();
	}
}
