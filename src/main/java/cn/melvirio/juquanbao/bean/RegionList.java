/*
 * Holds one region node that is linked to its parent through parent_id, with a client-side
 * isSelected flag.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class RegionList implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String parent_id;
	public String name;
	public String level;
	public boolean isSelected;

	public RegionList() {

	}

	/**
	 * Sets only id and name; parent_id and level stay null.
	 */
	public RegionList(String id, String name) {
		this.id = id;
		this.name = name;
	}

}
