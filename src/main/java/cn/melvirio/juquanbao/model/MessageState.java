package cn.melvirio.juquanbao.model;

public class MessageState {
	public int type;
	public String id;

	public MessageState(int type, String id) {
		this.type = type;
		this.id = id;
	}
}
