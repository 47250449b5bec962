/*
 * Holds one red envelope entry for list display: sender avatar and nickname, amount and count,
 * text and pictures, string coordinates, view count and address.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class RedEnvelopeList implements Serializable {

	public String Avatar;
	public String AddTime;
	public int Count;
	public double Amount;
	public String AmountList;
	public String ID;
	public String TextCon;
	public String PicCon;
	public String Latitude;
	public String Longitude;
	public int ViewCount;
	public String AppearTime;
	public String AddrDesc;
	public String NickName;
	public String UserID;
}
