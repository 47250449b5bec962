/*
 * Fetches app version data from the server and gives the first Appversion entry to an attached
 * VersionView. Nothing is requested while no view is attached.
 */
package cn.melvirio.juquanbao.presenter;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.juquanbao.bean.Appversion;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.view.VersionView;

import java.util.List;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class VersionPresenter extends BasePresenter {

	protected VersionView mVersionView;
	
	@Override
	public void onAttach(IBaseView view) {
		if (view instanceof VersionView) {
			mVersionView = (VersionView) view;
		}
	}
	
	@Override
	public void onDetach() {
		if (mVersionView != null) {
			mVersionView = null;
		}
	}
	
	/**
	 * 版本更新
	 * 
	 */
	public void getVersion() {
		if (mVersionView != null) {
			// No form map is passed, unlike the other presenters, so the request carries only the
			// endpoint.
			ZmStringRequest request = new ZmStringRequest(API.appversion, new VolleyDatasListener<Appversion>(mVersionView,
					"版本更新", Appversion.class) {
				
				@Override
				public void onDatasResponse(List<Appversion> datas) {
					// A null or empty list leaves the view untouched, and any entries after the
					// first are ignored.
					if (datas != null && datas.size() > 0) {
						mVersionView.setVersion(datas.get(0));
					}
				}
			}, new VolleyErrorListener(mVersionView, "版本更新"));
			ZmVolley.request(request, mVersionView.getRequestTag());
		}
	}
	
}
