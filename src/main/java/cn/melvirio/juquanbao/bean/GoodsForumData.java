/*
 * Holds goods review data: the rate, the count for each of four rating levels, the total and the
 * review list.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsForumData implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public int rate;
	public int shi_wang;
	public int yi_ban;
	public int man_yi;
	public int chao_zan;
	
	public int total_count;
	public List<GoodsForumList> forum_list;

}
