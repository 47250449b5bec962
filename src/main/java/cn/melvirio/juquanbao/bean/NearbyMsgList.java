/*
 * Reuses MicroblogList as it is, declaring only its own serialization version id.
 */
package cn.melvirio.juquanbao.bean;

public class NearbyMsgList extends MicroblogList {
	private static final long serialVersionUID = 1L;
}
