/*
 * Holds a shop's profile and settings: category, pictures, business hours text, dispatching cost
 * and price, score, coordinates, states and contact. The money totals mix types. Balance,
 * AmountSum and AmountSum2 are doubles, while Current_Month_Amount, Today_Amount and AveragePrice
 * stay strings.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class ShopInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ID;
	public String Name;
	public String CategoryID;
	public String CategoryName;
	public String Pic;
	public String Pic2;
	public String BussTime;
	public double DispatchingCost;
	public double DispatchingPrice;
	public double Score;
	public String UserID;
	public String AddrDesc;
	public String Latitude;
	public String Longitude;
	public String AddTime;
	public String RegionDesc;
	public int DestineState;
	public String CollectionState;
	public int O2OState;
	public int ForumCount;
	public double Balance;
	public double AmountSum;
	public double AmountSum2;
	public String Current_Month_Amount;
	public String ContactPeople;
	public String ContactPhone;
	public int BussState;
	public String AveragePrice;

	public String Today_Amount;
	public String Today_Order_Count;
	public String DispatchingTime;
}
