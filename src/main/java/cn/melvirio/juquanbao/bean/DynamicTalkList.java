/*
 * Holds one comment on a post or order: its author, the reply targets, text, images and rating
 * fields.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class DynamicTalkList implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String ID;
	public String MicroblogID;
	public String AddTime;
	public String UserID;
	public String Avatar;
	public String NickName;
	public String TextCon;
	public String UserID2;
	public String NickName3;
	public String UserID3;
	/**
	 * Set per comment; its meaning is not defined in this class.
	 */
	public boolean My_Forum;
	public String PicCon;//圈子评论图片
	public String ShopID;//商家店铺ID
	public String GoodsID;//商家商品ID
	public String OrderID;//订单ID
	public int AnonymousState;//匿名状态(0非匿名，1匿名)
	public int Score;//订单评价时填写(评价星级星数)

}
