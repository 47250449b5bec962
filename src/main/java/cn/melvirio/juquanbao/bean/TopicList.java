/*
 * Serializable topic entry; it declares no serialVersionUID, so Java derives one from the class's
 * fields.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class TopicList implements Serializable {

	public String ID;
	public int GroupSign;
	public String Title;
	public String CommunityID;
	public String Pic;
	public String AddTime;
}
