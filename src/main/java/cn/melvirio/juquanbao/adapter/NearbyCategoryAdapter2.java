/*
 * Same binding as NearbyCategoryAdapter, but built on BaseQuickAdapter for RecyclerView. It shows
 * an icon from either a numeric resource id or a server path, the name and an unread badge, and
 * passes row taps with position and item to an optional listener.
 */
package cn.melvirio.juquanbao.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.NearbyCategory;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NearbyCategoryAdapter2 extends BaseQuickAdapter<NearbyCategory, BaseViewHolder> {

	/**
	 * Checked at bind time, so it must be set before rows are bound for taps to be delivered.
	 */
	protected OnCallbackListener onCallbackListener;

	public NearbyCategoryAdapter2(int layoutResId, List<NearbyCategory> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, final NearbyCategory item) {
		// The layout position at bind time is captured and passed to the listener on tap.
		final int position = helper.getLayoutPosition();
		ImageView iv_category_image = helper.getView(R.id.iv_category_image);
		TextView tv_category_name = helper.getView(R.id.tv_category_name);
		TextView tv_count = helper.getView(R.id.tv_count);
		if (item != null) {
			// A numeric Pic is used as a local drawable id; a parse failure, including null, loads
			// API.IMAGE_URL plus Pic.
			try {
				int imageResId = Integer.parseInt(item.Pic);
				iv_category_image.setImageResource(imageResId);
			} catch (Exception e) {
				MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.Pic, iv_category_image);
			}
			tv_category_name.setText(item.Name);
			API.setUnReadCount(item.count, tv_count);
			if (onCallbackListener != null) {
				helper.itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onCallbackListener.onCallback(position, item);
					}
				});
			}
		}
	}

	/**
	 * Indexes mData directly; an out-of-range position is caught and logged, and otherwise the
	 * whole list is redrawn.
	 */
	public void setUnReadCount(int position, long count) {
		try {
			mData.get(position).count = count;
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setOnCallbackListener(OnCallbackListener onCallbackListener) {
		this.onCallbackListener = onCallbackListener;
	}

}
