package cn.melvirio.juquanbao.model;

public class UserState {
	public int type;

	public UserState(int type) {
		this.type = type;
	}
}
