/*
 * Holds one user entry, with ID, nickname and avatar, for adding friends.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class AddFriendList implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String ID;
	public String NickName;
	public String Avatar;

}
