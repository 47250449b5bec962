/*
 * Lazily builds one process-wide RequestQueue, cached on disk under a volley folder in the app
 * cache directory and networked through UrlConnectionNetwork. Callers enqueue requests with an
 * optional tag and cancel by tag. The Application context is found by reflection, so no setup call
 * is needed.
 */
package zm.http.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;

import java.io.File;

/**
 * Volley请求入口：全局共用一个请求队列，首次请求时用Application的Context创建
 */
public class ZmVolley {

	private static RequestQueue requestQueue;

	/**
	 * 将请求标记并添加到请求队列
	 */
	public static void request(Request<?> request, Object tag) {
		if (tag != null) {
			request.setTag(tag);
		}
		getRequestQueue().add(request);
	}

	/**
	 * 添加不带标记的请求，界面销毁时不会被取消
	 */
	public static void request(Request<?> request) {
		request(request, null);
	}

	/**
	 * 取消该标记的所有请求，界面销毁时调用
	 */
	public static void cancel(Object tag) {
		// Cancelling before any request has created the queue does nothing.
		if (tag != null && requestQueue != null) {
			requestQueue.cancelAll(tag);
		}
	}

	/**
	 * Synchronized, so concurrent first calls create and start only one queue.
	 */
	private static synchronized RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			File cacheDir = new File(getApplicationContext().getCacheDir(), "volley");
			requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new UrlConnectionNetwork());
			requestQueue.start();
		}
		return requestQueue;
	}

	/**
	 * 没有初始化入口，从当前进程的ActivityThread取得Application
	 */
	private static Context getApplicationContext() {
		try {
			// Any reflection failure or a null result ends in an IllegalStateException.
			Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
			if (app != null) {
				return (Context) app;
			}
		} catch (Exception e) {
			throw new IllegalStateException("ZmVolley: no Application", e);
		}
		throw new IllegalStateException("ZmVolley: no Application");
	}
}
