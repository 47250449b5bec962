/*
 * Holds one order with its amounts, state, contact and shop details, and its goods lines.
 * getGoodsPrice adds up unit price times count over GoodsList. getBoxAmount reports the part of
 * OrderAmount that is left after goods and freight are taken out.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;
import java.util.List;

public class OrderList implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ID;
	public String UserID;
	public String ShopID;
	public String FreightName;
	public String BillNumber;
	public double OrderAmount;
	public double PayAmount;
	public double FreightAmount;
	public String FreightNumber;
	public String ContactPeople;
	public String CouponID;
	public double CouponAmount;
	public String ContactPhone;
	public String PayWay;
	public String PostScript;
	public int OrderState;
	public String RefuseDesc;
	public String AddTime;
	public String RegionDesc;
	public String AddrDesc;
	public String RefundDesc;
	public String AlipayNotify;
	public String WxpayNotify;
	public int GroupSign;
	public String ShopName;
	public String ShopAvatar;
	public String PayTime;
	public String User_Avatar;
	public String User_NickName;
	public String JN_ServiceTime;
	public String JN_ServiceWay;
	public String JN_Phone;
	public String Latitude;
	public String Longitude;
	public long Remain_Second;
	public boolean isShowGoods;
	public List<OrderGoodsList> GoodsList;

	/**
	 * Returns 0 when GoodsList is null or empty; e.g. lines of 10.0 x 2 and 5.5 x 1 give 25.5.
	 */
	public double getGoodsPrice() {
		double price = 0.00;
		if (GoodsList != null && GoodsList.size() > 0) {
			for (int i = 0; i < GoodsList.size(); i++) {
				OrderGoodsList goods = GoodsList.get(i);
				price = price + goods.Price * goods.GoodsCount;
			}
		}
		return price;
	}

	public double getBoxAmount() {
		// E.g. OrderAmount 30.0 with goods 25.5 and FreightAmount 3.0 gives 1.5; the result goes
		// negative when OrderAmount is below goods plus freight.
		double price = OrderAmount - getGoodsPrice() - FreightAmount;
		return price;
	}

}
