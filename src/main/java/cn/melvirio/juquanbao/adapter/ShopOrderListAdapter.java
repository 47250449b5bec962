/*
 * Binds a shop's incoming orders. Each row shows the time, contact, address, a collapsible nested
 * goods list, amount, remark and, for refund states, a refund panel. OrderState picks the state
 * label and which of the two action buttons appear, and how they look, through setStateButton.
 * Button taps read the order's current state and call the matching OrderPresenter method, and that
 * presenter must be supplied through setPresenter. The expanded flag lives on the OrderList item
 * itself, so a row keeps its expanded state when its view is recycled and rebound.
 */
package cn.melvirio.juquanbao.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.OrderList;
import cn.melvirio.juquanbao.presenter.OrderPresenter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.List;

public class ShopOrderListAdapter extends BaseQuickAdapter<OrderList, BaseViewHolder> {

	/**
	 * Stays null until setPresenter is called, and until then every action tap does nothing.
	 */
	private OrderPresenter mPresenter;

	public ShopOrderListAdapter(int layoutResId, List<OrderList> data) {
		super(R.layout.item_shop_order_list, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, final OrderList item) {
		helper.setText(R.id.tv_order_add_time, "下单时间：" + item.AddTime);
		helper.setText(R.id.tv_order_contact, item.ContactPeople + "  " + item.ContactPhone);
		helper.setText(R.id.tv_order_address, "收货地址：" + item.RegionDesc + item.AddrDesc);

		final View ll_order_goods = helper.getView(R.id.ll_order_goods);
		final TextView tv_show_goods = (TextView) helper.getView(R.id.tv_show_goods);
		// Visibility, label and arrow are re-derived from item.isShowGoods on every bind because
		// the view may have shown another order before.
		ll_order_goods.setVisibility(item.isShowGoods ? View.VISIBLE : View.GONE);
		tv_show_goods.setText(item.isShowGoods ? "收起" : "展开");
		tv_show_goods.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.isShowGoods ? R.drawable.up : R.drawable.down, 0);

		RecyclerView rv_goods = (RecyclerView) helper.getView(R.id.rv_goods);
		rv_goods.setLayoutManager(new LinearLayoutManager(mContext));
		rv_goods.addItemDecoration(new ListItemDecoration(mContext));
		// A new ShopOrderGoodsListAdapter over this order's GoodsList is attached on each bind.
		rv_goods.setAdapter(new ShopOrderGoodsListAdapter(0, item.GoodsList));

		helper.setText(R.id.tv_order_price, "¥ " + AtyUtils.get2Point(item.PayAmount));

		helper.setText(R.id.tv_order_remark, "备注：" + item.PostScript);

		final View ll_order_refund = helper.getView(R.id.ll_order_refund);
		helper.setText(R.id.tv_order_refund_reason, "退款原因：" + item.RefundDesc);
		final TextView tv_order_refund_state = (TextView) helper.getView(R.id.tv_order_refund_state);
		final TextView tv_order_refund_result = (TextView) helper.getView(R.id.tv_order_refund_result);
		// The refund panel and both refund lines start hidden, and only states 7, 8 and 9 show the
		// panel again.
		ll_order_refund.setVisibility(View.GONE);
		tv_order_refund_state.setVisibility(View.GONE);
		tv_order_refund_result.setVisibility(View.GONE);

		final TextView tv_order_state = (TextView) helper.getView(R.id.tv_order_state);
		final TextView tv_button_left = (TextView) helper.getView(R.id.tv_button_left);
		final TextView tv_button_right = (TextView) helper.getView(R.id.tv_button_right);
		// INVISIBLE rather than GONE keeps the left button's space, and only states 2 and 7 make
		// it visible again.
		tv_button_left.setVisibility(View.INVISIBLE);

		// States 2, 3 and 7 get selected styling and have tap actions. The other listed states
		// show a grey status button.
		switch (item.OrderState) {
		case -2:// 已拒单
			tv_order_state.setText("已拒单");
			setStateButton(tv_button_right, "已拒单", false);
			break;
		case -1:// 已取消
			tv_order_state.setText("已取消");
			setStateButton(tv_button_right, "已取消", false);
			break;
		case 1:// 待付款
			tv_order_state.setText("待付款");
			setStateButton(tv_button_right, "等待付款", false);
			break;
		case 2:// 待接单
			tv_order_state.setText("待接单");
			setStateButton(tv_button_left, "确认接单", true);
			setStateButton(tv_button_right, "拒绝接单", true);
			break;
		case 3:// 待配送
			tv_order_state.setText("待配送");
			setStateButton(tv_button_right, "开始配送", true);
			break;
		case 4:// 待收货
			tv_order_state.setText("待收货");
			setStateButton(tv_button_right, "等待确认", false);
			break;
		case 5:// 待评价
			tv_order_state.setText("待评价");
			setStateButton(tv_button_right, "等待评价", false);
			break;
		case 6:// 已完成
			tv_order_state.setText("已完成");
			setStateButton(tv_button_right, "已完成", false);
			break;
		case 7:// 用户申请退款
			tv_order_state.setText("退款申请");
			setStateButton(tv_button_left, "同意退款", true);
			setStateButton(tv_button_right, "拒绝退款", true);
			// For a pending refund the panel shows only the reason, while the state and result
			// lines are cleared and stay hidden.
			tv_order_refund_state.setText(null);
			tv_order_refund_result.setText(null);
			ll_order_refund.setVisibility(View.VISIBLE);
			break;
		case 8:// 已退款(退款成功)
			tv_order_state.setText("退款成功");
			setStateButton(tv_button_right, "退款成功", false);
			tv_order_refund_state.setText("已同意退款");
			tv_order_refund_result.setText("(退款将在1~2个工作日内返回用户账号)");
			ll_order_refund.setVisibility(View.VISIBLE);
			tv_order_refund_state.setVisibility(View.VISIBLE);
			tv_order_refund_result.setVisibility(View.VISIBLE);
			break;
		case 9:// 已退款(退款失败)
			tv_order_state.setText("退款失败");
			setStateButton(tv_button_right, "退款失败", false);
			tv_order_refund_state.setText("退款拒绝");
			tv_order_refund_result.setText("拒绝原因：" + item.RefuseDesc);
			ll_order_refund.setVisibility(View.VISIBLE);
			tv_order_refund_state.setVisibility(View.VISIBLE);
			tv_order_refund_result.setVisibility(View.VISIBLE);
			break;
		}

		tv_show_goods.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips the flag on the item and updates the views directly, without rebinding the
				// row.
				item.isShowGoods = !item.isShowGoods;
				ll_order_goods.setVisibility(item.isShowGoods ? View.VISIBLE : View.GONE);
				tv_show_goods.setText(item.isShowGoods ? "收起" : "展开");
				tv_show_goods.setCompoundDrawablesWithIntrinsicBounds(0, 0, item.isShowGoods ? R.drawable.up : R.drawable.down, 0);
			}
		});

		// 左侧按钮
		tv_button_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The state is read at tap time: 2 accepts the order and 7 agrees to the refund.
				// Other states do nothing.
				switch (item.OrderState) {
				case 2:// 确认接单
					if (mPresenter != null) {
						mPresenter.agreeOrder(item.ID);
					}
					break;
				case 7:// 同意退款
					if (mPresenter != null) {
						mPresenter.agreeRefundOrder(item.ID);
					}
					break;
				}
			}
		});
		// 右侧按钮
		tv_button_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// State 2 refuses the order, 3 starts delivery and 7 refuses the refund. In every
				// other state the right button only displays status.
				switch (item.OrderState) {
				case 2:// 拒绝接单
					if (mPresenter != null) {
						mPresenter.refuseOrder(item.ID);
					}
					break;
				case 3:// 开始配送
					if (mPresenter != null) {
						mPresenter.dispatchingOrder(item.ID);
					}
					break;
				case 7:// 拒绝退款
					if (mPresenter != null) {
						mPresenter.refuseRefundOrder(item.ID);
					}
					break;
				}
			}
		});
	}

	/**
	 * Selected buttons get the theme background and white text, and others get a white outlined
	 * background and light grey text. Either way the button is made visible, and a null view is
	 * ignored.
	 */
	private void setStateButton(TextView tv, String text, boolean isSelected) {
		if (tv != null) {
			tv.setText(text);
			tv.setBackgroundResource(isSelected ? R.drawable.small_button_theme_50dp : R.drawable.shape_solid_white_50dp_stroke_divider);
			tv.setTextColor(ContextCompat.getColor(mContext, isSelected ? R.color.colorWhite : R.color.colorTextLighterGray));
			tv.setVisibility(View.VISIBLE);
		}
	}

	public void setPresenter(OrderPresenter presenter) {
		mPresenter = presenter;
	}
}
