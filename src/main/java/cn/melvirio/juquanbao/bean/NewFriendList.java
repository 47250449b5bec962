/*
 * Holds one friend request row: id, user id, nickname, avatar, postscript and a VState string.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class NewFriendList implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ID;
	public String UserID;
	public String NickName;
	public String Avatar;
	public String PostScript;
	public String VState;
}
