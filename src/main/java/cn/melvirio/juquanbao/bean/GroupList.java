/*
 * Holds one group's id, name, avatar and HX_GroupID.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class GroupList implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String ID;
	public String Name;
	public String Avatar;
	public String HX_GroupID;

}
