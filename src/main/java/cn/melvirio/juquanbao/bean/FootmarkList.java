/*
 * Holds one footprint item of any kind. The type field picks its list view type, and PicCon
 * supplies its cover.
 */
package cn.melvirio.juquanbao.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class FootmarkList implements Serializable, MultiItemEntity {

	private static final long serialVersionUID = 1L;

	public String AddTime;
	public String PicCon;
	public String TextCon;
	public String Title;
	public String RelateID;// 话题ID
	public int type;// 数据类型(1视频话题 2话题 3文章)
	public int ReadCount;// 阅读数量
	public String VideoUrl;

	public String NickName;// 昵称
	public String Avatar;// ICON
	public String CategoryID2_Name;// 分类列表
	public double Price;// 价格
	public String RegionDesc;// 地址
	public String Distance;// 距离
	public String Latitude;
	public String Longitude;

	@Override
	public int getItemType() {
		// Returns type as delivered; the codes in its comment are the view types.
		return type;
	}

	/**
	 * Takes the first comma-separated entry of PicCon, or "" if there is none. For example,
	 * "x.jpg,y.jpg" gives "x.jpg".
	 */
	public String getImageCover() {
		String image_cover = "";
		if (!TextUtils.isEmpty(PicCon)) {
			String[] pics = PicCon.split(",");
			if (pics != null && pics.length > 0) {
				image_cover = pics[0];
			}
		}
		return image_cover;
	}

	/**
	 * Same rule as getImageCover, so both always return the same string.
	 */
	public String getVideoCover() {
		String video_cover = "";
		if (!TextUtils.isEmpty(PicCon)) {
			String[] pics = PicCon.split(",");
			if (pics != null && pics.length > 0) {
				video_cover = pics[0];
			}
		}
		return video_cover;
	}

}
