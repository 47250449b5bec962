/*
 * Holds one coupon with its amounts, shop, times, state and claimed flag, plus a formatted end
 * date.
 */
package cn.melvirio.juquanbao.bean;

import android.text.TextUtils;

import cn.melvirio.aframework.utils.AtyUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CouponList implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String ID;
	public int UserID;
	public String CouponID;
	public double Amount;
	public double ReachAmount;
	public String CouponDesc;
	public String ShopID;
	public String AddTime;
	public String EndTime;
	public String GroupSign;
	public int VState;
	public int Get_State;// 是否已领取,0为未领取，1为已领取

	/**
	 * Parses AddTime as yyyy-MM-dd HH:mm:ss and passes it, with the EndTime count, to
	 * AtyUtils.getDateAfter. It then reformats the result and passes it through
	 * AtyUtils.getFormatData. An empty EndTime counts as 0. A non-numeric EndTime throws
	 * NumberFormatException, which is not caught. If AddTime fails to parse, an empty string goes
	 * to getFormatData.
	 */
	public String getCouponDate() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		int num = TextUtils.isEmpty(EndTime) ? 0 : Integer.parseInt(EndTime);
		String AddTimes = "";
		try {
			Date dt = AtyUtils.getDateAfter(sdf.parse(AddTime), num);
			AddTimes = sdf.format(dt);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return AtyUtils.getFormatData(AddTimes);
	}

}
