/*
 * Lazily created singleton that keeps the application context given to init and uses it for every
 * push call; until init runs, getRegistrationID returns an empty string and setAlias does nothing,
 * so init must come first.
 */
package cn.melvirio.juquanbao.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送：初始化、注册ID和别名
 */
public class JPushUtils {

	private static JPushUtils instance;

	private Context context;

	private JPushUtils() {
	}

	public static synchronized JPushUtils getInstance() {
		if (instance == null) {
			instance = new JPushUtils();
		}
		return instance;
	}

	/**
	 * 在Application中初始化
	 */
	public void init(Context context) {
		// Keeping the application context rather than the passed one stops the singleton from
		// holding on to an activity.
		this.context = context.getApplicationContext();
		JPushInterface.init(this.context);
	}

	/**
	 * 注册ID，未初始化时为""（作为请求参数，不能为null）
	 */
	public String getRegistrationID() {
		if (context == null) {
			return "";
		}
		String id = JPushInterface.getRegistrationID(context);
		return id == null ? "" : id;
	}

	/**
	 * 设置别名，退出登录时设为""
	 */
	public void setAlias(String alias) {
		if (context != null) {
			JPushInterface.setAlias(context, 0, alias);
		}
	}
}
