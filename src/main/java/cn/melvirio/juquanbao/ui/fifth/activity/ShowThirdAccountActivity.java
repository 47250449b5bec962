/*
 * Shows one bound third-party account, WeChat when type is 1 and Alipay when type is 2, from a
 * ThirdAccount passed in the intent, and lets the user unbind it. Tapping the unbind text sends a
 * delete request to the endpoint matching the type. On success the screen returns RESULT_OK and
 * closes so the caller can refresh.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.ThirdAccount;
import cn.melvirio.juquanbao.net.API;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

// 查看第三方账号
public class ShowThirdAccountActivity extends BaseActivity {

	/**
	 * Read with default 0, which means the extra was missing; 1 selects WeChat and 2 Alipay
	 * throughout the screen.
	 */
	private int type;
	/**
	 * The account to show and unbind; its ID keys the delete request.
	 */
	private ThirdAccount dataBean;

	@Override
	public void initIntent(Intent intent) {
		type = intent.getIntExtra("type", 0);
		dataBean = (ThirdAccount) intent.getSerializableExtra("account");
		// Without a type or an account there is nothing to show or unbind, so the screen closes.
		if (type == 0 || dataBean == null) {
			finish();
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		// Any type other than 1 gets the Alipay title.
		return new DefaultTitlebar.Builder(mActivity)
				.setTitle(type == 1 ? "绑定微信" : "绑定支付宝").setTitleBold()
				.setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_show_third_account);
	}

	private ImageView iv_account_logo;
	private TextView tv_account_number;
	private TextView tv_unbind_account;

	@Override
	public void initView() {
		iv_account_logo = (ImageView) findViewById(R.id.iv_account_logo);
		tv_account_number = (TextView) findViewById(R.id.tv_account_number);
		tv_unbind_account = (TextView) findViewById(R.id.tv_unbind_account);

		tv_unbind_account.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				delAccount();
			}
		});
	}

	@Override
	public void initData() {
		// Label and logo differ by type; a type other than 1 or 2 leaves both views as the layout
		// defines them.
		if (type == 1) {
			iv_account_logo.setImageResource(R.drawable.bind_logo_wx);
			tv_account_number.setText(SpannableStringUtils.getBuilder("微信账号：")
					.setForegroundColor(
							ContextCompat.getColor(mActivity,
									R.color.colorTextLighterGray))
					.append(dataBean.AccountNumber).create());
		} else if (type == 2) {
			iv_account_logo.setImageResource(R.drawable.bind_logo_ali);
			tv_account_number.setText(SpannableStringUtils.getBuilder("支付宝账号：")
					.setForegroundColor(
							ContextCompat.getColor(mActivity,
									R.color.colorTextLighterGray))
					.append(dataBean.AccountNumber).create());
		}
	}

	private void delAccount() {
		showLoading("正在解绑账号...");
		// The token map is built from the account ID rather than the user ID, and that same ID is
		// sent as "id".
		Map<String, String> maps = API.getTokenMap(dataBean.ID);
		maps.put("id", dataBean.ID);
		// Type 1 uses the WeChat delete endpoint; every other type uses the Alipay one.
		ZmVolley.request(new ZmStringRequest(
				type == 1 ? API.user_wxpay_delete
						: API.user_alipay_delete,
				maps, new VolleySuccessListener(this, "解绑账号",
						3) {

					@Override
					public void onSuccessResponse(String result) {
						// An empty intent with RESULT_OK tells the caller the account was unbound.
						setResult(RESULT_OK, new Intent());
						finish();
					}
				}, new VolleyErrorListener(this, "解绑账号", "解绑账号失败，请稍后再试！")),
				REQUEST_TAG);
	}
}
