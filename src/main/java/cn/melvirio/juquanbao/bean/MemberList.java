/*
 * Holds one group member's id, avatar, nickname and role.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class MemberList implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String ID;
	public String Avatar;
	public String NickName;
	public String IdentityState;//身份(2群主，1管理员)

}
