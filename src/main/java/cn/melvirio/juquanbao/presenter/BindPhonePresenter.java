/*
 * Sends a request that attaches a phone number and an invite code to an existing user, then gives
 * the updated user to the attached BindPhoneView. onAttach keeps the view only when it implements
 * BindPhoneView, and onDetach clears it. A call made while no such view is attached therefore
 * sends nothing and shows no loading text.
 */
package cn.melvirio.juquanbao.presenter;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.juquanbao.bean.UserInfo;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.view.BindPhoneView;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class BindPhonePresenter extends VerifyCodePresenter {

	protected BindPhoneView mBindPhoneView;
	
	@Override
	public void onAttach(IBaseView iBaseView) {
		super.onAttach(iBaseView);
		if (iBaseView instanceof BindPhoneView) {
			mBindPhoneView = (BindPhoneView) iBaseView;
		}
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		if (mBindPhoneView != null) {
			mBindPhoneView = null;
		}
	}
	
	/**
	 * 登录绑定手机号
	 * 
	 * @param user
	 * @param phone
	 * @param recommend
	 */
	public void bindPhone(final UserInfo user, final String phone, String recommend) {
		if (mBindPhoneView != null) {
			mBindPhoneView.showLoading("正在绑定手机号...");
			Map<String, String> params = API.getTokenMap(user.ID);
			params.put("userid", user.ID);
			params.put("phone", phone);// 手机号码
			params.put("invitecode", recommend);// 推荐码
			ZmStringRequest request = new ZmStringRequest(API.user_updatephone, params, new VolleySuccessListener(mBindPhoneView, "三方登录绑定手机号", 3) {
				@Override
				public void onSuccessResponse(String result) {
					// The local UserInfo is changed only after the server accepts, so the object
					// given to bindPhoneSuccess carries the new number. On failure it keeps the
					// old one.
					user.Phone = phone;
					mBindPhoneView.bindPhoneSuccess(user);
				}
			}, new VolleyErrorListener(mBindPhoneView, "三方登录绑定手机号", "绑定手机号失败，请稍后再试！"));
			ZmVolley.request(request, mBindPhoneView.getRequestTag());
		}
	}

}
