/*
 * Serializable line for goods a user holds, giving the goods ID, name, picture and count.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class UserCoinGoodsList implements Serializable {

	private static final long serialVersionUID = 1L;
	public String GoodsID;
	public String GoodsName;
	public String GoodsPic;
	public int GoodsCount;
	public int OrderState;// [积分订单有](0 待审核 1待自提 2已自提 9拒绝)
	public int Integral;// [积分订单有](兑换的积分)
	public String OrderID;// [积分订单有](积分订单的ID)
}
