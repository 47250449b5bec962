/*
 * Bottom-sheet text input that collects a new talk or a reply and hands the text to the callback
 * with a type code, 1 for a talk and 2 for a reply. Each show method sets that code, clears the
 * field, opens the dialog and forces the soft keyboard up. The send button and the keyboard's send
 * action both go through onClick, which rejects empty text with a toast and otherwise calls back
 * and dismisses.
 */
package cn.melvirio.juquanbao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;

public class AddTalkReplyDialog extends BaseDialog implements TextView.OnEditorActionListener {
    private EditText et_content;
    private TextView tv_send;
    /**
     * Callback type set by whichever show method ran last: 1 from showAddTalkDialog, 2 from
     * showAddReplyDialog.
     */
    private int type;

    public AddTalkReplyDialog(Context context, OnCallbackListener onCallbackListener) {
        super(context, onCallbackListener);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_add_talk_reply, null);
        et_content = (EditText) view.findViewById(R.id.et_content);
        tv_send = (TextView) view.findViewById(R.id.tv_send);
        et_content.setOnEditorActionListener(this);
        tv_send.setOnClickListener(this);
        // Anchored at the bottom with the input-method animation, full screen width and content
        // height.
        return initDialog(view, context, Gravity.BOTTOM, android.R.style.Animation_InputMethod, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.6f);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean flag = false;
        // Treats the keyboard's send key like a tap on the send button and reports the event
        // consumed; any other action returns false and gets the default handling.
        if (v.getId() == R.id.et_content && actionId == EditorInfo.IME_ACTION_SEND) {
            onClick(tv_send);
            flag = true;
        }
        return flag;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_send) {
            String content = AtyUtils.getText(et_content);
            if (TextUtils.isEmpty(content)) {
                AtyUtils.showShort(context, "请输入内容", false);
            } else {
                if (onCallbackListener != null) {
                    onCallbackListener.onCallback(type, content);
                }
                dismissDialog();
            }
        }
    }

    public void showAddTalkDialog() {
        type = 1;
        show();
    }

    public void showAddReplyDialog(String name) {
        type = 2;
        show();
    }

    private void show() {
        // Clears leftover text from the previous use; focus and the forced keyboard come after
        // showDialog so the field is on screen when it takes input.
        et_content.setText(null);
        showDialog();
        et_content.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
