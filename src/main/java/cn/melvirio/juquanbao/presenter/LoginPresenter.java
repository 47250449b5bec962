/*
 * Runs phone-and-password login and third-party login, each as one request whose reply is parsed
 * into a list of UserInfo. The first entry goes to the attached LoginView. Both requests carry the
 * push registration ID from JPushUtils. Both do nothing while no LoginView is attached, because
 * onAttach keeps only views of that type and onDetach clears it.
 */
package cn.melvirio.juquanbao.presenter;

import android.text.TextUtils;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.juquanbao.bean.UserInfo;
import cn.melvirio.juquanbao.jpush.JPushUtils;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.view.LoginView;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class LoginPresenter extends BasePresenter {

	protected LoginView mLoginView;
	
	@Override
	public void onAttach(IBaseView iBaseView) {
		if (iBaseView instanceof LoginView) {
			mLoginView = (LoginView) iBaseView;
		}
	}
	
	@Override
	public void onDetach() {
		if (mLoginView != null) {
			mLoginView = null;
		}
	}
	
	/**
	 * 用户登录
	 * 
	 * @param phone
	 * @param pwd
	 */
	public void login(final String phone, String pwd) {
		if (mLoginView != null) {
			mLoginView.showLoading("正在登录，请稍后...");
			// The token map is built from the phone number, the same value sent as phone.
			Map<String, String> params = API.getTokenMap(phone);
			params.put("phone", phone);// 用户手机号
			params.put("pwd", pwd);// 用户密码
			params.put("jpushid", JPushUtils.getInstance().getRegistrationID());// 极光推送注册ID
		    ZmStringRequest request = new ZmStringRequest(API.login, params, new VolleyDatasListener<UserInfo>(mLoginView, "登录", 2, UserInfo.class) {
				@Override
				public void onDatasResponse(List<UserInfo> datas) {
					// A null or empty list ends here with no success callback.
					if (datas != null && datas.size() > 0) {
						mLoginView.loginSuccess(datas.get(0));
					}
				}
			}, new VolleyErrorListener(mLoginView, "登录", "登录失败，请稍后再试！"));
		    ZmVolley.request(request, mLoginView.getRequestTag());
		}
	}
	
	/**
	 * 三方登录
	 * 
	 * @param type
	 * @param openId
	 * @param nickName
	 * @param userPic
	 * @param userGender
	 */
	public void thirdLogin(final int type, final String openId, String nickName, String userPic, String userGender) {
		if (mLoginView != null) {
			mLoginView.showLoading("正在登录，请稍后...");
			// The token map is built from openId, which is also sent as openid.
			Map<String, String> params = API.getTokenMap(openId);
			params.put("openid", openId);
			params.put("type", type + "");
			params.put("nickname", nickName);
			// Gender text maps to a code: 男 gives 1, 女 gives 2, and anything else, null included,
			// gives 0. TextUtils.equals compares null without throwing.
			if (TextUtils.equals(userGender, "男")) {
				params.put("sex", "1");
			} else if (TextUtils.equals(userGender, "女")) {
				params.put("sex", "2");
			} else {
				params.put("sex", "0");
			}
			params.put("avatar", userPic);
			params.put("jpushid", JPushUtils.getInstance().getRegistrationID());
			ZmStringRequest request = new ZmStringRequest(API.login2, params, new VolleyDatasListener<UserInfo>(mLoginView, "三方登录", 2, UserInfo.class) {
				@Override
				public void onDatasResponse(List<UserInfo> datas) {
					if (datas != null && datas.size() > 0) {
						// type and openId are passed back so the view knows which third-party
						// account to continue with.
						mLoginView.thirdLoginSuccess(type, openId, datas.get(0));
					}
				}
			}, new VolleyErrorListener(mLoginView, "三方登录", "登录失败，请稍后再试！"));
			ZmVolley.request(request, mLoginView.getRequestTag());
		}
	}
}
