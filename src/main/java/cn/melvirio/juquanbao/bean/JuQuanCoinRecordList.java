/*
 * Holds one coin change: the amount, intro text, time and GroupSign category.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class JuQuanCoinRecordList implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String ID;
	public String UserID;
	public int Coin;
	public String Intro;
	public String AddTime;
	public int GroupSign;// 数据标志(1充值，2任务奖励，3兑换礼品)
	
}
