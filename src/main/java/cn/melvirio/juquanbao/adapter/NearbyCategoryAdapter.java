/*
 * Adapter on the ZmAdapter base that shows nearby categories with an icon, a name and an unread
 * badge, and passes taps with position and item to an optional OnCallbackListener. Pic may be a
 * numeric drawable resource id or a server path. setUnReadCount changes one item's count and
 * redraws the list.
 */
package cn.melvirio.juquanbao.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.adapter.ZmAdapter;
import cn.melvirio.aframework.adapter.ZmHolder;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.NearbyCategory;
import cn.melvirio.juquanbao.net.API;

import java.util.List;

public class NearbyCategoryAdapter extends ZmAdapter<NearbyCategory> {

	/**
	 * Must be set before rows are bound; rows bound while it is null get no click handler until
	 * they are bound again.
	 */
	protected OnCallbackListener onCallbackListener;

	public NearbyCategoryAdapter(Context mContext, List<NearbyCategory> itemList) {
		super(mContext, itemList);
	}

	public NearbyCategoryAdapter(Context mContext, List<NearbyCategory> itemList, int layoutId) {
		super(mContext, itemList, layoutId);
	}

	@Override
	public int setLayout() {
		// A layoutId of 0 falls back to item_nearby_category.
		return layoutId == 0 ? R.layout.item_nearby_category : layoutId;
	}

	@Override
	public void setList(List<NearbyCategory> itemList) {
		super.setList(itemList);
		// Redraws right away, so callers need not notify after replacing the list.
		notifyDataSetChanged();
	}

	@Override
	public void init(ZmHolder helper, final NearbyCategory item, final int position) {
		ImageView iv_category_image = helper.getView(R.id.iv_category_image);
		TextView tv_category_name = helper.getView(R.id.tv_category_name);
		TextView tv_count = helper.getView(R.id.tv_count);
		if (item != null) {
			// A Pic that parses as an int is used as a local drawable id. Any parse failure,
			// including null, falls back to loading API.IMAGE_URL plus Pic.
			try {
				int imageResId = Integer.parseInt(item.Pic);
				iv_category_image.setImageResource(imageResId);
			} catch (Exception e) {
				MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.Pic, iv_category_image);
			}
			tv_category_name.setText(item.Name);
			API.setUnReadCount(item.count, tv_count);
			if (onCallbackListener != null) {
				helper.getConvertView().setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onCallbackListener.onCallback(position, item);
					}
				});
			}
		}
	}

	/**
	 * An out-of-range position is caught and logged and changes nothing; otherwise every row is
	 * redrawn.
	 */
	public void setUnReadCount(int position, long count) {
		try {
			itemList.get(position).count = count;
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setOnCallbackListener(OnCallbackListener onCallbackListener) {
		this.onCallbackListener = onCallbackListener;
	}
}
