/*
 * Shows a mixed history list in which each entry's item type selects one of three layouts: 2 is a
 * nearby message, 3 a skill card and 4 a video card. The constructor registers these
 * type-to-layout pairs, and convert dispatches on the same numbers to one binder per type. An
 * entry of any other type gets no binding.
 */
package cn.melvirio.juquanbao.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.app.AfApplication;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.DateUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.FootmarkList;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class FootmarkListAdapter extends
		BaseMultiItemQuickAdapter<FootmarkList, BaseViewHolder> {

	public FootmarkListAdapter(List<FootmarkList> data) {
		super(data);
		// These type numbers must stay the same as the cases in convert, so that each layout is
		// filled by its own binder.
		addItemType(2, R.layout.item_nearby_msg_list);
		addItemType(3, R.layout.item_skill_grid);
		addItemType(4, R.layout.item_video_grid);
	}

	@Override
	protected void convert(BaseViewHolder helper, FootmarkList item) {
		switch (item.getItemType()) {
		case 2:
			convertNearby(helper, item);
			break;
		case 3:
			convertSkill(helper, item);
			break;
		case 4:
			convertVideo(helper, item);
			break;
		}
	}

	private void convertNearby(BaseViewHolder helper, FootmarkList item) {
		final TextView tv_msg_title = helper.getView(R.id.tv_msg_title);
		final TextView tv_msg_category = helper.getView(R.id.tv_msg_category);
		final TextView tv_msg_time = helper.getView(R.id.tv_msg_time);
		final ImageView iv_msg_cover = helper.getView(R.id.iv_msg_cover);

		if (item != null) {
			tv_msg_title.setText(item.TextCon);
			tv_msg_category.setText(item.CategoryID2_Name);
			// AddTime goes through DateUtils.getTimestampString rather than being shown raw.
			tv_msg_time.setText(DateUtils.getTimestampString(item.AddTime));

			// An entry without a cover hides the image entirely; visibility is set on both paths
			// because the view may be recycled.
			if (TextUtils.isEmpty(item.getImageCover())) {
				iv_msg_cover.setVisibility(View.GONE);
			} else {
				MyApplication.imageLoader.loadImage(
						API.IMAGE_URL + item.getImageCover(), iv_msg_cover);
				iv_msg_cover.setVisibility(View.VISIBLE);
			}
		}
	}

	private void convertVideo(BaseViewHolder helper, FootmarkList item) {
		ImageView iv_video_cover = helper.getView(R.id.iv_video_cover);
		TextView tv_video_content = helper.getView(R.id.tv_video_content);
		ImageView iv_user_avatar = helper.getView(R.id.iv_user_avatar);
		TextView tv_user_name = helper.getView(R.id.tv_user_name);
		TextView tv_distance = helper.getView(R.id.tv_distance);

		if (item != null) {
			MyApplication.imageLoader.loadImage(
					API.IMAGE_URL + item.getVideoCover(), iv_video_cover);
			tv_video_content.setText(item.TextCon);
			MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.Avatar,
					iv_user_avatar, R.drawable.default_avatar);
			tv_user_name.setText(item.NickName);
			// A Distance of 0.8 shows as "0.8km".
			tv_distance.setText(item.Distance + "km");
		}
	}

	private void convertSkill(BaseViewHolder helper, FootmarkList item) {
		ImageView iv_skill_cover = helper.getView(R.id.iv_skill_cover);
		TextView tv_skill_title = helper.getView(R.id.tv_skill_title);
		TextView tv_skill_price = helper.getView(R.id.tv_skill_price);
		TextView tv_skill_region = helper.getView(R.id.tv_skill_region);
		TextView tv_skill_readcount = helper.getView(R.id.tv_skill_readcount);

		if (item != null) {
			AfApplication.imageLoader.loadImage(
					API.IMAGE_URL + item.getImageCover(), iv_skill_cover);

			tv_skill_title.setText(item.Title);
			// The price goes through AtyUtils.get2Point between a "¥ " prefix and a "元/起" suffix;
			// below, a ReadCount of 12 shows as "12人浏览".
			tv_skill_price
					.setText("¥ " + AtyUtils.get2Point(item.Price) + "元/起");
			tv_skill_region.setText(item.RegionDesc);
			tv_skill_readcount.setText(item.ReadCount + "人浏览");
		}
	}
}
