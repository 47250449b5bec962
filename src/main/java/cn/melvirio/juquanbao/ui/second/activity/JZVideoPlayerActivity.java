/*
 * Plays one video full screen on a black background with the standard media controls. initIntent
 * reads url and type, initContent builds the layout, and initData chooses the URI and starts
 * playback, which onPause pauses.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.File;

import cn.melvirio.juquanbao.base.BaseActivity;

/**
 * 全屏播放视频
 * url：视频地址或本地路径 type：1 本地预览，不传为网络视频
 */
public class JZVideoPlayerActivity extends BaseActivity {

	private VideoView videoView;

	private String url;
	private int type;

	@Override
	public void initIntent(Intent intent) {
		url = intent.getStringExtra("url");
		type = intent.getIntExtra("type", 0);
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		FrameLayout layout = new FrameLayout(mActivity);
		layout.setBackgroundColor(Color.BLACK);
		videoView = new VideoView(mActivity);
		// Full width and wrapped height, centred, so the video sits in the middle of the black
		// frame.
		layout.addView(videoView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContent(layout);
	}

	@Override
	public void initView() {
		videoView.setMediaController(new MediaController(mActivity));
	}

	@Override
	public void initData() {
		// With no url the player stays empty.
		if (url != null) {
			// For a local preview (type 1), a url without a scheme, such as a plain file path, is
			// wrapped with Uri.fromFile; anything with :// is parsed as it is.
			videoView.setVideoURI(type == 1 && !url.contains("://") ? Uri.fromFile(new File(url)) : Uri.parse(url));
			videoView.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoView.pause();
	}
}
