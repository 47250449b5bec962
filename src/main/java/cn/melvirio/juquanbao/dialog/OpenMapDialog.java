/*
 * Offers a bottom sheet of map apps and reports the choice through the callback. The ali entry
 * sends 1, baidu sends 2 and qq sends 3, each passed as both the type and the argument. Every
 * click, cancel included, closes the dialog; cancel, or a missing callback, produces no callback
 * at all.
 */
package cn.melvirio.juquanbao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.juquanbao.R;

public class OpenMapDialog extends BaseDialog {

	public OpenMapDialog(Context context, OnCallbackListener callbackListener) {
		super(context, callbackListener);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_open_map, null);
		view.findViewById(R.id.tv_map_ali).setOnClickListener(this);
		view.findViewById(R.id.tv_map_baidu).setOnClickListener(this);
		view.findViewById(R.id.tv_map_qq).setOnClickListener(this);
		view.findViewById(R.id.tv_upload_cancel).setOnClickListener(this);
		return initBottomInputMethodDialog(view, context);
	}

	@Override
	public void onClick(View v) {
		if (onCallbackListener != null) {
			switch (v.getId()) {
			case R.id.tv_map_ali:
				onCallbackListener.onCallback(1, 1);
				break;
			case R.id.tv_map_baidu:
				onCallbackListener.onCallback(2, 2);
				break;
			case R.id.tv_map_qq:
				onCallbackListener.onCallback(3, 3);
				break;
			}
		}
		dismissDialog();
	}

}
