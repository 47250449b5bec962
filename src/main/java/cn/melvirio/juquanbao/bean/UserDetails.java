package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

/**
 * Profile view of another user; the relation states come back as text, not numbers.
 */
public class UserDetails implements Serializable {

	private static final long serialVersionUID = 1L;
	public String ID;
	public String NickName;
	public String Avatar;
	public String Banner;
	public String Phone;
	public String Age;// 1岁未满
	public String Sex;// 保密 男 女
	public String RegionDesc;// 成都市, 成华区
	public String StarSign;
	public String SignDesc;
	public String RemarkDesc;
	public String TagDesc;
	public int Publish_Count;
	public int Opus_Count;
	public int Video_Count;
	public int FansCount;
	public String PicList;
	/**
	 * Compare against the listed text values rather than parsing a number.
	 */
	public String FriendState;// (无 是 否)
	public String TopState;// (无 是 否)
	public String SubscribeState;// (无 是 否)
	public int Subscribe_Count;
}
