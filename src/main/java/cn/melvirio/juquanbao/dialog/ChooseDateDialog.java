/*
 * Bottom-sheet date picker built around a DateWheelView. A show method sets the title, records a
 * caller type and configures the wheel's range before showing. Confirm reports that type with the
 * wheel's age, year, month, day and constellation, and both buttons dismiss.
 */
package cn.melvirio.juquanbao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.widget.wheel.DateWheelView;
import cn.melvirio.juquanbao.R;

import java.util.Calendar;

public class ChooseDateDialog extends BaseDialog {
    private DateWheelView mDateWheelView;
    private TextView tv_dialog_title;
    private int type;

    public ChooseDateDialog(Context context, OnCallbackListener onCallbackListener) {
        super(context, onCallbackListener);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_choose_date, null);
        tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_dialog_confirm).setOnClickListener(this);
        mDateWheelView = (DateWheelView) view.findViewById(R.id.mDateWheelView);
        return initBottomInputMethodDialog(view, context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // There is no break: after calling back, confirm falls through to the cancel case so
            // it also dismisses.
            case R.id.tv_dialog_confirm:
                if (onCallbackListener != null) {
                    onCallbackListener.onCallback(type, mDateWheelView.getAge(), mDateWheelView.getYear(), mDateWheelView.getMonth(), mDateWheelView.getDay(), mDateWheelView.getConstellation());
                }
            case R.id.tv_dialog_cancel:
                dismissDialog();
                break;
        }
    }

    public void showChooseDateDialog(int type, String title) {
        this.type = type;
        tv_dialog_title.setText(title);
        // Type 1 ends the wheel at today and starts it at 1900, type 2 hides the day column, type
        // 3 starts today and runs 50 years ahead; any other type leaves the wheel as previously
        // configured.
        if (type == 1) {// 出生日期，1900年～今天
            mDateWheelView.setToday(true, 1900);
        } else if (type == 2) {// 没有天
            mDateWheelView.dayWheelView.setVisibility(View.GONE);
        } else if (type == 3) {// 今天～50年后
            mDateWheelView.setAfterNow(true);
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, hence the +1; a current year Y gives a selectable year
            // range of Y to Y + 50.
            mDateWheelView.setYear(year, year, year + 50, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));
        }
        showDialog();
    }

    public void showChooseDateDialog(int type, String title, int today, int start, int end, int month, int day) {
        this.type = type;
        tv_dialog_title.setText(title);
        // Here the caller supplies the starting year, the year bounds and the month and day
        // directly instead of the presets above.
        mDateWheelView.setAfterNow(true);
        mDateWheelView.setYear(today, start, end, month, day);
        showDialog();
    }
}
