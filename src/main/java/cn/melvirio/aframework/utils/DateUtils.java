/*
 * Turns a yyyy-MM-dd HH:mm:ss string into a relative label by comparing it with the current time
 * and calendar day. Input that cannot be parsed is returned unchanged.
 */
package cn.melvirio.aframework.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示
 */
public class DateUtils {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;

	/**
	 * 将"yyyy-MM-dd HH:mm:ss"转为友好的时间：刚刚、N分钟前、N小时前（当天）、昨天 HH:mm、MM-dd HH:mm（当年）、yyyy-MM-dd；
	 * 无法解析时原样返回
	 */
	public static String getTimestampString(String time) {
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time);
		} catch (ParseException | NullPointerException e) {
			return time;
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		long diff = now.getTimeInMillis() - then.getTimeInMillis();
		boolean sameYear = now.get(Calendar.YEAR) == then.get(Calendar.YEAR);
		// Day-of-year means the same day only when the year also matches.
		boolean sameDay = sameYear && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
		// Future times give a negative diff, so they skip the minute and hour labels and fall
		// through to the date formats.
		if (diff >= 0 && diff < MINUTE) {
			return "刚刚";
		}
		if (diff >= 0 && diff < HOUR) {
			// Integer division truncates: 59 minutes 59 seconds ago gives 59.
			return diff / MINUTE + "分钟前";
		}
		// Only same-day times reach this label, so 3h30m earlier today gives 3. A time 2 hours ago
		// across midnight instead falls to the yesterday case.
		if (diff >= 0 && sameDay) {
			return diff / HOUR + "小时前";
		}
		// Cloned so that subtracting a day does not move now. Comparing the year as well makes
		// January 1 match December 31 of the year before.
		Calendar yesterday = (Calendar) now.clone();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		if (yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
				&& yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
			return "昨天 " + new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
		}
		if (sameYear) {
			return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
	}
}
