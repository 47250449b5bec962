package cn.melvirio.juquanbao.model;

import com.hyphenate.easeui.domain.EaseGroup;

public class GroupState {
	public int type;
	public EaseGroup group;
	public String image_url;

	public GroupState(int type) {
		this.type = type;
	}
}
