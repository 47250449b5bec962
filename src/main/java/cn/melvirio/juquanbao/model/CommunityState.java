package cn.melvirio.juquanbao.model;

public class CommunityState {
	public int type;
	public String id;
	public int count;

	public CommunityState(int type, String id) {
		this.type = type;
		this.id = id;
	}

	public CommunityState(int type, String id, int count) {
		this.type = type;
		this.id = id;
		this.count = count;
	}
}
