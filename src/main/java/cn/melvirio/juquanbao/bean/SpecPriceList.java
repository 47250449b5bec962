/*
 * Holds one spec name with its price and price2, all three as strings.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class SpecPriceList implements Serializable {

	private static final long serialVersionUID = 1L;
	public String spec;
	public String price;
	public String price2;

	public SpecPriceList() {

	}

	/**
	 * Stores the three values as given, without parsing or checking the prices.
	 */
	public SpecPriceList(String spec, String price, String price2) {
		this.spec = spec;
		this.price = price;
		this.price2 = price2;
	}

}
