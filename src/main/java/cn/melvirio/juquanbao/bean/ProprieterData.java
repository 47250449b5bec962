/*
 * Holds one proprietor's profile: business, contact and community details, with coordinates kept
 * as strings, a PicList string and a VState integer. It shares every field with ProprieterList
 * except that it adds HT_Count and has no Distance.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class ProprieterData implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ID;
	public String UserID;
	public String Name;
	public String TypeDesc;
	public String BussDesc;
	public String AddrDesc;
	public String ContactPeople;
	public String CommunityName;
	public int Community_PeopleCount;
	public String Community_Address;
	public String Community_Latitude;
	public String Community_Longitude;
	public String PicList;
	public String Avatar;
	public int VState;
	public String AddTime;
	public String Phone;
	public String Tel;
	// 交易单数
	public int HT_Count;
}
