/*
 * Runs the first step of resetting the payment password. It requests a verification code for the
 * phone stored in SpUtils, and the presenter delivers the expected code back through
 * setVerifyCode. updatePwd checks the typed code against that value, then collects a real name and
 * an 18-character ID number. It then starts UpdatePayPwdActivity2 with request code 888. An OK
 * result from that screen is forwarded unchanged to this activity's caller, which then closes it.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.presenter.VerifyCodePresenter;
import cn.melvirio.juquanbao.view.VerifyCodeView;

public class UpdatePayPwdActivity1 extends BaseActivity<VerifyCodePresenter>
		implements VerifyCodeView, View.OnClickListener {

	private TextView tv_register_phone, tv_register_code, tv_update_pwd;
	private EditText et_register_code, et_user_name, et_user_id_num;
	private ImageView iv_register_code;

	private String phone, code, FamilyName, IDNumber;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("忘记支付密码")
				.setTitleBold().setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_update_pay_pwd1);
	}

	@Override
	public void initView() {
		tv_register_phone = (TextView) findViewById(R.id.tv_register_phone);
		et_register_code = (EditText) findViewById(R.id.et_register_code);
		tv_register_code = (TextView) findViewById(R.id.tv_register_code);
		iv_register_code = (ImageView) findViewById(R.id.iv_register_code);
		et_user_name = (EditText) findViewById(R.id.et_user_name);
		et_user_id_num = (EditText) findViewById(R.id.et_user_id_num);
		tv_update_pwd = (TextView) findViewById(R.id.tv_update_pwd);

		iv_register_code.setOnClickListener(this);
		tv_update_pwd.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// If no phone is stored the default is "", and the code request is still sent with that
		// empty value.
		phone = (String) SpUtils.getData(mActivity, "user_phone", "");
		tv_register_phone.setText(AtyUtils.formatMobile(phone));
	}

	@Override
	public VerifyCodePresenter initPresenter() {
		return new VerifyCodePresenter();
	}

	@Override
	public void onAttachView() {
		// Attaching this view is what lets the presenter call setVerifyCode when the code arrives.
		mPresenter.onAttach(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_register_code://获取验证码
			// The countdown starts before the request is sent, whatever the request's outcome.
			countDown(tv_register_code, iv_register_code);
			mPresenter.getVerifyCode(0, phone);
			break;
		case R.id.tv_update_pwd://验证身份
			updatePwd();
			break;
		}
	}

	@Override
	public void setVerifyCode(String verifyCode) {
		// Only the latest code is kept; each new request overwrites it, and the typed code is
		// compared with it locally.
		code = verifyCode;
	}

	private void updatePwd() {
		// The checks run in order, and the first one that fails shows a single toast and stops.
		// For example, with a fetched code, a matching input and an empty name, only "请填写你的真实姓名"
		// appears.
		if (TextUtils.isEmpty(code)) {
			AtyUtils.showShort(mActivity, "请先获取验证码", false);
		} else if (AtyUtils.isTextEmpty(et_register_code)) {
			AtyUtils.showShort(mActivity, "请输入验证码", false);
		} else if (!TextUtils.equals(code,
				AtyUtils.getText(et_register_code))) {
			AtyUtils.showShort(mActivity, "请输入正确的验证码", false);
		} else {
			FamilyName = AtyUtils.getText(et_user_name);
			if (TextUtils.isEmpty(FamilyName)) {
				AtyUtils.showShort(mActivity, "请填写你的真实姓名", false);
			} else {
				IDNumber = AtyUtils.getText(et_user_id_num);
				if (TextUtils.isEmpty(IDNumber)) {
					AtyUtils.showShort(mActivity, "请填写你的身份证号码", false);
				} else if (IDNumber.length() != 18) {//身份证号码 为 18 位
					AtyUtils.showShort(mActivity, "请输入正确的身份证号", false);
				} else {
					// Request code 888 ties this launch to the check in onActivityResult.
					startActivityForResult(new Intent(mActivity,
							UpdatePayPwdActivity2.class).putExtra("phone",
							phone).putExtra("FamilyName", FamilyName)
							.putExtra("IDNumber", IDNumber), 888);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed second step leaves the user on this screen to try again; only an
		// OK result closes it and passes its data up.
		if (requestCode == 888 && resultCode == Activity.RESULT_OK) {
			setResult(resultCode, data);
			finish();
		}
	}
}
