package cn.melvirio.juquanbao.model;

public class VideoState {
	public int type;
	public String id;

	public VideoState(int type, String id) {
		this.type = type;
		this.id = id;
	}
}
