/*
 * Serializable bank card record with the same account fields as ThirdAccount, plus the bank's name
 * and logo.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class UserBankCard implements Serializable {

	private static final long serialVersionUID = 1L;
	public String ID;
	public String BankID;
	public String UserID;
	public String AccountHolder;
	public String AccountNumber;
	public String AddTime;
	public String BankName;
	public String Logo;
}
