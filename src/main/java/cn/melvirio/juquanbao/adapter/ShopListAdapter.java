/*
 * Binds shop rows for browsing. Each row shows the avatar, name, a five-star rating drawn from the
 * score, the score text, category and distance. Tapping the row opens ShopDetailsActivity with the
 * shop's ID under the "id" extra.
 */
package cn.melvirio.juquanbao.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.ShopList;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.third.activity.ShopDetailsActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ShopListAdapter extends BaseQuickAdapter<ShopList, BaseViewHolder> {

	public ShopListAdapter(int layoutResId, List<ShopList> data) {
		super(R.layout.item_shop_list, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, final ShopList item) {
		// 加载商店头像
		MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.Pic, (ImageView) helper.getView(R.id.iv_shop_avatar));
		// 商店标题
		helper.setText(R.id.tv_shop_name, item.Name);
		// 商店评分
		ImageView iv_star1 = (ImageView) helper.getView(R.id.iv_star1);
		ImageView iv_star2 = (ImageView) helper.getView(R.id.iv_star2);
		ImageView iv_star3 = (ImageView) helper.getView(R.id.iv_star3);
		ImageView iv_star4 = (ImageView) helper.getView(R.id.iv_star4);
		ImageView iv_star5 = (ImageView) helper.getView(R.id.iv_star5);
		// All five stars are reset first because row views are recycled and may still show the
		// previous shop's stars.
		iv_star1.setImageResource(R.drawable.ic_star_normal);
		iv_star2.setImageResource(R.drawable.ic_star_normal);
		iv_star3.setImageResource(R.drawable.ic_star_normal);
		iv_star4.setImageResource(R.drawable.ic_star_normal);
		iv_star5.setImageResource(R.drawable.ic_star_normal);
		// Cases fall through, so a score lights that many stars counting from the first. For
		// example, 3.7 truncates to 3, which selects stars 3, 2 and 1. Scores below 1 or above 5
		// match no case and leave every star unselected.
		switch ((int) item.Score) {
		case 5:
			iv_star5.setImageResource(R.drawable.ic_star_selected);
		case 4:
			iv_star4.setImageResource(R.drawable.ic_star_selected);
		case 3:
			iv_star3.setImageResource(R.drawable.ic_star_selected);
		case 2:
			iv_star2.setImageResource(R.drawable.ic_star_selected);
		case 1:
			iv_star1.setImageResource(R.drawable.ic_star_selected);
			break;
		}
		// Shows Score as stored, not the truncated value used to pick the stars.
		helper.setText(R.id.tv_star, item.Score + "分");
		// 商店分类
		helper.setText(R.id.tv_shop_category, item.CategoryName);
		// 商店位置
		helper.setText(R.id.tv_shop_distance, item.getDistance());
		// 打开商店详情页面
		helper.itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {// 打开店铺详情页面
				mContext.startActivity(new Intent(mContext, ShopDetailsActivity.class).putExtra("id", item.ID));
			}
		});
	}
}
