/*
 * Supplies the skill-order body for OrderDetailsActivity: initOrderContent inflates the skill
 * layout and caches its six text views, setDataNull blanks them, and setData fills them from the
 * inherited item. Both setters use the cached fields, so they depend on initOrderContent having
 * run first.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.OrderGoodsList;

// 技能订单详情
public class SkillOrderDetailsActivity extends OrderDetailsActivity {

	@Override
	public View initOrderContent() {
		// Inflated without a parent, so the views are found on this view rather than through the
		// activity.
		View view = View.inflate(mActivity,
				R.layout.activity_skill_order_details, null);
		tv_skill_title = (TextView) view.findViewById(R.id.tv_skill_title);
		tv_order_pay_price = (TextView) view
				.findViewById(R.id.tv_order_pay_price);
		tv_order_remark = (TextView) view.findViewById(R.id.tv_order_remark);
		tv_skill_serviceway = (TextView) view
				.findViewById(R.id.tv_skill_serviceway);
		tv_skill_servicetime = (TextView) view
				.findViewById(R.id.tv_skill_servicetime);
		tv_skill_swapdesc = (TextView) view.findViewById(R.id.tv_skill_swapdesc);
		return view;
	}

	private TextView tv_skill_title;// 技能名称
	private TextView tv_order_pay_price;// 支付金额
	private TextView tv_order_remark;// 订单备注
	private TextView tv_skill_serviceway;// 服务方式
	private TextView tv_skill_servicetime;// 服务时间
	private TextView tv_skill_swapdesc;// 交换描述

	@Override
	public void setDataNull() {
		tv_skill_title.setText(null);
		tv_order_pay_price.setText(null);
		tv_order_remark.setText(null);
		tv_skill_serviceway.setText(null);
		tv_skill_servicetime.setText(null);
		tv_skill_swapdesc.setText(null);
	}

	@Override
	public void setData() {
		// Only the first goods entry supplies the title and swap description; with no goods those
		// two views keep their previous text.
		OrderGoodsList orderGoods = null;
		if (item.GoodsList != null && item.GoodsList.size() > 0) {
			orderGoods = item.GoodsList.get(0);
		}
		if (orderGoods != null) {
			tv_skill_title.setText(orderGoods.GoodsName);
			tv_skill_swapdesc.setText(orderGoods.JN_SwapDesc);
		}
		// The amount is formatted by AtyUtils.get2Point and the yuan sign "元" is appended.
		tv_order_pay_price.setText(AtyUtils.get2Point(item.PayAmount) + "元");
		tv_order_remark.setText(item.PostScript);
		tv_skill_serviceway.setText(item.JN_ServiceWay);
		tv_skill_servicetime.setText(item.JN_ServiceTime);
	}
}
