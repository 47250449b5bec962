package cn.melvirio.juquanbao.model;

public class ShopGoodsCategoryState {
	public int type;
	public String id;
	public String name;
	public String catedesc;

	public ShopGoodsCategoryState(int type) {
		this.type = type;
	}

	public ShopGoodsCategoryState(int type, String id, String name,
			String catedesc) {
		this.type = type;
		this.id = id;
		this.name = name;
		this.catedesc = catedesc;
	}
}
