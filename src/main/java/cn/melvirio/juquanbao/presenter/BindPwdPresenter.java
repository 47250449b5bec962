/*
 * Sends a third-party login's type and openid with a phone number, password and invite code to set
 * a login password. On success it passes the phone and password back to the attached BindPwdView.
 * The view is kept only when it implements BindPwdView and is cleared on detach, and bindPwd does
 * nothing while it is null.
 */
package cn.melvirio.juquanbao.presenter;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.view.BindPwdView;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class BindPwdPresenter extends BasePresenter {

	protected BindPwdView mBindPwdView;
	
	@Override
	public void onAttach(IBaseView iBaseView) {
		if (iBaseView instanceof BindPwdView) {
			mBindPwdView = (BindPwdView) iBaseView;
		}
	}
	
	@Override
	public void onDetach() {
		if (mBindPwdView != null) {
			mBindPwdView = null;
		}
	}
	
	/**
	 * 登录绑定密码
	 * 
	 * @param type
	 * @param open_id
	 * @param phone
	 * @param pwd
	 * @param recommend
	 */
	public void bindPwd(int type, String open_id, final String phone, final String pwd, String recommend) {
		if (mBindPwdView != null) {
			mBindPwdView.showLoading("正在设置登录密码...");
			Map<String, String> params = API.getTokenMap(phone);
			params.put("type", type + "");
			params.put("openid", open_id);
			params.put("phone", phone);// 手机号码
			params.put("pwd", pwd);// 登录密码
			params.put("invitecode", recommend);// 推荐码
			ZmStringRequest request = new ZmStringRequest(API.login2_bindpwd, params, new VolleySuccessListener(mBindPwdView, "三方登录设置密码", 3) {
				@Override
				public void onSuccessResponse(String result) {
					// The shared static MyApplication.registerType is set to 2 before the view
					// callback runs. Any code reached from bindPwdSuccess already sees the new
					// value.
					MyApplication.registerType = 2;
					mBindPwdView.bindPwdSuccess(phone, pwd);
				}
			}, new VolleyErrorListener(mBindPwdView, "三方登录设置密码", "设置登录密码失败，请稍后再试！"));
			ZmVolley.request(request, mBindPwdView.getRequestTag());
		}
	}
}
