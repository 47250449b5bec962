/*
 * Drives the actions on an order screen: cancelling, refunding, accepting or refusing, dispatching
 * and completing orders, plus opening shop and evaluation screens. Each network action first asks
 * the user through a dialog, either a yes/no hint dialog or a RefundOrderDialog that collects a
 * reason text. It then shows loading on the attached OrderView and posts the order id, with any
 * reason, to an API endpoint through ZmVolley. On success it calls the matching
 * ...Success(order_id) method on the view; on failure a VolleyErrorListener receives a fixed
 * fallback message. With no OrderView attached, every action method returns without doing
 * anything.
 */
package cn.melvirio.juquanbao.presenter;

import android.content.Context;
import android.content.Intent;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.presenter.PullToRefreshVolleyPresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.juquanbao.dialog.RefundOrderDialog;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.fifth.activity.EvaluateOrderGoodsActivity;
import cn.melvirio.juquanbao.ui.fifth.activity.EvaluateOrderSkillActivity;
import cn.melvirio.juquanbao.view.OrderView;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class OrderPresenter extends PullToRefreshVolleyPresenter {

	/**
	 * Set only when the attached view is an OrderView and cleared on detach; every order action
	 * checks it before opening a dialog.
	 */
	private OrderView mOrderView;
	/**
	 * Context used to build the confirmation and reason dialogs; the navigation methods take the
	 * caller's own context instead.
	 */
	private Context context;
	public OrderPresenter(Context context)
	{
		this.context=context;
	}
	
	@Override
	public void onAttach(IBaseView view) {
		super.onAttach(view);
		// A view of any other type is ignored and leaves mOrderView unchanged.
		if (view instanceof OrderView) {
			mOrderView = (OrderView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mOrderView != null) {
			// Cleared after the parent detach so that the null checks in the action methods stop
			// new dialogs from opening.
			mOrderView = null;
		}
	}

	public void openShop(Context mContext, String id, Class<?> clazz) {
		if (mContext != null && clazz != null) {
			// Nothing starts if either the context or the target class is null; the id goes along
			// as the "id" extra even when it is null.
			mContext.startActivity(new Intent(mContext, clazz).putExtra("id", id));
		}
	}
	
	// 取消
	public void cancelOrder(final String order_id) {
		if (mOrderView != null) {
			// The request is sent only from the confirm callback, so closing the dialog without
			// confirming sends nothing.
			new DefaultHintDialog(context).showHintDialog2("确认取消订单？", new ConfirmHintDialogListener() {

				@Override
				public void clickConfirmButton() {
					mOrderView.showLoading("正在取消订单...");
					// The token map is built from the order id, and the same id is then added
					// under "id"; for example, cancelling order 42 posts the token fields plus
					// id=42 to API.order_cancel.
					Map<String, String> params = API.getTokenMap(order_id);
					params.put("id", order_id);
					// The success handler does not parse the response string; it tells the view
					// which order changed through the captured order_id.
					ZmVolley.request(new ZmStringRequest(API.order_cancel, params, new VolleySuccessListener(mOrderView, "取消订单", 3) {

						@Override
						public void onSuccessResponse(String response) {
							mOrderView.cancelOrderSuccess(order_id);
						}}, new VolleyErrorListener(mOrderView, "取消订单", "取消订单失败，请稍后再试！")), mOrderView.getRequestTag());
				}
			});
		}
	}
	
	// 去支付
	public void payOrder(String order_id,String billnumber,double money,String notify_ali,String notify_wx) {
		if (mOrderView != null) {
			// No request is made here: the payment details are handed straight to the view, which
			// carries out the payment.
			mOrderView.payOrderSuccess(order_id,billnumber,money,notify_ali,notify_wx);
		}
	}
	
	// 申请退款
	public void refundOrder(final String order_id) {
		if (mOrderView != null) {
			// RefundOrderDialog collects a text and reports it through the callback;
			// showRefundOrderDialog gets 1 here, 3 in refuseOrder and 2 in refuseRefundOrder.
			new RefundOrderDialog(context, new OnCallbackListener() {

				@Override
				public void onCallback(int type, Object... obj) {
					// The first callback argument is cast to String as the refund description, so
					// any other type there would throw ClassCastException; the type argument is
					// not used.
					String refunddesc = (String) obj[0];
					mOrderView.showLoading("正在申请退款...");
					Map<String, String> params = API.getTokenMap(order_id);
					params.put("id", order_id);
					// The reason goes out under "refunddesc", while the two shop-side refusals
					// below send theirs under "reason_desc".
					params.put("refunddesc", refunddesc);
					ZmVolley.request(new ZmStringRequest(API.order_refund, params, new VolleySuccessListener(mOrderView, "申请退款", 3) {

						@Override
						public void onSuccessResponse(String response) {
							mOrderView.refundOrderSuccess(order_id);
						}}, new VolleyErrorListener(mOrderView, "申请退款", "申请退款失败，请稍后再试！")), mOrderView.getRequestTag());
				}
			}).showRefundOrderDialog(1);
		}
	}
	
	// 同意接单
	public void agreeOrder(final String order_id) {
		if (mOrderView != null) {
			// Same confirm-then-post flow as cancelOrder, aimed at API.shop_order_accept.
			new DefaultHintDialog(context).showHintDialog2("确认现在接单？", new ConfirmHintDialogListener() {

				@Override
				public void clickConfirmButton() {
					mOrderView.showLoading("正在确认接单...");
					Map<String, String> params = API.getTokenMap(order_id);
					params.put("id", order_id);
					ZmVolley.request(new ZmStringRequest(API.shop_order_accept, params, new VolleySuccessListener(mOrderView, "确认接单", 3) {

						@Override
						public void onSuccessResponse(String response) {
							mOrderView.agreeOrderSuccess(order_id);
						}}, new VolleyErrorListener(mOrderView, "确认接单", "确认接单失败，请稍后再试！")), mOrderView.getRequestTag());
				}
			});
		}
	}

	// 拒绝接单
	public void refuseOrder(final String order_id) {
		if (mOrderView != null) {
			new RefundOrderDialog(context, new OnCallbackListener() {

				@Override
				public void onCallback(int type, Object... obj) {
					// The first callback argument is cast the same way as in refundOrder, and here
					// it becomes the refusal reason.
					String reason_desc = (String) obj[0];
					mOrderView.showLoading("正在拒绝接单...");
					Map<String, String> params = API.getTokenMap(order_id);
					params.put("id", order_id);
					params.put("reason_desc", reason_desc);
					ZmVolley.request(new ZmStringRequest(API.shop_order_refuse, params, new VolleySuccessListener(mOrderView, "拒绝接单", 3) {

						@Override
						public void onSuccessResponse(String response) {
							mOrderView.refuseOrderSuccess(order_id);
						}}, new VolleyErrorListener(mOrderView, "拒绝接单", "拒绝接单失败，请稍后再试！")), mOrderView.getRequestTag());
				}
			}).showRefundOrderDialog(3);
		}
	}
	
	// 开始配送
	public void dispatchingOrder(final String order_id) {
		if (mOrderView != null) {
			// Confirm-then-post flow to API.order_ps_fw; on success the view gets
			// dispatchingOrderSuccess.
			new DefaultHintDialog(context).showHintDialog2("确认开始配送？", new ConfirmHintDialogListener() {

				@Override
				public void clickConfirmButton() {
					mOrderView.showLoading("正在开始配送...");
					Map<String, String> params = API.getTokenMap(order_id);
					params.put("id", order_id);
					ZmVolley.request(new ZmStringRequest(API.order_ps_fw, params, new VolleySuccessListener(mOrderView, "开始配送", 3) {

						@Override
						public void onSuccessResponse(String response) {
							mOrderView.dispatchingOrderSuccess(order_id);
						}}, new VolleyErrorListener(mOrderView, "开始配送", "开始配送失败，请稍后再试！")), mOrderView.getRequestTag());
				}
			});
		}
	}
	
	// 确认订单已完成
	public void confirmOrder(final String order_id) {
		if (mOrderView != null) {
			// Confirm-then-post flow to API.order_sure; on success the view gets
			// confirmOrderSuccess.
			new DefaultHintDialog(context).showHintDialog2("确认订单已完成？", new ConfirmHintDialogListener() {

				@Override
				public void clickConfirmButton() {
					mOrderView.showLoading("正在确认完成...");
					Map<String, String> params = API.getTokenMap(order_id);
					params.put("id", order_id);
					ZmVolley.request(new ZmStringRequest(API.order_sure, params, new VolleySuccessListener(mOrderView, "确认完成", 3) {

						@Override
						public void onSuccessResponse(String response) {
							mOrderView.confirmOrderSuccess(order_id);
						}}, new VolleyErrorListener(mOrderView, "确认完成", "确认完成失败，请稍后再试！")), mOrderView.getRequestTag());
				}
			});
		}
	}
	
	// 同意退款
	public void agreeRefundOrder(final String order_id) {
		if (mOrderView != null) {
			// Confirm-then-post flow to API.shop_order_refund_accept; on success the view gets
			// agreeRefundOrderSuccess.
			new DefaultHintDialog(context).showHintDialog2("是否确认给买家退款？", new ConfirmHintDialogListener() {

				@Override
				public void clickConfirmButton() {
					mOrderView.showLoading("正在同意退款...");
					Map<String, String> params = API.getTokenMap(order_id);
					params.put("id", order_id);
					ZmVolley.request(new ZmStringRequest(API.shop_order_refund_accept, params, new VolleySuccessListener(mOrderView, "同意退款", 3) {

						@Override
						public void onSuccessResponse(String response) {
							mOrderView.agreeRefundOrderSuccess(order_id);
						}}, new VolleyErrorListener(mOrderView, "同意退款", "同意退款失败，请稍后再试！")), mOrderView.getRequestTag());
				}
			});
		}
	}

	// 拒绝退款
	public void refuseRefundOrder(final String order_id) {
		if (mOrderView != null) {
			// Reuses RefundOrderDialog to collect the refusal text, which is posted as reason_desc
			// to API.shop_order_refund_refuse.
			new RefundOrderDialog(context, new OnCallbackListener() {

				@Override
				public void onCallback(int type, Object... obj) {
					String reason_desc = (String) obj[0];
					mOrderView.showLoading("正在拒绝退款...");
					Map<String, String> params = API.getTokenMap(order_id);
					params.put("id", order_id);
					params.put("reason_desc", reason_desc);
					ZmVolley.request(new ZmStringRequest(API.shop_order_refund_refuse, params, new VolleySuccessListener(mOrderView, "拒绝退款", 3) {

						@Override
						public void onSuccessResponse(String response) {
							mOrderView.refuseRefundOrderSuccess(order_id);
						}}, new VolleyErrorListener(mOrderView, "拒绝退款", "拒绝退款失败，请稍后再试！")), mOrderView.getRequestTag());
				}
			}).showRefundOrderDialog(2);
		}
	}
	
	// 评价技能订单
	public void evaluateOrder(Context mContext, String order_id, String shop_id, String goods_id, String goods_cover, String goods_name) {
		// There are two overloads named evaluateOrder: this one, with five item fields, opens
		// EvaluateOrderSkillActivity, and the one taking a json string opens
		// EvaluateOrderGoodsActivity.
		if (mContext != null) {
			mContext.startActivity(new Intent(mContext, EvaluateOrderSkillActivity.class)
					.putExtra("order_id", order_id)
					.putExtra("shop_id", shop_id)
					.putExtra("goods_id", goods_id)
					.putExtra("goods_cover", goods_cover)
					.putExtra("goods_name", goods_name));
		}
	}
	
	// 评价商品
	public void evaluateOrder(Context mContext, String order_id, String shop_id, String json) {
		if (mContext != null) {
			// The goods data arrives as one json string and is passed on unparsed under the "json"
			// extra; nothing starts when the context is null.
			mContext.startActivity(new Intent(mContext, EvaluateOrderGoodsActivity.class)
					.putExtra("order_id", order_id)
					.putExtra("shop_id", shop_id)
					.putExtra("json", json));
		}
	}
}
