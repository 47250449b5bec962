package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

/**
 * Community details. This class declares no serialVersionUID, so one is computed from the class
 * shape and changes whenever fields change.
 */
public class CommunityDetails implements Serializable {

	public String ID;// 小区id
	public String Name;// 小区名称
	public String RegionDesc;// 地区描述
	public String AddrDesc;// 地址描述
	public int PeopleCount;// 居民人数
	public int TopicCount;// 近期话题数量
	public String NickName;// 管理员姓名
	public int LimitCount;// 限住人数
	public String ProprieterID;// 物业ID
	public String AddTime;// 添加时间
	public String Latitude;// 纬度
	public String Longitude;// 经度

}
