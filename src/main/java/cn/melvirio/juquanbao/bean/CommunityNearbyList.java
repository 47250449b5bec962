/*
 * Holds one nearby community with its address, limit, distance and coordinates.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class CommunityNearbyList implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String ID;
	public String Name;
	public String RegionDesc;
	public String AddrDesc;
	public int LimitCount;
	public String ProprieterID;
	public String AddTime;
	/**
	 * This is a double here, while CollectionList and FootmarkList keep Distance as a String.
	 */
	public double Distance;
	public String Latitude;
	public String Longitude;

}
