/*
 * Handles a raw Volley string response. It logs the body, hides loading, then calls
 * JsonUtils.filterJson to decide success (code 200) and passes only successful bodies to
 * onSuccessResponse. mode controls which server messages are toasted, and subclasses such as
 * VolleyDatasListener work from the body after this check.
 */
package cn.melvirio.aframework.listener;

import android.content.Context;

import com.android.volley.Response;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.JsonUtils;
import cn.melvirio.aframework.view.IBaseView;

/**
 * 请求成功的回调：关闭加载框，返回码为200时回调onSuccessResponse
 * <p>
 * mode：3 成功和失败都提示服务器信息；2 只提示失败信息；其他 不提示
 */
public abstract class VolleySuccessListener implements Response.Listener<String> {

	/**
	 * Any mode other than 2 or 3 behaves like this one, so 0 and 1 both mean no toasts.
	 */
	private static final int MODE_SILENT = 0;
	private static final int MODE_TOAST_FAILED = 2;
	private static final int MODE_TOAST_ALL = 3;

	// 私有：App里的匿名监听器要读到它们自己同名的局部变量（如name）
	private IBaseView mView;
	private String name;
	private int mode;

	public VolleySuccessListener(IBaseView view, String name) {
		this(view, name, MODE_SILENT);
	}

	public VolleySuccessListener(IBaseView view, String name, int mode) {
		this.mView = view;
		this.name = name;
		this.mode = mode;
	}

	@Override
	public void onResponse(String response) {
		AtyUtils.i(name, response);
		if (mView != null) {
			mView.dismissLoading();
		}
		Context context = ListenerContext.get(mView);
		if (JsonUtils.filterJson(response)) {
			// In mode 3 the server's message is toasted before onSuccessResponse runs. In mode 2 a
			// success shows nothing.
			if (mode == MODE_TOAST_ALL) {
				JsonUtils.showErrorMsg(context, response);
			}
			onSuccessResponse(response);
		} else if (mode == MODE_TOAST_ALL || mode == MODE_TOAST_FAILED) {
			JsonUtils.showErrorMsg(context, response);
		}
	}

	/**
	 * 返回码为200时回调，参数为服务器返回的原始数据
	 */
	public abstract void onSuccessResponse(String response);
}
