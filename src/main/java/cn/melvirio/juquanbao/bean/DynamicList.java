/*
 * A MicroblogList with no added fields, under its own type name.
 */
package cn.melvirio.juquanbao.bean;

public class DynamicList extends MicroblogList {

	private static final long serialVersionUID = 1L;

}
