/*
 * Provides an account-and-security menu whose six text rows each open another screen. Real-name
 * and pay-password state is read from SpUtils preferences in onResume and decides where the
 * pay-password row goes. The WeChat and Alipay rows first ask the server whether an account is
 * already bound. They then open either the screen that shows it or the screen that binds one.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.ThirdAccount;
import cn.melvirio.juquanbao.net.API;

import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class AccountSafeActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_user_pwd, tv_user_pay_pwd, tv_user_phone, tv_user_truename, tv_user_wx, tv_user_ali;
	/**
	 * These values are cached from preferences and refreshed on every onResume. Edits saved by a
	 * child screen, such as real-name data or a new pay password, are therefore seen when the user
	 * returns here.
	 */
	private String FamilyName, IDNumber, PayPwd;
	private boolean isTrueName;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("账号与安全").setTitleBold().setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_account_safe);
	}

	@Override
	public void initView() {
		tv_user_pwd = (TextView) findViewById(R.id.tv_user_pwd);
		tv_user_pay_pwd = (TextView) findViewById(R.id.tv_user_pay_pwd);
		tv_user_phone = (TextView) findViewById(R.id.tv_user_phone);
		tv_user_truename = (TextView) findViewById(R.id.tv_user_truename);
		tv_user_wx = (TextView) findViewById(R.id.tv_user_wx);
		tv_user_ali = (TextView) findViewById(R.id.tv_user_ali);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Missing keys default to the empty string, which counts as "not set" in the checks below.
		FamilyName= (String) SpUtils.getData(mActivity, "user_family_name", "");
		IDNumber = (String) SpUtils.getData(mActivity, "user_id_number", "");
		// The user counts as real-name verified only when both the family name and the ID number
		// are non-empty.
		isTrueName=!TextUtils.isEmpty(FamilyName) && !TextUtils.isEmpty(IDNumber);
		PayPwd = (String) SpUtils.getData(mActivity, "user_pay_pwd", "");
	}

	@Override
	public void initData() {
		tv_user_pwd.setOnClickListener(this);
		tv_user_pay_pwd.setOnClickListener(this);
		tv_user_phone.setOnClickListener(this);
		tv_user_truename.setOnClickListener(this);
		tv_user_wx.setOnClickListener(this);
		tv_user_ali.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_user_pwd:// 修改登陆密码
			startActivity(new Intent(mActivity, UpdatePwdActivity.class));
			break;
		case R.id.tv_user_pay_pwd:// 修改交易密码
			// There are three cases. A verified user with no pay password goes to
			// SetPayPwdActivity, and one who already has a password goes to UpdatePayPwdActivity1.
			// An unverified user gets a dialog instead.
			if(isTrueName){
				if(TextUtils.isEmpty(PayPwd)){
					startActivity(new Intent(mActivity, SetPayPwdActivity.class));
				}else{
					startActivity(new Intent(mActivity, UpdatePayPwdActivity1.class));
				}
			}else{
				new DefaultHintDialog(mActivity).showHintDialog2("稍后认证", "立即认证", "实名认证", "您还未实名认证，是否认证？", new ConfirmHintDialogListener() {
					@Override
					public void clickConfirmButton() {
						// Confirming the dialog reuses the real-name row's click branch, so the
						// same cached extras are passed to ApplyFamilyNameActivity.
						onClick(tv_user_truename);
					}
				});
			}
			break;
		case R.id.tv_user_phone:// 绑定新手机号
			startActivity(new Intent(mActivity, UpdatePhoneActivity.class));
			break;
		case R.id.tv_user_truename:// 实名认证
			// The current cached state is handed over so the next screen knows whether the user is
			// already verified and with what values.
			startActivity(new Intent(mActivity, ApplyFamilyNameActivity.class)
					.putExtra("isTrueName", isTrueName).putExtra("FamilyName", FamilyName).putExtra("IDNumber", IDNumber));
			break;
		case R.id.tv_user_wx:// 绑定微信
			checkAccount(1);
			break;
		case R.id.tv_user_ali:// 绑定支付宝
			checkAccount(2);
			break;
		}
	}

	/**
	 * A type of 1 queries API.user_wxpay_get, and any other value queries API.user_alipay_get. The
	 * type is forwarded unchanged to whichever screen is opened next.
	 */
	private void checkAccount(final int type) {
		Map<String, String> maps = API.getTokenMap(API.getUserId());
		maps.put("userid", API.getUserId());
		String url = type == 1 ? API.user_wxpay_get
				: API.user_alipay_get;
		ZmVolley.request(new ZmStringRequest(url, maps, new VolleyDatasListener<ThirdAccount>(this, "验证账号是否绑定",
				ThirdAccount.class) {

			// A non-empty list means an account is bound, so the first one is passed to
			// ShowThirdAccountActivity. An empty or null list leads to the binding screen.
			@Override
			public void onDatasResponse(List<ThirdAccount> datas) {
				if (datas != null && datas.size() > 0) {
					startActivity(new Intent(mActivity, ShowThirdAccountActivity.class).putExtra("type", type).putExtra("account",
							datas.get(0)));
				} else {
					startActivity(new Intent(mActivity, CheckThirdAccountActivity.class).putExtra("type", type));
				}
			}

			// When API.filterJson rejects the raw response, parsing is skipped and the binding
			// screen opens directly.
			@Override
			public void onResponse(String json) {
				if (API.filterJson(json)) {
					super.onResponse(json);
				} else {
					startActivity(new Intent(mActivity, CheckThirdAccountActivity.class).putExtra("type", type));
				}
			}
		}, new VolleyErrorListener(this, "验证账号是否绑定") {
			// After the base error handling, the binding screen still opens. A rejected response,
			// an empty result and a network error all end at CheckThirdAccountActivity.
			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				startActivity(new Intent(mActivity, CheckThirdAccountActivity.class).putExtra("type", type));
			}
		}), REQUEST_TAG);
	}
}
