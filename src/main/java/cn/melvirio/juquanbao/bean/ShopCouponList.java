/*
 * Holds one shop coupon: reach amount and discount amount as doubles, begin and end times,
 * Get_State, and the two counts Count1 and Count2.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class ShopCouponList implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ID;
	public int GroupSign;
	public String CouponDesc;
	public double ReachAmount;
	public double Amount;
	public String BeginTime;
	public String EndTime;
	public String ShopID;
	public int Get_State;
	public int Count1;
	public int Count2;
	public String AddTime;
}
