/*
 * Binds each redeemed coin-goods order to one list row, showing its cover image, name, point cost,
 * quantity and shipping state. Tapping a row opens the order's detail screen.
 */
package cn.melvirio.juquanbao.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.UserCoinGoodsList;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.fifth.activity.UserCoinGoodsDetailsActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class UserCoinGoodsListAdapter extends BaseQuickAdapter<UserCoinGoodsList, BaseViewHolder> {

	public UserCoinGoodsListAdapter(int layoutResId, List<UserCoinGoodsList> data) {
		super(R.layout.item_user_coin_goods_list, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, final UserCoinGoodsList item) {
		// The cover URL is API.IMAGE_URL followed by the item's relative GoodsPic path.
		MyApplication.imageLoader.loadImage(API.IMAGE_URL+item.GoodsPic, 
				(ImageView) helper.getView(R.id.iv_goods_cover));
		helper.setText(R.id.tv_goods_name, item.GoodsName);
		helper.setText(R.id.tv_goods_price, item.Integral+"积分");
		helper.setText(R.id.tv_goods_count, "数量："+item.GoodsCount);
		// Only OrderState 3 shows 待发货. Any other value shows 已发货, so an OrderState of 4 or 0 both
		// read as shipped.
		helper.setText(R.id.tv_order_state, item.OrderState==3?"待发货":"已发货");
		helper.itemView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The detail screen receives the OrderID under the extra key "id" and uses the
				// adapter's own context to start.
				mContext.startActivity(new Intent(mContext, UserCoinGoodsDetailsActivity.class)
					.putExtra("id", item.OrderID));
			}
		});
	}

}
