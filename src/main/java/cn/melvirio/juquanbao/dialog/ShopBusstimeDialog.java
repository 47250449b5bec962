/*
 * Bottom dialog with four wheels for a start time and an end time of day. The hours and minutes
 * are zero-padded text lists. Confirm reads each wheel's current index back into those lists and
 * passes the four strings to the listener with type 0.
 */
package cn.melvirio.juquanbao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.widget.wheel.WheelView;
import cn.melvirio.juquanbao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择营业/配送时间段：确定后回调开始时、开始分、结束时、结束分，都是两位数字的字符串，调用处拼成"08:00-22:00"
 */
public class ShopBusstimeDialog extends BaseDialog {
    private WheelView wv_start_hour, wv_start_minute, wv_end_hour, wv_end_minute;
    /**
     * Shared by the wheels and by onClick; a wheel index maps straight to the same position in
     * these lists.
     */
    private List<String> hours, minutes;

    public ShopBusstimeDialog(Context context, OnCallbackListener onCallbackListener) {
        super(context, onCallbackListener);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_shop_busstime, null);
        view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_dialog_confirm).setOnClickListener(this);
        wv_start_hour = (WheelView) view.findViewById(R.id.wv_start_hour);
        wv_start_minute = (WheelView) view.findViewById(R.id.wv_start_minute);
        wv_end_hour = (WheelView) view.findViewById(R.id.wv_end_hour);
        wv_end_minute = (WheelView) view.findViewById(R.id.wv_end_minute);
        hours = numbers(24);
        minutes = numbers(60);
        // 默认全天：00:00-23:59
        wv_start_hour.setItems(hours, 0);
        wv_start_minute.setItems(minutes, 0);
        wv_end_hour.setItems(hours, hours.size() - 1);
        wv_end_minute.setItems(minutes, minutes.size() - 1);
        return initBottomInputMethodDialog(view, context);
    }

    /**
     * Builds count zero-padded numbers starting at 0: numbers(24) gives 00 to 23, and numbers(60)
     * gives 00 to 59, so the last indexes select 23 and 59.
     */
    private List<String> numbers(int count) {
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            list.add(String.format("%02d", i));
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_confirm:
                // The listener is optional; without one, confirm only closes the dialog. The
                // confirm case has no break and falls into cancel, so both buttons dismiss.
                if (onCallbackListener != null) {
                    onCallbackListener.onCallback(0, hours.get(wv_start_hour.getCurrentItem()),
                            minutes.get(wv_start_minute.getCurrentItem()), hours.get(wv_end_hour.getCurrentItem()),
                            minutes.get(wv_end_minute.getCurrentItem()));
                }
            case R.id.tv_dialog_cancel:
                dismissDialog();
                break;
        }
    }
}
