/*
 * Holds the platform's company name, app name, telephone and email as strings.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class PlatformData implements Serializable {
	private static final long serialVersionUID = 1L;

	public String Company;
	public String AppName;
	public String Tel;
	public String Email;
}
