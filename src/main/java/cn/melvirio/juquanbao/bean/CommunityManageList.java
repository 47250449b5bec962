/*
 * Holds one community's name, address, counts, property id and coordinates for a management list.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class CommunityManageList implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String ID;
	public String Name;
	public String RegionDesc;
	public String AddrDesc;
	public int PeopleCount;
	public int TopicCount;
	public int LimitCount;
	public String ProprieterID;
	public String AddTime;
	public String Latitude;
	public String Longitude;

}
