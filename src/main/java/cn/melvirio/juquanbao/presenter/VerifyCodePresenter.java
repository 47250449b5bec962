/*
 * Asks the server to send a verification code to a phone number and passes the returned code to an
 * attached VerifyCodeView. onAttach must supply a VerifyCodeView first, otherwise getVerifyCode
 * does nothing.
 */
package cn.melvirio.juquanbao.presenter;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.view.VerifyCodeView;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class VerifyCodePresenter extends BasePresenter {

	protected VerifyCodeView mVerifyCodeView;
	
	@Override
	public void onAttach(IBaseView view) {
		if (view instanceof VerifyCodeView) {
			mVerifyCodeView = (VerifyCodeView) view;
		}
	}
	
	@Override
	public void onDetach() {
		if (mVerifyCodeView != null) {
			mVerifyCodeView = null;
		}
	}
	
	/**
	 * 获取验证码
	 * 
	 * @param type
	 * @param phone
	 * 
	 */
	public void getVerifyCode(int type, String phone) {
		if (mVerifyCodeView != null) {
			mVerifyCodeView.showLoading("正在发送验证码，请稍后...");
			// The token map is keyed by the phone number, not by the user id as in the profile
			// presenters.
			Map<String, String> map = API.getTokenMap(phone);
			map.put("phone", phone);
			// The type is sent as its decimal string, so 2 becomes "2".
			map.put("type", String.valueOf(type));
			ZmStringRequest request = new ZmStringRequest(API.phonemsg, map, new VolleySuccessListener(mVerifyCodeView,
					"获取验证码", 3) {
				
				@Override
				public void onSuccessResponse(String response) {
					// The "data" field of the JSON response is handed to the view as the code.
					mVerifyCodeView.setVerifyCode(JSON.parseObject(response).getString("data"));
				}
			}, new VolleyErrorListener(mVerifyCodeView, "获取验证码", "发送验证码失败，请稍后再试！"));
			ZmVolley.request(request, mVerifyCodeView.getRequestTag());
		}
	}
	
}
