/*
 * Holds a face-to-face group response: the status code, message, group and team ids, membership
 * flags and the user list.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;
import java.util.List;

public class FaceToFace implements Serializable {

	private static final long serialVersionUID = 1L;

	public int code;// 1成功
	public String message;
	public String hx_groupid;
	public boolean myteam;
	public boolean inteam;
	public String teamid;

	/**
	 * Each entry is a nested FaceToFaceUser, with only ID, nickname and avatar.
	 */
	public List<FaceToFaceUser> data;

	public static class FaceToFaceUser implements Serializable {
		private static final long serialVersionUID = 1L;
		public String ID;
		public String NickName;
		public String Avatar;
	}

}
