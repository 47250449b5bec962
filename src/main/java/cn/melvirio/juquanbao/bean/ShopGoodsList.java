/*
 * Holds one shop goods item: list and second prices, dispatching cost and price, sales and rating
 * data, and its GoodsSpec list, where each ShopGoodsSpec carries its own prices.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;
import java.util.List;

public class ShopGoodsList implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ID;
	public int GroupSign;
	public String Name;
	public String ShopID;
	public String CategoryID;
	public String CategoryName;
	public String Pic;
	public String PicList;
	public double Price;
	public double Price2;
	public double DispatchingPrice;
	public String Intro;
	public int ForumCount;
	public int SaleState;
	public int Integral;
	public String ContactPeople;
	public String ContactPhone;
	public String AddrDesc;
	public String Latitude;
	public String Longitude;
	public String RegionDesc;
	public String AddTime;
	public String ShopName;
	public String ShopLogo;
	public double DispatchingCost;
	public int SaleVolume;
	public String CollectionState;
	/**
	 * Defaults to null, not to an empty list, until it is assigned.
	 */
	public List<ShopGoodsSpec> GoodsSpec;
	public int ScoreSum; //多少分
	public double ScoreAverage; //得分
	/**
	 * BoxAmount is a double here, while ShoppingCarGoodsList keeps its own BoxAmount as a string.
	 */
	public double BoxAmount;
	public int ScoreCount;	//多少人评价

}
