/*
 * Sends a red envelope paid from the balance, either in a one-to-one chat (type 1, the default) or
 * in a group (type 2). As the user types, the amount is mirrored into the price label. onClick
 * checks the amount, and for groups the count and the per-envelope minimum. It then stores money,
 * count and remark, and opens the pay-password dialog. That dialog's callback calls
 * addRedEnvelope, which on success returns price, data_id and remark to the chat screen.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.listener.Edit2PointTextWatcher;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.dialog.InputPayPwdDialog;
import cn.melvirio.juquanbao.net.API;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 发红包（聊天）：单聊一个红包，群聊填个数、随机金额；从余额支付，先输入支付密码。
 * 发出后返回金额price、红包ID data_id、留言remark，聊天页据此发红包消息
 */
public class AddRedEnvelopeActivity extends BaseActivity implements View.OnClickListener {

	private static final String DEFAULT_REMARK = "恭喜发财，大吉大利";

	/**
	 * 1单聊 2群聊
	 */
	private int type;

	private EditText et_red_envelope_money, et_red_envelope_count, et_red_envelope_remark;
	private TextView tv_red_envelope_price;

	/**
	 * onClick sets these three fields and addRedEnvelope and its success callback read them, which
	 * carries the checked input across the password dialog.
	 */
	private double money;
	private int count;
	private String remark;

	@Override
	public void initIntent(Intent intent) {
		type = intent.getIntExtra("type", 1);
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("发红包").setTitleBold()
				.setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_red_envelope);
	}

	@Override
	public void initView() {
		et_red_envelope_money = (EditText) findViewById(R.id.et_red_envelope_money);
		et_red_envelope_count = (EditText) findViewById(R.id.et_red_envelope_count);
		et_red_envelope_remark = (EditText) findViewById(R.id.et_red_envelope_remark);
		tv_red_envelope_price = (TextView) findViewById(R.id.tv_red_envelope_price);
		// 单聊只有一个红包，不填个数
		findViewById(R.id.ll_red_envelope_count).setVisibility(type == 2 ? View.VISIBLE : View.GONE);
		et_red_envelope_remark.setHint(DEFAULT_REMARK);
		et_red_envelope_money.addTextChangedListener(new Edit2PointTextWatcher(et_red_envelope_money));
		et_red_envelope_money.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void afterTextChanged(Editable s) {
				// An emptied field falls back to "0", so the label always shows a formatted amount
				// instead of a bare ¥.
				tv_red_envelope_price.setText("¥" + AtyUtils.get2Point(TextUtils.isEmpty(s) ? "0" : s.toString()));
			}
		});
		findViewById(R.id.tv_add_red_envelope).setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_add_red_envelope) {
			// The parsed amount is stored inside the condition, and only when the field is not
			// empty; 0 or less gets the amount prompt.
			if (AtyUtils.isTextEmpty(et_red_envelope_money)
					|| (money = Double.parseDouble(AtyUtils.getText(et_red_envelope_money))) <= 0) {
				AtyUtils.showShort(mActivity, "请输入红包金额", false);
			} else if (type == 2 && (AtyUtils.isTextEmpty(et_red_envelope_count)
					|| (count = Integer.parseInt(AtyUtils.getText(et_red_envelope_count))) <= 0)) {
				AtyUtils.showShort(mActivity, "请输入红包个数", false);
			} else if (type == 2 && money < count * 0.01) {
				AtyUtils.showShort(mActivity, "每个红包至少0.01元", false);
			} else {
				// A one-to-one chat always sends exactly one envelope, whatever the count field
				// holds.
				if (type != 2) {
					count = 1;
				}
				// A blank remark becomes the default greeting, the same text the field shows as
				// its hint.
				remark = AtyUtils.isTextEmpty(et_red_envelope_remark) ? DEFAULT_REMARK
						: AtyUtils.getText(et_red_envelope_remark);
				new InputPayPwdDialog(mActivity, new OnCallbackListener() {

					@Override
					public void onCallback(int type, Object... obj) {
						// obj[0] is taken as the entered password; this type parameter shadows the
						// field and is not used.
						addRedEnvelope((String) obj[0]);
					}
				}).showInputPayPwdDialog();
			}
		}
	}

	/**
	 * 从余额发出红包
	 */
	private void addRedEnvelope(String paypwd) {
		showLoading("正在发红包...");
		Map<String, String> params = API.getTokenMap(API.getUserId());
		params.put("userid", API.getUserId());
		params.put("amount", AtyUtils.get2Point(money));
		params.put("count", count + "");
		params.put("postscript", remark);
		// groupsign carries the chat type, 1 or 2.
		params.put("groupsign", type + "");
		params.put("paypwd", paypwd);
		ZmVolley.request(new ZmStringRequest(API.redenvelope_add, params,
				new VolleySuccessListener(this, "发红包", 2) {

					@Override
					public void onSuccessResponse(String response) {
						// The response's data field holds the new envelope's id, returned to the
						// caller as data_id.
						String data_id = JSON.parseObject(response).getString("data");
						setResult(RESULT_OK, new Intent().putExtra("price", AtyUtils.get2Point(money))
								.putExtra("data_id", data_id).putExtra("remark", remark));
						finish();
					}
				}, new VolleyErrorListener(this, "发红包", "发红包失败，请稍后再试！")), REQUEST_TAG);
	}
}
