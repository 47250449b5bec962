package cn.melvirio.juquanbao.model;

public class DynamicState {
	public int type;
	public String id;

	public DynamicState(int type, String id) {
		this.type = type;
		this.id = id;
	}
}
