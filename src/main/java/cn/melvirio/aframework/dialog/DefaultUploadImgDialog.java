/*
 * Shows a full-width bottom dialog with camera, album and cancel choices. Every click closes it
 * first. The camera and album choices then report TYPE_CAMERA or TYPE_ALBUM to the listener with
 * no extra arguments, while cancel only closes.
 */
package cn.melvirio.aframework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cn.melvirio.aframework.R;
import cn.melvirio.aframework.listener.OnCallbackListener;

/**
 * 上传图片方式选择：拍照、从相册选择、取消。回调type：1拍照，2相册
 */
public class DefaultUploadImgDialog extends BaseDialog {

	public static final int TYPE_CAMERA = 1;
	public static final int TYPE_ALBUM = 2;

	public DefaultUploadImgDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_default_upload_img, null);
		view.findViewById(R.id.tv_upload_from_camera).setOnClickListener(this);
		view.findViewById(R.id.tv_upload_from_album).setOnClickListener(this);
		view.findViewById(R.id.tv_upload_cancel).setOnClickListener(this);
		// Full width, sliding from the bottom with the input method animation.
		return initBottomInputMethodDialog(view, context);
	}

	@Override
	public void onClick(View v) {
		dismissDialog();
		// With no listener, each button just closes the dialog.
		if (onCallbackListener == null) {
			return;
		}
		if (v.getId() == R.id.tv_upload_from_camera) {
			onCallbackListener.onCallback(TYPE_CAMERA);
		} else if (v.getId() == R.id.tv_upload_from_album) {
			onCallbackListener.onCallback(TYPE_ALBUM);
		}
	}

}
