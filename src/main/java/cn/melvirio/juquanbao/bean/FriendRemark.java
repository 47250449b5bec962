/*
 * Holds two users' ids, nicknames, avatars, wall pictures and remarks, with the second user's
 * fields ending in 2.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class FriendRemark implements Serializable {

	private static final long serialVersionUID = 1L;

	public String user_id;
	public String user_nick;
	public String user_avatar;

	public String user_id2;
	public String user_nick2;
	public String user_avatar2;
	public String wall_pic;
	public String wall_pic2;
	public String friend_remark;
	public String friend_remark2;

}
