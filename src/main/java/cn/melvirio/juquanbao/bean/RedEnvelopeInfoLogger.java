/*
 * Holds one claim record of a red envelope: it links RedenvelopeID to two user ids and stores the
 * amount and a BestState integer.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class RedEnvelopeInfoLogger implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ID;
	public String RedenvelopeID;
	public String UserID;
	public String UserID2;
	public double Amount;
	public String AddTime;
	public String NickName;
	public String Avatar;
	public int BestState;
}
