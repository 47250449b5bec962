/*
 * Drives one phone-number form that serves two modes, account registration and password reset,
 * chosen by the "type" intent extra. Tapping the code image checks the phone number, starts a
 * countdown and asks RegisterPresenter for a code. The presenter reports the expected code back
 * through setVerifyCode. The confirm button runs register(), which compares the current inputs
 * with the stored code and phone before calling register or findPwd. Either success callback
 * returns the phone and password to the caller as an OK result and closes the screen.
 */
package cn.melvirio.juquanbao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melvirio.aframework.listener.EditOnCheckedChangeListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.presenter.RegisterPresenter;
import cn.melvirio.juquanbao.view.RegisterView;

public class RegisterActivity extends BaseActivity<RegisterPresenter> implements RegisterView, View.OnClickListener {

	private EditText et_register_phone, et_register_code, et_register_pwd1, et_register_pwd2;
	private TextView tv_register_code, tv_register_ok;
	private ImageView iv_register_code;
	private CheckBox cb_register_pwd1, cb_register_pwd2;
	private RelativeLayout rl_register_pwd2;

	private int type;// 1\注册2\忘记密码
	/**
	 * code holds the value the presenter returned and phone holds the number it was requested for;
	 * register() compares the current inputs against both.
	 */
	private String code, phone, pwd;

	@Override
	public void initIntent(Intent intent) {
		// A missing extra gives 0, which matches neither mode, so the screen closes.
		type = intent.getIntExtra("type", 0);
		if (type == 0) {
			finish();
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		DefaultTitlebar.Builder builder = new DefaultTitlebar.Builder(this).setTitleBold().setLineHeight(0)
				.setBackImage(R.drawable.back_black);
		// This reads type, so it needs initIntent to have run first; any other value leaves the
		// title unset.
		if (type == 1) {
			builder.setTitle("手机号注册");
		} else if (type == 2) {
			builder.setTitle("忘记密码");
		}
		return builder.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_register);
	}

	@Override
	public void initView() {
		et_register_phone = (EditText) findViewById(R.id.et_register_phone);
		et_register_code = (EditText) findViewById(R.id.et_register_code);
		tv_register_code = (TextView) findViewById(R.id.tv_register_code);
		iv_register_code = (ImageView) findViewById(R.id.iv_register_code);
		et_register_pwd1 = (EditText) findViewById(R.id.et_register_pwd1);
		cb_register_pwd1 = (CheckBox) findViewById(R.id.cb_register_pwd1);
		rl_register_pwd2 = (RelativeLayout) findViewById(R.id.rl_register_pwd2);
		et_register_pwd2 = (EditText) findViewById(R.id.et_register_pwd2);
		cb_register_pwd2 = (CheckBox) findViewById(R.id.cb_register_pwd2);
		tv_register_ok = (TextView) findViewById(R.id.tv_register_ok);

		cb_register_pwd1.setOnCheckedChangeListener(new EditOnCheckedChangeListener(et_register_pwd1));

		iv_register_code.setOnClickListener(this);
		tv_register_ok.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Reset mode hides the second password row and relabels the button, while registration
		// keeps both.
		if (type == 2) {
			rl_register_pwd2.setVisibility(View.GONE);
			tv_register_ok.setText("完成");
		}
	}

	@Override
	public RegisterPresenter initPresenter() {
		return new RegisterPresenter();
	}

	@Override
	public void onAttachView() {
		mPresenter.onAttach(this);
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
				// The number is saved only after it passes validation, so register() can tell when
				// the field was edited after a code was requested.
				phone=AtyUtils.getText(et_register_phone);
				countDown(tv_register_code, iv_register_code);
				// The presenter receives 1 for registration and 0 for reset; for example, type 2
				// sends 0.
				mPresenter.getVerifyCode(type == 1 ? 1 : 0, phone);
			}
			break;
		case R.id.tv_register_ok:
			register();
			break;
		}
	}

	@Override
	public void setVerifyCode(String verifyCode) {
		code = verifyCode;
	}

	private void register() {
		// The checks run in order and stop at the first failure, so only one toast appears. For
		// example, if a code was fetched for one number and the field was then changed, the fourth
		// check fires before the code field is read.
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
		} else if (AtyUtils.isTextEmpty(et_register_pwd1)) {
			AtyUtils.showShort(mActivity, "请输入密码", false);
		} else {
			pwd = AtyUtils.getText(et_register_pwd1);
			if (type == 1) {
				// Only the first password field was checked for emptiness; the second field's text
				// is passed on exactly as entered.
				mPresenter.register(phone, pwd, AtyUtils.getText(et_register_pwd2));
			} else if (type == 2) {
				mPresenter.findPwd(phone, pwd);
			}
		}
	}

	@Override
	public void registerSuccess(String phone, String pwd) {
		Intent mIntent = new Intent();
		mIntent.putExtra("phone", phone);
		mIntent.putExtra("pwd", pwd);
		setResult(RESULT_OK, mIntent);
		finish();
	}

	@Override
	public void findPwdSuccess(String phone, String pwd) {
		// Reset success reuses the registration result, so the caller receives the same phone and
		// pwd extras in both modes.
		registerSuccess(phone, pwd);
	}
}
