/*
 * Returns the Context that listeners use for toasts. An Activity view is its own Context, a
 * support Fragment gives its host Activity, another Context is returned as is, and anything else,
 * including null, gives null.
 */
package cn.melvirio.aframework.listener;

import android.app.Activity;
import android.content.Context;

import cn.melvirio.aframework.view.IBaseView;

/**
 * 从界面取得弹出提示用的Context：Activity本身，或Fragment所在的Activity
 */
class ListenerContext {

	static Context get(IBaseView view) {
		if (view instanceof Activity) {
			return (Context) view;
		}
		// Checked before the generic Context case. getActivity() returns null once the Fragment is
		// detached, so callers must handle null.
		if (view instanceof android.support.v4.app.Fragment) {
			return ((android.support.v4.app.Fragment) view).getActivity();
		}
		if (view instanceof Context) {
			return (Context) view;
		}
		return null;
	}
}
