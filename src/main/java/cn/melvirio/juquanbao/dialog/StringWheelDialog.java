/*
 * Bottom dialog with a title and one wheel of strings. showStringWheelDialog stores the list, sets
 * the title and selects the first item before showing the dialog. Confirm reports the type given
 * to the constructor, the wheel index and the string at that index.
 */
package cn.melvirio.juquanbao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.widget.wheel.WheelView;
import cn.melvirio.juquanbao.R;

import java.util.List;

/**
 * 从一列文字中选一项（商品分类、优惠券类型、附近信息类别）：确定后回调(type, 选中的位置, 选中的文字)
 */
public class StringWheelDialog extends BaseDialog {
    private TextView tv_dialog_title;
    private WheelView mWheelView;
    private List<String> items;
    /**
     * 原样回传，同一个监听可以区分是哪个对话框
     */
    private int type;

    public StringWheelDialog(Context context, OnCallbackListener onCallbackListener, int type) {
        super(context, onCallbackListener);
        this.type = type;
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_string_wheel, null);
        tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
        view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_dialog_confirm).setOnClickListener(this);
        mWheelView = (WheelView) view.findViewById(R.id.mWheelView);
        return initBottomInputMethodDialog(view, context);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_confirm:
                // With no items or no listener, confirm sends nothing; it still falls through to
                // cancel and closes the dialog.
                if (onCallbackListener != null && items != null && items.size() > 0) {
                    int index = mWheelView.getCurrentItem();
                    onCallbackListener.onCallback(type, index, items.get(index));
                }
            case R.id.tv_dialog_cancel:
                dismissDialog();
                break;
        }
    }

    /**
     * 第一次显示时设置标题和选项，之后再显示用showDialog，保留上次选中的位置
     */
    public void showStringWheelDialog(String title, List<String> items) {
        // The list is kept by reference because onClick reads it by the wheel index. setItems with
        // 0 selects the first entry each time this method runs.
        this.items = items;
        tv_dialog_title.setText(title);
        mWheelView.setItems(items, 0);
        showDialog();
    }
}
