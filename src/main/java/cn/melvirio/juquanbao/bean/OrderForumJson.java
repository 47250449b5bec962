/*
 * Holds one order review entry: order detail id, text, pictures and score, all as strings.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class OrderForumJson implements Serializable {
	private static final long serialVersionUID = 1L;

	public String orderdetailid;
	public String textcon;
	public String piccon;
	public String score;
}
