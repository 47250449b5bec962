/*
 * Holds a group's details, including its settings, the current user's role and nickname, its
 * notice and its member list. The field MemberList shares its type's name; in an expression, Java
 * resolves that simple name to the field, not the type.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;
import java.util.List;

/** 群组 */
public class GroupDetails implements Serializable {

	private static final long serialVersionUID = 1L;

	public String ID;
	public String Name;
	public String Wall_Pic;// 聊天背景
	public String TopState;// 是否置顶(1置顶，0未置顶)
	public String QRCode;
	public List<MemberList> MemberList;
	public String My_Team_IdentityState;// 我的身份(2群主，1管理员)
	public String My_Team_NickName;// 我的群昵称(0代表未设置，显示默认昵称)
	public String Avatar;
	public String Notice;// 群公告
	public String HX_GroupID;// 群ID
	public int GroupSign;// 数据标志(1热门群组)

}
