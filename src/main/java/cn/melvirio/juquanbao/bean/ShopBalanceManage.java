/*
 * Holds a shop's four balance figures, each kept as a string rather than as a number.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class ShopBalanceManage implements Serializable {
	private static final long serialVersionUID = 1L;

	public String Ti_Xian_Zhong_Amount;
	public String Yi_Ti_Xian_Amount;
	public String Balance;
	public String LeiJi_Amount;
}
