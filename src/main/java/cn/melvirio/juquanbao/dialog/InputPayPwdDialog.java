/*
 * Collects a payment password in a grid input at the bottom of the screen and checks it with the
 * server before handing it back. When the grid reports a full entry, onInputFinish sends the user
 * ID and the password. If the JSON response's data field is true, the password goes to the
 * callback with type 0 and the dialog closes; otherwise an error toast appears and the dialog
 * stays open. The close icon dismisses the dialog without any callback.
 */
package cn.melvirio.juquanbao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.aframework.widget.gridpassword.GridPasswordView;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.net.API;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class InputPayPwdDialog extends BaseDialog implements GridPasswordView.OnPasswordChangedListener {

	private GridPasswordView mGridPasswordView;

	public InputPayPwdDialog(Context context, OnCallbackListener callbackListener) {
		super(context, callbackListener);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_input_pay_pwd, null);
		mGridPasswordView = (GridPasswordView) view.findViewById(R.id.mGridPasswordView);
		mGridPasswordView.setOnPasswordChangedListener(this);
		view.findViewById(R.id.iv_close_dialog).setOnClickListener(this);
		view.findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
		return initBottomInputMethodDialog(view, context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close_dialog:
			dismissDialog();
			break;

		}
	}

	@Override
	public void onTextChanged(String psw) {

	}

	@Override
	public void onInputFinish(final String psw) {
		// Verification needs an IBaseView host for the request listeners and tag; with any other
		// context the finished input is ignored.
		if (context instanceof IBaseView) {
			IBaseView mView = (IBaseView) context;
			Map<String, String> map = API.getTokenMap(API.getUserId());
			map.put("userid", API.getUserId());
			map.put("paypwd", psw);
			ZmVolley.request(new ZmStringRequest(API.verifypaypwd, map,
					new VolleySuccessListener(mView, "验证支付密码", 3) {

				@Override
				public void onSuccessResponse(String response) {
					// getBooleanValue gives false when the data field is missing, so a missing
					// field counts as a wrong password.
					boolean data = JSON.parseObject(response).getBooleanValue("data");
					if (data) {
						if (onCallbackListener != null) {
							// Callback type 0 carries the verified password as the only extra
							// argument, and PayTypeDialog reads it as obj[0].
							onCallbackListener.onCallback(0, psw);
						}
						dismissDialog();
					} else {
						AtyUtils.showShort(context, "支付密码错误", false);
					}
				}
			}, new VolleyErrorListener(mView, "验证支付密码")), mView.getRequestTag());
		}
	}

	public void showInputPayPwdDialog() {
		// Focus is forced onto the grid right after the dialog shows, so the user can type without
		// tapping first.
		showDialog();
		mGridPasswordView.setForceInputViewGetFocus();
		mGridPasswordView.postDelayed(new Runnable() {

			@Override
			public void run() {

			}
		}, 500);
	}
}
