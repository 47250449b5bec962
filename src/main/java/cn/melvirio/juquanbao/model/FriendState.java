package cn.melvirio.juquanbao.model;

public class FriendState {
	public int type;
	public String id;
	public String image_url;

	public FriendState(int type, String id) {
		this.type = type;
		this.id = id;
	}
}
