/*
 * Holds one goods category of a shop: id, name and description.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class ShopGoodsCategoryList implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ID;
	public String Name;
	public String CateDesc;

	public ShopGoodsCategoryList() {

	}

	/**
	 * Sets only id and name; CateDesc stays null.
	 */
	public ShopGoodsCategoryList(String id, String name) {
		ID = id;
		Name = name;
	}

}
