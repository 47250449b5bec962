package cn.melvirio.juquanbao.model;

public class SkillState {
	public int type;
	public String id;

	public SkillState(int type, String id) {
		this.type = type;
		this.id = id;
	}
}
