/*
 * Shows a shop's finance summary and routes to the balance record list or to a withdrawal request.
 * Each onResume fetches the finance data for the current shop, writes four amounts into the text
 * views and keeps the parsed balance in Balance. Tapping withdrawal first checks the user's bank
 * card setup with the server. A response that passes API.filterJson leads to the withdrawal screen
 * with that balance and the first card, and any other response offers to bind an account instead.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.ShopBalanceManage;
import cn.melvirio.juquanbao.bean.UserBankCard;
import cn.melvirio.juquanbao.net.API;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 店铺余额管理
 */
public class ShopBalanceManageActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_money_balance, tv_money_income, tv_money_withdrawal_ing, tv_money_withdrawal_end;
	private TextView tv_balance_record, tv_withdrawal;
	/**
	 * Last balance parsed from the finance response. It starts at 0 and is what the withdrawal
	 * screen receives, so it lags the server until a refresh returns.
	 */
	private double Balance;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity)
				.setTitle("财务管理")
				.setTitleBold()
				.setBackImage(R.drawable.back_black)
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_shop_balance_manage);
	}

	@Override
	public void initView() {
		tv_money_balance = (TextView) findViewById(R.id.tv_money_balance);
		tv_money_income = (TextView) findViewById(R.id.tv_money_income);
		tv_money_withdrawal_ing = (TextView) findViewById(R.id.tv_money_withdrawal_ing);
		tv_money_withdrawal_end = (TextView) findViewById(R.id.tv_money_withdrawal_end);
		tv_balance_record = (TextView) findViewById(R.id.tv_balance_record);
		tv_withdrawal = (TextView) findViewById(R.id.tv_withdrawal);
		tv_balance_record.setOnClickListener(this);
		tv_withdrawal.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_withdrawal:// 店铺提现
			getUserBankCard();
			break;
		case R.id.tv_balance_record:// 余额明细
			startActivity(new Intent(mActivity, BalanceRecordListActivity.class).putExtra("type", 1));
			break;
		default:
			break;
		}
	}

	private void getUserBankCard() {
		// 获取用户银行卡
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", API.getUserId());// 用户id
		ZmStringRequest request = new ZmStringRequest(API.shop_withdrawlogger_judge, params,
				new VolleyDatasListener<UserBankCard>(this, "提现申请判断是否设定支付密码和绑定银行卡", UserBankCard.class) {

			@Override
			public void onDatasResponse(List<UserBankCard> datas) {
				// Only the first returned card is passed on; an empty or null list opens nothing.
				if (datas != null && datas.size() > 0) {
					UserBankCard data = datas.get(0);
					// 跳转店铺余额提现申请界面
					startActivity(new Intent(mActivity, WithdrawalShopBalanceActivity.class)
							.putExtra("Balance", Balance).putExtra("card", data));
				}
			}

			@Override
			public void onResponse(String result) {
				// Responses rejected by API.filterJson skip the default VolleyDatasListener
				// handling and always show the bind-account dialog, whatever caused the rejection.
				if (API.filterJson(result)) {
					super.onResponse(result);
				} else {
					new DefaultHintDialog(mActivity).showHintDialog2("取消", "立即绑定", "提示",
							"您当前未绑定提现账户", new ConfirmHintDialogListener() {

						@Override
						public void clickConfirmButton() {
							// Only the confirm button is handled here; it opens the card-binding
							// screen.
							startActivity(new Intent(mActivity, AddUserBankCardActivity.class));
						}
					});
				}
			}
		}, new VolleyErrorListener(this, "提现申请判断是否设定支付密码和绑定银行卡"));
		ZmVolley.request(request, REQUEST_TAG);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here rather than in initData reloads the amounts on first show and again
		// whenever the user returns, for example after submitting a withdrawal, so Balance is
		// current before the next withdrawal tap.
		getShopBalanceManage();
	}

	private void getShopBalanceManage() {
		// 获取店铺财务信息
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", API.getShopId());// 店铺ID
		ZmStringRequest request = new ZmStringRequest(API.shop_goods_finance_index, params,
				new VolleyDatasListener<ShopBalanceManage>(this, "店铺财务管理", ShopBalanceManage.class) {

			@Override
			public void onDatasResponse(List<ShopBalanceManage> datas) {
				if (datas != null && datas.size() > 0) {
					ShopBalanceManage data = datas.get(0);
					tv_money_balance.setText(data.Balance);
					tv_money_income.setText(data.LeiJi_Amount);
					tv_money_withdrawal_ing.setText(data.Ti_Xian_Zhong_Amount);
					tv_money_withdrawal_end.setText(data.Yi_Ti_Xian_Amount);
					try {
						// A null or non-numeric Balance string makes parsing throw, which is
						// caught and leaves 0. For "12.50", Balance becomes 12.5 while the text
						// view still shows the raw string.
						Balance = Double.parseDouble(data.Balance);
					} catch (Exception e) {
						Balance = 0;
					}
				}
			}
		}, new VolleyErrorListener(this, "店铺财务管理"));
		ZmVolley.request(request, REQUEST_TAG);
	}
}
