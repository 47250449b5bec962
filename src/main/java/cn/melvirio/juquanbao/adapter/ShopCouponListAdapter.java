/*
 * Binds shop coupon rows, showing the amount and spend threshold as whole yuan, the validity range
 * and the difference of the two counts, and hiding the top divider on the first row.
 */
package cn.melvirio.juquanbao.adapter;

import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.ShopCouponList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ShopCouponListAdapter extends BaseQuickAdapter<ShopCouponList, BaseViewHolder> {

	public ShopCouponListAdapter(int layoutResId, List<ShopCouponList> data) {
		super(R.layout.item_shop_coupon_list2, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, ShopCouponList item) {
		helper.setGone(R.id.line_top, helper.getLayoutPosition() == 0);
		// The int cast truncates rather than rounds, so an Amount of 9.9 shows as "¥ 9".
		helper.setText(R.id.tv_coupon_price, "¥ " + (int) item.Amount);
		helper.setText(R.id.tv_coupon_price_full, "满" + (int) item.ReachAmount + "元可用");
		helper.setText(R.id.tv_coupon_time, item.BeginTime + "~" + item.EndTime);
		helper.setText(R.id.tv_coupon_count, String.valueOf(item.Count1 - item.Count2));
		helper.addOnClickListener(R.id.tv_coupon_del);
	}
}
