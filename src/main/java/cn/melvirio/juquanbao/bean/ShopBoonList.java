/*
 * Holds one shop benefit entry: GroupSign, title, description and JoinState.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class ShopBoonList implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ID;
	public int GroupSign;
	public String Title;
	public String BoonDesc;
	public int JoinState;
}
