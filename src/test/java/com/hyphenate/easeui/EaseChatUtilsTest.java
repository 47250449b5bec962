/*
 * Robolectric tests of EaseChatUtils driving the Hyphenate IM client. Login, register and group
 * creation report through listeners that append {result, message} pairs, and lastResult waits for
 * the next pair. One test takes an account through a refused login, registration, a wrong
 * password, a login and a repeated login, then sends a text and checks it arrives at the
 * receiver's login. Another checks that a group message reaches a member. The last checks that an
 * empty user name is refused with a toast.
 */
package com.hyphenate.easeui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.listener.chat.ChatLoginListener;
import com.hyphenate.easeui.listener.chat.ChatRegisterListener;
import com.hyphenate.easeui.listener.chat.group.ChatCreateGroupListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The in-process IM through EaseChatUtils, as login and the chat screens use it: accounts,
 * sending, delivery at the receiver's login, groups.
 */
@RunWith(RobolectricTestRunner.class)
public class EaseChatUtilsTest {

    private EaseChatUtils chat;
    /**
     * Every listener appends here, and lastResult reads the newest entry, so each call needs one
     * lastResult before the next call or the results get out of step.
     */
    private final List<Object[]> results = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        chat = EaseChatUtils.getInstance(activity);
        // Logs out first, so each test starts with no current user whatever the previous test
        // left.
        EMClient.getInstance().logout(true);
    }

    private final ChatLoginListener login = new ChatLoginListener() {
        @Override
        public void loginResult(int result, String message) {
            results.add(new Object[]{result, message});
        }
    };
    private final ChatRegisterListener register = new ChatRegisterListener() {
        @Override
        public void registerResult(int result, String message) {
            results.add(new Object[]{result, message});
        }
    };

    /** The result of the last call; worker threads post it to the main looper. */
    private int lastResult() {
        // Tries up to 200 times, idling the main looper and sleeping 10 ms between tries, which is
        // about two seconds at most. If nothing new arrives it returns the previous entry, and on
        // an empty list get(-1) throws.
        int seen = results.size();
        for (int i = 0; i < 200 && results.size() == seen; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (results.size() == seen) sleep();
        }
        return (Integer) results.get(results.size() - 1)[0];
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private String account(String name) {
        // nanoTime makes every name new, so a first login is always refused as USER_NOT_FOUND and
        // registration never meets an account left from an earlier run.
        return "jqb" + name + System.nanoTime();
    }

    @Test
    public void registerLogInSendAndReceive() {
        String a = account("a"), b = account("b");
        chat.loginChat(a, "123456", login);
        assertEquals("an unknown account is refused (login registers and retries)", EMError.USER_NOT_FOUND, lastResult());
        chat.registerChat(a, "123456", register);
        // -1 is the success code both listeners report here, as the later successful logins also
        // show.
        assertEquals(-1, lastResult());
        chat.loginChat(a, "654321", login);
        assertEquals("wrong password", EMError.USER_AUTHENTICATION_FAILED, lastResult());
        chat.loginChat(a, "123456", login);
        assertEquals(-1, lastResult());
        chat.loginChat(a, "123456", login);
        assertEquals("already logged in", EMError.USER_ALREADY_LOGIN, lastResult());

        EMMessage sent = EMMessage.createTxtSendMessage("你好", b);
        // Sent straight through the client, not through EaseChatUtils; the record is then read
        // back from the conversation keyed by b.
        EMClient.getInstance().chatManager().sendMessage(sent);
        List<EMMessage> record = chat.getAllChatRecord(b);
        assertEquals(1, record.size());
        assertEquals("你好", ((EMTextMessageBody) record.get(0).getBody()).getMessage());
        assertEquals(EMMessage.Status.SUCCESS, record.get(0).status());

        // b gets it when it logs in: in its conversation with a, and through the listener
        final List<EMMessage> received = new ArrayList<>();
        // Extends the empty Listener, so only onMessageReceived needs overriding.
        EMMessageListener listener = new Listener() {
            @Override
            public void onMessageReceived(List<EMMessage> messages) {
                received.addAll(messages);
            }
        };
        EMClient.getInstance().chatManager().addMessageListener(listener);
        // a logs out before b registers and logs in. Delivery happens at b's login, so the
        // listener is added before it and removed only after it.
        chat.logoutChat(true, null);
        chat.registerChat(b, "123456", register);
        lastResult();
        chat.loginChat(b, "123456", login);
        assertEquals(-1, lastResult());
        EMClient.getInstance().chatManager().removeMessageListener(listener);
        assertEquals(1, received.size());
        assertEquals(a, received.get(0).getFrom());
        // The message arrives unread, so b's conversation with a counts one unread message and
        // stores it with the RECEIVE direction.
        assertEquals(1, chat.getUnreadMsgCount(a));
        assertEquals(EMMessage.Direct.RECEIVE, chat.getAllChatRecord(a).get(0).direct());
    }

    @Test
    public void groupMessageReachesItsConversation() {
        String owner = account("owner"), member = account("member");
        chat.registerChat(member, "123456", register);
        lastResult();
        chat.registerChat(owner, "123456", register);
        lastResult();
        chat.loginChat(owner, "123456", login);
        final EMGroup[] group = new EMGroup[1];
        // The group allows at most 200 members and is public with join approval. The callback
        // keeps the created group and records its status so lastResult can wait for it.
        chat.createGroup("小区群", "", new String[]{member}, "", 200,
                EMGroupManager.EMGroupStyle.EMGroupStylePublicJoinNeedApproval, new ChatCreateGroupListener() {
                    @Override
                    public void createGroupResult(int statusCode, String message, EMGroup created) {
                        group[0] = created;
                        results.add(new Object[]{statusCode, message});
                    }
                });
        assertEquals(-1, lastResult());
        String groupId = group[0].getGroupId();

        EMMessage message = EMMessage.createTxtSendMessage("大家好", groupId);
        message.setChatType(EMMessage.ChatType.GroupChat);
        EMClient.getInstance().chatManager().sendMessage(message);
        // The owner's own sent message already counts in the group's conversation.
        assertEquals(1, chat.getMsgCount(groupId));

        chat.logoutChat(true, null);
        chat.loginChat(member, "123456", login);
        assertEquals(-1, lastResult());
        // The member never joins after creation; being named at createGroup is what puts the
        // message in their conversation at login.
        EMMessage got = chat.getAllChatRecord(groupId).get(0);
        assertEquals(owner, got.getFrom());
        assertEquals(EMMessage.ChatType.GroupChat, got.getChatType());
    }

    @Test
    public void emptyUserNameIsRefusedWithoutCallingTheListener() {
        chat.loginChat("", "123456", login);
        chat.registerChat("", "123456", register);
        // Idled so any posted callback would have run. None did, so the empty name is refused
        // before either listener is reached.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        assertNull(EMClient.getInstance().getCurrentUser());
    }

    /**
     * Empty implementations of every EMMessageListener method, for anonymous subclasses to
     * override only what they need.
     */
    private static class Listener implements EMMessageListener {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    }
}
