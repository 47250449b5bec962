/*
 * Shows the user's wallet balance, with buttons that open the recharge screen, the withdrawal
 * screen and a balance record list. A UserInfoPresenter is created and attached to this view. On
 * every onResume it fetches user info, which comes back through setUserInfo. That callback updates
 * the displayed balance and caches it in Balance, which the withdrawal screen then receives.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.UserInfo;
import cn.melvirio.juquanbao.bean.UserInfoCount;
import cn.melvirio.juquanbao.presenter.UserInfoPresenter;
import cn.melvirio.juquanbao.view.UserInfoView;

/**
 * 我的 - 巨全钱包
 */
public class JuQuanWalletActivity extends BaseActivity<UserInfoPresenter> implements
		UserInfoView, View.OnClickListener {

	private TextView tv_balance;
	private TextView tv_top_up;
	private TextView tv_withdrawal;
	/**
	 * Last balance received from the presenter; stays 0.0 until the first setUserInfo, so a
	 * withdrawal opened earlier is sent 0.0.
	 */
	private double Balance;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("巨全钱包").setTitleBold().setBackImage(R.drawable.back_black)
				.setMenuText("明细").setMenuListener(new BaseTitlebar.OnClickMenuListener() {
					@Override
					public void onClickMenu(View v) {
						startActivity(new Intent(mActivity, BalanceRecordListActivity.class));
					}
				}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_ju_quan_wallet);
	}

	@Override
	public void initView() {
		tv_balance = (TextView) findViewById(R.id.tv_balance);
		tv_top_up = (TextView) findViewById(R.id.tv_top_up);
		tv_withdrawal = (TextView) findViewById(R.id.tv_withdrawal);

		tv_top_up.setOnClickListener(this);
		tv_withdrawal.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public UserInfoPresenter initPresenter() {
		return new UserInfoPresenter();
	}

	@Override
	public void onAttachView() {
		// Attaching makes this activity the receiver of the presenter's setUserInfo and
		// setUserInfoCount callbacks.
		mPresenter.onAttach(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Asking again on each resume refreshes the balance after returning from recharge or
		// withdrawal.
		mPresenter.getUserInfo(mActivity);
	}

	@Override
	public void setUserInfo(UserInfo user) {
		// A null user leaves the previous balance and its display unchanged.
		if (user != null) {
			Balance = user.Balance;
			tv_balance.setText(AtyUtils.get2Point(Balance));
		}
	}

	/**
	 * Count data is not used on this screen.
	 */
	@Override
	public void setUserInfoCount(UserInfoCount count) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_up:
			startActivity(new Intent(mActivity, RechargeBalanceActivity.class));
			break;
		case R.id.tv_withdrawal:
			// Sends the cached balance under the "Balance" extra.
			startActivity(new Intent(mActivity, WithdrawalBalanceActivity.class).putExtra("Balance", Balance));
			break;
		}
	}
}
