/*
 * Holds one shop entry and turns its Distance, treated as kilometres, into a display label.
 */
package cn.melvirio.juquanbao.bean;

import java.io.Serializable;
import java.text.DecimalFormat;

public class ShopList implements Serializable {
	private static final long serialVersionUID = 1L;

	public String ID;
	public String Name;
	public String Pic;
	public double Score;
	public String CategoryName;
	public double Distance;

	public String getDistance() {
		String s = get3Point(Distance) + "km";
		// Below 1, the label is in whole metres with the fraction cut off: 0.4567 becomes "456m".
		if (Distance < 1) {
			s = (int) (Distance * 1000) + "m";
		}
		return s;
	}

	private String get3Point(double value) {
		// The "#.000" pattern drops the leading zero, so 0.5 formats as ".500" and gets a "0"
		// added; 2.3456 gives "2.346".
		DecimalFormat format = new DecimalFormat("#.000");
		String distance = format.format(value);
		if (distance.startsWith(".")) {
			distance = "0" + distance;
		}
		return distance;
	}
}
