package cn.melvirio.juquanbao.model;

public class GoodsOrderState {
	public int type;

	public GoodsOrderState(int type) {
		this.type = type;
	}
}
