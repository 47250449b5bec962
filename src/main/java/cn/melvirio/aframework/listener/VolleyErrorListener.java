/*
 * Handles a failed Volley request. It logs the error under name, hides the view's loading dialog,
 * and shows failToast only when both a message and a Context are available.
 */
package cn.melvirio.aframework.listener;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.view.IBaseView;

/**
 * 请求失败（网络错误、超时等）的回调：关闭加载框，有失败提示时弹出
 */
public class VolleyErrorListener implements Response.ErrorListener {

	// 私有：App里的匿名监听器要读到它们自己同名的局部变量（如name）
	private IBaseView mView;
	private String name;
	private String failToast;

	public VolleyErrorListener(IBaseView view, String name) {
		// With no failToast, the error is only logged and the loading dialog hidden.
		this(view, name, null);
	}

	public VolleyErrorListener(IBaseView view, String name, String failToast) {
		this.mView = view;
		this.name = name;
		this.failToast = failToast;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		AtyUtils.i(name, "error: " + error);
		if (mView != null) {
			mView.dismissLoading();
		}
		// A null or detached view gives a null Context, and then no toast is shown.
		Context context = ListenerContext.get(mView);
		if (context != null && failToast != null) {
			AtyUtils.showShort(context, failToast, false);
		}
	}
}
