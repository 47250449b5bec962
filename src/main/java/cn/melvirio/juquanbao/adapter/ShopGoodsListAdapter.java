/*
 * Binds the shop's own goods rows with cover image, name, monthly sales and price. The up or down
 * button is shown according to SaleState. Taps on edit and on both state buttons go to the
 * adapter's item-child click listener.
 */
package cn.melvirio.juquanbao.adapter;

import android.widget.ImageView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.ShopGoodsList;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ShopGoodsListAdapter extends BaseQuickAdapter<ShopGoodsList, BaseViewHolder> {

	public ShopGoodsListAdapter(int layoutResId, List<ShopGoodsList> data) {
		super(R.layout.item_shop_goods_list, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, ShopGoodsList item) {
		MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.Pic, (ImageView) helper.getView(R.id.iv_goods_cover));
		helper.setText(R.id.tv_goods_name, item.Name);
		helper.setText(R.id.tv_goods_sales, "月售" + item.SaleVolume);
		helper.setText(R.id.tv_goods_price, "¥ " + AtyUtils.get2Point(item.Price));
		// SaleState 1 hides the up button and 0 hides the down button, so each of those states
		// leaves one button showing. Any other value shows both.
		helper.setGone(R.id.tv_goods_up, item.SaleState == 1);
		helper.setGone(R.id.tv_goods_down, item.SaleState == 0);
		helper.addOnClickListener(R.id.tv_goods_edit);
		helper.addOnClickListener(R.id.tv_goods_up);
		helper.addOnClickListener(R.id.tv_goods_down);
	}

}
