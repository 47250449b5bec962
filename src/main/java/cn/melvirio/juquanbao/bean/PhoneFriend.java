/*
 * Pairs a phone number with a contact name as a small serializable record.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class PhoneFriend implements Serializable {
	private static final long serialVersionUID = 1L;
	public String phone;
	public String name;
}
