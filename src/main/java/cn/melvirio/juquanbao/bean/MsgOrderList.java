/*
 * Holds one order message entry for list display, with every field kept as a string, including
 * price and the status values.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;

public class MsgOrderList implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	public String image_cover;
	public String title;
	public String shop_id;
	public String shop_logo;
	public String shop_name;
	public String price;
	public String order_status;
	public String service_type;
	public String send_status;
}
