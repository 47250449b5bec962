/*
 * Serializable entry for one invited user: ID, avatar, nickname, phone and add time.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class UserInviteList implements Serializable {

	private static final long serialVersionUID = 1L;
	public String ID;
	public String Avatar;
	public String NickName;
	public String Phone;
	public String AddTime;
}
