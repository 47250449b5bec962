// Stand-in for the UnionPay TSM service SDK (com.unionpay.tsmservice.widget): the safety keyboard
// for typing a card PIN. It has no keys here; it keeps its shown state, the active editor and the
// listeners, and tells them through the first commit's message handler UPSaftyKeyboard$1 (the
// reason this class has no anonymous classes of its own: they would take that name).
package com.unionpay.tsmservice.widget;

import android.os.Handler;
import android.os.Looper;

public class UPSaftyKeyboard {

    OnShowListener showListener;
    OnHideListener hideListener;
    OnEditorListener editorChangeListener;
    int currentEditor;

    private final Handler handler;
    private boolean showing;

    public UPSaftyKeyboard() {
        handler = new Handler(Looper.getMainLooper(), new UPSaftyKeyboard$1(this));
    }

    public void setOnShowListener(OnShowListener listener) {
        showListener = listener;
    }

    public void setOnHideListener(OnHideListener listener) {
        hideListener = listener;
    }

    public void setOnEditorListener(OnEditorListener listener) {
        editorChangeListener = listener;
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        showing = true;
        handler.sendEmptyMessage(0);
    }

    public void hide() {
        handler.sendEmptyMessage(1);
    }

    /** 切换到第index个输入框 */
    public void changeEditor(int index) {
        handler.sendMessage(handler.obtainMessage(2, index, 0));
    }

    /** 隐藏的消息处理完后调用 */
    static void access$7300(UPSaftyKeyboard keyboard) {
        keyboard.showing = false;
    }

    public interface OnShowListener {
        void onShow();
    }

    public interface OnHideListener {
        void onHide();
    }

    public interface OnEditorListener {
        void onEditorChanged(int index);
    }
}
