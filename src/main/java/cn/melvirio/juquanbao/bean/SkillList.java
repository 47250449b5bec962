/*
 * Reuses every MicroblogList field and cover helper, adding only a serialization version id.
 */
package cn.melvirio.juquanbao.bean;

public class SkillList extends MicroblogList {
	private static final long serialVersionUID = 1L;

}
