/*
 * Holds one local video's file metadata, display strings and an in-memory Bitmap thumbnail.
 */
package cn.melvirio.juquanbao.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class LocalVideo implements Serializable {

	private static final long serialVersionUID = 1L;

	public long id;/* 在数据库中的ID值 */
	public String display_name;/* 视频文件在sdcard的名称 */
	public String title;/* 视频标题信息 */
	public String file_path;/* 视频在sdcard的路径 */
	public long duration;/* 视频总时长 */
	public long size;/* 视频的文件大小 */
	public String time;// 视频更新时间
	public String fnum;// 时间转换
	public Bitmap thumbnail;// 视频缩略图

}
