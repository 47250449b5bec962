/*
 * Stores and reads simple values in one private SharedPreferences file. The typed putter or getter
 * is chosen from the runtime class of the value or of the default. Writes use apply, so they reach
 * disk later but later reads in the same process already see them.
 */
package cn.melvirio.aframework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存取，值的类型由默认值（或存入的值）决定：String、Boolean、Integer、Long、Float
 */
public class SpUtils {

	private static final String FILE_NAME = "af_share_data";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void putData(Context context, String key, Object object) {
		SharedPreferences.Editor editor = getSp(context).edit();
		// Boolean, Integer, Long and Float get typed storage. A null value removes the key, and
		// anything else, such as a Double, is stored as its toString().
		if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object == null) {
			editor.remove(key);
		} else {
			editor.putString(key, object.toString());
		}
		editor.apply();
	}

	public static Object getData(Context context, String key, Object defaultObject) {
		SharedPreferences sp = getSp(context);
		// The default's type selects the getter. Reading a key with a default of a different type
		// than the one it was stored as makes the getter throw ClassCastException.
		if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		}
		// A null or otherwise-typed default falls back to the raw stored value of any type, or to
		// the default when the key is absent.
		Object value = sp.getAll().get(key);
		return value != null ? value : defaultObject;
	}

	/**
	 * 清除所有数据（退出登录）
	 */
	public static void clearData(Context context) {
		// Removes every key in the file, not only the ones written through this class.
		getSp(context).edit().clear().apply();
	}
}
