/*
 * Holds one cart goods line, with every numeric value kept as a string, plus a client-side
 * isSelected flag.
 */
package cn.melvirio.juquanbao.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class ShoppingCarGoodsList implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ID;
	public String GoodsID;
	public String GoodsPic;
	public String GoodsName;
	public String SpecDesc;
	public String Price;
	public String Price2;
	public String GoodsCount;
	public String BoxAmount;
	public boolean isSelected;

	public int getGoodsCount() {
		// A null or empty count gives 0; any non-integer text throws NumberFormatException.
		return TextUtils.isEmpty(GoodsCount) ? 0 : Integer.parseInt(GoodsCount);
	}
}
