/*
 * Drives the chat's red packet, transfer and favourites features end to end under Robolectric,
 * against a backend started once for the class. Each test registers fresh users through People,
 * logs one in, opens their chat, reaches a screen from the "+" menu with menu(), fills it in and
 * answers the pay-password dialog with payPassword(). Results are then read back from the message
 * list through last(), row() or bubble(), and from balances where money moves. Logging the other
 * user in and reopening the chat checks the receiving side, so a send must come before the switch
 * of user.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import static cn.melvirio.juquanbao.ui.Flow.back;
import static cn.melvirio.juquanbao.ui.Flow.click;
import static cn.melvirio.juquanbao.ui.Flow.open;
import static cn.melvirio.juquanbao.ui.Flow.text;
import static cn.melvirio.juquanbao.ui.Flow.toast;
import static cn.melvirio.juquanbao.ui.Flow.type;
import static cn.melvirio.juquanbao.ui.Flow.until;
import static cn.melvirio.juquanbao.ui.second.People.chatWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.chat.ChatActivity;
import cn.melvirio.juquanbao.chat.bean.UserRedPackage;
import cn.melvirio.juquanbao.ui.Flow;
import cn.melvirio.juquanbao.ui.fifth.activity.CollectionListActivity;
import cn.melvirio.juquanbao.ui.second.People;
import cn.melvirio.juquanbao.ui.second.SecondTab;

/**
 * 聊天里的红包和转账：从"我的好友"进入和好友的聊天，在"+"里发红包或转账（余额支付，输入支付密码），
 * 对方登录后在聊天里看到并打开；"+"里的收藏发出我收藏的东西
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRedEnvelopeTest {

    @BeforeClass
    public static void startBackend() {
        // Started once for every test in the class; each test then registers its own users, so no
        // two tests share an account.
        Flow.backend();
    }

    @Test
    public void redPacketIsSentFromTheBalanceAndOpenedByTheFriend() {
        // The sender gets a wallet of 100 with pay password 135790; the friend starts at zero,
        // which the later check of 8.88 relies on.
        People a = People.register("阿强").wallet(100, "135790"), b = People.register("小美");
        a.befriend(b);

        ChatActivity chat = chatWith(a.logIn(), b);
        AddRedEnvelopeActivity add = menu(chat, "红包", AddRedEnvelopeActivity.class);
        type(add, R.id.et_red_envelope_money, "8.88");
        click(add, R.id.tv_add_red_envelope);
        // Types into the latest dialog, which the send click has just opened, so it must follow
        // that click.
        payPassword("135790");
        // Sending is asynchronous, so the test waits for the screen to finish instead of asserting
        // at once.
        until("sent", add::isFinishing);
        back(add, chat);
        EMMessage sent = last(chat);
        // No greeting was typed, so the packet, parsed from the message body, carries the default
        // remark.
        assertEquals("恭喜发财，大吉大利", packet(sent).remark);
        // 100 − 8.88 = 91.12, compared within 0.001 to absorb floating-point error.
        assertEquals(91.12, a.balance(), 0.001);

        // Logging in as the friend and reopening the chat shows the received packet on that side.
        chat = chatWith(b.logIn(), a);
        click(bubble(chat, "is_red_package"));
        // The bubble opens a dialog, and its open button claims the packet.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.iv_get_red_package));
        until("opened", () -> "8.88元".equals(dialogText(R.id.tv_red_package_money)));
        // The whole 8.88 reaches the friend, whose balance started at zero.
        assertEquals(8.88, b.balance(), 0.001);
        // 打开过的红包再点看详情（阿强那边收到一条领取通知）
        click(bubble(chat, "is_red_package"));
        RedEnvelopeInfoActivity1 info = open(chat, RedEnvelopeInfoActivity1.class);
        until("details", () -> text(info, R.id.tv_red_package_msg2).equals("已存入零钱，可直接提现。"));
        assertEquals(View.VISIBLE, info.findViewById(R.id.tv_red_package_price2).getVisibility());
    }

    @Test
    public void groupRedPacketDetailsShowWhoTookIt() {
        People a = People.register("阿强").wallet(100, "135790"), b = People.register("小美");
        // Creates the group straight through the backend, with the friend as the only other member
        // and an empty pwd; having no name, it is listed as 未命名群聊.
        People.ok(Flow.post("team_create", "userid", a.id, "useridlist", b.id, "pwd", ""));
        a.logIn();
        MyGroupListActivity mine = SecondTab.open("群聊", MyGroupListActivity.class);
        click(People.rowWith(People.rows(mine, 1), "未命名群聊"));
        ChatActivity chat = open(mine, ChatActivity.class);
        AddRedEnvelopeActivity add = menu(chat, "红包", AddRedEnvelopeActivity.class);
        type(add, R.id.et_red_envelope_money, "6");
        // The 6 is split over 2 packets.
        type(add, R.id.et_red_envelope_count, "2");
        click(add, R.id.tv_add_red_envelope);
        payPassword("135790");
        until("sent", add::isFinishing);
        back(add, chat);
        // 群里发红包的人也能抢一个，再看领取详情
        click(bubble(chat, "is_red_package"));
        // Kept in a local so that later lookups reach this same dialog even if another one
        // appears.
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.iv_get_red_package));
        // Waits for the info link to show, the sign that the take went through.
        until("taken", () -> dialog.findViewById(R.id.tv_red_package_info).isShown());
        click(dialog.findViewById(R.id.tv_red_package_info));
        RedEnvelopeInfoActivity2 info = open(chat, RedEnvelopeInfoActivity2.class);
        until("details", () -> "阿强的红包".equals(text(info, R.id.tv_user_name)));
        // One of the two packets has been taken, by the sender, so the count reads 1/2.
        assertEquals("领取1/2个", text(info, R.id.tv_red_package_count));
    }

    @Test
    public void wrongPayPasswordSendsNothing() {
        People a = People.register("阿强").wallet(50, "135790"), b = People.register("小美");
        a.befriend(b);

        ChatActivity chat = chatWith(a.logIn(), b);
        AddRedEnvelopeActivity add = menu(chat, "红包", AddRedEnvelopeActivity.class);
        type(add, R.id.et_red_envelope_money, "5");
        click(add, R.id.tv_add_red_envelope);
        // Differs from the wallet's 135790.
        payPassword("111111");
        toast("支付密码错误");
        // The screen stays open and the balance is still the full 50, so nothing was deducted.
        assertFalse(add.isFinishing());
        assertEquals(50, a.balance(), 0.001);
    }

    @Test
    public void transferGoesStraightToTheFriend() {
        People a = People.register("阿强").wallet(100, "135790"), b = People.register("小美");
        a.befriend(b);

        ChatActivity chat = chatWith(a.logIn(), b);
        AddTransferActivity add = menu(chat, "转账", AddTransferActivity.class);
        // The transfer screen names the chat partner as the recipient.
        assertEquals("小美", text(add, R.id.tv_user_name));
        type(add, R.id.et_transfer_money, "20");
        type(add, R.id.et_transfer_remark, "饭钱");
        click(add, R.id.tv_add_transfer);
        payPassword("135790");
        until("sent", add::isFinishing);
        back(add, chat);
        // The sender's row reads as a transfer to the friend; 100 − 20 leaves 80, and the friend
        // holds the 20 at once, with no claim step as a red packet has.
        assertEquals("转账给小美", shown(row(chat), R.id.tv_transfer_name));
        assertEquals(80, a.balance(), 0.001);
        assertEquals(20, b.balance(), 0.001);

        chat = chatWith(b.logIn(), a);
        // The same message seen by the receiver reads as a transfer to you, with the amount shown
        // to two decimals.
        assertEquals("转账给你", shown(row(chat), R.id.tv_transfer_name));
        assertEquals("¥20.00", shown(row(chat), R.id.tv_transfer_price));
    }

    @Test
    public void aCollectedSkillIsSent() {
        People a = People.register("阿强"), b = People.register("小美");
        a.befriend(b);
        // The friend publishes a skill, and data holds its id, which collection_add then stores
        // for the sender with type 3.
        String skill = People.ok(Flow.post("microblog_add4", "userid", b.id, "title", "修电脑", "textcon", "上门",
                "price", "50")).getString("data");
        People.ok(Flow.post("collection_add", "userid", a.id, "relateid", skill, "type", "3"));

        ChatActivity chat = chatWith(a.logIn(), b);
        CollectionListActivity collections = menu(chat, "收藏", CollectionListActivity.class);
        // Picking the only row sends it; back() then returns to the chat.
        click(People.rows(collections, 1).getChildAt(0));// 技能
        back(collections, chat);
        assertEquals("我收藏的技能，快来看看吧！", shown(row(chat), R.id.tv_collect_title));
        assertEquals("修电脑", shown(row(chat), R.id.tv_collect_text));
    }

    /** The chat's "+" item with that label: the screen it opens. */
    private static <T extends android.app.Activity> T menu(ChatActivity chat, String label, Class<T> screen) {
        // The extended menu must be opened first, since the items live in its container.
        click(chat, R.id.btn_more);
        View item = People.withText(chat.findViewById(R.id.extend_menu_container), label);
        // Clicks the label's parent view rather than the label text itself.
        click((View) item.getParent());
        return open(chat, screen);
    }

    /** Types the pay password into the dialog that asks for it. */
    private static void payPassword(String pwd) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = (EditText) dialog.findViewById(cn.melvirio.aframework.R.id.inputView);
        // Appends one character at a time, so each keystroke reaches the input's text listeners as
        // its own edit; this helper presses no confirm button.
        for (char c : pwd.toCharArray()) {
            input.append(String.valueOf(c));
        }
        // Lets work posted by those edits run before the caller goes on.
        Flow.idle();
    }

    private static EMMessage last(ChatActivity chat) {
        ListView list = ((com.hyphenate.easeui.widget.EaseChatMessageList) chat.findViewById(R.id.message_list))
                .getListView();
        // The newest message sits at the end of the adapter; on an empty list this would ask for
        // index −1, so callers use it only after a send.
        return (EMMessage) list.getAdapter().getItem(list.getCount() - 1);
    }

    private static View row(ChatActivity chat) {
        ListView list = ((com.hyphenate.easeui.widget.EaseChatMessageList) chat.findViewById(R.id.message_list))
                .getListView();
        // Waits for at least one message so the index below is never −1.
        until("a message", () -> list.getCount() > 0);
        // A null convertView makes the adapter build a fresh row for the newest message, apart
        // from any row on screen.
        return list.getAdapter().getView(list.getCount() - 1, null, list);
    }

    /** The bubble of the newest message that has that flag. */
    private static View bubble(ChatActivity chat, String flag) {
        ListView list = ((com.hyphenate.easeui.widget.EaseChatMessageList) chat.findViewById(R.id.message_list))
                .getListView();
        // Scans from the newest message back, so the most recent flagged one wins; a message
        // without the attribute counts as false.
        for (int i = list.getCount() - 1; i >= 0; i--) {
            if (((EMMessage) list.getAdapter().getItem(i)).getBooleanAttribute(flag, false)) {
                return list.getAdapter().getView(i, null, list).findViewById(R.id.bubble);
            }
        }
        // Reached only when no message carries the flag, failing the test.
        throw new AssertionError("no message " + flag);
    }

    private static UserRedPackage packet(EMMessage message) {
        // The red packet travels as a text message whose body is the packet's JSON.
        return JSON.parseObject(((EMTextMessageBody) message.getBody()).getMessage(), UserRedPackage.class);
    }

    private static String shown(View view, int id) {
        return ((android.widget.TextView) view.findViewById(id)).getText().toString();
    }

    private static String dialogText(int id) {
        // Reads from the latest dialog, so it is only meaningful while the red packet dialog is
        // the newest one.
        return ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }
}
