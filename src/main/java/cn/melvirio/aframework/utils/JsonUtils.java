/*
 * Parses server JSON with fastjson. Every public method first goes through parseObject, which
 * turns empty or malformed input into null, so methods report failure as false or null instead of
 * throwing. filterJson decides success from code, and parseJson converts the data array. getMsg
 * and showErrorMsg bring out the message text.
 */
package cn.melvirio.aframework.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 服务器返回数据的解析：{"code":200,"msg":"...","data":[...]}，code为200表示成功
 */
public class JsonUtils {

	/**
	 * 成功的返回码
	 */
	public static final int CODE_SUCCESS = 200;

	/**
	 * 返回数据是否成功，空数据或非JSON都算失败
	 */
	public static boolean filterJson(String json) {
		JSONObject object = parseObject(json);
		// getIntValue treats a missing code as 0, so a body without code counts as failed.
		return object != null && object.getIntValue("code") == CODE_SUCCESS;
	}

	/**
	 * 将data数组解析为列表，data不是数组时返回null
	 */
	public static <T> List<T> parseJson(String json, Class<T> clazz) {
		JSONObject object = parseObject(json);
		if (object != null) {
			Object data = object.get("data");
			if (data instanceof JSONArray) {
				try {
					// Each element is mapped to clazz, and an empty array gives an empty list. A
					// conversion error is logged and falls through to null, the same result as
					// when data is absent.
					return ((JSONArray) data).toJavaList(clazz);
				} catch (Exception e) {
					AtyUtils.i("JsonUtils", "parseJson: " + e);
				}
			}
		}
		return null;
	}

	/**
	 * 返回数据中的提示信息（msg或message），没有时返回null
	 */
	public static String getMsg(String json) {
		JSONObject object = parseObject(json);
		if (object != null) {
			String msg = object.getString("msg");
			// msg comes first. message is tried only when msg is missing or empty.
			if (TextUtils.isEmpty(msg)) {
				msg = object.getString("message");
			}
			if (!TextUtils.isEmpty(msg)) {
				return msg;
			}
		}
		return null;
	}

	/**
	 * 提示返回数据中的错误信息
	 */
	public static void showErrorMsg(Context context, String json) {
		String msg = getMsg(json);
		if (context != null && msg != null) {
			AtyUtils.showShort(context, msg, false);
		}
	}

	private static JSONObject parseObject(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			// Any parse exception is logged together with the body and turned into null.
			return JSON.parseObject(json);
		} catch (Exception e) {
			AtyUtils.i("JsonUtils", "not json: " + json);
			return null;
		}
	}
}
