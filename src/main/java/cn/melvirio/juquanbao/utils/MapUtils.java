/*
 * Starts driving navigation to a destination in an installed map app, or in a web map through the
 * browser. Callers use the install checks to choose an app. The app variants build that app's URI
 * scheme and tie the Intent to its package; the browser variants build a web URL and leave the
 * package unset. Coordinates come in as bd09ll: the Gaode and Tencent paths convert them with
 * bd09ToGcj02, while the Baidu paths pass them unchanged and set coord_type=bd09ll. Names go
 * through encode so that null or Chinese text still makes a valid query value.
 */
package cn.melvirio.juquanbao.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

/**
 * 调起第三方地图导航：已安装的高德、百度、腾讯地图，或者浏览器中的网页版。坐标都是百度坐标（bd09ll），
 * 高德和腾讯用的是国测局坐标（gcj02），交给它们前先转换
 */
public final class MapUtils {

	private static final String PACKAGE_GAODE = "com.autonavi.minimap";
	private static final String PACKAGE_BAIDU = "com.baidu.BaiduMap";
	private static final String PACKAGE_TENCENT = "com.tencent.map";

	public static boolean haveGaodeMap(Context context) {
		return isInstalled(context, PACKAGE_GAODE);
	}

	public static boolean haveBaiduMap(Context context) {
		return isInstalled(context, PACKAGE_BAIDU);
	}

	public static boolean haveTencentMap(Context context) {
		return isInstalled(context, PACKAGE_TENCENT);
	}

	private static boolean isInstalled(Context context, String packageName) {
		try {
			// Throws NameNotFoundException for a package that is not installed, which turns into
			// false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 高德地图App，从当前位置驾车到终点
	 */
	public static void openGaodeMap(Context context, LatLng end, String endName) {
		LatLng gcj = bd09ToGcj02(end);
		// Only the destination is given; Gaode's scheme takes latitude and longitude as separate
		// dlat and dlon values.
		String uri = "androidamap://route?sourceApplication=" + context.getPackageName()
				+ "&dlat=" + gcj.latitude + "&dlon=" + gcj.longitude + "&dname=" + encode(endName)
				+ "&dev=0&t=0";
		open(context, uri, PACKAGE_GAODE);
	}

	/**
	 * 百度地图App，从当前位置驾车到终点
	 */
	public static void openBaiduMap(Context context, LatLng end, String endName) {
		// Latitude comes before longitude in the latlng value, and name follows after a |
		// separator.
		String uri = "baidumap://map/direction?destination=latlng:" + end.latitude + "," + end.longitude
				+ "|name:" + encode(endName) + "&coord_type=bd09ll&mode=driving&src=" + context.getPackageName();
		open(context, uri, PACKAGE_BAIDU);
	}

	/**
	 * 腾讯地图App，从当前位置驾车到终点
	 */
	public static void openTentcentMap(Context context, LatLng end, String endName) {
		LatLng gcj = bd09ToGcj02(end);
		// The start is the literal CurrentLocation with a display name; the destination is in
		// converted gcj02 coordinates.
		String uri = "qqmap://map/routeplan?type=drive&from=" + encode("我的位置") + "&fromcoord=CurrentLocation"
				+ "&to=" + encode(endName) + "&tocoord=" + gcj.latitude + "," + gcj.longitude
				+ "&referer=" + context.getPackageName();
		open(context, uri, PACKAGE_TENCENT);
	}

	/**
	 * 网页版高德地图，起点未定位（0,0）时由网页取当前位置
	 */
	public static void openBrowserMapGaode(Context context, LatLng start, String startName, LatLng end,
			String endName) {
		LatLng gcjEnd = bd09ToGcj02(end);
		StringBuilder uri = new StringBuilder("https://uri.amap.com/navigation?");
		// The from parameter is left out when start is unlocated, so the page picks the start
		// itself.
		if (isLocated(start)) {
			LatLng gcjStart = bd09ToGcj02(start);
			// This web URL puts longitude before latitude, the reverse of the app scheme above.
			uri.append("from=").append(gcjStart.longitude).append(',').append(gcjStart.latitude).append(',')
					.append(encode(startName)).append('&');
		}
		uri.append("to=").append(gcjEnd.longitude).append(',').append(gcjEnd.latitude).append(',')
				.append(encode(endName)).append("&mode=car&coordinate=gaode&callnative=0&src=")
				.append(context.getPackageName());
		open(context, uri.toString(), null);
	}

	/**
	 * 网页版百度地图，起点未定位（0,0）时由网页取当前位置
	 */
	public static void openBrowserMapBaidu(Context context, LatLng start, String startName, LatLng end,
			String endName) {
		StringBuilder uri = new StringBuilder("http://api.map.baidu.com/direction?");
		if (isLocated(start)) {
			// The Baidu web URL keeps bd09ll with latitude first, matching the coord_type sent.
			uri.append("origin=latlng:").append(start.latitude).append(',').append(start.longitude)
					.append("|name:").append(encode(startName)).append('&');
		}
		uri.append("destination=latlng:").append(end.latitude).append(',').append(end.longitude)
				.append("|name:").append(encode(endName))
				.append("&coord_type=bd09ll&mode=driving&output=html&src=").append(context.getPackageName());
		open(context, uri.toString(), null);
	}

	/**
	 * 网页版腾讯地图，起点未定位（0,0）时由网页取当前位置
	 */
	public static void openBrowserMapTentcent(Context context, LatLng start, String startName, LatLng end,
			String endName) {
		LatLng gcjEnd = bd09ToGcj02(end);
		StringBuilder uri = new StringBuilder("https://apis.map.qq.com/uri/v1/routeplan?type=drive&");
		if (isLocated(start)) {
			LatLng gcjStart = bd09ToGcj02(start);
			// Tencent's web URL takes the name and the coordinates in separate parameters,
			// latitude first.
			uri.append("from=").append(encode(startName)).append("&fromcoord=").append(gcjStart.latitude)
					.append(',').append(gcjStart.longitude).append('&');
		}
		uri.append("to=").append(encode(endName)).append("&tocoord=").append(gcjEnd.latitude).append(',')
				.append(gcjEnd.longitude).append("&policy=0&referer=").append(context.getPackageName());
		open(context, uri.toString(), null);
	}

	private static boolean isLocated(LatLng point) {
		// A point counts as located if either coordinate is non-zero, so (0, 5) is located while
		// (0, 0) and null are not.
		return point != null && (point.latitude != 0 || point.longitude != 0);
	}

	private static void open(Context context, String uri, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		// A null package lets the system choose a handler, such as a browser for the web URLs.
		if (packageName != null) {
			intent.setPackage(packageName);
		}
		// NEW_TASK lets this start from a Context that is not an Activity, such as the
		// application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private static String encode(String text) {
		// Null becomes an empty string so the URL still carries the parameter, and Uri.encode
		// escapes Chinese and reserved characters.
		return Uri.encode(text == null ? "" : text);
	}

	/**
	 * 百度坐标（bd09ll）转国测局坐标（gcj02）
	 */
	private static LatLng bd09ToGcj02(LatLng bd) {
		// The point is shifted by fixed offsets, turned into a radius and angle, each adjusted by
		// a small sine or cosine term, and turned back; LatLng takes latitude first, so z times
		// sin(theta) is the new latitude.
		double xPi = Math.PI * 3000.0 / 180.0;
		double x = bd.longitude - 0.0065;
		double y = bd.latitude - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
		return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
	}
}
