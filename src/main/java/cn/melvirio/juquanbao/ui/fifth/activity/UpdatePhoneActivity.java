/*
 * Two-step phone rebinding screen: the current number, read from preferences under user_phone,
 * gets a code first, then a new number typed by the user gets its own code. Both code requests go
 * through the shared VerifyCodePresenter, which reports back through setVerifyCode. The type field
 * records which number the latest request was for, so the reply lands in code or code1.
 * updatePhone checks both codes against the inputs locally, posts the new number to the update
 * endpoint, and on success writes it back to preferences and finishes with RESULT_OK.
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

public class UpdatePhoneActivity extends BaseActivity<VerifyCodePresenter> implements VerifyCodeView,
		View.OnClickListener {

	private TextView tv_register_phone;
	private EditText et_register_code;
	private TextView tv_register_code;
	private ImageView iv_register_code;

	private EditText et_register_phone1;
	private EditText et_register_code1;
	private TextView tv_register_code1;
	private ImageView iv_register_code1;

	private TextView tv_update_phone;

	private String phone;// 旧手机号
	private String phone1;// 新手机号

	/**
	 * Set just before each getVerifyCode call and read in setVerifyCode, so it must be assigned
	 * before the request goes out; any value other than 0 or 1 drops the reply.
	 */
	private int type;// 当前获取的验证码：0、旧手机号；1、新手机号
	private String code;// 旧手机号验证码
	private String code1;// 新手机号验证码

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("手机绑定").setTitleBold().setBackImage(R.drawable.back_black)
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_update_phone);
	}

	@Override
	public void initView() {
		tv_register_phone = (TextView) findViewById(R.id.tv_register_phone);
		et_register_code = (EditText) findViewById(R.id.et_register_code);
		tv_register_code = (TextView) findViewById(R.id.tv_register_code);
		iv_register_code = (ImageView) findViewById(R.id.iv_register_code);

		et_register_phone1 = (EditText) findViewById(R.id.et_register_phone1);
		et_register_code1 = (EditText) findViewById(R.id.et_register_code1);
		tv_register_code1 = (TextView) findViewById(R.id.tv_register_code1);
		iv_register_code1 = (ImageView) findViewById(R.id.iv_register_code1);

		tv_update_phone = (TextView) findViewById(R.id.tv_update_phone);

		iv_register_code.setOnClickListener(this);
		iv_register_code1.setOnClickListener(this);
		tv_update_phone.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The empty-string default keeps phone non-null; this same value is sent for the
		// old-number code, and setting the label needs tv_register_phone bound by initView first.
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
		case R.id.iv_register_code:// 获取旧手机号验证码
			type = 0;
			countDown(tv_register_code, iv_register_code);
			mPresenter.getVerifyCode(type, phone);
			break;
		case R.id.iv_register_code1:// 获取新手机号验证码
			if (AtyUtils.isTextEmpty(et_register_phone1)) {
				AtyUtils.showShort(mActivity, "请输入手机号", false);
				return;
			}
			// Saved at request time so updatePhone can later tell whether the field was edited
			// after code1 was issued.
			phone1 = AtyUtils.getText(et_register_phone1);
			if (!AtyUtils.isMobile(phone1)) {
				AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
				return;
			}
			type = 1;
			countDown(tv_register_code1, iv_register_code1);
			mPresenter.getVerifyCode(type, phone1);
			break;
		case R.id.tv_update_phone:// 修改手机号
			updatePhone();
			break;
		}
	}

	@Override
	public void setVerifyCode(String verifyCode) {
		if (type == 0) {
			code = verifyCode;
		} else if (type == 1) {
			code1 = verifyCode;
		}
	}

	/**
	 * Checks run in a fixed order and only the first failure is shown, so nothing is sent until
	 * every one passes; the old code is compared against whatever the presenter last reported
	 * while type was 0.
	 */
	private void updatePhone() {
		if (TextUtils.isEmpty(code)) {
			AtyUtils.showShort(mActivity, "请先获取验证码", false);
		} else if (AtyUtils.isTextEmpty(et_register_code)) {
			AtyUtils.showShort(mActivity, "请输入验证码", false);
		} else if (!TextUtils.equals(code, AtyUtils.getText(et_register_code))) {
			AtyUtils.showShort(mActivity, "请输入正确的验证码", false);
		} else if (TextUtils.isEmpty(code1)) {
			AtyUtils.showShort(mActivity, "请先获取新验证码", false);
		} else if (AtyUtils.isTextEmpty(et_register_phone1)) {
			AtyUtils.showShort(mActivity, "请输入新手机号", false);
		} else if (!AtyUtils.isMobile(AtyUtils.getText(et_register_phone1))) {
			AtyUtils.showShort(mActivity, "请输入正确的手机号", false);
		} else if (!TextUtils.equals(phone1, AtyUtils.getText(et_register_phone1))) {
			AtyUtils.showShort(mActivity, "更换手机号需重新获取验证码", false);
		} else if (AtyUtils.isTextEmpty(et_register_code1)) {
			AtyUtils.showShort(mActivity, "请输入新验证码", false);
		} else if (!TextUtils.equals(code1, AtyUtils.getText(et_register_code1))) {
			AtyUtils.showShort(mActivity, "请输入正确的验证码", false);
		} else {
			showLoading("正在修改手机号...");
			Map<String, String> map = API.getTokenMap(API.getUserId());
			map.put("userid", API.getUserId());
			map.put("phone", phone1);
			map.put("invitecode", "");
			ZmVolley.request(new ZmStringRequest(API.user_updatephone, map,
					new VolleySuccessListener(this, "修改手机号", 3) {
				@Override
				public void onSuccessResponse(String result) {
					// Updating the stored number keeps other screens that read user_phone, such as
					// the password screen, in step with the server.
					SpUtils.putData(mActivity, "user_phone", phone1);
					setResult(RESULT_OK, new Intent());
					finish();
				}
			}, new VolleyErrorListener(this, "修改手机号", "修改手机号失败，请稍后再试！")), REQUEST_TAG);
		}
	}
}
