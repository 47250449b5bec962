/*
 * Stateless helpers for screens. They cover toasts shown through the application Context, logging,
 * trimmed TextView checks, number, phone and date formatting, list splitting, screen metrics and
 * launching calls or the browser. They also measure and clear the app's cache directories; those
 * methods walk the directories recursively and share getFormatSize for display.
 */
package cn.melvirio.aframework.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 界面常用工具：提示、文本、格式化、缓存、拨号等
 */
public class AtyUtils {

	private static final String TAG = "AtyUtils";

	/**
	 * Matches exactly 11 digits starting with 1. Separators and country codes do not match.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	/**
	 * 短提示，center为true时显示在屏幕中间
	 */
	public static void showShort(Context context, CharSequence text, boolean center) {
		show(context, text, Toast.LENGTH_SHORT, center);
	}

	/**
	 * 长提示，center为true时显示在屏幕中间
	 */
	public static void showLong(Context context, CharSequence text, boolean center) {
		show(context, text, Toast.LENGTH_LONG, center);
	}

	private static void show(Context context, CharSequence text, int duration, boolean center) {
		if (context == null || TextUtils.isEmpty(text)) {
			return;
		}
		// The application Context is used, so the toast does not hold the Context passed in. A
		// null context or empty text shows nothing.
		Toast toast = Toast.makeText(context.getApplicationContext(), text, duration);
		if (center) {
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();
	}

	/**
	 * 日志
	 */
	public static void i(String tag, String msg) {
		// A null tag falls back to the class tag, and a null msg is logged as the text "null".
		Log.i(tag == null ? TAG : tag, String.valueOf(msg));
	}

	/**
	 * 去掉首尾空格后的文本
	 */
	public static String getText(TextView textView) {
		// The text is trimmed, so whitespace-only input counts as empty in isTextEmpty and is
		// ignored by isSameText.
		return textView.getText().toString().trim();
	}

	public static boolean isTextEmpty(TextView textView) {
		return TextUtils.isEmpty(getText(textView));
	}

	public static boolean isSameText(TextView textView1, TextView textView2) {
		return TextUtils.equals(getText(textView1), getText(textView2));
	}

	/**
	 * 是否为11位手机号
	 */
	public static boolean isMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/**
	 * 保留两位小数：5 -> "5.00"
	 */
	public static String get2Point(double value) {
		// Going through Double.toString avoids the binary expansion that new BigDecimal(double)
		// gives. Here 2.675 becomes 2.68, while the raw double would round to 2.67.
		return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * 保留两位小数，不是数字时为"0.00"
	 */
	public static String get2Point(String value) {
		try {
			// A null, blank or non-numeric string throws inside the try and gives 0.00. For
			// example, " 3.145 " gives 3.15.
			return new BigDecimal(value.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
		} catch (Exception e) {
			return "0.00";
		}
	}

	/**
	 * 补足两位：5 -> "05"
	 */
	public static String formatInt(int value) {
		// Values that already have two or more characters pass through unchanged: 123 stays 123
		// and -5 stays -5.
		return String.format(Locale.getDefault(), "%02d", value);
	}

	/**
	 * 隐藏手机号中间四位：13812345678 -> 138****5678
	 */
	public static String formatMobile(String mobile) {
		// Anything that is not exactly 11 characters, including null, is returned unmasked.
		if (mobile == null || mobile.length() != 11) {
			return mobile;
		}
		return mobile.substring(0, 3) + "****" + mobile.substring(7);
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" -> "yyyy-MM-dd"，无法解析时原样返回
	 */
	public static String getFormatData(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		try {
			Date date = sdf.parse(time);
			return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
		} catch (ParseException e) {
			return time;
		}
	}

	/**
	 * day天之后的日期
	 */
	public static Date getDateAfter(Date date, int day) {
		// A negative day moves backwards. Calendar carries over months and years, so January 31
		// plus 1 is February 1.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, day);
		return calendar.getTime();
	}

	/**
	 * 按size个一组拆分列表
	 */
	public static <T> List<List<T>> splitList(List<T> list, int size) {
		List<List<T>> result = new ArrayList<>();
		if (list == null || size <= 0) {
			return result;
		}
		for (int i = 0; i < list.size(); i += size) {
			// Each chunk is copied out of subList, so the result does not follow later changes to
			// the source. Five items with size 2 give [a,b], [c,d] and [e].
			result.add(new ArrayList<>(list.subList(i, Math.min(i + size, list.size()))));
		}
		return result;
	}

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 10dp at density
		// 1.5 gives 15.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getScreenHeight(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	public static int getVersionCode(Context context) {
		try {
			// An unknown package name gives 0.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * 直接拨打电话（需要CALL_PHONE权限）
	 */
	public static void callPhone(Context context, String phone) {
		// ACTION_CALL dials at once instead of opening the dialer. Without the permission,
		// startActivity throws and the helper below only logs it.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		startActivity(context, intent);
	}

	/**
	 * 用浏览器打开网址
	 */
	public static void openBrowser(Context context, String url) {
		startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	private static void startActivity(Context context, Intent intent) {
		// Starting from a non-Activity Context, such as the application, needs NEW_TASK. Any
		// failure, such as no app handling the intent, is logged instead of thrown.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			i(TAG, "startActivity: " + e);
		}
	}

	/**
	 * 缓存大小（内部和外部缓存目录），如"0.0Byte"、"1.25MB"
	 */
	public static String getTotalCacheSize(Context context) {
		long size = getFolderSize(context.getCacheDir());
		// The external cache counts only while storage is mounted. getExternalCacheDir may still
		// return null, which getFolderSize treats as 0.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			size += getFolderSize(context.getExternalCacheDir());
		}
		return getFormatSize(size);
	}

	/**
	 * 清除内部和外部缓存目录
	 */
	public static void clearAllCache(Context context) {
		deleteDir(context.getCacheDir());
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteDir(context.getExternalCacheDir());
		}
	}

	/**
	 * Recurses through subdirectories, adding up file lengths. Missing paths and listings that
	 * return null count as zero.
	 */
	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	/**
	 * 删除目录下的所有文件，保留目录本身
	 */
	private static void deleteDir(File dir) {
		// Each child's contents are deleted before the child itself. The starting directory is
		// only emptied, because delete() is called only on children.
		if (dir == null || !dir.isDirectory()) {
			return;
		}
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteDir(f);
				// Also called on plain files, where deleteDir returns at once, before delete
				// removes the entry. A failed delete is ignored.
				f.delete();
			}
		}
	}

	/**
	 * Divides by 1024 at each step and stops at the first unit whose value is below 1. For
	 * example, 1310720 bytes gives 1.25MB, while 512 bytes prints the raw double as 512.0Byte.
	 */
	private static String getFormatSize(double size) {
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return size + "Byte";
		}
		double megaByte = kiloByte / 1024;
		if (megaByte < 1) {
			return new BigDecimal(Double.toString(kiloByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		double gigaByte = megaByte / 1024;
		if (gigaByte < 1) {
			return new BigDecimal(Double.toString(megaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}
		return new BigDecimal(Double.toString(gigaByte)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
	}
}
