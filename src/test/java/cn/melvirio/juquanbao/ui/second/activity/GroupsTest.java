/*
 * Exercises group chats end to end: creating from friends, creating face to face, and the group
 * details screen. Groups are checked through the UI and also straight against the backend with
 * post(), where info() reads a team as a given member. said() sends a message, logs the other
 * member in and reads what reached that member's conversation, so it leaves the other member
 * logged in. details() and chat() open screens from the group list of whoever is logged in, so
 * callers log the right user in first.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import static cn.melvirio.juquanbao.ui.Flow.back;
import static cn.melvirio.juquanbao.ui.Flow.click;
import static cn.melvirio.juquanbao.ui.Flow.open;
import static cn.melvirio.juquanbao.ui.Flow.post;
import static cn.melvirio.juquanbao.ui.Flow.text;
import static cn.melvirio.juquanbao.ui.Flow.type;
import static cn.melvirio.juquanbao.ui.Flow.until;
import static cn.melvirio.juquanbao.ui.second.People.ok;
import static cn.melvirio.juquanbao.ui.second.People.reply;
import static cn.melvirio.juquanbao.ui.second.People.rowWith;
import static cn.melvirio.juquanbao.ui.second.People.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseGroupUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.chat.ChatActivity;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.Flow;
import cn.melvirio.juquanbao.ui.fifth.activity.InputTextActivity;
import cn.melvirio.juquanbao.ui.fifth.activity.MyQrCodeActivity;
import cn.melvirio.juquanbao.ui.second.People;
import cn.melvirio.juquanbao.ui.second.SecondTab;

/**
 * 群聊：从好友建群，面对面输入同一个数字建群，群聊信息（改名、成员、置顶、退出、解散），我的群聊
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    @BeforeClass
    public static void startBackend() {
        Flow.backend();
    }

    @Test
    public void groupOfFriendsOpensItsChatAndIsInMyGroups() {
        People a = People.register("阿强"), b = People.register("小美"), c = People.register("大刘");
        // The creator befriends both others so that both appear in the pick list.
        a.befriend(b);
        a.befriend(c);
        a.logIn();
        CreateGroupMainActivity main = SecondTab.open("建群", CreateGroupMainActivity.class);
        click(main, R.id.invite_create);
        CreateGroupActivity create = open(main, CreateGroupActivity.class);
        ListView friends = (ListView) create.findViewById(R.id.mListView);
        // Exactly two rows: the creator's two friends.
        until("friends listed", () -> friends.getAdapter() != null && friends.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            // Each sort_item tap selects one friend, and the title button counts the selection.
            click(friends.getAdapter().getView(i, null, friends).findViewById(R.id.sort_item));
        }
        assertEquals("确定(2)", text(create, cn.melvirio.aframework.R.id.default_title_bar_menu_tv));
        click(create, cn.melvirio.aframework.R.id.default_title_bar_menu_tv);
        ChatActivity chat = open(create, ChatActivity.class);
        assertEquals(2, chat.getIntent().getIntExtra("chatType", 0));
        // The new group shows in a member's team_list, and its ID identifies it.
        String team = ok(post("team_list", "userid", b.id)).getJSONArray("data").getJSONObject(0).getString("ID");
        // Three members: the creator plus the two friends.
        assertEquals(3, info(team, a).getJSONArray("MemberList").size());

        // Opening the group from the group list reaches the same conversation.
        assertEquals(chat.getIntent().getStringExtra("userId"), chat("未命名群聊").getIntent().getStringExtra("userId"));
        assertEquals("大家好", said(chat, "大家好", b));
    }

    @Test
    public void faceToFaceGroupWithTheSameNumber() {
        People a = People.register("阿强"), b = People.register("小美");
        // 两人在同一个地方（定位）
        MyApplication.latitude = 39.915;
        MyApplication.longitude = 116.404;
        // The first user to enter the number is offered to create and the second to join, and both
        // end in the same conversation.
        ChatActivity chat = faceToFace(a.logIn(), "立即创建");
        assertEquals(chat.getIntent().getStringExtra("userId"),
                faceToFace(b.logIn(), "立即加入").getIntent().getStringExtra("userId"));
        a.logIn();
        assertEquals("大家好", said(chat, "大家好", b));
        JSONObject team = ok(post("team_list", "userid", b.id)).getJSONArray("data").getJSONObject(0);
        // Two members: the creator and the joiner.
        assertEquals(2, info(team.getString("ID"), a).getJSONArray("MemberList").size());
    }

    @Test
    public void detailsRenamePinLeaveAndDismiss() throws Exception {
        People a = People.register("阿强"), b = People.register("小美");
        // team_create answers with the new team's id in data.
        String team = ok(post("team_create", "userid", a.id, "useridlist", b.id, "pwd", "")).getString("data");

        GroupDetailsActivity details = details(a.logIn(), team, "未命名群聊");
        // The member grid holds both members.
        assertEquals(2, ((GridView) details.findViewById(R.id.gv_user)).getAdapter().getCount());
        // 群的二维码：扫一扫从它打开这个群
        click(details, R.id.iv_group_qrcode);
        // Downloads the QR image named by the extra, relative to IMAGE_URL, decodes its pixels
        // with ZXing and expects JSON carrying a type and the team's id.
        Bitmap qr = BitmapFactory.decodeStream(new java.net.URL(API.IMAGE_URL
                + open(details, MyQrCodeActivity.class).getIntent().getStringExtra("image")).openStream());
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals("{\"type\":2,\"id\":\"" + team + "\"}", new QRCodeReader().decode(new BinaryBitmap(
                new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
        click(details, R.id.tv_group_name);
        InputTextActivity input = open(details, InputTextActivity.class);
        type(input, R.id.et_text, "周末爬山");
        click(input, cn.melvirio.aframework.R.id.default_title_bar_menu_tv);
        back(input, details);
        // The name is checked on the backend first, then on screen.
        until("renamed", () -> "周末爬山".equals(info(team, a).getString("Name")));
        until("shown renamed", () -> "周末爬山".equals(text(details, R.id.tv_group_name)));
        ((CheckBox) details.findViewById(R.id.cb_group_top)).setChecked(true);
        until("pinned", () -> "1".equals(info(team, a).getString("TopState")));

        // 成员退出后可以再加入
        GroupDetailsActivity hers = details(b.logIn(), team, "周末爬山");
        assertEquals("删除并退出", text(hers, R.id.tv_group_exit));
        // For a member the exit button leaves the group; afterwards it offers to join again.
        click(hers, R.id.tv_group_exit);
        until("left", () -> "立即加入".equals(text(hers, R.id.tv_group_exit)));
        // Only the owner remains.
        assertEquals(1, info(team, a).getJSONArray("MemberList").size());
        a.logIn();
        // A message sent after leaving does not reach the former member, so said returns null.
        assertNull("群消息不再发给退出的成员", said(chat("周末爬山"), "还在吗", b));

        // 群主解散
        GroupDetailsActivity owners = details(a.logIn(), team, "周末爬山");
        // For the owner the same button dismisses the group and closes the screen.
        click(owners, R.id.tv_group_exit);
        until("dismissed", owners::isFinishing);
        // reply returns the raw answer, so the 400 code for a team that no longer exists can be
        // read.
        assertEquals(400, reply(post("team_info", "id", team, "userid", a.id)).getIntValue("code"));
    }

    /** Writes the text in the group chat; what the other member last has from the group once it logs in. */
    private static String said(ChatActivity chat, String text, People other) {
        type(chat, R.id.et_sendmessage, text);
        click(chat, R.id.btn_send);
        // Switching to the other member, whose client holds the conversation under the chat's
        // userId.
        other.logIn();
        EMMessage last = EMClient.getInstance().chatManager()
                .getConversation(chat.getIntent().getStringExtra("userId")).getLastMessage();
        // null when nothing reached that member.
        return last == null ? null : ((EMTextMessageBody) last.getBody()).getMessage();
    }

    /** 建群 → 面对面建群: types the number, then creates or joins; the group chat it opens. */
    private static ChatActivity faceToFace(People me, String action) {
        CreateGroupMainActivity main = SecondTab.open("建群", CreateGroupMainActivity.class);
        click(main, R.id.face_to_face_create);
        CreateGroupFaceActivity1 code = open(main, CreateGroupFaceActivity1.class);
        EditText input = (EditText) code.findViewById(cn.melvirio.aframework.R.id.inputView);
        // Digits go in one at a time, and the full number leads on to the second screen with no
        // confirm press.
        for (char digit : "202408".toCharArray()) {
            input.append(String.valueOf(digit));
        }
        CreateGroupFaceActivity2 group = open(code, CreateGroupFaceActivity2.class);
        // The button text tells whether this user creates or joins.
        assertEquals(action, text(group, R.id.tv_create_group));
        click(group, R.id.tv_create_group);
        return open(group, ChatActivity.class);
    }

    /**
     * 群聊 → the group's chat → its menu's 群聊信息. That menu finds the group through EaseGroupUtils,
     * which reads the Application's provider when its class loads: as in a new process, it is handed
     * this test's Application's provider.
     */
    private static GroupDetailsActivity details(People me, String team, String name) {
        // Set each time before the chat opens, so the menu's lookup uses the current Application's
        // provider.
        ReflectionHelpers.setStaticField(EaseGroupUtils.class, "groupProvider", MyApplication.groupProvider);
        ChatActivity chat = chat(name);
        click(chat, cn.melvirio.aframework.R.id.default_title_bar_menu_iv);
        GroupDetailsActivity details = open(chat, GroupDetailsActivity.class);
        assertEquals(team, details.getIntent().getStringExtra("id"));
        // Non-empty exit text shows that the details have loaded.
        until("loaded", () -> !text(details, R.id.tv_group_exit).isEmpty());
        return details;
    }

    /** 群聊 → the group's chat. */
    private static ChatActivity chat(String name) {
        MyGroupListActivity mine = SecondTab.open("群聊", MyGroupListActivity.class);
        click(rowWith(rows(mine, 1), name));
        return open(mine, ChatActivity.class);
    }

    private static JSONObject info(String team, People as) {
        // The first entry of data is the team as that member sees it.
        return ok(post("team_info", "id", team, "userid", as.id)).getJSONArray("data").getJSONObject(0);
    }
}
