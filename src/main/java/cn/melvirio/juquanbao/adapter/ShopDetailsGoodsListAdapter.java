/*
 * Binds goods rows on a shop details page. The cover image is loaded from API.IMAGE_URL plus the
 * item's Pic path through the shared application image loader. Each row shows the name, monthly
 * sales and a price formatted by AtyUtils.get2Point. Taps on the row and on the spec view go to
 * the adapter's item-child click listener.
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

public class ShopDetailsGoodsListAdapter extends BaseQuickAdapter<ShopGoodsList, BaseViewHolder> {

	public ShopDetailsGoodsListAdapter(int layoutResId, List<ShopGoodsList> data) {
		super(R.layout.item_shop_details_goods_list, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, ShopGoodsList item) {
		MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.Pic, (ImageView) helper.getView(R.id.iv_goods_cover));
		helper.setText(R.id.tv_goods_name, item.Name);
		helper.setText(R.id.tv_goods_sales, "月售" + item.SaleVolume);
		helper.setText(R.id.tv_goods_price, "¥ " + AtyUtils.get2Point(item.Price));
		// The spec view is hidden on every row of this list.
		helper.setGone(R.id.tv_goods_spec, true);
		helper.addOnClickListener(R.id.tv_goods_spec);
		helper.addOnClickListener(R.id.ll_goods);
	}

}
