/*
 * Holds one community membership: the user, their nickname and avatar, IdentityType, VState and
 * join time.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class CommunityMemberList implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String ID;
	public String CommunityID;
	public String UserID;
	public String NickName;
	public String Avatar;
	public int IdentityType;
	public int VState;
	public String AddTime;

}
