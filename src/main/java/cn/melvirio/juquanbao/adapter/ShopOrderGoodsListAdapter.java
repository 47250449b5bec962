/*
 * Binds the goods lines nested inside a shop order row, showing the name, the quantity prefixed
 * with "x" and a price formatted by AtyUtils.get2Point. ShopOrderListAdapter creates one of these
 * per bound order over its GoodsList.
 */
package cn.melvirio.juquanbao.adapter;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.OrderGoodsList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ShopOrderGoodsListAdapter extends BaseQuickAdapter<OrderGoodsList, BaseViewHolder> {

	public ShopOrderGoodsListAdapter(int layoutResId, List<OrderGoodsList> data) {
		super(R.layout.item_shop_order_goods_list, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, OrderGoodsList item) {
		helper.setText(R.id.tv_goods_name, item.GoodsName);
		helper.setText(R.id.tv_goods_count, "x" + item.GoodsCount);
		helper.setText(R.id.tv_goods_price, "¥ " + AtyUtils.get2Point(item.Price));
	}

}
