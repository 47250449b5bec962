/*
 * Serializable bank account record linking a user ID and a bank ID to a holder and an account
 * number.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class ThirdAccount implements Serializable {

	private static final long serialVersionUID = 1L;
	public String ID;
	public String BankID;
	public String UserID;
	public String AccountHolder;
	public String AccountNumber;
	public String AddTime;
}
