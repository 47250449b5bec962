/*
 * Password change screen guarded by one verification code sent to the number stored under
 * user_phone. Tapping the code button asks VerifyCodePresenter for a code with type 0, and
 * setVerifyCode keeps the reply. updatePwd then compares it with the typed code, and only if it
 * matches and a password is entered does it post the user id and new password to the update
 * endpoint, finishing with RESULT_OK on success.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.presenter.VerifyCodePresenter;
import cn.melvirio.juquanbao.view.VerifyCodeView;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class UpdatePwdActivity extends BaseActivity<VerifyCodePresenter> implements VerifyCodeView,
		View.OnClickListener {

	private TextView tv_register_phone;
	private EditText et_register_code;
	private TextView tv_register_code;
	private ImageView iv_register_code;
	private EditText et_register_pwd;
	private TextView tv_update_pwd;

	private String phone;
	private String code;
	private String pwd;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("修改密码").setTitleBold().setBackImage(R.drawable.back_black)
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_update_pwd);
	}

	@Override
	public void initView() {
		tv_register_phone = (TextView) findViewById(R.id.tv_register_phone);
		et_register_code = (EditText) findViewById(R.id.et_register_code);
		tv_register_code = (TextView) findViewById(R.id.tv_register_code);
		iv_register_code = (ImageView) findViewById(R.id.iv_register_code);
		et_register_pwd = (EditText) findViewById(R.id.et_register_pwd);
		tv_update_pwd = (TextView) findViewById(R.id.tv_update_pwd);

		iv_register_code.setOnClickListener(this);
		tv_update_pwd.setOnClickListener(this);
	}

	@Override
	public void initData() {
		phone = (String) SpUtils.getData(mActivity, "user_phone", "");
		tv_register_phone.setText(AtyUtils.formatMobile(phone));
	}

	@Override
	public VerifyCodePresenter initPresenter() {
		return new VerifyCodePresenter();
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_register_code:// 获取验证码
			countDown(tv_register_code, iv_register_code);
			// Unlike the phone screen there is only one number here, so the type is always 0 and
			// no field tracks which request a reply belongs to.
			mPresenter.getVerifyCode(0, phone);
			break;
		case R.id.tv_update_pwd:// 修改密码
			updatePwd();
			break;
		}
	}

	@Override
	public void setVerifyCode(String verifyCode) {
		// Overwrites any earlier code, so after a second request only the newest code is accepted
		// by updatePwd.
		code = verifyCode;
	}

	/**
	 * The code checks come before the password check, so an empty password is reported only once
	 * the code matches; the password itself is sent as typed, with no length or format rule here.
	 */
	private void updatePwd() {
		if (TextUtils.isEmpty(code)) {
			AtyUtils.showShort(mActivity, "请先获取验证码", false);
		} else if (AtyUtils.isTextEmpty(et_register_code)) {
			AtyUtils.showShort(mActivity, "请输入验证码", false);
		} else if (!TextUtils.equals(code, AtyUtils.getText(et_register_code))) {
			AtyUtils.showShort(mActivity, "请输入正确的验证码", false);
		} else if (AtyUtils.isTextEmpty(et_register_pwd)) {
			AtyUtils.showShort(mActivity, "请输入密码", false);
		} else {
			pwd = AtyUtils.getText(et_register_pwd);
			showLoading("正在修改密码...");
			// The token map is built from the user id and the id is then also put under userid, so
			// the request carries it alongside whatever the token map holds.
			Map<String, String> map = API.getTokenMap(API.getUserId());
			map.put("userid", API.getUserId());
			map.put("pwd", pwd);
			ZmVolley.request(new ZmStringRequest(API.user_updatepwd, map,
					new VolleySuccessListener(this, "修改密码", 3) {
				@Override
				public void onSuccessResponse(String result) {
					setResult(RESULT_OK, new Intent());
					finish();
				}
			}, new VolleyErrorListener(this, "修改密码", "修改密码失败，请稍后再试！")), REQUEST_TAG);
		}
	}
}
