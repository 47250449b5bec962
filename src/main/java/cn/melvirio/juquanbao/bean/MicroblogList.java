/*
 * Holds one feed post as parsed from a server record, with public fields that callers read and
 * write directly. As a multi-item adapter entity, the post's GroupSign value picks its item view
 * type. Helper getters take the first entry of a comma-separated picture list as a cover image for
 * the post, its video, or the post it reprints.
 */
package cn.melvirio.juquanbao.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

public class MicroblogList implements Serializable, MultiItemEntity {
	private static final long serialVersionUID = 1L;

	public String ID;
	public String UserID;
	public String Title;
	public String TextCon;
	public String PicCon;
	public String AddTime;
	public String AddTimeDesc;
	public String AddrDesc;
	public String Latitude;
	public String Longitude;
	public int GroupSign;
	public int VoteCount;
	public int ForumCount;
	public int ReadCount;
	public int CategoryID1;
	public int CategoryID2;
	public String Distance;
	public String NickName;
	public String Sex;
	public String Avatar;
	public String VoteState;
	public String CollectionState;
	public int CollectionCount;
	public int TopState;
	public String CategoryID1_Name;
	public String CategoryID2_Name;
	public String Age;
	public String RegionDesc;
	public String ReprintID;
	public String Reprint_CategoryID1_Name;
	public String Reprint_PicCon;
	public String Reprint_TextCon;
	public String Reprint_GroupSign;
	public String Reprint_VideoUrl;
	public String TopicDesc;
	public String ServiceWay;
	public String Size;
	public String SwapDesc;
	public String VideoUrl;
	public int VideoType;
	public String TopTime;
	public int ConcealState;
	public String Phone;
	public String ServiceTime;
	public String SubscribeState;
	public double Price;

	/**
	 * Returns GroupSign as the view type, so posts with different GroupSign values get different
	 * item layouts in a multi-type adapter.
	 */
	@Override
	public int getItemType() {
		return GroupSign;
	}

	/**
	 * Returns the first comma-separated entry of PicCon, or an empty string when PicCon is null or
	 * empty; e.g. "a.jpg,b.jpg" gives "a.jpg".
	 */
	public String getImageCover() {
		String image_cover = "";
		if (!TextUtils.isEmpty(PicCon)) {
			String[] pics = PicCon.split(",");
			// A value made only of commas splits to an empty array, and this check keeps the cover
			// empty; a leading comma yields an empty first entry.
			if (pics != null && pics.length > 0) {
				image_cover = pics[0];
			}
		}
		return image_cover;
	}

	/**
	 * 视频封面
	 */
	public String getVideoCover() {
		// Reads the same first PicCon entry as getImageCover, so a video post's cover is its first
		// picture.
		String video_cover = "";
		if (!TextUtils.isEmpty(PicCon)) {
			String[] pics = PicCon.split(",");
			if (pics != null && pics.length > 0) {
				video_cover = pics[0];
			}
		}
		return video_cover;
	}

	/**
	 * 转发封面
	 */
	public String getReprintImageCover() {
		// Applies the same first-entry rule to Reprint_PicCon, the reposted content's pictures.
		String image_cover = "";
		if (!TextUtils.isEmpty(Reprint_PicCon)) {
			String[] pics = Reprint_PicCon.split(",");
			if (pics != null && pics.length > 0) {
				image_cover = pics[0];
			}
		}
		return image_cover;
	}


}
