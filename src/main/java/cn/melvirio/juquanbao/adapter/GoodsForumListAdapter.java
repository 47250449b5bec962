/*
 * Binds a goods review to a row with the reviewer's avatar, name and time, a one-to-five star
 * score, and optional review text, merchant reply and picture grid. Because rows are recycled,
 * every view is first reset to its empty state and then filled only from the fields the item has.
 * Pictures arrive as one comma-separated string, which is turned into full image URLs and handed
 * to a nested GridImageAdapter.
 */
package cn.melvirio.juquanbao.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.GoodsForumList;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class GoodsForumListAdapter extends BaseQuickAdapter<GoodsForumList, BaseViewHolder> {

	public GoodsForumListAdapter(int layoutResId, List<GoodsForumList> data) {
		super(R.layout.item_goods_forum_list, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, final GoodsForumList item) {
		ImageView iv_user_avatar = helper.getView(R.id.iv_user_avatar);
		TextView tv_user_name = helper.getView(R.id.tv_user_name);
		TextView tv_add_time = helper.getView(R.id.tv_add_time);
		ImageView iv_star1 = helper.getView(R.id.iv_star1);
		ImageView iv_star2 = helper.getView(R.id.iv_star2);
		ImageView iv_star3 = helper.getView(R.id.iv_star3);
		ImageView iv_star4 = helper.getView(R.id.iv_star4);
		ImageView iv_star5 = helper.getView(R.id.iv_star5);
		TextView tv_content_user = helper.getView(R.id.tv_content_user);
		GridView gv_images = helper.getView(R.id.gv_images);
		TextView tv_content_shop = helper.getView(R.id.tv_content_shop);
		// Reset block: clears the text, greys all five stars and hides the three optional
		// sections, so a recycled row keeps nothing from its previous item.
		iv_user_avatar.setImageResource(R.drawable.default_avatar);
		tv_user_name.setText(null);
		tv_add_time.setText(null);
		iv_star1.setImageResource(R.drawable.user_xing_normal);
		iv_star2.setImageResource(R.drawable.user_xing_normal);
		iv_star3.setImageResource(R.drawable.user_xing_normal);
		iv_star4.setImageResource(R.drawable.user_xing_normal);
		iv_star5.setImageResource(R.drawable.user_xing_normal);
		tv_content_user.setText(null);
		tv_content_user.setVisibility(View.GONE);
		gv_images.setVisibility(View.GONE);
		tv_content_shop.setText(null);
		tv_content_shop.setVisibility(View.GONE);
		if (item != null) {
			MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.Avatar, iv_user_avatar,
					R.drawable.default_avatar);
			tv_user_name.setText(item.NickName);
			tv_add_time.setText(item.AddTime);
			// Cases have no break until case 1, so a score lights its own star and every lower
			// one: score 3 lights stars 3, 2 and 1. Scores outside 1 to 5, such as 0, match no
			// case and leave every star grey.
			switch (item.Score) {
			case 5:
				iv_star5.setImageResource(R.drawable.user_xing_selected);
			case 4:
				iv_star4.setImageResource(R.drawable.user_xing_selected);
			case 3:
				iv_star3.setImageResource(R.drawable.user_xing_selected);
			case 2:
				iv_star2.setImageResource(R.drawable.user_xing_selected);
			case 1:
				iv_star1.setImageResource(R.drawable.user_xing_selected);
				break;
			}
			if (!TextUtils.isEmpty(item.TextCon)) {
				tv_content_user.setText(item.TextCon);
				tv_content_user.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(item.ReplyCon)) {
				// The reply is shown after a fixed merchant-reply label.
				tv_content_shop.setText("商家回复：" + item.ReplyCon);
				tv_content_shop.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(item.PicCon)) {
				// Each piece gets the image base URL in front, so "a.jpg,b.jpg" becomes two full
				// URLs in the same order.
				String[] pics = item.PicCon.split(",");
				List<String> itemList = new ArrayList<String>();
				for (int i = 0; i < pics.length; i++) {
					itemList.add(API.IMAGE_URL + pics[i]);
				}
				// A new grid adapter is built on each bind. It receives an ArrayList, which
				// GridImageAdapter keeps so it can pass the whole set to the image viewer.
				gv_images.setAdapter(new GridImageAdapter(mContext, itemList));
				gv_images.setVisibility(View.VISIBLE);
			}
		}
	}

}
