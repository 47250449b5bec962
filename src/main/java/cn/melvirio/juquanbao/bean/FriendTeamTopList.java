/*
 * Holds one pinned chat's id and its single or group type.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class FriendTeamTopList implements Serializable {

	private static final long serialVersionUID = 1L;

	public String HX_ID;// 环信ID，如果是单聊则环信ID为username
	public String HX_Type;// 类型(1群聊，0单聊)

}
