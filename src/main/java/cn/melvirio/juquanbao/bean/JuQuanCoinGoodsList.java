/*
 * Holds one goods item that can be exchanged, with its name, picture and Integral cost.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class JuQuanCoinGoodsList implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String ID;
	public String Name;
	public String Pic;
	public int Integral;
	
}
