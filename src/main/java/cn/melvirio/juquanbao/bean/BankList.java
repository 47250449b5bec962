/*
 * Holds one bank entry with name, logo and add time.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class BankList implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String ID;
	public String Name;
	public String Logo;
	public String AddTime;

}
