/*
 * Sends registration and password-recovery requests for a RegisterView, on top of what it inherits
 * from VerifyCodePresenter. onAttach keeps the view only if it is a RegisterView. Both actions
 * then show loading, post the phone and password through ZmVolley, and on success hand that same
 * phone and password back to the view. While no RegisterView is attached, both actions do nothing.
 */
package cn.melvirio.juquanbao.presenter;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.jpush.JPushUtils;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.view.RegisterView;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class RegisterPresenter extends VerifyCodePresenter {

	/**
	 * Protected, so subclasses can read it; it is null until a RegisterView is attached and again
	 * after detach.
	 */
	protected RegisterView mRegisterView;

	@Override
	public void onAttach(IBaseView view) {
		super.onAttach(view);
		// Any other view type leaves mRegisterView unchanged.
		if (view instanceof RegisterView) {
			mRegisterView = (RegisterView) view;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (mRegisterView != null) {
			mRegisterView = null;
		}
	}
	public void register(final String phone, final String pwd,
			final String recommend) {
		if (mRegisterView != null) {
			mRegisterView.showLoading("正在注册，请稍后...");
			Map<String, String> params = API.getTokenMap(phone);
			params.put("phone", phone);
			params.put("pwd", pwd);
			// The recommend argument is sent under the "invitecode" key.
			params.put("invitecode", recommend);
			// The push registration id is read when the request is built and is not cached by this
			// presenter.
			params.put("jpushid", JPushUtils.getInstance().getRegistrationID());
			
			ZmVolley.request(new ZmStringRequest(API.reg, params,
					new VolleySuccessListener(mRegisterView, "注册", 3) {
@Override
						public void onSuccessResponse(String response) {
	                        //注册类型为1
	                     MyApplication.registerType=1;
	                        
							// registerType is set before registerSuccess runs, so the view's
							// handler already sees the new value.
							mRegisterView.registerSuccess(phone, pwd);
						}
					}, new VolleyErrorListener(mRegisterView, "注册",
							"注册失败，请稍后再试！")), mRegisterView.getRequestTag());
		}
	}

	public void findPwd(final String phone, final String pwd) {
		if (mRegisterView != null) {
			mRegisterView.showLoading("正在找回密码，请稍后...");
			Map<String, String> params = API.getTokenMap(phone);
			params.put("phone", phone);
			params.put("pwd", pwd);
			// Posts the phone with the new password to API.findpwd; on success both values go back
			// to the view through findPwdSuccess.
			ZmVolley.request(new ZmStringRequest(API.findpwd, params,
					new VolleySuccessListener(mRegisterView, "找回密码", 3) {

						@Override
						public void onSuccessResponse(String response) {
							mRegisterView.findPwdSuccess(phone, pwd);
						}
					}, new VolleyErrorListener(mRegisterView, "找回密码",
							"找回密码失败，请稍后再试！")), mRegisterView.getRequestTag());
		}
	}
}
