package cn.melvirio.juquanbao.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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

import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.Flow;
import cn.melvirio.juquanbao.ui.second.People;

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
        Flow.backend();
    }

    /** A new user logged in on the login screen (and so in the IM), with a new user to talk to. */
    @Before
    public void logIn() {
        People me = People.register("阿强");
        // Only the friend's id is needed. Her IM name is "jqb" plus that id.
        friendId = People.register("小美").id;
        me.logIn();
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void friendChatShowsWhatIsSent() {
        // The IM user name is "jqb" followed by the user id.
        ChatActivity.navToFriend(from, "jqb" + friendId, friendId, false, null, null);
        ChatActivity chat = open();
        send(chat, "晚上一起吃饭");
        assertEquals("晚上一起吃饭", lastRowText(chat));
        EMMessage sent = EMClient.getInstance().chatManager().getConversation("jqb" + friendId).getLastMessage();
        // Every sent message carries the sender's user id as the user_id attribute.
        assertEquals(API.getUserId(), sent.getStringAttribute("user_id", ""));
    }

    @Test
    public void groupChatShowsWhatIsSent() {
        JSONObject team = People.ok(Flow.post("team_create", "userid", API.getUserId(), "name", "周末爬山",
                "useridlist", friendId));
        // The conversation is keyed by the IM group id, not by the backend's group id.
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
        // navToFriend and navToGroup look the chat up on the backend before starting it, so the
        // start arrives later.
        Flow.until("the chat is opened", () -> shadowOf(from).peekNextStartedActivity() != null);
        // Robolectric does not launch started activities. The chat screen is built from the
        // captured intent.
        return Robolectric.buildActivity(ChatActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        // Runs the looper so the sent message is added to the list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text of the newest row of the message list. */
    private static String lastRowText(ChatActivity chat) {
        // message_list is a container, and its first child is the ListView.
        ListView list = (ListView) ((ViewGroup) chat.findViewById(R.id.message_list)).getChildAt(0);
        // With a null convertView, the row is built fresh, so the list does not need to be laid
        // out.
        View row = list.getAdapter().getView(list.getCount() - 1, null, list);
        return ((TextView) row.findViewById(R.id.tv_chatcontent)).getText().toString();
    }
}
