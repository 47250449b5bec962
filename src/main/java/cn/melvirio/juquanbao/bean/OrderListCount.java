/*
 * Carries a single Count value, kept as a string, in a serializable record.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class OrderListCount implements Serializable {
	private static final long serialVersionUID = 1L;

	public String Count;
}
