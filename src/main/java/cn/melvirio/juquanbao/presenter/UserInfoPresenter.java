/*
 * Loads the logged-in user's profile and personal-center counts from the server and hands them to
 * an attached UserInfoView. Both loaders send only a "userid" field in a plain HashMap. They run
 * only when a view is attached and API.isLogin() holds. VolleyDatasListener parses each response
 * into a list of beans, and only the first element is used, so an empty or null list changes
 * nothing.
 */
package cn.melvirio.juquanbao.presenter;

import android.content.Context;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.juquanbao.bean.UserInfo;
import cn.melvirio.juquanbao.bean.UserInfoCount;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.view.UserInfoView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 获取用户资料
 */
public class UserInfoPresenter extends BasePresenter {
	
	/**
	 * Protected so subclasses can reach it; set only when the attached view is a UserInfoView.
	 */
	protected UserInfoView mUserInfoView;
	
	@Override
	public void onAttach(IBaseView view) {
		if (view instanceof UserInfoView) {
			mUserInfoView = (UserInfoView) view;
		}
	}
	
	@Override
	public void onDetach() {
		if (mUserInfoView != null) {
			mUserInfoView = null;
		}
	}
	
	/**
	 * 获取用户资料
	 * 
	 * @param context
	 * 
	 */
	public void getUserInfo(final Context context) {
		if (mUserInfoView != null && API.isLogin()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", API.getUserId());
			ZmStringRequest request = new ZmStringRequest(API.getuserinfo, map, new VolleyDatasListener<UserInfo>(mUserInfoView,
					"用户资料", UserInfo.class) {
				
				@Override
				public void onDatasResponse(List<UserInfo> datas) {
					if (datas != null && datas.size() > 0) {
						UserInfo user = datas.get(0);
						// The profile is saved with the given context before the view check, so it
						// is stored even if the view was detached while the request was in flight.
						user.saveUserInfo(context);
						// Checked again because onDetach may have cleared the field between
						// sending the request and the response arriving.
						if (mUserInfoView != null) {
							mUserInfoView.setUserInfo(user);
						}
					}
				}
			}, new VolleyErrorListener(mUserInfoView, "用户资料"));
			ZmVolley.request(request, mUserInfoView.getRequestTag());
		}
	}
	
	/**
	 * 用户个人中心首页
	 * 
	 */
	public void getUserInfoCount() {
		if (mUserInfoView != null && API.isLogin()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("userid", API.getUserId());
			ZmStringRequest request = new ZmStringRequest(API.user_individualcenter, map, new VolleyDatasListener<UserInfoCount>(mUserInfoView,
					"用户个人中心首页", UserInfoCount.class) {

				@Override
				public void onDatasResponse(List<UserInfoCount> datas) {
					// Same guard as the profile loader, but nothing is saved here; the counts go
					// only to the view.
					if (datas != null && datas.size() > 0 && mUserInfoView != null) {
						mUserInfoView.setUserInfoCount(datas.get(0));
					}
				}
			}, new VolleyErrorListener(mUserInfoView, "用户个人中心首页"));
			ZmVolley.request(request, mUserInfoView.getRequestTag());
		}
	}
	
}
