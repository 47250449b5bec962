/*
 * Checks a grid password view through its inputView EditText. Typing six digits one at a time
 * fires a change callback per keystroke and one finish callback with the full password. A delete
 * key then drops the last digit without firing finish again.
 */
package cn.melvirio.aframework.widget;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.melvirio.aframework.R;
import cn.melvirio.aframework.widget.gridpassword.GridPasswordView;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GridPasswordViewTest {

    /**
     * Every value passed to onTextChanged, in call order; the test reads index 4 as the fifth
     * keystroke.
     */
    private final List<String> changed = new ArrayList<>();
    private final List<String> finished = new ArrayList<>();

    @Test
    public void typingSixDigitsReportsFullPasswordAndDeleteRemovesLast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GridPasswordView view = new GridPasswordView(activity);
        view.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
                changed.add(psw);
            }

            @Override
            public void onInputFinish(String psw) {
                finished.add(psw);
            }
        });
        EditText input = (EditText) view.findViewById(R.id.inputView);

        // 一个个字符输入，与软键盘一样
        for (char c : "123456".toCharArray()) {
            input.append(String.valueOf(c));
        }
        // changed.get(4) is the fifth callback, so after appending 1 to 5 the password reads
        // "12345".
        assertEquals("12345", changed.get(4));
        assertEquals(1, finished.size());
        assertEquals("123456", finished.get(0));
        // 输入框只留第一格的字符
        assertEquals("1", input.getText().toString());

        // A DEL key-down goes through the view's key handling, not through a text edit, and must
        // shorten the password to its first five digits.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("12345", changed.get(changed.size() - 1));
        // Finish stays at one: deleting must not report a finished password.
        assertEquals(1, finished.size());
    }
}
