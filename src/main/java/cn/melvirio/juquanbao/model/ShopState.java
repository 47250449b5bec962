package cn.melvirio.juquanbao.model;

public class ShopState {
	public int type;
	public String id;

	public ShopState(int type, String id) {
		this.type = type;
		this.id = id;
	}
}
