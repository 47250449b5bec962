/*
 * Holds a created order's bill number, pay amount and the Alipay and WeChat notify paths.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class AddOrder implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * These four fields match the billnumber, money and notify arguments of
	 * BasePayActivity.getPayType.
	 */
	public String BillNumber;
	public double PayAmount;
	public String AlipayNotify;
	public String WxpayNotify;

}
