/*
 * Holds one user row for a red envelope: nickname, avatar, amount and add time.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class RedEnvelopeUserList implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ID;
	public String NickName;
	public String Avatar;
	public double Amount;
	public String AddTime;
	public String UserID;
}
