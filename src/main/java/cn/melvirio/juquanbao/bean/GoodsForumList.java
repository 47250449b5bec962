/*
 * Holds one goods review with its text, images, reply, author, score, anonymity and order.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class GoodsForumList implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String ID;
	public String AddTime;
	public String PicCon;
	public String TextCon;
	public String ReplyCon;
	
	public String UserID;
	public String Avatar;
	public String NickName;
	
	public String ShopID;
	public String GoodsID;
	public int Score;
	public int AnonymousState;
	public String OrderID;

}
