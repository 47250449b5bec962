/*
 * Holds one red paper rain entry: GroupSign, LimitDay, reach amount, coin count, amount and add
 * time.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class RedpaperRainList implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ID;
	public int GroupSign;
	public int LimitDay;
	public double ReachAmount;
	public int Coin;
	public double Amount;
	public String AddTime;
}
