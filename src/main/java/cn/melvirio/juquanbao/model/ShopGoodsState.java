package cn.melvirio.juquanbao.model;

public class ShopGoodsState {
	public int type;

	public ShopGoodsState(int type) {
		this.type = type;
	}
}
