/*
 * Drives a UnionPay payment from an Activity. getPayTn fetches a transaction number (TN) over HTTP
 * on a worker thread and passes it back through a Handler built on the constructing thread.
 * handleMessage then launches the payment control, either as an installed APK or through the
 * bundled PayActivity, depending on setPayByApk. The caller must pass the Intent returned from the
 * payment screen to parseUnionPayResult, which reports success, failure or cancel to the optional
 * listener. A single progress dialog is shared across the fetch and pay steps.
 */
package cn.melvirio.juquanbao.unionpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class UnionPay implements Handler.Callback {

	public static final String LOG_TAG = "UnionPay"; // log tag
	
	/**
	 * Picks the launch path in doStartUnionPayPlugin; it stays false unless setPayByApk(true) is
	 * called, so the JAR-embedded PayActivity is the default.
	 */
	private boolean isPayByApk;
	
	/**
	 * Handler(this) binds to the looper of the thread running the constructor, so construct on the
	 * UI thread for handleMessage to show dialogs and toasts.
	 */
	private Handler mHandler = null;
	/**
	 * Null whenever no dialog is showing; showLoading builds it and dismissLoading clears it.
	 */
	private ProgressDialog mLoading = null;

	private Activity activity;
	private OnUnionPayResultListener onUnionPayResultListener;

	/**
	 * Return codes of UPPayAssistEx.startPay; either this one or PLUGIN_NEED_UPGRADE makes
	 * doStartUnionPayPlugin offer to install the control.
	 */
	public static final int PLUGIN_NOT_INSTALLED = -1;

	public static final int PLUGIN_VALID = 0;

	public static final int PLUGIN_NEED_UPGRADE = 2;

	/**
	 * 支付控件的环境模式
	 */
	public final static String mMode = "01";
	
	public final static String TN_URL_00 = "";

	/**
	 * 银联测试TN地址
	 */
	public final static String TN_URL_01 = "http://101.231.204.84:8091/sim/getacptn";

	/**
	 * 获取TN完成的消息标识
	 */
	private static final int SDK_TN_FLAG = 101;

	public UnionPay(Activity activity) {
		this.activity = activity;
		this.mHandler = new Handler(this);
	}

	public void setPayByApk(boolean isPayByApk) {
		this.isPayByApk = isPayByApk;
	}

	public void setOnUnionPayResultListener(
			OnUnionPayResultListener onUnionPayResultListener) {
		this.onUnionPayResultListener = onUnionPayResultListener;
	}

	/**
	 * 获取TN号
	 * 
	 * @param url
	 */
	public void getPayTn(final String url) {
		showLoading("正在获取交易流水号中,请稍候...");
		// The read runs off the main thread, and the finally block always posts SDK_TN_FLAG. On
		// any exception tn stays null, which handleMessage treats as a failed fetch and still
		// dismisses the loading dialog.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String tn = null;
				try {
					URL myURL = new URL(url);
					URLConnection ucon = myURL.openConnection();
					// 120000 ms is a two-minute connect timeout.
					ucon.setConnectTimeout(120000);
					InputStream is = ucon.getInputStream();
					int i = -1;
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// Bytes are buffered one at a time until end of stream, then toString decodes
					// them with the platform default charset.
					while ((i = is.read()) != -1) {
						baos.write(i);
					}
					tn = baos.toString();
					is.close();
					baos.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					Message msg = mHandler.obtainMessage(SDK_TN_FLAG);
					msg.obj = tn;
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case SDK_TN_FLAG: {
			dismissLoading();
			String tn = (String) msg.obj;
			// Covers both a null tn from a failed request and an empty response body.
			if (TextUtils.isEmpty(tn)) {
				Toast.makeText(activity, "获取交易流水号失败，请稍后再试！", Toast.LENGTH_SHORT)
						.show();
			} else {
				// dismissLoading has just cleared mLoading, so this builds a fresh dialog with the
				// new text; it stays up until parseUnionPayResult dismisses it.
				showLoading("正在支付，请稍后...");
				doStartUnionPayPlugin(tn, mMode);
			}
		}
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 
	 * @param tn
	 * @param mode
	 */
	public void doStartUnionPayPlugin(String tn, String mode) {
		if (isPayByApk) { // APK方式调用
			int ret = UPPayAssistEx.startPay(activity, null, null, tn, mode);
			// Only these two codes lead to the install prompt; any other return value is only
			// logged below.
			if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
				Log.e(LOG_TAG, " plugin not found or need upgrade!!!");
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("提示");
				builder.setMessage("完成支付需要安装银联支付控件，是否安装？");
				builder.setNegativeButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 安装控件
								UPPayAssistEx.installUPPayPlugin(activity);
								dialog.dismiss();
							}
						});
				builder.setPositiveButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
			Log.e(LOG_TAG, "" + ret);
		} else {
			// jar包模式调用
			UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null,
					tn, mode);
		}
	}

	/**
	 * 
	 * @param data
	 */
	public void parseUnionPayResult(Intent data) {
		dismissLoading();
		// A null Intent dismisses the dialog but shows no toast and calls no listener method.
		if (data != null) {
			String msg = "";
			/* 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消 */
			String pay_result = data.getExtras().getString("pay_result");
			if (TextUtils.equals(pay_result, "success")) {
				msg = "支付成功！";
				if (onUnionPayResultListener != null) {
					onUnionPayResultListener.payUnionSuccess();
				}
			} else if (TextUtils.equals(pay_result, "fail")) {
				msg = "支付失败！";
				if (onUnionPayResultListener != null) {
					onUnionPayResultListener.payUnionFailed();
				}
			} else if (TextUtils.equals(pay_result, "cancel")) {
				msg = "取消支付!";
				if (onUnionPayResultListener != null) {
					onUnionPayResultListener.payUnionCancel();
				}
			}
			// A pay_result other than success, fail or cancel leaves msg empty, so it produces no
			// toast and no callback.
			if (!TextUtils.isEmpty(msg)) {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 
	 * @param msg
	 * @param sign64
	 * @param mode
	 * @return
	 */
	private boolean verify(String msg, String sign64, String mode) {
		// 未做验签，始终返回true
		return true;
	}

	public void showLoading(CharSequence message) {
		// The message is applied only when a new dialog is built, so a dialog that is already open
		// keeps its old text.
		if (mLoading == null) {
			mLoading = new ProgressDialog(activity);
			// Only outside touches are blocked from closing the dialog.
			mLoading.setCanceledOnTouchOutside(false);
			mLoading.setMessage(message);
		}
		if (!mLoading.isShowing()) {
			mLoading.show();
		}
	}

	public void dismissLoading() {
		if (mLoading != null && mLoading.isShowing()) {
			mLoading.dismiss();
			// Cleared so the next showLoading creates a dialog carrying its own message.
			mLoading = null;
		}
	}

	/**
	 * Implemented by the caller; parseUnionPayResult calls at most one method per result, and only
	 * when a listener is set.
	 */
	public interface OnUnionPayResultListener {

		/**
		 * 支付成功
		 */
		public void payUnionSuccess();

		/**
		 * 支付失败
		 */
		public void payUnionFailed();

		/**
		 * 支付取消
		 */
		public void payUnionCancel();
	}
}
