/*
 * Drives one voice call between two freshly created accounts under Robolectric, switching the
 * single EMClient instance from the caller's login to the callee's. The caller's screen is built
 * directly. The callee's screen is built from the intent the app itself starts once the callee
 * logs in. The main looper is idled after each step so queued callbacks and activity starts run.
 * The order is fixed: the call is placed, the callee logs in, then the call is answered and hung
 * up, and finally the callee's conversation is read for the record.
 */
package cn.melvirio.juquanbao.chat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.melvirio.juquanbao.R;

/**
 * A voice call through the IM stand-in: rung from one account, answered when the callee is logged
 * in (the incoming-call broadcast opens its call screen), then hung up; both sides keep a record.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallActivityTest {

    @Test
    public void callIsAnsweredAndHungUp() throws Exception {
        // The nanoTime suffixes keep account names new on each run, so createAccount never meets
        // an existing user.
        String a = "jqbcaller" + System.nanoTime(), b = "jqbcallee" + System.nanoTime();
        // Logging out first means no session left by an earlier test is the one that places the
        // call.
        EMClient.getInstance().logout(true);
        EMClient.getInstance().createAccount(a, "123456");
        EMClient.getInstance().createAccount(b, "123456");
        login(a);
        VoiceCallActivity caller = Robolectric.buildActivity(VoiceCallActivity.class,
                new Intent().putExtra("username", b).putExtra("isComingCall", false)).setup().get();
        assertEquals("正在呼叫...", text(caller, R.id.tv_call_state));
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity consumes the started intent, so checking for none here makes the
        // later check see only the activity opened by the callee's login.
        assertNull("no ringing on the caller's side", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // b logs in (its device): the ringing call reaches CallReceiver, which opens b's call screen
        EMClient.getInstance().logout(true);
        // The same client, now logged in as b, stands for the callee's device; idling lets the
        // pending incoming call be delivered.
        login(b);
        shadowOf(Looper.getMainLooper()).idle();
        Intent incoming = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(incoming);
        assertEquals(a, incoming.getStringExtra("username"));
        assertTrue(incoming.getBooleanExtra("isComingCall", false));
        // Building from the started intent itself means its extras (username a, isComingCall true)
        // choose the callee's branch of the screen.
        VoiceCallActivity callee = Robolectric.buildActivity(VoiceCallActivity.class, incoming).setup().get();

        callee.findViewById(R.id.btn_answer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // One idle after the answer click is enough for both screens, including the caller's, to
        // show the in-call state.
        assertEquals("通话中", text(caller, R.id.tv_call_state));
        assertEquals("通话中", text(callee, R.id.tv_call_state));

        callee.findViewById(R.id.btn_hangup).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(caller.isFinishing());
        assertTrue(callee.isFinishing());
        // b is still the logged-in user, so getConversation(a) is b's conversation with the
        // caller; that is why the record's direction is RECEIVE.
        EMMessage record = EMClient.getInstance().chatManager().getConversation(a).getLastMessage();
        assertTrue(record.getBooleanAttribute("is_voice_call", false));
        assertTrue(((EMTextMessageBody) record.getBody()).getMessage().startsWith("通话时长"));
        assertEquals(EMMessage.Direct.RECEIVE, record.direct());
    }

    private static String text(VoiceCallActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The password matches the one given to createAccount; only onError acts, throwing so that a
     * refused login becomes an AssertionError.
     */
    private static void login(String user) {
        EMClient.getInstance().login(user, "123456", new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String error) {
                throw new AssertionError(error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }
}
