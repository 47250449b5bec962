/*
 * Carries cart totals (count, price sum and amount), all as strings.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class ShopCartCount implements Serializable {
	private static final long serialVersionUID = 1L;

	public String Count;
	public String PriceSum;
	public String Amount;

}
