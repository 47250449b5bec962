/*
 * Holds one balance record: the amount, intro text, time and a GroupSign flag.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class BalanceRecordList implements Serializable {

	private static final long serialVersionUID = 1L;

	public String ID;
	public String UserID;
	public double Amount;
	public String Intro;
	public String AddTime;
	public int GroupSign;
	
}
