/*
 * Holds an app version string, its download url and a description.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class Appversion implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String ver;
	public String url;
	public String desc;

}
