/*
 * Holds one goods spec's name and its two prices, Price and Price2, as doubles.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class ShopGoodsSpec implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ID;
	public String SpecName;
	public double Price;
	public double Price2;
}
