/*
 * Shows local videos as a list of thumbnails, each taken from the bitmap already held in the
 * entry. setList replaces the data and redraws at once.
 */
package cn.melvirio.juquanbao.adapter;

import android.content.Context;
import android.widget.ImageView;

import cn.melvirio.aframework.adapter.ZmAdapter;
import cn.melvirio.aframework.adapter.ZmHolder;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.LocalVideo;

import java.util.List;

public class LocalVideoAdapter extends ZmAdapter<LocalVideo> {

	public LocalVideoAdapter(Context mContext, List<LocalVideo> itemList) {
		super(mContext, itemList);
	}

	@Override
	public void setList(List<LocalVideo> itemList) {
		super.setList(itemList);
		notifyDataSetChanged();
	}

	@Override
	public void init(ZmHolder zmHolder, LocalVideo t, int position) {
		ImageView iv_local_video_img = zmHolder.getView(R.id.iv_local_video_img);
		// A null entry skips binding and sets no image.
		if (t != null) {
			iv_local_video_img.setImageBitmap(t.thumbnail);
		}
	}

	@Override
	public int setLayout() {
		return R.layout.item_local_video;
	}

}
