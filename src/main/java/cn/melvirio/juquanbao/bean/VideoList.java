/*
 * Inherits all of MicroblogList's fields and adds none, differing only by type.
 */
package cn.melvirio.juquanbao.bean;

public class VideoList extends MicroblogList {

	private static final long serialVersionUID = 1L;
}
