/*
 * Asks for a reason in a bottom dialog titled for one of three order actions, then returns it
 * through the callback with the action type. showRefundOrderDialog sets the type, title and hint:
 * 1 for applying for a refund, 2 for refusing a refund, 3 for refusing an order. Confirming with
 * empty text shows the hint as a toast and keeps the dialog open. Otherwise the type and the
 * entered text go to the callback and the dialog closes.
 */
package cn.melvirio.juquanbao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;

public class RefundOrderDialog extends BaseDialog {

	private int type;

	private TextView tv_dialog_title;
	private EditText et_reason;
	private TextView tv_dialog_confirm;

	public RefundOrderDialog(Context context, OnCallbackListener callbackListener) {
		super(context, callbackListener);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_refund_order, null);
		tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
		et_reason = (EditText) view.findViewById(R.id.et_reason);
		tv_dialog_confirm = (TextView) view.findViewById(R.id.tv_dialog_confirm);
		tv_dialog_confirm.setOnClickListener(this);
		return initBottomInputMethodDialog(view, context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dialog_confirm:
			// Returning here skips dismissDialog below, so the user can still type a reason.
			if (AtyUtils.isTextEmpty(et_reason)) {
				AtyUtils.showShort(context, et_reason.getHint(), false);
				return;
			}
			if (onCallbackListener != null) {
				onCallbackListener.onCallback(type, AtyUtils.getText(et_reason));
			}
			break;
		}
		dismissDialog();
	}

	public void showRefundOrderDialog(int type) {
		this.type = type;
		// Any other type keeps the previous title and hint, but that type is still passed back as
		// the callback type.
		switch (type) {
		case 1:
			tv_dialog_title.setText("申请退款");
			et_reason.setHint("请输入申请退款的原因");
			break;
		case 2:
			tv_dialog_title.setText("拒绝退款");
			et_reason.setHint("请输入拒绝退款的原因");
			break;
		case 3:
			tv_dialog_title.setText("拒绝接单");
			et_reason.setHint("请输入拒绝接单的原因");
			break;
		}
		showDialog();
	}

}
