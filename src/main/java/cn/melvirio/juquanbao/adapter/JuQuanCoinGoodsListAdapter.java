/*
 * Binds a points-shop item to a cell showing its cover image, name and price in points. Tapping
 * the cell opens the item's detail screen with the item's ID. The item is used without a null
 * check, so every entry must be present.
 */
package cn.melvirio.juquanbao.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.JuQuanCoinGoodsList;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.fifth.activity.JuQuanCoinGoodsDetailsActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class JuQuanCoinGoodsListAdapter extends BaseQuickAdapter<JuQuanCoinGoodsList, BaseViewHolder> {

	public JuQuanCoinGoodsListAdapter(int layoutResId, List<JuQuanCoinGoodsList> data) {
		super(R.layout.item_ju_quan_coin_goods_list, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, final JuQuanCoinGoodsList item) {
		MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.Pic,
				(ImageView) helper.getView(R.id.iv_goods_cover));
		helper.setText(R.id.tv_goods_name, item.Name);
		// The price is the points value followed by the points label, so 200 becomes "200积分".
		helper.setText(R.id.tv_goods_price, new StringBuilder().append(item.Integral).append("积分").toString());
		helper.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The detail screen reads the item's ID under the key "id".
				mContext.startActivity(
						new Intent(mContext, JuQuanCoinGoodsDetailsActivity.class).putExtra("id", item.ID));
			}
		});
	}

}
