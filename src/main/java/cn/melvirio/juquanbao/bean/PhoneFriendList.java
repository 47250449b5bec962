/*
 * Holds one phone contact row with its matched nickname, avatar and FriendState string.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class PhoneFriendList implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ID;
	public String Phone;
	public String Name;
	public String NickName;
	public String Avatar;
	public String FriendState;
}
