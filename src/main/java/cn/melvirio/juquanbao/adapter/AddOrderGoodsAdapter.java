/*
 * Fills each row of an order's goods list from cart entries: cover image, name, spec, count, and
 * two prices formatted with AtyUtils.get2Point. The rows have no click handling, so convert only
 * copies fields into views.
 */
package cn.melvirio.juquanbao.adapter;

import android.widget.ImageView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.ShoppingCarGoodsList;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AddOrderGoodsAdapter extends BaseQuickAdapter<ShoppingCarGoodsList, BaseViewHolder> {

	public AddOrderGoodsAdapter(int layoutResId, List<ShoppingCarGoodsList> data) {
		super(R.layout.item_add_order_goods, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, ShoppingCarGoodsList item) {
		MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.GoodsPic, (ImageView) helper.getView(R.id.iv_goods_cover));
		helper.setText(R.id.tv_goods_name, item.GoodsName);
		helper.setText(R.id.tv_goods_spec, item.SpecDesc);
		// The count gets an "x" prefix, so a GoodsCount of 3 shows as "x3".
		helper.setText(R.id.tv_goods_count, "x" + item.GoodsCount);
		helper.setText(R.id.tv_goods_price, "¥ " + AtyUtils.get2Point(item.Price));
		// The second price is wrapped in a strikethrough span, so it shows crossed out beside the
		// first price.
		helper.setText(R.id.tv_goods_price2, SpannableStringUtils.getBuilder("¥ " + AtyUtils.get2Point(item.Price2)).setStrikethrough().create());
	}
}
