/*
 * Transfers money from the balance to the chat partner whose id, avatar and name come in the
 * Intent. onClick checks the amount, keeps money and remark in fields and opens the pay-password
 * dialog. The password from its callback goes to addTransfer, which posts the transfer. On success
 * it returns id, name, the formatted price, the new record id and the remark, then finishes.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.listener.Edit2PointTextWatcher;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.dialog.InputPayPwdDialog;
import cn.melvirio.juquanbao.net.API;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 转账（单聊）：从余额转给聊天的好友，先输入支付密码。
 * 转出后返回对方id、name，金额price、转账记录ID data_id、说明remark，聊天页据此发转账消息
 */
public class AddTransferActivity extends BaseActivity implements View.OnClickListener {

	private String id, avatar, name;

	private EditText et_transfer_money, et_transfer_remark;

	private double money;
	private String remark;

	@Override
	public void initIntent(Intent intent) {
		id = intent.getStringExtra("id");
		avatar = intent.getStringExtra("avatar");
		name = intent.getStringExtra("name");
		// Without a recipient id there is nobody to pay, so the screen closes straight away.
		if (TextUtils.isEmpty(id)) {
			finish();
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("转账").setTitleBold()
				.setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_transfer);
	}

	@Override
	public void initView() {
		// 聊天资料里的头像已是完整地址
		MyApplication.imageLoader.loadImage(avatar, (ImageView) findViewById(R.id.iv_user_avatar), R.drawable.default_avatar);
		((TextView) findViewById(R.id.tv_user_name)).setText(name);
		et_transfer_money = (EditText) findViewById(R.id.et_transfer_money);
		et_transfer_remark = (EditText) findViewById(R.id.et_transfer_remark);
		et_transfer_money.addTextChangedListener(new Edit2PointTextWatcher(et_transfer_money));
		findViewById(R.id.tv_add_transfer).setOnClickListener(this);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_add_transfer) {
			if (AtyUtils.isTextEmpty(et_transfer_money)
					|| (money = Double.parseDouble(AtyUtils.getText(et_transfer_money))) <= 0) {
				AtyUtils.showShort(mActivity, "请输入转账金额", false);
			} else {
				// Unlike the red envelope screen, a blank remark is sent as it is, with no default
				// text.
				remark = AtyUtils.getText(et_transfer_remark);
				new InputPayPwdDialog(mActivity, new OnCallbackListener() {

					@Override
					public void onCallback(int type, Object... obj) {
						// obj[0] is taken as the password typed into the dialog.
						addTransfer((String) obj[0]);
					}
				}).showInputPayPwdDialog();
			}
		}
	}

	/**
	 * 从余额转账给对方
	 */
	private void addTransfer(String paypwd) {
		showLoading("正在转账...");
		Map<String, String> params = API.getTokenMap(API.getUserId());
		params.put("userid", API.getUserId());
		// userid is the payer and userid2 is the recipient from the Intent.
		params.put("userid2", id);
		// The same get2Point(money) text is sent here and returned as price, so the request and
		// the chat message show the same amount.
		params.put("amount", AtyUtils.get2Point(money));
		params.put("remark", remark);
		params.put("paypwd", paypwd);
		ZmVolley.request(new ZmStringRequest(API.transferlogger_add, params,
				new VolleySuccessListener(this, "转账", 2) {

					@Override
					public void onSuccessResponse(String response) {
						// The data field of the JSON response is the id of the new transfer
						// record.
						String data_id = JSON.parseObject(response).getString("data");
						// 监听里的name是监听自己的字段，取页面的要写明
						setResult(RESULT_OK, new Intent().putExtra("id", id).putExtra("name", AddTransferActivity.this.name)
								.putExtra("price", AtyUtils.get2Point(money)).putExtra("data_id", data_id)
								.putExtra("remark", remark));
						finish();
					}
				}, new VolleyErrorListener(this, "转账", "转账失败，请稍后再试！")), REQUEST_TAG);
	}
}
