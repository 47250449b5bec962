/*
 * Holds one purchased goods line of an order; OrderList multiplies its unit Price by GoodsCount
 * when it totals the goods.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class OrderGoodsList implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ID;
	public String OrderID;
	public String ShopID;
	public String GoodsID;
	public String GoodsName;
	public String GoodsPic;
	public String SpecDesc;
	public double Price;
	public int GoodsCount;
	public int Integral;
	public String AddTime;
	public String UserID;
	public int ForumState;
	public String JN_Desc;
	public String JN_SwapDesc;

	// 评价
	public int star = 5;
	/**
	 * The review fields start at five stars and empty text; base64 stays null until it is set.
	 */
	public String content = "";
	public String base64;
}
