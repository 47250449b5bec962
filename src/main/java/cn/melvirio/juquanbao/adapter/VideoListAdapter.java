/*
 * Fills each video list row with its cover, caption, poster's avatar and name, and distance.
 * Images load through MyApplication.imageLoader using URLs built on API.IMAGE_URL.
 */
package cn.melvirio.juquanbao.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.VideoList;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class VideoListAdapter extends BaseQuickAdapter<VideoList, BaseViewHolder> {

	public VideoListAdapter(int layoutResId, List<VideoList> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, VideoList item) {
		// All five views are fetched before the null check, so the row layout must define every
		// one of these ids.
		ImageView iv_video_cover = helper.getView(R.id.iv_video_cover);
		TextView tv_video_content = helper.getView(R.id.tv_video_content);
		ImageView iv_user_avatar = helper.getView(R.id.iv_user_avatar);
		TextView tv_user_name = helper.getView(R.id.tv_user_name);
		TextView tv_distance = helper.getView(R.id.tv_distance);
		// A null item leaves the previously bound cover, text and distance unchanged.
		if (item != null) {
			// The cover path comes from getVideoCover() rather than a field, unlike the other
			// values here.
			MyApplication.imageLoader.loadImage(API.IMAGE_URL+item.getVideoCover(), iv_video_cover);
			tv_video_content.setText(item.TextCon);
			MyApplication.imageLoader.loadImage(API.IMAGE_URL+item.Avatar, iv_user_avatar, R.drawable.default_avatar);
			tv_user_name.setText(item.NickName);
			// Distance is shown with a bare "km" suffix, so a Distance of 2.5 displays as "2.5km".
			tv_distance.setText(item.Distance+"km");
		}
	}

}
