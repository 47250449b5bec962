/*
 * Lets the user take a photo or record a video with whatever camera app handles the system capture
 * intent, writing to a file chosen here, and returns that file's path to the caller. The target
 * file is kept in output across the camera round trip and saved in the instance state, because the
 * activity may be recreated before the result arrives. For videos it also reads the duration and
 * writes one frame as a JPEG cover before returning.
 */
package cn.melvirio.juquanbao.ui.fourth.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.base.BaseActivity;

/**
 * 拍摄：拍照或录像（用系统相机）
 * 返回 RESULT_OK：录像 type=1、video_path、video_path_img（封面文件）、video_duration；拍照 type=2、image_path
 */
public class JCameraViewActivity extends BaseActivity {

	private static final int REQUEST_PHOTO = 1;
	private static final int REQUEST_VIDEO = 2;

	/**
	 * The file the camera app was asked to write to; null until a capture starts.
	 */
	private File output;

	@Override
	public void initContent(Bundle savedInstanceState) {
		// Restores the target path so a result arriving after recreation still finds its file.
		if (savedInstanceState != null && savedInstanceState.getString("output_path") != null) {
			output = new File(savedInstanceState.getString("output_path"));
		}
		LinearLayout layout = new LinearLayout(mActivity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.addView(button("拍照", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				capture(MediaStore.ACTION_IMAGE_CAPTURE, ".jpg", REQUEST_PHOTO);
			}
		}));
		layout.addView(button("录像", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				capture(MediaStore.ACTION_VIDEO_CAPTURE, ".mp4", REQUEST_VIDEO);
			}
		}));
		setContent(layout);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (output != null) {
			outState.putString("output_path", output.getPath());
		}
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
	}

	private TextView button(String text, View.OnClickListener listener) {
		TextView tv = new TextView(mActivity);
		tv.setText(text);
		tv.setTextSize(18);
		tv.setPadding(40, 30, 40, 30);
		tv.setOnClickListener(listener);
		return tv;
	}

	private void capture(String action, String suffix, int requestCode) {
		// Falls back to the internal cache when no external cache directory is available, and
		// names the file by the current time in milliseconds.
		output = new File(getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir(),
				"camera_" + System.currentTimeMillis() + suffix);
		Intent intent = new Intent(action).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
		// With no app to handle the intent, a toast is shown and nothing is started.
		if (intent.resolveActivity(getPackageManager()) == null) {
			AtyUtils.showShort(mActivity, "没有可用的相机", false);
			return;
		}
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture, a lost target or a file the camera never wrote all leave this
		// screen open with no result.
		if (resultCode != RESULT_OK || output == null || !output.exists()) {
			return;
		}
		if (requestCode == REQUEST_PHOTO) {
			setResult(RESULT_OK, new Intent().putExtra("type", 2).putExtra("image_path", output.getPath()));
			finish();
		} else if (requestCode == REQUEST_VIDEO) {
			Intent result = new Intent().putExtra("type", 1).putExtra("video_path", output.getPath());
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				retriever.setDataSource(output.getPath());
				String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
				// The duration metadata is in milliseconds; 0 is sent when it is missing.
				result.putExtra("video_duration", duration == null ? 0 : Long.parseLong(duration));
				Bitmap frame = retriever.getFrameAtTime();
				if (frame != null) {
					// The cover sits beside the video with .jpg appended, e.g.
					// camera_1700.mp4.jpg, compressed at JPEG quality 80.
					File cover = new File(output.getPath() + ".jpg");
					FileOutputStream out = new FileOutputStream(cover);
					frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
					out.close();
					result.putExtra("video_path_img", cover.getPath());
				}
			} catch (Exception e) {
				// A failed read is only logged; the result is still returned with video_path,
				// lacking whichever extras had not been added yet.
				e.printStackTrace();
			} finally {
				try {
					retriever.release();
				} catch (Exception ignored) {
				}
			}
			setResult(RESULT_OK, result);
			finish();
		}
	}
}
