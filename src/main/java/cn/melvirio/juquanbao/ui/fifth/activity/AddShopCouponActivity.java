/*
 * Collects a coupon's type, amount, spend threshold, count and start and end dates, then posts
 * them to shop_coupon_add for the current shop. All pickers report back through the one onCallback
 * method: type 2 for the coupon-type wheel, 3 for the start date and 4 for the end date. Picking a
 * start date clears the end date and sets the end picker's default to the following day. The end
 * picker cannot open until a start date exists. On success it posts a ShopState event on the bus,
 * returns RESULT_OK and finishes.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.dialog.ChooseDateDialog;
import cn.melvirio.juquanbao.dialog.StringWheelDialog;
import cn.melvirio.juquanbao.model.ShopState;
import cn.melvirio.juquanbao.net.API;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class AddShopCouponActivity extends BaseActivity implements View.OnClickListener, OnCallbackListener {

	private EditText et_coupon_price, et_coupon_full_price, et_coupon_count;
	private TextView tv_coupon_type, tv_coupon_start_time, tv_coupon_end_time,
			tv_add_coupon;

	private StringWheelDialog dialogType;
	private ChooseDateDialog dialogDate1, dialogDate2;
	/**
	 * An empty string means not chosen yet. onClick checks for an empty start_time to block the
	 * end-date picker.
	 */
	private String start_time = "", end_time = "";

	/**
	 * 0 means no type chosen. A choice stores the wheel index plus one, so the first option is 1
	 * and the second is 2.
	 */
	private int groupsign;
	/**
	 * These hold the day after the start date, set in onCallback case 3. They stay 0 until a start
	 * date has been parsed.
	 */
	private int end_year, end_month, end_day;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("添加优惠券")
				.setTitleBold().setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_shop_coupon);
	}

	@Override
	public void initView() {
		tv_coupon_type = (TextView) findViewById(R.id.tv_coupon_type);
		et_coupon_price = (EditText) findViewById(R.id.et_coupon_price);
		et_coupon_full_price = (EditText) findViewById(R.id.et_coupon_full_price);
		et_coupon_count = (EditText) findViewById(R.id.et_coupon_count);
		tv_coupon_start_time = (TextView) findViewById(R.id.tv_coupon_start_time);
		tv_coupon_end_time = (TextView) findViewById(R.id.tv_coupon_end_time);
		tv_add_coupon = (TextView) findViewById(R.id.tv_add_coupon);

		tv_coupon_type.setOnClickListener(this);
		tv_coupon_start_time.setOnClickListener(this);
		tv_coupon_end_time.setOnClickListener(this);
		tv_add_coupon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_coupon_type:// 选择优惠券类型
			if (dialogType == null) {
				// The wheel is built once with callback type 2 and both options. Later taps only
				// show it again, keeping the same list.
				dialogType = new StringWheelDialog(mActivity, this, 2);
				List<String> list = new ArrayList<String>();
				list.add("优惠券");
				list.add("新客优惠券");
				dialogType.showStringWheelDialog("选择优惠券类型", list);
			} else {
				dialogType.showDialog();
			}
			break;
		case R.id.tv_coupon_start_time:// 选择开始时间
			if (dialogDate1 == null) {
				dialogDate1 = new ChooseDateDialog(mActivity, this);
			}
			// The start picker reports with type 3 each time it is shown.
			dialogDate1.showChooseDateDialog(3, "选择开始时间");
			break;
		case R.id.tv_coupon_end_time:// 选择结束时间
			if (TextUtils.isEmpty(start_time)) {
				AtyUtils.showShort(mActivity, "请先选择开始时间", false);
			} else {
				if (dialogDate2 == null) {
					dialogDate2 = new ChooseDateDialog(mActivity, this);
				}
				// The year range runs from end_year to end_year + 50. The picker opens on
				// end_year, end_month and end_day, so the default end date is the day after the
				// start.
				dialogDate2.showChooseDateDialog(4, "选择结束时间", end_year, end_year,
						end_year + 50, end_month, end_day);
			}
			break;
		case R.id.tv_add_coupon:// 添加优惠券
			addCoupon();
			break;
		}
	}

	@Override
	public void onCallback(int type, Object... obj) {
		switch (type) {
		case 2:
			// The wheel sends its zero-based index in obj[0] and the option text in obj[1].
			groupsign = (Integer) obj[0] + 1;
			String name = (String) obj[1];
			tv_coupon_type.setText(name);
			break;
		case 3:
			// obj[1] to obj[3] are year, month and day. They are joined with hyphens and then
			// parsed back below with the yyyy-MM-dd pattern.
			start_time = AtyUtils.formatInt((Integer) obj[1]) + "-"
					+ AtyUtils.formatInt((Integer) obj[2]) + "-"
					+ AtyUtils.formatInt((Integer) obj[3]);
			tv_coupon_start_time.setText(start_time);
			// 选择结束时间默认从开始时间的下一天开始
			end_time = "";
			// The old end date is cleared so an end date chosen for an earlier start cannot
			// remain.
			tv_coupon_end_time.setText(end_time);
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Calendar c = Calendar.getInstance();
				c.setTime(sdf.parse(start_time));
				// Calendar is lenient by default, so day 31 plus one rolls over to day 1 of the
				// next month, and the last day of a year rolls into the next year.
				c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 1);
				end_year = c.get(Calendar.YEAR);
				// Calendar.MONTH counts from 0, so 1 is added to give the 1-based month the picker
				// expects.
				end_month = c.get(Calendar.MONTH) + 1;
				end_day = c.get(Calendar.DAY_OF_MONTH);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 4:
			end_time = AtyUtils.formatInt((Integer) obj[1]) + "-"
					+ AtyUtils.formatInt((Integer) obj[2]) + "-"
					+ AtyUtils.formatInt((Integer) obj[3]);
			tv_coupon_end_time.setText(end_time);
			break;
		}
	}

	@Override
	public void initData() {

	}

	private void addCoupon() {
		// The fields are checked in screen order. The first empty one shows its own hint as a
		// toast, and nothing is sent.
		if (groupsign == 0) {
			AtyUtils.showShort(mActivity, tv_coupon_type.getHint(), false);
		} else if (AtyUtils.isTextEmpty(et_coupon_price)) {
			AtyUtils.showShort(mActivity, et_coupon_price.getHint(), false);
		} else if (AtyUtils.isTextEmpty(et_coupon_full_price)) {
			AtyUtils.showShort(mActivity, et_coupon_full_price.getHint(), false);
		} else if (AtyUtils.isTextEmpty(et_coupon_count)) {
			AtyUtils.showShort(mActivity, et_coupon_count.getHint(), false);
		} else if (AtyUtils.isTextEmpty(tv_coupon_start_time)) {
			AtyUtils.showShort(mActivity, tv_coupon_start_time.getHint(), false);
		} else if (AtyUtils.isTextEmpty(tv_coupon_end_time)) {
			AtyUtils.showShort(mActivity, tv_coupon_end_time.getHint(), false);
		} else {
			double amount = Double.parseDouble(AtyUtils
					.getText(et_coupon_price));
			double reachamount = Double.parseDouble(AtyUtils
					.getText(et_coupon_full_price));
			// A coupon is rejected only when its amount is strictly greater than the threshold. An
			// amount of 10 with a threshold of 8 is rejected, while 10 with 10 passes.
			if (amount > reachamount) {
				AtyUtils.showShort(mActivity, "使用满额必须大于优惠券金额",
						false);
			} else {
				showLoading("正在添加优惠券...");
				// The shop ID is used both to build the token map and as the shopid field.
				Map<String, String> params = API
						.getTokenMap(API.getShopId());
				params.put("shopid", API.getShopId());
				params.put("groupsign", groupsign + "");
				// The parsed doubles are sent in Java's default text form, so an entry of "5" goes
				// out as "5.0".
				params.put("amount", amount + "");
				params.put("reachamount", reachamount + "");
				params.put("begintime", start_time);
				params.put("endtime", end_time);
				params.put("count", AtyUtils.getText(et_coupon_count));
				ZmVolley.request(new ZmStringRequest(
						API.shop_coupon_add, params,
						new VolleySuccessListener(this, "添加优惠券",
								3) {

							@Override
							public void onSuccessResponse(String response) {
								BusProvider.getInstance().post(
										new ShopState(9, API.getShopId()));
								// The result intent carries no data; the caller learns only that
								// the coupon was added.
								setResult(RESULT_OK, new Intent());
								finish();
							}
						}, new VolleyErrorListener(this, "添加优惠券",
								"添加优惠券失败，请稍后再试！")));
			}
		}
	}
	
}
