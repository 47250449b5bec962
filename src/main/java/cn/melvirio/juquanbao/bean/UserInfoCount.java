/*
 * Serializable set of per-user counters plus a QR code and a coin value, all held as strings, so
 * callers must parse any number before doing arithmetic.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class UserInfoCount implements Serializable {

	private static final long serialVersionUID = 1L;
	public String shop_subscribe_count;
	public String order_nopay_count;
	public String order_handing_count;
	public String cart_count;
	public String order_noforum_count;
	public String footmark_count;
	public String coupon_count;
	public String qrcode;
	public String coin;
}
