/*
 * Binds order line items into rows, with a GroupSign set at construction choosing one of two
 * modes. GroupSign 1 shows the quantity as "x" followed by the count and opens
 * GoodsDetailsActivity on tap. GroupSign 2 blanks the count and opens SkillDetailsActivity. Any
 * other GroupSign leaves the count text as it was and makes row taps do nothing.
 */
package cn.melvirio.juquanbao.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.OrderGoodsList;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.third.activity.GoodsDetailsActivity;
import cn.melvirio.juquanbao.ui.third.activity.SkillDetailsActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class OrderGoodsListAdapter extends BaseQuickAdapter<OrderGoodsList, BaseViewHolder> {

	private int GroupSign;

	public OrderGoodsListAdapter(int layoutResId, List<OrderGoodsList> data, int GroupSign) {
		// Rows always use R.layout.item_order_goods_list.
		super(R.layout.item_order_goods_list, data);
		this.GroupSign = GroupSign;
	}

	@Override
	protected void convert(BaseViewHolder helper, final OrderGoodsList item) {
		ImageView iv_goods_cover = helper.getView(R.id.iv_goods_cover);
		TextView tv_goods_title = helper.getView(R.id.tv_goods_title);
		TextView tv_goods_category = helper.getView(R.id.tv_goods_category);
		TextView tv_goods_price = helper.getView(R.id.tv_goods_price);
		TextView tv_goods_count = helper.getView(R.id.tv_goods_count);

		if (item != null) {
			MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.GoodsPic, iv_goods_cover);
			tv_goods_title.setText(item.GoodsName);
			tv_goods_category.setText(item.SpecDesc);
			// The price is formatted by AtyUtils.get2Point and followed by the character 元.
			tv_goods_price.setText(AtyUtils.get2Point(item.Price) + "元");
			if (GroupSign == 1) {
				tv_goods_count.setText("x" + item.GoodsCount);
			} else if (GroupSign == 2) {
				tv_goods_count.setText(null);
			}
			// Both modes pass GoodsID as the "id" extra, so only the target screen differs.
			helper.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (GroupSign == 1) {
						mContext.startActivity(new Intent(mContext, GoodsDetailsActivity.class).putExtra("id", item.GoodsID));
					} else if (GroupSign == 2) {
						mContext.startActivity(new Intent(mContext, SkillDetailsActivity.class).putExtra("id", item.GoodsID));
					}
				}
			});
		}
	}

}
