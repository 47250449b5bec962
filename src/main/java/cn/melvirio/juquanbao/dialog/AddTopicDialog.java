/*
 * Bottom sheet offering two ways to add a topic plus a cancel button; picking either way reports 1
 * or 2 to the callback as both type and value, while cancel reports nothing.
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
 * 选择添加话题的方式
 */
public class AddTopicDialog extends BaseDialog {
    private TextView tv_add_topic1;
    private TextView tv_add_topic2;
    private TextView tv_cancel;

    public AddTopicDialog(Context context, OnCallbackListener onCallbackListener) {
        super(context, onCallbackListener);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_add_topic, null);
        tv_add_topic1 = (TextView) view.findViewById(R.id.tv_add_topic1);
        tv_add_topic2 = (TextView) view.findViewById(R.id.tv_add_topic2);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_add_topic1.setOnClickListener(this);
        tv_add_topic2.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        return initBottomInputMethodDialog(view, context);
    }

    @Override
    public void onClick(View v) {
        if (onCallbackListener != null) {
            // The two ids are checked independently; a tap on tv_cancel matches neither and goes
            // straight to dismissDialog without a callback.
            int id = v.getId();
            if (id == R.id.tv_add_topic1) {
                onCallbackListener.onCallback(1, 1);
            }
            if (id == R.id.tv_add_topic2) {
                onCallbackListener.onCallback(2, 2);
            }
            dismissDialog();
        }
    }
}
