/*
 * Sets a six-digit payment password for the logged-in user. initData reads the stored phone,
 * family name and ID number and shows the formatted phone. Tapping the code icon starts a
 * countdown and asks the presenter for a verification code, which comes back through
 * setVerifyCode. Tapping the submit text runs updatePwd, which validates the fields and posts them
 * to the pay-password endpoint. On success it stores a masked marker, returns RESULT_OK and
 * finishes.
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

// 设置支付密码
public class SetPayPwdActivity extends BaseActivity<VerifyCodePresenter> implements VerifyCodeView,
		View.OnClickListener {

	/**
	 * Loaded in initData; used for the masked display, the verification-code request and the
	 * submit map.
	 */
	private String phone;
	private TextView tv_register_phone;

	private EditText et_register_code;
	private TextView tv_register_code;
	private ImageView iv_register_code;

	private EditText et_register_pwd;
	private EditText et_register_pwd2;

	private TextView tv_update_pwd;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("支付密码").setTitleBold()
				.setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_set_pay_pwd);
	}

	@Override
	public void initView() {
		tv_register_phone = (TextView) findViewById(R.id.tv_register_phone);

		et_register_code = (EditText) findViewById(R.id.et_register_code);
		tv_register_code = (TextView) findViewById(R.id.tv_register_code);
		iv_register_code = (ImageView) findViewById(R.id.iv_register_code);

		et_register_pwd = (EditText) findViewById(R.id.et_register_pwd);
		et_register_pwd2 = (EditText) findViewById(R.id.et_register_pwd2);
		tv_update_pwd = (TextView) findViewById(R.id.tv_update_pwd);

		iv_register_code.setOnClickListener(this);
		tv_update_pwd.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The empty-string default means unstored values are sent to the server as empty strings.
		FamilyName = (String) SpUtils.getData(mActivity, "user_family_name", "");
		IDNumber = (String) SpUtils.getData(mActivity, "user_id_number", "");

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
		case R.id.iv_register_code:
			countDown(tv_register_code, iv_register_code);
			// The code arrives later through setVerifyCode. Until then code stays null, so
			// updatePwd refuses to submit.
			mPresenter.getVerifyCode(0, phone);
			break;
		case R.id.tv_update_pwd:
			updatePwd();
			break;
		}
	}

	@Override
	public void setVerifyCode(String code) {
		// Kept so updatePwd can compare it with the text the user types.
		this.code = code;
	}

	/**
	 * These three fields are filled by initData and setVerifyCode, not by the layout.
	 */
	private String FamilyName;
	private String IDNumber;
	private String code;

	/**
	 * 设置支付密码
	 */
	private void updatePwd() {
		// Checks run in a fixed order and only the first failure is shown. For example, with a
		// fetched code typed correctly and password "12345", only the length message appears and
		// no request is sent.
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
			// Only the character count is tested here.
			if (pwd.length() != 6) {
				AtyUtils.showShort(mActivity, "请输入6位数字密码", false);
			} else if (AtyUtils.isTextEmpty(et_register_pwd2)) {
				AtyUtils.showShort(mActivity, "请再次输入密码", false);
			} else if (!AtyUtils.isSameText(et_register_pwd, et_register_pwd2)) {
				AtyUtils.showShort(mActivity, "两次输入的密码不一致", false);
			} else {
				showLoading("正在设置支付密码...");
				// The token map is built from the user id before the form fields are added to it.
				Map<String, String> map = API.getTokenMap(API.getUserId());
				map.put("userid", API.getUserId());
				map.put("phone", phone);// 手机号，账户号
				map.put("familyname", FamilyName);
				map.put("idnumber", IDNumber);
				map.put("paypwd", pwd);// 支付密码
				ZmVolley.request(new ZmStringRequest(API.user_updatepaypwd,
						map, new VolleySuccessListener(this, "设置支付密码", 3) {

					@Override
					public void onSuccessResponse(String result) {
						// Only that a pay password is set is kept here; the server checks the password.
						SpUtils.putData(mActivity, "user_pay_pwd", "******");
						// An activity that started this screen for a result receives RESULT_OK
						// with an empty Intent.
						setResult(RESULT_OK, new Intent());
						finish();
					}
				}, new VolleyErrorListener(this, "设置支付密码", "设置支付密码失败，请稍后再试！")), REQUEST_TAG);
			}
		}
	}

	/**
	 * Holds the last password that passed the checks in updatePwd.
	 */
	private String pwd;

}
