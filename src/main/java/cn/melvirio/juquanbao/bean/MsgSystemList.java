/*
 * Holds one system message row: id, text, title, picture, add time and a VState string.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class MsgSystemList implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ID;
	public String MsgCon;
	public String AddTime;
	public String VState;
	public String Title;
	public String Pic;
}
