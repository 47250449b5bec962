/*
 * Form for saving the user's bank card: a bank picked in BankListActivity under request code 1,
 * the card number typed twice and the holder name. bank_id, bank_name and bank_logo are shared
 * state, filled by the prefill, replaced by the picker result and read by the success handler.
 * With a "card" extra, the fields are prefilled, and after a successful save that same object is
 * updated and returned under "card". Without one, the result intent is empty.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import cn.melvirio.juquanbao.bean.UserBankCard;
import cn.melvirio.juquanbao.net.API;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class AddUserBankCardActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_bank_name;// 开户行
	private EditText et_bank_no;// 银行卡号
	private EditText et_bank_no2;// 银行卡号
	private EditText et_user_name;// 持卡人名
	private TextView tv_bank_commit;// 保存，提交

	private UserBankCard card;
	private String bank_id;
	private String bank_name;
	private String bank_logo;

	@Override
	public void initIntent(Intent intent) {
		card = (UserBankCard) intent.getSerializableExtra("card");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("我的银行卡")
				.setTitleBold().setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_user_bank_card);
	}

	@Override
	public void initView() {
		tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
		et_bank_no = (EditText) findViewById(R.id.et_bank_no);
		et_bank_no2 = (EditText) findViewById(R.id.et_bank_no2);
		et_user_name = (EditText) findViewById(R.id.et_user_name);
		tv_bank_commit = (TextView) findViewById(R.id.tv_bank_commit);
		tv_bank_name.setOnClickListener(this);
		tv_bank_commit.setOnClickListener(this);
	}

	@Override
	public void initData() {
		if (card != null) {
			// Copying the bank fields from the card means a save without choosing a bank again
			// still has a bank id to send.
			bank_id = card.BankID;
			bank_name = card.BankName;
			bank_logo = card.Logo;
			tv_bank_name.setText(card.BankName);
			et_bank_no.setText(card.AccountNumber);
			et_bank_no2.setText(card.AccountNumber);
			et_user_name.setText(card.AccountHolder);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_bank_name:
			startActivityForResult(
					new Intent(mActivity, BankListActivity.class), 1);
			break;
		case R.id.tv_bank_commit:
			addUserBankCard();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both RESULT_OK and non-null data are required, so backing out of the bank list keeps the
		// previous choice.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 1:
				bank_id = data.getStringExtra("bank_id");
				bank_name = data.getStringExtra("bank_name");
				bank_logo = data.getStringExtra("bank_logo");
				tv_bank_name.setText(bank_name);
				break;
			}
		}
	}

	private void addUserBankCard() {
		// Validation stops at the first failing check with its own toast: bank, card number,
		// repeated number, equality of the two numbers, then holder name.
		if (TextUtils.isEmpty(bank_id)) {
			AtyUtils.showShort(mActivity, "请选择开户行", false);
		} else if (AtyUtils.isTextEmpty(et_bank_no)) {
			AtyUtils.showShort(mActivity, "请输入银行卡号", false);
		} else if (AtyUtils.isTextEmpty(et_bank_no2)) {
			AtyUtils.showShort(mActivity, "请再次输入银行卡号", false);
		} else if (!AtyUtils.isSameText(et_bank_no, et_bank_no2)) {
			AtyUtils.showShort(mActivity, "两次输入的卡号不一致", false);
		} else if (AtyUtils.isTextEmpty(et_user_name)) {
			AtyUtils.showShort(mActivity, "请输入持卡人姓名", false);
		} else {
			showLoading("正在保存银行卡...");
			// The token map is keyed by the user id, and only the first card number is sent
			// because the two have been checked equal; the bank name and logo are not sent.
			Map<String, String> params = API.getTokenMap(API.getUserId());
			params.put("userid", API.getUserId());
			params.put("bankid", bank_id);
			params.put("accountholder", AtyUtils.getText(et_user_name));
			params.put("accountnumber", AtyUtils.getText(et_bank_no));
			ZmVolley.request(new ZmStringRequest(API.account_set, params,
					new VolleySuccessListener(this, "保存银行卡", 3) {
						@Override
						public void onSuccessResponse(String response) {
							Intent intent = new Intent();
							// Only in edit mode is the card updated and returned; a new card
							// yields an empty result intent.
							if (card != null) {
								card.AccountHolder = AtyUtils
										.getText(et_user_name);
								card.AccountNumber = AtyUtils
										.getText(et_bank_no);
								card.BankID = bank_id;
								card.BankName = bank_name;
								card.Logo = bank_logo;
								intent.putExtra("card", card);
							}
							setResult(RESULT_OK, intent);
							finish();
						}
					}, new VolleyErrorListener(this, "保存银行卡", "保存银行卡失败，请稍后再试！")),
					REQUEST_TAG);
		}
	}
}
