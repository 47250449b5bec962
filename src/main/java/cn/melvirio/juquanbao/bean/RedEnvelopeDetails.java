/*
 * Holds one red envelope post's details together with its author's profile, and maps the author's
 * Sex code to a display label.
 */
package cn.melvirio.juquanbao.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class RedEnvelopeDetails implements Serializable {

	public int VoteCount;
	public int ForumCount;
	public String Avatar;
	public String Sex;
	public String Birthday;
	public String AddTime;
	public double Amount;
	public int Count;
	public String AmountList;
	public double Amount2;
	public String ID;
	public String TextCon;
	public String PicCon;
	public String Latitude;
	public String Longitude;
	public int ViewCount;
	public String AppearTime;
	public String AddrDesc;
	public int VState;
	public String NickName;
	public String UserID;
	public int VoteState;

	/**
	 * Returns the raw Birthday string unchanged; no age is computed here.
	 */
	public String getAge() {
		return Birthday;
	}

	/**
	 * Maps "1" to 男 and "2" to 女; any other value, null included, gives 未知.
	 */
	public String getSex() {
		String sex = "未知";
		if (TextUtils.equals(Sex, "1")) {
			sex = "男";
		} else if (TextUtils.equals(Sex, "2")) {
			sex = "女";
		}
		return sex;
	}
}
