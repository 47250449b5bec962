/*
 * Lists the device's videos in a three-column grid and returns the one the user taps. initContent
 * creates the GridView, and initView binds the adapter to the videos list and sends taps to
 * choose. initData queries the media store, newest first, and builds each item with a small
 * thumbnail. choose saves that thumbnail as a JPEG cover, fills the result Intent, sets RESULT_OK
 * and finishes.
 */
package cn.melvirio.juquanbao.ui.fourth.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.melvirio.juquanbao.adapter.LocalVideoAdapter;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.LocalVideo;

/**
 * 本地视频：列出媒体库中的视频，选中后返回 type=1、video_path、video_path_img（封面文件）、video_duration
 */
public class LocalVideoActivity extends BaseActivity {

	private GridView gridView;
	private LocalVideoAdapter adapter;
	/**
	 * initData replaces this list as a whole and passes the new list to setList, so positions in
	 * the click listener line up with what the adapter shows.
	 */
	private List<LocalVideo> videos = new ArrayList<LocalVideo>();

	@Override
	public void initContent(Bundle savedInstanceState) {
		gridView = new GridView(mActivity);
		gridView.setNumColumns(3);
		setContent(gridView);
	}

	@Override
	public void initView() {
		adapter = new LocalVideoAdapter(mActivity, videos);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				choose(videos.get(position));
			}
		});
	}

	@Override
	public void initData() {
		List<LocalVideo> list = new ArrayList<LocalVideo>();
		// The projection order fixes the column indexes 0 to 5 read below, and DATE_MODIFIED DESC
		// puts the most recently changed video first.
		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME,
						MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA,
						MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE },
				null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				LocalVideo video = new LocalVideo();
				video.id = cursor.getLong(0);
				video.display_name = cursor.getString(1);
				video.title = cursor.getString(2);
				video.file_path = cursor.getString(3);
				video.duration = cursor.getLong(4);
				video.size = cursor.getLong(5);
				// Can be null when no frame can be taken from the file, in which case choose
				// returns no cover.
				video.thumbnail = ThumbnailUtils.createVideoThumbnail(video.file_path,
						MediaStore.Video.Thumbnails.MINI_KIND);
				list.add(video);
			}
			cursor.close();
		}
		videos = list;
		adapter.setList(videos);
	}

	private void choose(LocalVideo video) {
		Intent result = new Intent().putExtra("type", 1).putExtra("video_path", video.file_path)
				.putExtra("video_duration", video.duration);
		if (video.thumbnail != null) {
			try {
				// The file is named by the media id, so choosing id 42 twice rewrites the same
				// video_42.jpg.
				File cover = new File(getCacheDir(), "video_" + video.id + ".jpg");
				FileOutputStream out = new FileOutputStream(cover);
				video.thumbnail.compress(Bitmap.CompressFormat.JPEG, 80, out);
				out.close();
				result.putExtra("video_path_img", cover.getPath());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		setResult(RESULT_OK, result);
		finish();
	}
}
