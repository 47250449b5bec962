/*
 * Shows a user's collected items of several kinds in one list, with a row layout chosen for each
 * item type. The constructor registers layouts for types 1 (goods), 2 (shop), 3 (skill), 4 (video)
 * and 6 (nearby message). BaseMultiItemQuickAdapter inflates the layout that matches getItemType,
 * and convert sends the row to the binder written for that same layout. The numbers in the
 * constructor and in the switch must stay in step, because each binder looks up view IDs that
 * exist only in its own layout.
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
import cn.melvirio.juquanbao.bean.CollectionList;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CollectionListAdapter extends BaseMultiItemQuickAdapter<CollectionList, BaseViewHolder> {

	public CollectionListAdapter(List<CollectionList> data) {
		super(data);
		// These type numbers must match the values that CollectionList.getItemType returns, or
		// rows get a layout whose view IDs the binder cannot find.
		addItemType(1, R.layout.item_collect_goods);
		addItemType(2, R.layout.item_collect_shop);
		addItemType(3, R.layout.item_skill_grid);
		addItemType(4, R.layout.item_video_grid);
		addItemType(6, R.layout.item_nearby_msg_list);
	}

	@Override
	protected void convert(BaseViewHolder helper, CollectionList item) {
		// The same type numbers as the constructor; a type not listed here gets no binding in
		// convert.
		switch (item.getItemType()) {
		case 1:
			convertGoods(helper, item);
			break;
		case 2:
			convertShop(helper, item);
			break;
		case 3:
			convertSkill(helper, item);
			break;
		case 4:
			convertVideo(helper, item);
			break;
		case 6:
			convertNearby(helper, item);
			break;
		}
	}

	private void convertGoods(BaseViewHolder helper, CollectionList item) {
		ImageView iv_goods_cover = helper.getView(R.id.iv_goods_cover);
		TextView tv_goods_name = helper.getView(R.id.tv_goods_name);
		TextView tv_goods_price = helper.getView(R.id.tv_goods_price);
		TextView tv_goods_time = helper.getView(R.id.tv_goods_time);
		if (item != null) {
			// Goods row: cover, name, price with a yuan sign, and AddTime shown unchanged.
			MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.GoodsPic, iv_goods_cover);
			tv_goods_name.setText(item.GoodsName);
			tv_goods_price.setText("¥ " + AtyUtils.get2Point(item.GoodsPrice));
			tv_goods_time.setText(item.AddTime);
		}
	}

	private void convertShop(BaseViewHolder helper, CollectionList item) {
		ImageView iv_shop_cover = helper.getView(R.id.iv_shop_cover);
		TextView tv_shop_name = helper.getView(R.id.tv_shop_name);
		TextView tv_shop_address = helper.getView(R.id.tv_shop_address);
		TextView tv_shop_time = helper.getView(R.id.tv_shop_time);
		if (item != null) {
			// Shop row: the cover comes from Pic, and the address line shows only the region after
			// the label "地址：".
			MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.Pic, iv_shop_cover);
			tv_shop_name.setText(item.ShopName);
			tv_shop_address.setText("地址：" + item.RegionDesc);
			tv_shop_time.setText(item.AddTime);
		}
	}

	private void convertVideo(BaseViewHolder helper, CollectionList item) {
		ImageView iv_video_cover = helper.getView(R.id.iv_video_cover);
		TextView tv_video_content = helper.getView(R.id.tv_video_content);
		ImageView iv_user_avatar = helper.getView(R.id.iv_user_avatar);
		TextView tv_user_name = helper.getView(R.id.tv_user_name);
		TextView tv_distance = helper.getView(R.id.tv_distance);
		if (item != null) {
			// The video cover comes from getVideoCover; the avatar load passes the default avatar
			// drawable as fallback, as the friend list does.
			MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.getVideoCover(), iv_video_cover);
			tv_video_content.setText(item.TextCon);
			MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.Avatar, iv_user_avatar,
					R.drawable.default_avatar);
			tv_user_name.setText(item.NickName);
			// Distance gets a "km" suffix, so 1.2 shows as "1.2km".
			tv_distance.setText(item.Distance + "km");
		}
	}

	private void convertSkill(BaseViewHolder helper, CollectionList item) {
		ImageView iv_skill_cover = (ImageView) helper.getView(R.id.iv_skill_cover);
		TextView tv_skill_title = (TextView) helper.getView(R.id.tv_skill_title);
		TextView tv_skill_price = (TextView) helper.getView(R.id.tv_skill_price);
		TextView tv_skill_region = (TextView) helper.getView(R.id.tv_skill_region);
		TextView tv_skill_readcount = (TextView) helper.getView(R.id.tv_skill_readcount);
		if (item != null) {
			AfApplication.imageLoader.loadImage(API.IMAGE_URL + item.getImageCover(),
					iv_skill_cover);
			tv_skill_title.setText(item.Title);
			// The price reads as a starting price: "¥ ", the formatted Price, then "元/起"; the read
			// count below gets "人浏览" appended.
			tv_skill_price.setText("¥ " + AtyUtils.get2Point(item.Price) + "元/起");
			tv_skill_region.setText(item.RegionDesc);
			tv_skill_readcount.setText(item.ReadCount + "人浏览");
		}
	}

	private void convertNearby(BaseViewHolder helper, CollectionList item) {
		TextView tv_msg_title = helper.getView(R.id.tv_msg_title);
		TextView tv_msg_category = helper.getView(R.id.tv_msg_category);
		TextView tv_msg_time = helper.getView(R.id.tv_msg_time);
		ImageView iv_msg_cover = helper.getView(R.id.iv_msg_cover);
		if (item != null) {
			tv_msg_title.setText(item.TextCon);
			tv_msg_category.setText(item.CategoryID2_Name);
			// Unlike the other kinds, AddTime here goes through DateUtils.getTimestampString
			// before it is shown.
			tv_msg_time.setText(DateUtils.getTimestampString(item.AddTime));
			// With no cover the image is hidden. Otherwise it is loaded and made visible again,
			// which matters because a recycled row may arrive hidden.
			if (TextUtils.isEmpty(item.getImageCover())) {
				iv_msg_cover.setVisibility(View.GONE);
			} else {
				MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.getImageCover(),
						iv_msg_cover);
				iv_msg_cover.setVisibility(View.VISIBLE);
			}
		}
	}

}
