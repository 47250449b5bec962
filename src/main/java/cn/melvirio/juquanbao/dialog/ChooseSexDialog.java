/*
 * Centered choice between male and female. The show method ticks the current choice, 1 for male
 * and 2 for female; tapping either option reports its code and label to the callback and
 * dismisses.
 */
package cn.melvirio.juquanbao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.juquanbao.R;

/**
 * 选择性别对话框
 */
public class ChooseSexDialog extends BaseDialog {
    private TextView tv_sex_man, tv_sex_woman;
    private String sexStr = "未知";
    /**
     * Sex code, preset by showChooseSexDialog and overwritten by the tapped option before the
     * callback.
     */
    private int sex;

    public ChooseSexDialog(Context context, OnCallbackListener onCallbackListener) {
        super(context, onCallbackListener);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_choose_sex, null);
        tv_sex_man = (TextView) view.findViewById(R.id.tv_sex_man);
        tv_sex_woman = (TextView) view.findViewById(R.id.tv_sex_woman);
        tv_sex_man.setOnClickListener(this);
        tv_sex_woman.setOnClickListener(this);
        return initCenterToastDialog(view, context);
    }

    public void showChooseSexDialog(int sex) {
        this.sex = sex;
        // The tick sits as the right-hand compound drawable; any value other than 1 or 2 shows
        // both options unticked.
        tv_sex_man.setCompoundDrawablesWithIntrinsicBounds(0, 0, sex == 1 ? R.drawable.ic_selected : R.drawable.ic_normal, 0);
        tv_sex_woman.setCompoundDrawablesWithIntrinsicBounds(0, 0, sex == 2 ? R.drawable.ic_selected : R.drawable.ic_normal, 0);
        showDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sex_man:
                sex = 1;
                sexStr = "男";
                break;
            case R.id.tv_sex_woman:
                sex = 2;
                sexStr = "女";
                break;
        }
        // The two options registered in initDialog each set code and label before this call, e.g.
        // tapping the female row reports 2 with its label.
        if (onCallbackListener != null) {
            onCallbackListener.onCallback(sex, sexStr);
        }
        dismissDialog();
    }
}
