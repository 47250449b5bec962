/*
 * Binds a phone number to an account that arrives with an "open_id" and a serialized UserInfo in
 * the intent. Requesting and checking the code works as on the registration form, except that the
 * code is always requested with mode 1. When BindPhonePresenter reports success with a null user,
 * RegisterActivity2 is started with request code 999 to set a login password. A non-null user is
 * fed straight into the same onActivityResult path. That path hands the result intent back to this
 * screen's caller and finishes.
 */
package cn.melvirio.juquanbao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.UserInfo;
import cn.melvirio.juquanbao.presenter.BindPhonePresenter;
import cn.melvirio.juquanbao.view.BindPhoneView;

public class RegisterActivity1 extends BaseActivity<BindPhonePresenter> implements BindPhoneView, View.OnClickListener {

	private EditText et_register_phone, et_register_code, et_register_pwd2;
	private TextView tv_register_code, tv_register_ok;
	private ImageView iv_register_code;
	private CheckBox cb_register_pwd2;

	private int type;
	/**
	 * open_id and user are read from the intent and passed on unchanged, either to the presenter
	 * or to the next screen.
	 */
	private String code, phone, open_id;
	private UserInfo user;

	@Override
	public void initIntent(Intent intent) {
		type = intent.getIntExtra("type", 0);
		if (type == 0) {
			finish();
		}
		open_id = intent.getStringExtra("open_id");
		user = (UserInfo) intent.getSerializableExtra("user");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(this).setTitle("绑定手机").setLineHeight(0).setTitleBold()
				.setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_register1);
	}

	@Override
	public void initView() {
		et_register_phone = (EditText) findViewById(R.id.et_register_phone);
		et_register_code = (EditText) findViewById(R.id.et_register_code);
		tv_register_code = (TextView) findViewById(R.id.tv_register_code);
		iv_register_code = (ImageView) findViewById(R.id.iv_register_code);
		et_register_pwd2 = (EditText) findViewById(R.id.et_register_pwd2);
		cb_register_pwd2 = (CheckBox) findViewById(R.id.cb_register_pwd2);
		tv_register_ok = (TextView) findViewById(R.id.tv_register_ok);
	}

	@Override
	public BindPhonePresenter initPresenter() {
		return new BindPhonePresenter();
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
	}

	@Override
	public void initData() {
		iv_register_code.setOnClickListener(this);
		tv_register_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_register_code:
			if (AtyUtils.isTextEmpty(et_register_phone)) {
				AtyUtils.showShort(mActivity, "请输入手机号", false);
			} else if (!AtyUtils.isMobile(AtyUtils.getText(et_register_phone))) {
				AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
			} else {
				phone = AtyUtils.getText(et_register_phone);
				countDown(tv_register_code, iv_register_code);
				// The mode is always 1 here, whereas the registration form sends 0 in reset mode.
				mPresenter.getVerifyCode(1, phone);
			}

			break;
		case R.id.tv_register_ok:
			bindPhone();
			break;
		}
	}

	@Override
	public void setVerifyCode(String verifyCode) {
		code = verifyCode;
	}

	private void bindPhone() {
		// Uses the same ordered checks as registration but with no password step; the password
		// field's text goes to the presenter as entered.
		if (TextUtils.isEmpty(code)) {
			AtyUtils.showShort(mActivity, "请先获取验证码", false);
		} else if (AtyUtils.isTextEmpty(et_register_phone)) {
			AtyUtils.showShort(mActivity, "请输入手机号", false);
		} else if (!AtyUtils.isMobile(AtyUtils.getText(et_register_phone))) {
			AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
		} else if (!TextUtils.equals(phone, AtyUtils.getText(et_register_phone))) {
			AtyUtils.showShort(mActivity, "更换手机号需重新获取验证码", false);
		} else if (AtyUtils.isTextEmpty(et_register_code)) {
			AtyUtils.showShort(mActivity, "请输入验证码", false);
		} else if (!TextUtils.equals(code, AtyUtils.getText(et_register_code))) {
			AtyUtils.showShort(mActivity, "请输入正确的验证码", false);
		} else {
			mPresenter.bindPhone(user, phone, AtyUtils.getText(et_register_pwd2));
		}
	}

	@Override
	public void bindPhoneSuccess(UserInfo user) {
		if (user == null) {
			AtyUtils.showShort(mActivity, "请先设置登录密码", false);
			// type and open_id are forwarded so the password screen can hand them to its
			// presenter. Request code 999 routes that screen's reply to onActivityResult below.
			startActivityForResult(new Intent(mActivity, RegisterActivity2.class).putExtra("phone", phone)
					.putExtra("open_id", open_id).putExtra("type", type), 999);
		} else {// 登录
			// Sets the app-wide registration state to 2 before returning; RegisterSuccessActivity
			// later resets it to 0.
			MyApplication.registerType = 2;
			// Calls the result handler directly with an OK result built here, carrying the user
			// under "login". This way both branches leave through the same setResult and finish.
			onActivityResult(999, RESULT_OK, new Intent().putExtra("login", user));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled reply, or one without data, from RegisterActivity2 leaves this screen open
		// so the user can try again.
		if (requestCode == 999 && resultCode == RESULT_OK && data != null) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
