/*
 * Serializable user profile whose saveUserInfo copies selected fields into SpUtils under fixed
 * keys and registers the user with MyApplication.userProvider. Both stores get the same chat name,
 * built from the ID.
 */
package cn.melvirio.juquanbao.bean;

import android.content.Context;
import android.text.TextUtils;

import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.net.API;

import java.io.Serializable;

public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public String ID;
	public String NickName;
	public String UserName;
	public String Pwd;
	public String Avatar;
	public String OpenID;// 微信ID
	public String QQID;
	public int Sex;
	public String Birthday;
	public String Phone;
	public String PayPwd;// 6个0为给设置
	public String AddTime;
	public String PropertyDesc;
	public String Banner;
	public String RegionDesc;// 成都市, 成华区
	public String Latitude;
	public String Longitude;
	public String FamilyName;
	public String IDNumber;
	public String InviteCode;
	public int ProprieterState;// (无 是 否)
	public int UserGrade;// 1 尝试 2温暖 3亲人 4家人 5家园
	public String UserGradeDateLine;// 1391760259.31
	public int Integral;
	public double Balance;
	public int LockState;
	public int Coin;
	public int UPLineID;// 用户/vip的ID
	public String ShopID;
	public int Shop_State;// 0 未认证 1 提交审核 2 审核拒绝 3 审核通过 9 用户信息更改
	public String AlertState;
	public String Constellation;
	public String SignDesc;
	public String JPushID;

	/**
	 * Call this after the fields are filled; each field is passed on as it is, so a field left
	 * null reaches SpUtils and the provider as null.
	 */
	public void saveUserInfo(Context context) {
		SpUtils.putData(context, "user_id", ID);
		// The chat login name is the ID with a "jqb" prefix, so ID "42" gives "jqb42"; the
		// provider call below must build the same string.
		SpUtils.putData(context, "user_chat_name", "jqb" + ID);
		SpUtils.putData(context, "user_chat_pwd", "123456");
		SpUtils.putData(context, "user_avatar", Avatar);
		SpUtils.putData(context, "user_nick_name", NickName);
		SpUtils.putData(context, "user_phone", Phone);
		// Only whether a pay password is set is kept; the server checks the password itself.
		SpUtils.putData(context, "user_pay_pwd", TextUtils.isEmpty(PayPwd) ? "" : "******");
		SpUtils.putData(context, "user_alert_state", AlertState);
		SpUtils.putData(context, "user_family_name", FamilyName);
		SpUtils.putData(context, "user_id_number", IDNumber);
		SpUtils.putData(context, "user_invite_code", InviteCode);
		SpUtils.putData(context, "user_shop_id", ShopID);
		// Shop_State is an int, so it is passed to SpUtils as a number, not as text.
		SpUtils.putData(context, "user_shop_state", Shop_State);

		// Avatar is stored above as it came, but the provider gets a full URL with API.IMAGE_URL
		// in front; NickName fills the last three arguments.
		MyApplication.userProvider.setUser("jqb" + ID, ID, API.IMAGE_URL + Avatar, NickName, NickName, NickName);
	}
}
