/*
 * Collects a pay password from a grid input and sends it to the server, together with the phone,
 * family name and ID number passed in by the previous screen. Finishing the grid input starts the
 * request under a loading message. On success, the activity stores a masked placeholder locally,
 * returns RESULT_OK to its caller and closes.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.aframework.widget.gridpassword.GridPasswordView;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.net.API;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class UpdatePayPwdActivity2 extends BaseActivity implements
		GridPasswordView.OnPasswordChangedListener {

	private GridPasswordView mGridPasswordView;

	/**
	 * Read from intent extras in initIntent and sent unchanged with the password; a missing extra
	 * stays null.
	 */
	private String phone, FamilyName, IDNumber;

	@Override
	public void initIntent(Intent intent) {
		FamilyName = intent.getStringExtra("FamilyName");
		IDNumber = intent.getStringExtra("IDNumber");
		phone = intent.getStringExtra("phone");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("支付密码")
				.setTitleBold().setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_update_pay_pwd2);
	}

	@Override
	public void initView() {
		mGridPasswordView = (GridPasswordView) findViewById(R.id.mGridPasswordView);
		// Registers this activity, so a completed grid triggers onInputFinish.
		mGridPasswordView.setOnPasswordChangedListener(this);
	}

	@Override
	public void initData() {
		mGridPasswordView.setForceInputViewGetFocus();
	}

	@Override
	public void onTextChanged(String psw) {
	}

	@Override
	public void onInputFinish(final String pwd) {
		showLoading("正在设置支付密码...");
		// Starts from the token map built for the current user id, then adds the request fields on
		// top.
		Map<String, String> map = API.getTokenMap(API.getUserId());
		map.put("userid", API.getUserId());
		map.put("phone", phone);
		map.put("familyname", FamilyName);
		map.put("idnumber", IDNumber);
		map.put("paypwd", pwd);
		ZmStringRequest request = new ZmStringRequest(API.user_updatepaypwd,
				map, new VolleySuccessListener(this, "设置支付密码", 3) {
					@Override
					public void onSuccessResponse(String result) {
						// Only that a pay password is set is kept here; the server checks the password.
						SpUtils.putData(mActivity, "user_pay_pwd", "******");
						// An empty intent with RESULT_OK is how the caller learns that the
						// password was set.
						setResult(Activity.RESULT_OK, new Intent());
						finish();
					}
				}, new VolleyErrorListener(this, "设置支付密码", "设置支付密码失败，请稍后再试！"));
		// Queued under REQUEST_TAG, so Volley can find or cancel the request by that tag.
		ZmVolley.request(request, REQUEST_TAG);
	}
}
