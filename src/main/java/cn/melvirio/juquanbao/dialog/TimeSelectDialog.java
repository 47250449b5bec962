/*
 * Bottom dialog with day, hour and minute wheels. showTimeSelectDialog rebuilds the day list from
 * the current moment and preselects the next ten-minute slot. Confirm builds a Calendar from the
 * chosen day plus the hour and minute indexes. It formats that Calendar twice, once for the server
 * and once as a label.
 */
package cn.melvirio.juquanbao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.widget.wheel.WheelView;
import cn.melvirio.juquanbao.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 选择时间（红包上架时间）：今天起30天内的某天、时、分（10分钟一档）。
 * 确定后回调(0, 上传服务器的时间"yyyy-MM-dd HH:mm", 显示的文字)
 */
public class TimeSelectDialog extends BaseDialog {

	/**
	 * Number of day entries, today included, so the last choice is 29 days ahead.
	 */
	private static final int DAYS = 30;

	private WheelView wv_day, wv_hour, wv_minute;
	/**
	 * 可选的日期，和日期滚轮的文字一一对应
	 */
	private List<Date> days;

	public TimeSelectDialog(Context context, OnCallbackListener onCallbackListener) {
		super(context, onCallbackListener);
	}

	@Override
	public Dialog initDialog(Context context) {
		View view = View.inflate(context, R.layout.dialog_time_select, null);
		view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
		view.findViewById(R.id.tv_dialog_confirm).setOnClickListener(this);
		wv_day = (WheelView) view.findViewById(R.id.wv_day);
		wv_hour = (WheelView) view.findViewById(R.id.wv_hour);
		wv_minute = (WheelView) view.findViewById(R.id.wv_minute);
		return initBottomInputMethodDialog(view, context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_dialog_confirm:
			if (onCallbackListener != null) {
				Calendar calendar = Calendar.getInstance();
				// days is filled only by showTimeSelectDialog, so the dialog must be opened
				// through it before confirm. Each stored day keeps the time of day at opening, and
				// the hour and minute are then overwritten: index 3 on the minute wheel gives
				// minute 30.
				calendar.setTime(days.get(wv_day.getCurrentItem()));
				calendar.set(Calendar.HOUR_OF_DAY, wv_hour.getCurrentItem());
				calendar.set(Calendar.MINUTE, wv_minute.getCurrentItem() * 10);
				Date time = calendar.getTime();
				// The label says 今天 for index 0 and otherwise shows month and day, giving for
				// example 今天 09:30.
				String day = wv_day.getCurrentItem() == 0 ? "今天"
						: new SimpleDateFormat("MM月dd日", Locale.CHINA).format(time);
				onCallbackListener.onCallback(0, new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(time),
						day + " " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(time));
			}
			// 确定也要关闭对话框
		case R.id.tv_dialog_cancel:
			dismissDialog();
			break;
		}
	}

	/**
	 * 每次打开都从现在开始（当前的时、下一档分钟）
	 */
	public void showTimeSelectDialog() {
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		days = new ArrayList<>();
		List<String> dayItems = new ArrayList<>();
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日 EEE", Locale.CHINA);
		for (int i = 0; i < DAYS; i++) {
			days.add(calendar.getTime());
			dayItems.add(i == 0 ? "今天" : format.format(calendar.getTime()));
			calendar.add(Calendar.DATE, 1);
		}
		List<String> hourItems = new ArrayList<>();
		for (int i = 0; i < 24; i++) {
			hourItems.add(String.format(Locale.CHINA, "%02d时", i));
		}
		List<String> minuteItems = new ArrayList<>();
		for (int i = 0; i < 6; i++) {
			minuteItems.add(String.format(Locale.CHINA, "%02d分", i * 10));
		}
		// next is the ten-minute slot after now. At 14:37 next is 4, so 14时 40分 is preselected. At
		// 14:52 next is 6, past the last slot, so 15时 00分 is chosen instead. At 23:55 the hour is
		// capped at 23, giving 23时 00分.
		int next = minute / 10 + 1;
		wv_day.setItems(dayItems, 0);
		wv_hour.setItems(hourItems, next < 6 ? hour : Math.min(23, hour + 1));
		wv_minute.setItems(minuteItems, next < 6 ? next : 0);
		showDialog();
	}
}
