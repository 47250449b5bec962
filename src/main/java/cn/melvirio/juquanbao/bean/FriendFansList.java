/*
 * Holds one fan entry with user ids, nickname, avatar, follow state and time.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class FriendFansList implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String ID;
	public String UserID;
	public String NickName;
	public String Avatar;
	public String UserID2;
	/** 关注状态,0为未关注，1为已关注，2为互相关注 */
	public String SubscribeState;
	public String AddTime;

}
