/*
 * Holds one friend's profile fields plus a selection flag.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class FriendShipList implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String NickName;
	public String Avatar;
	public int TopState;
	public String StarSign;
	public String RemarkDesc;		//备注
	public String UserID2;
	public String RegionDesc;
	public int Sex;
	public String Phone;
	public String SignDesc;
	
	
	/**
	 * Defaults to false until something sets it.
	 */
	public boolean isSelected;

}
