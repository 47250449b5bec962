package cn.melvirio.aframework.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.melvirio.aframework.R;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DefaultHintDialogTest {

    private int confirmed;

    @Test
    public void confirmReachesListenerCancelOnlyCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DefaultHintDialog hint = new DefaultHintDialog(activity);
        ConfirmHintDialogListener listener = new ConfirmHintDialogListener() {
            @Override
            public void clickConfirmButton() {
                confirmed++;
            }
        };

        // 两个按钮：取消只关闭
        hint.showHintDialog2("取消", "清理", "清除缓存", "确定清除缓存？", listener);
        assertTrue(hint.dialog.isShowing());
        assertEquals("清除缓存", ((TextView) hint.dialog.findViewById(R.id.tv_hint_title)).getText().toString());
        hint.dialog.findViewById(R.id.tv_hint_cancel).performClick();
        assertFalse(hint.dialog.isShowing());
        assertEquals(0, confirmed);

        // 一个按钮：没有取消，确定关闭并回调
        hint.showHintDialog1("退出", "下线通知", "您的账户在别处登录", listener);
        assertEquals(View.GONE, hint.dialog.findViewById(R.id.tv_hint_cancel).getVisibility());
        hint.dialog.findViewById(R.id.tv_hint_confirm).performClick();
        assertFalse(hint.dialog.isShowing());
        assertEquals(1, confirmed);
    }
}
