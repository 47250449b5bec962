/*
 * Lets the user enter a top-up amount, checks that it is present and above zero, and asks the
 * server to create a recharge order. The first order returned supplies the bill number, amount and
 * notify addresses to the inherited pay dialog. The screen closes when payment finishes or when
 * that dialog is dismissed without confirming. The pay success and failure callbacks do nothing
 * here.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.listener.Edit2PointTextWatcher;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BasePayActivity;
import cn.melvirio.juquanbao.bean.AddOrder;
import cn.melvirio.juquanbao.net.API;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

// 充值
public class RechargeBalanceActivity extends BasePayActivity {

	private EditText et_money;
	private TextView tv_recharge;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("充值").setTitleBold()
				.setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_recharge_balance);
	}

	@Override
	public void initView() {
		et_money = (EditText) findViewById(R.id.et_money);
		et_money.addTextChangedListener(new Edit2PointTextWatcher(et_money));
		tv_recharge = (TextView) findViewById(R.id.tv_recharge);
		tv_recharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rechargeBalance();
			}
		});
	}

	@Override
	public void initData() {

	}

	/**
	 * 充值
	 */
	private void rechargeBalance() {
		// An empty field stops here with a prompt, so parsing below only sees non-empty text.
		if (AtyUtils.isTextEmpty(et_money)) {
			AtyUtils.showShort(mActivity, "请输入您要充值的金额", false);
		} else {
			double fee = Double.parseDouble(AtyUtils.getText(et_money));
			// Zero and negative values are rejected, e.g. "0.00" parses to 0.0 and shows the
			// must-exceed-zero message without any request.
			if (fee <= 0) {
				AtyUtils.showShort(mActivity, "充值金额需大于0元", false);
			} else {
				showLoading("正在充值...");
				// The token map is built from the user id, and userid is then added to the same
				// map as a separate parameter.
				Map<String, String> map = API.getTokenMap(API.getUserId());
				map.put("userid", API.getUserId());
				// The amount sent is the parsed double formatted by AtyUtils.get2Point, not the
				// raw field text.
				map.put("amount", AtyUtils.get2Point(fee));
				ZmVolley.request(new ZmStringRequest(API.recharge_orderadd,
						map, new VolleyDatasListener<AddOrder>(this, "充值", 2, AddOrder.class) {

					@Override
					public void onDatasResponse(List<AddOrder> datas) {
						// Only the first order in the list is used, and an empty list opens no pay
						// dialog.
						if (datas != null && datas.size() > 0) {
							AddOrder order = datas.get(0);
							dialogPay.showPayTypeDialog(false, order.BillNumber, order.PayAmount, order.AlipayNotify,
									order.WxpayNotify);
						}
					}
				}, new VolleyErrorListener(this, "充值", "充值失败，请稍后再试！")));
			}
		}
	}

	@Override
	public void paySuccess() {

	}

	@Override
	public void payFailed() {

	}

	@Override
	public void payFinish() {
		finish();
	}

	@Override
	public void onDismiss(boolean isConfirm) {
		// A confirmed dismissal keeps the screen open for the payment callbacks; any other
		// dismissal closes it.
		if (!isConfirm) {
			finish();
		}
	}

}
