/*
 * Carries a single Title string for a shop message entry.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class ShopMsgList implements Serializable {
	private static final long serialVersionUID = 1L;

	public String Title;
}
