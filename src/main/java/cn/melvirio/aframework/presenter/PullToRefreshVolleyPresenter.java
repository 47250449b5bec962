/*
 * Sends a string request through ZmVolley for a pull-to-refresh view and routes the raw body or
 * the error text back to it. onAttach must run before getData, which does nothing until a view
 * implementing IPullToRefreshView is attached. onDetach clears that view so late results are
 * dropped.
 */
package cn.melvirio.aframework.presenter;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.aframework.view.IPullToRefreshView;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 用Volley请求数据的下拉刷新Presenter：返回的原始数据交给onSuccessResponse，网络错误交给onFailedResponse
 */
public class PullToRefreshVolleyPresenter extends PullToRefreshPresenter {

	protected IPullToRefreshView mPullToRefreshView;

	@Override
	public void onAttach(IBaseView view) {
		// A view that does not implement the pull-to-refresh interface is ignored, which leaves
		// the presenter detached.
		if (view instanceof IPullToRefreshView) {
			mPullToRefreshView = (IPullToRefreshView) view;
		}
	}

	@Override
	public void onDetach() {
		mPullToRefreshView = null;
	}

	@Override
	public void getData(final String url, Map<String, String> params) {
		if (mPullToRefreshView == null) {
			return;
		}
		ZmStringRequest request = new ZmStringRequest(url, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				AtyUtils.i(url, response);
				// Checked again because the response can arrive after onDetach.
				if (mPullToRefreshView != null) {
					// Unlike VolleySuccessListener, no code check and no loading dismissal happen
					// here. The view receives every body as is.
					mPullToRefreshView.onSuccessResponse(response);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				AtyUtils.i(url, "error: " + error);
				if (mPullToRefreshView != null) {
					mPullToRefreshView.onFailedResponse(error.toString());
				}
			}
		});
		// The request is queued under the view's request tag, which IBaseView documents as the key
		// for cancelling requests when the screen is destroyed.
		ZmVolley.request(request, mPullToRefreshView.getRequestTag());
	}
}
