/*
 * Starts an app payment: payV2 builds a URL-encoded order string, runs the blocking PayTask call
 * on a new thread and hands the result map to a Handler on the main looper. handleMessage then
 * reports success or failure to the listener on the main thread, so the listener can touch views.
 * If no listener is set when the result arrives, the result is dropped.
 */
package cn.melvirio.juquanbao.aliay2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 支付宝支付（APP支付，alipay.trade.app.pay）：拼接订单信息，在子线程调起支付宝收银台，结果回到主线程
 */
public class AliPayV2 implements Handler.Callback {

	/** 支付宝开放平台分配的应用ID */
	public static final String APPID = "alipay_app_id";

	/**
	 * Message what value that marks the pay result for handleMessage.
	 */
	private static final int SDK_PAY_FLAG = 1;

	private Activity activity;
	private Handler mHandler = new Handler(Looper.getMainLooper(), this);
	private OnAliPayV2ResultListener onAliPayV2ResultListener;

	public AliPayV2(Activity activity) {
		this.activity = activity;
	}

	public void setOnAliPayV2ResultListener(OnAliPayV2ResultListener onAliPayV2ResultListener) {
		this.onAliPayV2ResultListener = onAliPayV2ResultListener;
	}

	/**
	 * 支付宝支付
	 *
	 * @param totalAmount    金额（元，两位小数）
	 * @param subject        订单标题
	 * @param body           订单描述
	 * @param outTradeNo     商户订单号
	 * @param notifyUrl      支付结果通知地址
	 * @param passbackParams 回传参数，可为空
	 */
	public void payV2(String totalAmount, String subject, String body, String outTradeNo, String notifyUrl,
			String passbackParams) {
		final String orderInfo = buildOrderInfo(totalAmount, subject, body, outTradeNo, notifyUrl, passbackParams);
		new Thread(new Runnable() {
			@Override
			public void run() {
				PayTask alipay = new PayTask(activity);
				// payV2 blocks until the cashier returns, so it runs off the main thread; true
				// lets the SDK show its loading indicator.
				Map<String, String> result = alipay.payV2(orderInfo, true);
				Message msg = mHandler.obtainMessage(SDK_PAY_FLAG);
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 订单信息：按参数名排序、值做URL编码后拼接。未签名：应用里没有商户私钥（正式环境应由服务端
	 * 签名后下发订单信息）
	 */
	private String buildOrderInfo(String totalAmount, String subject, String body, String outTradeNo,
			String notifyUrl, String passbackParams) {
		// TreeMap iterates keys in ascending order, so the string always lists app_id,
		// biz_content, charset, method, notify_url, sign_type, timestamp, version.
		Map<String, String> params = new TreeMap<>();
		try {
			JSONObject biz = new JSONObject();
			biz.put("timeout_express", "30m");
			biz.put("product_code", "QUICK_MSECURITY_PAY");
			biz.put("total_amount", totalAmount);
			biz.put("subject", subject);
			biz.put("body", body);
			biz.put("out_trade_no", outTradeNo);
			// passback_params is left out of biz_content when null or empty.
			if (!TextUtils.isEmpty(passbackParams)) {
				biz.put("passback_params", passbackParams);
			}
			params.put("biz_content", biz.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		params.put("app_id", APPID);
		params.put("charset", "utf-8");
		params.put("method", "alipay.trade.app.pay");
		params.put("notify_url", notifyUrl);
		params.put("sign_type", "RSA2");
		params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		params.put("version", "1.0");
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Only values are encoded, with UTF-8 form encoding, so a space becomes '+' and
				// the JSON braces and quotes become percent escapes.
				sb.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	@Override
	@SuppressWarnings("unchecked")
	public boolean handleMessage(Message msg) {
		if (msg.what == SDK_PAY_FLAG) {
			Map<String, String> result = (Map<String, String>) msg.obj;
			// 9000：支付成功；其余（6001取消、4000失败、8000处理中等）都按未支付处理
			if (onAliPayV2ResultListener != null) {
				// resultStatus is compared as a string, and a missing key counts as not paid.
				if (TextUtils.equals(result.get("resultStatus"), "9000")) {
					onAliPayV2ResultListener.aliPayV2Success();
				} else {
					onAliPayV2ResultListener.aliPayV2Failed();
				}
			}
			// true tells the Handler the message was consumed; any other what value falls through.
			return true;
		}
		return false;
	}

	public interface OnAliPayV2ResultListener {

		/** 支付成功 */
		public void aliPayV2Success();

		/** 支付失败 */
		public void aliPayV2Failed();
	}
}
