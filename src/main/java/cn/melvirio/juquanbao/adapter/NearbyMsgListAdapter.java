/*
 * Binds nearby message items into list rows, showing the text, the second-level category name, a
 * timestamp formatted by DateUtils, and an optional cover image loaded from API.IMAGE_URL.
 */
package cn.melvirio.juquanbao.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.utils.DateUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.NearbyMsgList;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class NearbyMsgListAdapter extends BaseQuickAdapter<NearbyMsgList, BaseViewHolder> {

	public NearbyMsgListAdapter(int layoutResId, List<NearbyMsgList> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, NearbyMsgList item) {
		TextView tv_msg_title = helper.getView(R.id.tv_msg_title);
		TextView tv_msg_category = helper.getView(R.id.tv_msg_category);
		TextView tv_msg_time = helper.getView(R.id.tv_msg_time);
		ImageView iv_msg_cover = helper.getView(R.id.iv_msg_cover);

		if (item != null) {
			tv_msg_title.setText(item.TextCon);
			tv_msg_category.setText(item.CategoryID2_Name);
			tv_msg_time.setText(DateUtils.getTimestampString(item.AddTime));
			// The cover view is hidden when getImageCover returns null or empty, so rows without a
			// picture take no space; a recycled row keeps its old content if the item is null.
			if (TextUtils.isEmpty(item.getImageCover())) {
				iv_msg_cover.setVisibility(View.GONE);
			} else {
				MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.getImageCover(), iv_msg_cover);
				iv_msg_cover.setVisibility(View.VISIBLE);
			}
		}
	}

}
