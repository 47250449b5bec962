/*
 * Holds a poster's picture and URL; the constructors set nothing, only the picture, or both.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class PosterList implements Serializable {
	private static final long serialVersionUID = 1L;

	public String Pic;
	public String Url;

	public PosterList() {

	}

	public PosterList(String pic) {
		Pic = pic;
	}

	public PosterList(String pic, String url) {
		Pic = pic;
		Url = url;
	}

}
