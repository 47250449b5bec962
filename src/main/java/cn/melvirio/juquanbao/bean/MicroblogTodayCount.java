/*
 * Holds two integer counts, Count and LimitCount, as a serializable record.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class MicroblogTodayCount implements Serializable {
	private static final long serialVersionUID = 1L;

	public int Count;
	public int LimitCount;

}
