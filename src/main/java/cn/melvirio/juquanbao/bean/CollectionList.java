/*
 * Holds one collected item of any kind (goods, shop, topic or video), using the fields that apply
 * to it. GroupSign picks the list view type, and PicCon supplies the cover image.
 */
package cn.melvirio.juquanbao.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class CollectionList implements Serializable, MultiItemEntity {

	private static final long serialVersionUID = 1L;

	public String ID;
	public String GoodsPic;
	public String GoodsName;
	public double GoodsPrice;
	public double GoodsPrice2;
	public String ShopID;
	public String AddTime;
	public String NickName;
	public String Avatar;
	public String RegionDesc;
	public String TagDesc;
	public String Longitude;
	public String Latitude;
	public String Distance;
	public String ShopName;
	public String Pic;
	public double Price;

	/**
	 * Starts as an empty string, while CategoryID2_Name starts as null.
	 */
	public String CategoryID1_Name = "";
	public String CategoryID2_Name;

	public String PicCon;

	public double Score;

	public String Title;
	public String TextCon;
	public String RelateID;
	public int GroupSign;
	public int ReadCount;
	public String VideoUrl;

	@Override
	public int getItemType() {
		return GroupSign;
	}

	/**
	 * Takes the first entry of the comma-separated PicCon. For example, "a.jpg,b.jpg" gives
	 * "a.jpg", while ",b.jpg" gives "". A null or empty PicCon, or just ",", which splits to an
	 * empty array, also gives "".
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
	 * Uses the same rule as getImageCover, so both covers are always the same string.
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
