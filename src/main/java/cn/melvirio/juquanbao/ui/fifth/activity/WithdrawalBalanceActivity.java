/*
 * Withdraws money from the wallet balance to a bound third-party account. initIntent reads the
 * balance, and initData looks up a bound account, trying Alipay first and then WeChat. The chooser
 * screen can replace that account. On confirm, addWithdrawal checks the account and amount against
 * a per-request cap, then posts the withdrawal. A success sets RESULT_OK and closes the screen.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.listener.Edit2PointTextWatcher;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.ThirdAccount;
import cn.melvirio.juquanbao.net.API;

import com.android.volley.VolleyError;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class WithdrawalBalanceActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_account; // 选择到账账户
	private EditText et_money; // 编辑到账金额
	private TextView tv_balance; // 我的余额
	private TextView tv_withdrawal_balance; // 全额提现
	private TextView tv_withdrawal; // 确认提现

	/**
	 * Cap for a single withdrawal. It feeds the input hint, the full-amount button and the upper
	 * bound in addWithdrawal.
	 */
	private double maxAmount = 800.0;
	private double Balance;
	private ThirdAccount account;

	@Override
	public void initIntent(Intent intent) {
		// Defaults to 0 when the caller passes no balance.
		Balance = intent.getDoubleExtra("Balance", 0);
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("余额转出")
				.setTitleBold().setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_withdrawal_balance);
	}

	@Override
	public void initView() {
		tv_account = (TextView) findViewById(R.id.tv_account);
		et_money = (EditText) findViewById(R.id.et_money);
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_withdrawal_balance = (TextView) findViewById(R.id.tv_withdrawal_balance);
		tv_withdrawal = (TextView) findViewById(R.id.tv_withdrawal);

		et_money.addTextChangedListener(new Edit2PointTextWatcher(et_money));
		et_money.setHint("单笔最高转出" + AtyUtils.get2Point(maxAmount) + "元");
		tv_balance.setText("钱包余额 ¥ " + AtyUtils.get2Point(Balance));

		tv_account.setOnClickListener(this);
		tv_withdrawal_balance.setOnClickListener(this);
		tv_withdrawal.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_withdrawal: // 确认提现
			addWithdrawal();
			break;
		case R.id.tv_account: // 选择到账账户
			startActivityForResult(new Intent(mActivity,
					ChooseThirdAccountActivity.class), 11);
			break;
		case R.id.tv_withdrawal_balance: // 全额提现
			// Fills the field with the smaller of balance and cap. For example, a balance of 1000
			// gives 800, and a balance of 250.5 gives 250.5, each formatted by get2Point.
			if (Balance >= maxAmount) {
				et_money.setText(AtyUtils.get2Point(maxAmount));
			} else {
				et_money.setText(AtyUtils.get2Point(Balance));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void initData() {
		// Type 2 starts with the Alipay lookup. Every failure on type 2 retries once with type 1,
		// the WeChat lookup, so at most two requests run.
		checkAccount(2);
	}

	private void checkAccount(final int type) {
		Map<String, String> params = API.getTokenMap(API.getUserId());
		params.put("userid", API.getUserId());
		// Type 1 queries the WeChat binding and any other type the Alipay binding. The first
		// returned account is used.
		ZmVolley.request(new ZmStringRequest(type == 1 ? API.user_wxpay_get
				: API.user_alipay_get, params, new VolleyDatasListener<ThirdAccount>(
				this, "验证账号是否绑定", ThirdAccount.class) {

			@Override
			public void onDatasResponse(List<ThirdAccount> datas) {
				if (datas != null && datas.size() > 0) {
					setAccount(type, datas.get(0));
				} else if(type == 2) {
					checkAccount(1);
				}
			}

			@Override
			public void onResponse(String result) {
				// A result rejected by API.filterJson skips the list parsing in super and is
				// handled like an empty list.
				if (API.filterJson(result)) {
					super.onResponse(result);
				} else {
					if(type == 2) {
						checkAccount(1);
					}
				}
			}

		}, new VolleyErrorListener(this, "验证账号是否绑定") {

			@Override
			public void onErrorResponse(VolleyError error) {
				super.onErrorResponse(error);
				if(type == 2) {
					checkAccount(1);
				}
			}
		}), REQUEST_TAG);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 11 && resultCode == Activity.RESULT_OK && data != null) {
			// The chooser's type selects the label in setAccount; a missing type counts as 1,
			// WeChat.
			int type = data.getIntExtra("type", 1);
			ThirdAccount data2 = (ThirdAccount) data.getSerializableExtra("account");
			setAccount(type, data2);
		}
	}

	private void setAccount(int type, ThirdAccount data) {
		// A null account is ignored, keeping any earlier choice. A type other than 1 or 2 stores
		// the account but leaves the label unchanged.
		if (data != null) {
			account = data;
			switch (type) {
			case 1:
				tv_account.setText("微信账户    (" + account.AccountNumber + ")");
				break;
			case 2:
				tv_account.setText("支付宝账户    (" + account.AccountNumber + ")");
				break;
			}
		}
	}

	// 添加提现记录
	private void addWithdrawal() {
		// Checks run in order: an account must be chosen, the field must be non-empty, and the
		// amount must be above 0 and not above maxAmount. The first failure shows a toast and
		// stops.
		if (account == null) {
			AtyUtils.showShort(mActivity, "请选择到账账户", false);
		} else if (AtyUtils.isTextEmpty(et_money)) {
			AtyUtils.showShort(mActivity, "请输入提现金额", false);
		} else {
			double amount = Double.parseDouble(AtyUtils.getText(et_money));
			if (amount <= 0) {
				AtyUtils.showShort(mActivity, "提现金额需大于0元", false);
			} else if (amount > maxAmount) {
				// The hint doubles as the error message because it already states the cap.
				AtyUtils.showShort(mActivity, et_money.getHint(), false);
			} else {
				showLoading("正在提交提现申请...");
				Map<String, String> params = API.getTokenMap(API.getUserId());
				params.put("userid", API.getUserId());
				params.put("accountid", account.ID);
				// The amount is re-formatted with get2Point before sending, rather than passing
				// the raw text.
				params.put("amount", AtyUtils.get2Point(amount));
				ZmVolley.request(new ZmStringRequest(API.withdrawlogger_add,
						params, new VolleySuccessListener(this, "提交提现申请", 3) {

					@Override
					public void onSuccessResponse(String result) {
						// An empty RESULT_OK intent tells the caller the withdrawal was accepted.
						setResult(Activity.RESULT_OK, new Intent());
						finish();
					}

				}, new VolleyErrorListener(this, "提交提现申请", "提交提现申请失败，请稍后再试！")),
						REQUEST_TAG);
			}
		}
	}

}
