package cn.melvirio.juquanbao.model;

public class OrderState {
	public int type;
	public String id;

	public OrderState(int type, String id) {
		this.type = type;
		this.id = id;
	}
}
