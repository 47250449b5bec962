/*
 * Holds one red envelope record: amount, AmountList string, postscript, two counts, refund amount,
 * sender nickname and avatar, and the VState and GroupSign integers.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class RedEnvelopeInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ID;
	public String UserID;
	public double Amount;
	public String AmountList;
	public String PostScript;
	public String AddTime;
	public int Count1;
	public int Count2;
	public double RefundAmount;
	public String Avatar;
	public String NickName;
	public int VState;
	public int GroupSign;
}
