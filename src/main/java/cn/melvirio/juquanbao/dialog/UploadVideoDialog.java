/*
 * Bottom action dialog for choosing a video source, with an optional album-photo entry; each tap
 * closes the dialog and reports a code to the listener.
 */
package cn.melvirio.juquanbao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.juquanbao.R;

/**
 * 上传视频：拍摄、本地视频，发布动态时还可选相册图片
 * 回调：1 拍摄，2 本地视频，3 相册图片
 */
public class UploadVideoDialog extends BaseDialog {

	private View tv_upload_photo;

	public UploadVideoDialog(Context context, OnCallbackListener callbackListener) {
		super(context, callbackListener);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_upload_video, null);
		view.findViewById(R.id.tv_upload_video_camera).setOnClickListener(this);
		view.findViewById(R.id.tv_upload_video_local).setOnClickListener(this);
		tv_upload_photo = view.findViewById(R.id.tv_upload_photo);
		tv_upload_photo.setOnClickListener(this);
		// Hidden when the dialog is built; only showUploadVideoDialog(true) makes the photo entry
		// visible.
		tv_upload_photo.setVisibility(View.GONE);
		view.findViewById(R.id.tv_upload_cancel).setOnClickListener(this);
		return initBottomInputMethodDialog(view, context);
	}

	/**
	 * @param showPhoto 是否显示相册图片一项
	 */
	public void showUploadVideoDialog(boolean showPhoto) {
		tv_upload_photo.setVisibility(showPhoto ? View.VISIBLE : View.GONE);
		showDialog();
	}

	@Override
	public void onClick(View v) {
		// Dismisses before any callback, so the cancel button also closes the dialog. Its id
		// matches no case, so it reports nothing.
		dismissDialog();
		if (onCallbackListener != null) {
			switch (v.getId()) {
			case R.id.tv_upload_video_camera:
				onCallbackListener.onCallback(1);
				break;
			case R.id.tv_upload_video_local:
				onCallbackListener.onCallback(2);
				break;
			case R.id.tv_upload_photo:
				onCallbackListener.onCallback(3);
				break;
			}
		}
	}

}
