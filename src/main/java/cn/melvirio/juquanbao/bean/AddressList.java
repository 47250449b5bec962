/*
 * Holds one saved address with contact, region, tag and coordinates, which are kept as strings.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class AddressList implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String ID;
	public String UserID;
	public String ContactPeople;
	public String ContactPhone;
	public int DefaultState;
	public String AddTime;
	public String RegionDesc;
	public String AddrDesc;
	public int State;
	public String SexAlias;
	public String TagDesc;
	public String Longitude;
	public String Latitude;

}
