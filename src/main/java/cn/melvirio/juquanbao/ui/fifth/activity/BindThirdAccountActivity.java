/*
 * Binds a WeChat or Alipay payout account for the current user. initIntent reads the "type" extra
 * once, and that value then selects the title, the prompt and hint texts, and the bind endpoint
 * that receives the request. Submitting requires both the account and holder-name fields to be
 * filled, and a successful response returns RESULT_OK and closes the screen.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.net.API;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class BindThirdAccountActivity extends BaseActivity {

	// 1:微信支付 2:支付宝支付
	private int type;

	private TextView tv_account_type, tv_bind_account;
	private EditText et_third_account, et_third_account_name;

	@Override
	public void initIntent(Intent intent) {
		// A missing extra defaults to 0, and the screen closes because no account kind was given.
		type = intent.getIntExtra("type", 0);
		if (type == 0) {
			finish();
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		// Any type other than 1 gets the Alipay title.
		return new DefaultTitlebar.Builder(mActivity).setTitle(type == 1 ? "添加微信账号" : "添加支付宝账号").setTitleBold().setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_bind_third_account);
	}

	@Override
	public void initView() {
		tv_account_type = (TextView) findViewById(R.id.tv_account_type);
		et_third_account = (EditText) findViewById(R.id.et_third_account);
		et_third_account_name = (EditText) findViewById(R.id.et_third_account_name);
		tv_bind_account = (TextView) findViewById(R.id.tv_bind_account);
		tv_bind_account.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bindThirdAccount();
			}
		});
	}

	@Override
	public void initData() {
		// Values other than 1 or 2 keep the prompt and hint defined in the layout.
		if (type == 1) {
			tv_account_type.setText("请输入当前绑定的微信信息：");
			et_third_account_name.setHint("请输入微信账号姓名");
		} else if (type == 2) {
			tv_account_type.setText("请输入当前绑定的支付宝信息：");
			et_third_account_name.setHint("请输入支付宝账号姓名");
		}
	}

	/**
	 * The holder-name check shows the hint set in initData, so that hint text becomes the prompt
	 * the user sees.
	 */
	private void bindThirdAccount() {
		if (AtyUtils.isTextEmpty(et_third_account)) {
			AtyUtils.showShort(mActivity, et_third_account.getHint(), false);
		} else if (AtyUtils.isTextEmpty(et_third_account_name)) {
			AtyUtils.showShort(mActivity, et_third_account_name.getHint(), false);
		} else {
			showLoading("正在绑定账号...");
			Map<String, String> params = API.getTokenMap(API.getUserId());
			params.put("userid", API.getUserId());
			params.put("accountnumber", AtyUtils.getText(et_third_account));
			params.put("accountholder", AtyUtils.getText(et_third_account_name));
			// The same type test as the title picks the endpoint, so a type other than 1 posts to
			// the Alipay bind URL.
			ZmVolley.request(new ZmStringRequest(type == 1 ? API.user_bindwxpay : API.user_bindalipay, params, new VolleySuccessListener(this, "绑定账号", 3) {

				@Override
				public void onSuccessResponse(String response) {
					// The returned Intent carries no extras; the caller only learns that binding
					// succeeded.
					setResult(Activity.RESULT_OK, new Intent());
					finish();
				}
			}, new VolleyErrorListener(this, "绑定账号", "绑定账号失败，请稍后再试！")), REQUEST_TAG);
		}
	}
}
