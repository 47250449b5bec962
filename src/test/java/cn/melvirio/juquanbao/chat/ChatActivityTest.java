package cn.melvirio.juquanbao.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import backend.BackendServer;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.net.API;

/**
 * Opening a chat with a friend and with a group, as the friend and group screens do, and sending
 * what is typed.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private Activity from;
    private String friendId;

    @BeforeClass
    public static void startBackend() {
        BackendServer.start(18080);
    }

    @Before
    public void logIn() throws Exception {
        String me = newUser();
        friendId = newUser();
        from = Robolectric.buildActivity(Activity.class).setup().get();
        // what LoginActivity keeps after logging in, and its IM login
        SpUtils.putData(from, "is_login", true);
        SpUtils.putData(from, "user_id", me);
        SpUtils.putData(from, "user_chat_name", "jqb" + me);
        SpUtils.putData(from, "user_chat_pwd", "123456");
        EMClient.getInstance().logout(true);
        EMClient.getInstance().createAccount("jqb" + me, "123456");
        EMClient.getInstance().login("jqb" + me, "123456", new com.hyphenate.EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String error) {
                throw new AssertionError(error);
            }

            public void onProgress(int progress, String status) {
            }
        });
    }

    @Test
    public void friendChatShowsWhatIsSent() {
        ChatActivity.navToFriend(from, "jqb" + friendId, friendId, false, null, null);
        ChatActivity chat = open();
        send(chat, "晚上一起吃饭");
        assertEquals("晚上一起吃饭", lastRowText(chat));
        EMMessage sent = EMClient.getInstance().chatManager().getConversation("jqb" + friendId).getLastMessage();
        assertEquals(API.getUserId(), sent.getStringAttribute("user_id", ""));
    }

    @Test
    public void groupChatShowsWhatIsSent() throws Exception {
        JSONObject team = call("team_create", "userid", API.getUserId(), "name", "周末爬山", "useridlist", friendId);
        String hxId = team.getString("hx_groupid");
        ChatActivity.navToGroup(from, hxId, team.getString("data"), null);
        ChatActivity chat = open();
        send(chat, "几点出发？");
        assertEquals("几点出发？", lastRowText(chat));
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(hxId);
        assertEquals(EMConversation.EMConversationType.GroupChat, conversation.getType());
        assertEquals("周末爬山", conversation.getLastMessage().getStringAttribute("group_name", ""));
    }

    /** Waits for the look-up on the backend and opens the chat screen it starts. */
    private ChatActivity open() {
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(from).getNextStartedActivity();
            if (next == null) sleep();
        }
        assertNotNull("the chat is opened", next);
        return Robolectric.buildActivity(ChatActivity.class, next).setup().get();
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the newest row of the message list. */
    private static String lastRowText(ChatActivity chat) {
        ListView list = (ListView) ((ViewGroup) chat.findViewById(R.id.message_list)).getChildAt(0);
        View row = list.getAdapter().getView(list.getCount() - 1, null, list);
        return ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString();
    }

    private static String newUser() throws Exception {
        String phone = String.format("137%08d", System.nanoTime() % 100000000L);
        call("phonemsg", "phone", phone, "type", "1");
        call("reg", "phone", phone, "pwd", "secret1");
        return call("login", "phone", phone, "pwd", "secret1").getJSONArray("data").getJSONObject(0).getString("ID");
    }

    /** A form post to the backend stand-in; the reply must be a success. */
    private static JSONObject call(String name, String... params) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(API.IP + "/apiservice.asmx/" + name).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
        }
        JSONObject reply = JSON.parseObject(body.toString("UTF-8"));
        assertEquals(name + ": " + reply, 200, reply.getIntValue("code"));
        return reply;
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
