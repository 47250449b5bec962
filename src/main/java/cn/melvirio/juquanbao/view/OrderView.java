package cn.melvirio.juquanbao.view;

import cn.melvirio.aframework.view.IPullToRefreshView;

/**
 * Order list callbacks; each one names the order whose state changed.
 */
public interface OrderView extends IPullToRefreshView {

	void cancelOrderSuccess(String orderId);

	/**
	 * Carries the bill number, amount and the Alipay and WeChat notify addresses needed to start
	 * payment.
	 */
	void payOrderSuccess(String orderId, String billnumber, double money,
			String notify_ali, String notify_wx);

	void confirmOrderSuccess(String orderId);

	void dispatchingOrderSuccess(String orderId);

	void agreeOrderSuccess(String orderId);

	void refuseOrderSuccess(String orderId);

	void refundOrderSuccess(String orderId);

	void agreeRefundOrderSuccess(String orderId);

	void refuseRefundOrderSuccess(String orderId);

}
