/*
 * Carries the system and order message counts as one serializable record.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class MsgIndexCount implements Serializable{
	private static final long serialVersionUID = 1L;
	
	// 系统消息条数
	public int system_msg_count;
	// 订单消息条数
	public int order_msg_count;
}
