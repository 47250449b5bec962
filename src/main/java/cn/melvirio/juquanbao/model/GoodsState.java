package cn.melvirio.juquanbao.model;

public class GoodsState {
	public int type;
	public String id;

	public GoodsState(int type, String id) {
		this.type = type;
		this.id = id;
	}
}
