/*
 * Describes a two-level category tree: each NearbyCategory may carry a list of NearbyCategoryChild
 * entries with the same id, name, picture, depth, sort and parent fields. Besides the server
 * fields, both levels have a client-side isSelected flag. The parent can also hold an Activity
 * class and a count. The convenience constructors fill only id, picture and name, plus optionally
 * that class and a hint.
 */
package cn.melvirio.juquanbao.bean;

import android.app.Activity;

import java.io.Serializable;
import java.util.List;

public class NearbyCategory implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ID;
	public String Name;
	public String Pic;
	public int Depth;
	public int GroupSign;
	public String ParentID;
	public int Sort;
	public String AddTime;
	public String Content;
	public Class<Activity> clazz;
	public long count;
	public boolean isSelected;
	public List<NearbyCategoryChild> Children;

	public NearbyCategory() {

	}

	public NearbyCategory(String id, String pic, String name) {
		ID = id;
		Pic = pic;
		Name = name;
	}

	/**
	 * Takes a raw Class so that any Activity subclass can be passed; assigning it to
	 * Class<Activity> is an unchecked conversion that compiles with only a warning.
	 */
	public NearbyCategory(String id, String pic, String name, Class clazz) {
		ID = id;
		Pic = pic;
		Name = name;
		this.clazz = clazz;
	}

	/**
	 * mHint is stored in Content, the same field that holds the server's text.
	 */
	public NearbyCategory(String id, String pic, String name, Class clazz, String mHint) {
		ID = id;
		Pic = pic;
		Name = name;
		this.clazz = clazz;
		Content = mHint;
	}

	public void setClass(Class clazz) {
		this.clazz = clazz;
	}

	public static class NearbyCategoryChild implements Serializable {
		private static final long serialVersionUID = 1L;

		public String ID;
		public String Name;
		public String Pic;
		public int Depth;
		public int GroupSign;
		public String ParentID;
		public int Sort;
		public String AddTime;
		public boolean isSelected;

		public NearbyCategoryChild() {

		}

		/**
		 * Sets only id and name; Pic, Depth and the other fields keep their null or zero defaults.
		 */
		public NearbyCategoryChild(String id, String name) {
			ID = id;
			Name = name;
		}

	}
}
