/*
 * Holds one article link: id, URL, title and add time, all strings.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class QuickArticle implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ID;
	public String Url;
	public String Title;
	public String AddTime;
}
