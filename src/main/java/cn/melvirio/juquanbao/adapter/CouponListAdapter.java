/*
 * Binds each coupon into a row of the fixed coupon item layout: a whole-number amount, the
 * description, the spending threshold and the last valid date.
 */
package cn.melvirio.juquanbao.adapter;

import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.CouponList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CouponListAdapter extends BaseQuickAdapter<CouponList, BaseViewHolder> {

	public CouponListAdapter(int layoutResId, List<CouponList> data) {
		super(R.layout.item_coupon_list, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, CouponList item) {
		// The top divider is removed only for the first row, position 0.
		helper.setGone(R.id.line_top, helper.getLayoutPosition() == 0);
		// The (int) cast drops any fraction, so an amount of 9.9 shows as "9"; the threshold below
		// is cut the same way.
		helper.setText(R.id.tv_coupon_price, String.valueOf((int) item.Amount));
		helper.setText(R.id.tv_shop_name, item.CouponDesc);
		helper.setText(R.id.tv_coupon_price_full, "满" + String.valueOf((int) item.ReachAmount) + "元可用");
		helper.setText(R.id.tv_coupon_time, "限" + item.EndTime + "前使用");
	}

}
