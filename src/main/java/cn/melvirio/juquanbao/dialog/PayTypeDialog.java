/*
 * Lets the user pick a payment method for an order in a bottom dialog, then returns it with the
 * order number, amount and notify URLs through OnPayTypeListener. The radio buttons set payType: 1
 * wallet, 2 ali, 3 wx, 4 union, and 0 when none is selected. On confirm, the other methods call
 * getPayType directly, while the wallet first goes through setting up a pay password or through
 * InputPayPwdDialog. isConfirm is cleared on each show and set only after getPayType runs, and the
 * dismiss listener reports it, so the caller can tell a finished choice from a cancel. Call
 * setOnPayTypeListener before showing.
 */
package cn.melvirio.juquanbao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.ui.fifth.activity.ApplyFamilyNameActivity;
import cn.melvirio.juquanbao.ui.fifth.activity.SetPayPwdActivity;

public class PayTypeDialog extends BaseDialog implements CompoundButton.OnCheckedChangeListener {

	private int payType;// 支付方式
	private String billnumber;// 订单编号
	private double money;// 支付金额
	private String paypwd;// 余额支付的密码
	private String notify_ali;// 支付宝支付回调接口
	private String notify_wx;// 微信支付回调接口
	/**
	 * True only after getPayType has been called since the last show; the dismiss listener reports
	 * it through onDismiss.
	 */
	private boolean isConfirm;

	private View line_pay_wallet;
	private RadioButton btn_pay_wallet;// 钱包支付
	private RadioButton btn_pay_ali;// 支付宝支付
	private RadioButton btn_pay_wx;// 微信支付
	private RadioButton btn_pay_union;// 银联支付
	private TextView tv_confirm;// 确认

	public PayTypeDialog(Context context) {
		super(context);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_pay_type, null);
		line_pay_wallet = view.findViewById(R.id.line_pay_wallet);
		btn_pay_wallet = (RadioButton) view.findViewById(R.id.btn_pay_wallet);
		btn_pay_ali = (RadioButton) view.findViewById(R.id.btn_pay_ali);
		btn_pay_wx = (RadioButton) view.findViewById(R.id.btn_pay_wx);
		btn_pay_union = (RadioButton) view.findViewById(R.id.btn_pay_union);
		tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		btn_pay_wallet.setOnCheckedChangeListener(this);
		btn_pay_ali.setOnCheckedChangeListener(this);
		btn_pay_wx.setOnCheckedChangeListener(this);
		btn_pay_union.setOnCheckedChangeListener(this);
		tv_confirm.setOnClickListener(this);
		// The listeners are already attached, so this check runs onCheckedChanged and payType
		// starts at 1 before the first show.
		btn_pay_wallet.setChecked(true);
		// Kept in the dialog field so the dismiss listener can be attached before returning;
		// onDismiss fires on confirm and on cancel alike and passes isConfirm.
		dialog = initBottomInputMethodDialog(view, context);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (listener != null) {
					listener.onDismiss(isConfirm);
				}
			}
		});
		return dialog;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button updates payType. The unchecked event from the previous
		// button is ignored, so this handler never resets the value to 0.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.btn_pay_wallet:
				payType = 1;
				break;
			case R.id.btn_pay_ali:
				payType = 2;
				break;
			case R.id.btn_pay_wx:
				payType = 3;
				break;
			case R.id.btn_pay_union:
				payType = 4;
				break;
			}
		}
	}

	/**
	 * Hiding the wallet option clears a wallet selection, so the user must pick another method
	 * before confirming.
	 */
	public void showPayTypeDialog(boolean isShowBalance, String billnumber, double money, String notify_ali,
			String notify_wx) {
		if (isShowBalance) {
			btn_pay_wallet.setVisibility(View.VISIBLE);
			line_pay_wallet.setVisibility(View.VISIBLE);
		} else {
			btn_pay_wallet.setVisibility(View.GONE);
			line_pay_wallet.setVisibility(View.GONE);
			if (payType == 1) {
				btn_pay_wallet.setChecked(false);
				payType = 0;
			}
		}
		// Reset on each show so that a confirm from an earlier showing is not reported for this
		// one.
		isConfirm = false;
		this.billnumber = billnumber;
		this.money = money;
		this.notify_ali = notify_ali;
		this.notify_wx = notify_wx;
		showDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_confirm:
			if (payType == 0) {
				AtyUtils.showShort(context, "请选择支付方式", false);
			} else if (payType == 1) {
				// A wallet payment needs a stored pay password. Without one, the user is sent to
				// set one if a family name and ID number are stored, or to real-name verification
				// if not, and the listener gets nothing.
				String PayPwd = (String) SpUtils.getData(context, "user_pay_pwd", "");
				if (TextUtils.isEmpty(PayPwd)) {
					final String FamilyName = (String) SpUtils.getData(context, "user_family_name", "");
					final String IDNumber = (String) SpUtils.getData(context, "user_id_number", "");
					final boolean isTrueName = !TextUtils.isEmpty(FamilyName) && !TextUtils.isEmpty(IDNumber);
					if (isTrueName) {
						new DefaultHintDialog(context).showHintDialog2("还没有设置支付密码，立即设置？",
								new ConfirmHintDialogListener() {

									@Override
									public void clickConfirmButton() {
										context.startActivity(new Intent(context, SetPayPwdActivity.class));
									}
								});
					} else {
						new DefaultHintDialog(context).showHintDialog2("稍后认证", "立即认证", "实名认证",
								"您还未实名认证，是否认证？", new ConfirmHintDialogListener() {

									@Override
									public void clickConfirmButton() {
										// Passes isTrueName, which is always false on this branch,
										// along with whatever name and ID values were stored.
										context.startActivity(new Intent(context, ApplyFamilyNameActivity.class)
												.putExtra("isTrueName", isTrueName).putExtra("FamilyName", FamilyName)
												.putExtra("IDNumber", IDNumber));
									}
								});
					}
				} else {
					// The password reaches getPayType only after InputPayPwdDialog has checked it
					// with the server.
					final InputPayPwdDialog dialog = new InputPayPwdDialog(context, new OnCallbackListener() {

						@Override
						public void onCallback(int type, Object... obj) {
							paypwd = (String) obj[0];
							// Without a listener, isConfirm stays false and this dialog stays
							// open.
							if (listener != null) {
								listener.getPayType(payType, billnumber, money, paypwd, notify_ali, notify_wx);
								isConfirm = true;
								dismissDialog();
							}
						}
					});
					dialog.showInputPayPwdDialog();
				}
			} else {
				if (listener != null) {
					// paypwd is passed as the field currently holds it; only a verified wallet
					// entry sets it.
					listener.getPayType(payType, billnumber, money, paypwd, notify_ali, notify_wx);
					isConfirm = true;
					dismissDialog();
				}
			}
			break;
		}
	}

	public void setOnPayTypeListener(OnPayTypeListener listener) {
		this.listener = listener;
	}

	private OnPayTypeListener listener;

	/**
	 * getPayType receives the chosen method and the order details; onDismiss runs on every
	 * dismissal and says whether getPayType was called.
	 */
	public interface OnPayTypeListener {
		public void getPayType(int payType, String billnumber, double money, String paypwd, String notify_ali,
				String notify_wx);

		public void onDismiss(boolean isConfirm);
	}
}
