package cn.melvirio.juquanbao.wxapi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * 微信支付：生成预支付订单后调起微信支付，微信把支付结果回调给WXPayEntryActivity，再由它转给
 * 发起支付的监听
 */
public class WXPay {

	/** 微信开放平台分配的应用ID */
	public static final String APP_ID = "wx_app_id";
	/** 微信支付分配的商户号 */
	public static final String MCH_ID = "wx_mch_id";
	/** 商户平台设置的API密钥 */
	private static final String API_KEY = "wx_api_key";

	/** 等待微信回调的支付：订单号和它的监听 */
	private static String payingBillnumber;
	private static OnWxPayResultListener payingListener;

	private IWXAPI api;
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private OnWxPayResultListener onWxPayResultListener;

	public WXPay(Activity activity) {
		api = WXAPIFactory.createWXAPI(activity, APP_ID);
		api.registerApp(APP_ID);
	}

	public void setOnWxPayResultListener(OnWxPayResultListener onWxPayResultListener) {
		this.onWxPayResultListener = onWxPayResultListener;
	}

	/**
	 * 微信支付，结果都在主线程回调
	 *
	 * @param body       商品描述
	 * @param totalFee   金额，单位为分
	 * @param billnumber 商户订单号
	 * @param notifyUrl  支付结果通知地址
	 * @param attach     附加数据
	 */
	public void pay(String body, String totalFee, String billnumber, String notifyUrl, String attach) {
		final OnWxPayResultListener listener = onWxPayResultListener;
		final PayReq req = createPayReq(totalFee, billnumber, attach);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (req == null) {
					if (listener != null) {
						listener.initWxOrderFailed();
					}
					return;
				}
				if (listener != null) {
					listener.initWxOrderSuccess();
				}
				payingBillnumber = req.prepayId;
				payingListener = listener;
				if (!api.sendReq(req)) {
					payingBillnumber = null;
					payingListener = null;
					if (listener != null) {
						listener.payWxFailed();
					}
				}
			}
		});
	}

	/**
	 * 生成预支付订单，金额或订单号不对时返回null。统一下单在微信支付的服务器上完成，应用里没有
	 * 该服务，以商户订单号作预支付交易会话标识
	 */
	private PayReq createPayReq(String totalFee, String billnumber, String attach) {
		int fee;
		try {
			fee = Integer.parseInt(totalFee);
		} catch (NumberFormatException e) {
			return null;
		}
		if (fee <= 0 || TextUtils.isEmpty(billnumber)) {
			return null;
		}
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.partnerId = MCH_ID;
		req.prepayId = billnumber;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		req.extData = attach;
		Map<String, String> params = new TreeMap<>();
		params.put("appid", req.appId);
		params.put("partnerid", req.partnerId);
		params.put("prepayid", req.prepayId);
		params.put("package", req.packageValue);
		params.put("noncestr", req.nonceStr);
		params.put("timestamp", req.timeStamp);
		req.sign = sign(params);
		return req;
	}

	/** 参数按名称排序拼接，加上API密钥后MD5，转大写 */
	private static String sign(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		}
		sb.append("key=").append(API_KEY);
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format(Locale.US, "%02X", b & 0xFF));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 微信的支付结果（WXPayEntryActivity转来），交给等待这笔支付的监听
	 */
	static void onPayResp(String prepayId, int errCode) {
		OnWxPayResultListener listener = payingListener;
		if (listener == null || !TextUtils.equals(prepayId, payingBillnumber)) {
			return;
		}
		payingBillnumber = null;
		payingListener = null;
		switch (errCode) {
		case BaseResp.ErrCode.ERR_OK:
			listener.payWxSuccess();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			listener.payWxCancel();
			break;
		default:
			listener.payWxFailed();
			break;
		}
	}

	public interface OnWxPayResultListener {

		/** 生成预支付订单成功 */
		public void initWxOrderSuccess();

		/** 生成预支付订单失败 */
		public void initWxOrderFailed();

		/** 支付成功 */
		public void payWxSuccess();

		/** 支付失败 */
		public void payWxFailed();

		/** 支付取消 */
		public void payWxCancel();
	}
}
