/*
 * Base activity that starts a payment by balance, Alipay, WeChat or UnionPay once PayTypeDialog
 * reports a choice to getPayType, and turns each final result into the abstract paySuccess or
 * payFailed, followed by payFinish. onCreate builds the dialog and the three payment helpers and
 * registers this activity as the listener of each, so their callbacks come back here. UnionPay
 * results arrive through onActivityResult, which hands them to the UnionPay helper; that helper
 * then calls one of the payUnion methods. Balance payment is the only path done here directly, as
 * a network request.
 */
package cn.melvirio.juquanbao.base;

import android.content.Intent;
import android.os.Bundle;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.aliay2.AliPayV2;
import cn.melvirio.juquanbao.dialog.PayTypeDialog;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.unionpay.UnionPay;
import cn.melvirio.juquanbao.wxapi.WXPay;

import com.android.volley.VolleyError;

import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public abstract class BasePayActivity<P extends BasePresenter> extends BaseActivity<P> implements PayTypeDialog.OnPayTypeListener, AliPayV2.OnAliPayV2ResultListener, WXPay.OnWxPayResultListener, UnionPay.OnUnionPayResultListener {

	/**
	 * Created in onCreate; the method picked in it is delivered to getPayType.
	 */
	protected PayTypeDialog dialogPay;// 支付方式对话框
	protected AliPayV2 mAliPayV2;// 支付宝支付
	protected WXPay mWXPay;// 微信支付
	protected UnionPay mUnionPay;// 银联支付

	/**
	 * Each helper gets this activity as its listener right after it is built, so the four fields
	 * can be used only after this method has run.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dialogPay = new PayTypeDialog(mActivity);
		dialogPay.setOnPayTypeListener(this);

		mAliPayV2 = new AliPayV2(mActivity);
		mAliPayV2.setOnAliPayV2ResultListener(this);

		mWXPay = new WXPay(mActivity);
		mWXPay.setOnWxPayResultListener(this);

		mUnionPay = new UnionPay(mActivity);
		mUnionPay.setOnUnionPayResultListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only intents carrying the pay_result extra go to UnionPay; other activity results, and a
		// null data, are ignored here.
		if (data != null && data.hasExtra("pay_result")) {// 银联支付结果
			mUnionPay.parseUnionPayResult(data);
		}
	}

	@Override
	public void getPayType(int payType, String billnumber, double money, String paypwd, String notify_ali, String notify_wx) {
		String body = "支付" + AtyUtils.get2Point(money) + "元";
		switch (payType) {
		case 1:// 余额支付
			payBalance(billnumber, paypwd);
			break;
		case 2:// 支付宝支付
			mAliPayV2.payV2(AtyUtils.get2Point(money), "支付", body, billnumber, API.IP + notify_ali, "");
			break;
		case 3:// 微信支付，金额单位为分
			// Adding 0.5 before the cast rounds to the nearest cent. For example, 19.99 * 100 is
			// 1998.9999999999998 in double: plain truncation would give 1998, while adding 0.5
			// gives 1999.
			int total_fee = (int) (money * 100 + 0.5);
			mWXPay.pay(body, total_fee + "", billnumber, API.IP + notify_wx, "");
			break;
		case 4:// 银联支付
			// The second argument is passed as given, and the amount is not sent on this path.
			mUnionPay.doStartUnionPayPlugin(billnumber, "00");
			break;
		}
	}

	/** 余额支付 */
	private void payBalance(String billnumber, String paypwd) {
		// The loading shown here is dismissed by payBalanceSuccess or payBalanceFailed.
		showLoading("正在支付...");
		// Starts from the map API.getTokenMap builds for the current user and adds three keys to
		// it.
		Map<String, String> params = API.getTokenMap(API.getUserId());
		params.put("userid", API.getUserId());
		params.put("billnumber", billnumber);
		params.put("paypwd", paypwd);
		ZmVolley.request(new ZmStringRequest(API.balance_pay, params, new VolleySuccessListener(this, "余额支付", 3) {
			@Override
			public void onSuccessResponse(String result) {
				payBalanceSuccess();
			}

			@Override
			public void onResponse(String result) {
				if (API.filterJson(result)) {
					super.onResponse(result);
				} else {
					payBalanceFailed();
				}
			}
		}, new VolleyErrorListener(this, "余额支付") {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The parent handler runs first, then the same failure path as a rejected
				// response.
				super.onErrorResponse(error);
				payBalanceFailed();
			}
		}), REQUEST_TAG);
	}

	private void payBalanceSuccess() {
		dismissLoading();
		AtyUtils.showShort(mActivity, "支付成功", false);
		paySuccess();
		payFinish();
	}

	private void payBalanceFailed() {
		dismissLoading();
		AtyUtils.showShort(mActivity, "支付失败", false);
		payFailed();
		payFinish();
	}

	@Override
	public void initWxOrderSuccess() {
		dismissLoading();
		AtyUtils.showShort(mActivity, "生成预支付订单成功", false);
	}

	@Override
	public void initWxOrderFailed() {
		dismissLoading();
		AtyUtils.showShort(mActivity, "生成预支付订单失败", false);
		payFailed();
		payFinish();
	}

	@Override
	public void payWxSuccess() {
		dismissLoading();
		AtyUtils.showShort(mActivity, "支付成功", false);
		paySuccess();
		payFinish();
	}

	@Override
	public void payWxFailed() {
		dismissLoading();
		AtyUtils.showShort(mActivity, "支付失败", false);
		payFailed();
		payFinish();
	}

	@Override
	public void payWxCancel() {
		dismissLoading();
		AtyUtils.showShort(mActivity, "支付取消", false);
		payFailed();
		payFinish();
	}

	@Override
	public void aliPayV2Success() {
		dismissLoading();
		AtyUtils.showShort(mActivity, "支付成功", false);
		paySuccess();
		payFinish();
	}

	@Override
	public void aliPayV2Failed() {
		dismissLoading();
		AtyUtils.showShort(mActivity, "支付失败", false);
		payFailed();
		payFinish();
	}

	@Override
	public void payUnionSuccess() {
		dismissLoading();
		AtyUtils.showShort(mActivity, "支付成功", false);
		paySuccess();
		payFinish();
	}

	@Override
	public void payUnionFailed() {
		dismissLoading();
		AtyUtils.showShort(mActivity, "支付失败", false);
		payFailed();
		payFinish();
	}

	@Override
	public void payUnionCancel() {
		dismissLoading();
		AtyUtils.showShort(mActivity, "支付取消", false);
		payFailed();
		payFinish();
	}

	/** 支付成功 */
	public abstract void paySuccess();

	/** 支付失败 */
	public abstract void payFailed();

	/** 支付结束 */
	public abstract void payFinish();

}
