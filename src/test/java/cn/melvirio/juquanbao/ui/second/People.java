package cn.melvirio.juquanbao.ui.second;

import static cn.melvirio.juquanbao.ui.Flow.idle;
import static cn.melvirio.juquanbao.ui.Flow.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.chat.ChatActivity;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.Flow;
import cn.melvirio.juquanbao.ui.second.activity.MyFriendListActivity;

/**
 * The people of the friends, groups and red envelope tests: registered with the backend stand-in,
 * each logging in on the app's login screen when it is their turn on the device; what they set up
 * beforehand (money, a pay password, a friendship) goes through the stand-in as the other screens
 * and the payment service would leave it.
 */
public final class People {

    /**
     * The backend's user ID (from the login reply), the phone that logIn uses, and the nickname
     * that the friend list and chat show.
     */
    public final String id, phone, name;

    private People(String id, String phone, String name) {
        this.id = id;
        this.phone = phone;
        this.name = name;
    }

    /** A new user with that nickname. */
    public static People register(String name) {
        // A fresh phone for each registration, so every test gets users with no friends, money or
        // requests yet.
        String phone = Flow.newPhone();
        // All users share this password; logIn signs in with it again.
        Flow.signUp(phone, "secret1");
        // The login reply's first data entry holds the backend ID that every later request is
        // keyed by.
        String id = reply(post("login", "phone", phone, "pwd", "secret1")).getJSONArray("data").getJSONObject(0)
                .getString("ID");
        ok(post("user_updatenickname", "userid", id, "nickname", name));
        return new People(id, phone, name);
    }

    /** This user takes the device: the one before logs out of the chat, this one logs in. */
    public People logIn() {
        // The user who had the device leaves the chat first, so the chat session that follows
        // belongs to this user.
        EMClient.getInstance().logout(true);
        Flow.logIn(phone, "secret1");
        // Lets the login's queued work finish before the caller looks at any screen.
        idle();
        return this;
    }

    /** Money on the balance (a recharge the payment service reports paid) and a pay password. */
    public People wallet(double amount, String payPwd) {
        // The pay password is set before any payment; the red envelope tests type it into the pay
        // dialog.
        ok(post("user_updatepaypwd", "userid", id, "phone", phone, "paypwd", payPwd));
        JSONObject bill = reply(post("recharge_orderadd", "userid", id, "amount", String.valueOf(amount)))
                .getJSONArray("data").getJSONObject(0);
        try {
            // The recharge is settled by posting the bill number to the notify path in the order
            // reply, which is relative to API.IP. Any status but 200 fails the test.
            HttpURLConnection c = (HttpURLConnection) new URL(API.IP + bill.getString("AlipayNotify")).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(("billnumber=" + URLEncoder.encode(bill.getString("BillNumber"), "UTF-8"))
                    .getBytes("UTF-8"));
            assertEquals(200, c.getResponseCode());
        } catch (java.io.IOException e) {
            // An I/O failure fails the test and keeps its cause.
            throw new AssertionError(e);
        }
        return this;
    }

    public double balance() {
        return reply(post("getuserinfo", "userid", id)).getJSONArray("data").getJSONObject(0).getDoubleValue("Balance");
    }

    /** A friend request from this user that the other accepted. */
    public void befriend(People other) {
        // The postscript reads as the request a user would send from the app.
        ok(post("friendlogger_add", "userid", id, "userid2", other.id, "postscript", "我是" + name));
        // The first pending request is taken, so the other user must have no earlier one; freshly
        // registered users don't.
        String request = reply(post("friendlogger_list", "userid", other.id)).getJSONArray("data").getJSONObject(0)
                .getString("ID");
        ok(post("friendlogger_agree", "id", request));
    }

    /** 我的好友 → the friend: the chat it opens (me: who is logged in). */
    public static ChatActivity chatWith(People me, People friend) {
        MyFriendListActivity friends = SecondTab.open("我的好友", MyFriendListActivity.class);
        ListView list = (ListView) friends.findViewById(R.id.mListView);
        // The list loads asynchronously. Wait until it has at least one row.
        Flow.until("friends listed", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Only row 0 is used, and withText asserts that it shows the friend, so the friend must be
        // first in the list.
        View row = list.getAdapter().getView(0, null, list);
        withText(row, friend.name);
        Flow.click(row.findViewById(R.id.sort_item));
        return Flow.open(friends, ChatActivity.class);
    }

    public static JSONObject reply(String json) {
        return JSON.parseObject(json);
    }

    public static JSONObject ok(String json) {
        JSONObject reply = reply(json);
        // The raw reply is the message, so a failed call shows what the backend said.
        assertEquals(json, 200, reply.getIntValue("code"));
        return reply;
    }

    /** The screen's list of rows (BaseRecyclerFragment's), laid out; row n is getChildAt(n). */
    public static android.support.v7.widget.RecyclerView rows(android.app.Activity screen, int atLeast) {
        return rows(screen.getWindow().getDecorView(), atLeast);
    }

    /** The list of rows in that part of a screen (a fragment's view). */
    public static android.support.v7.widget.RecyclerView rows(View root, int atLeast) {
        Flow.until("the list", () -> root.findViewById(cn.melvirio.juquanbao.R.id.rv_refresh) != null);
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) root
                .findViewById(cn.melvirio.juquanbao.R.id.rv_refresh);
        // Robolectric lays nothing out by itself. Each poll measures the list 1080 wide and up to
        // 5000 high, so its rows become children that getChildAt reaches.
        Flow.until(atLeast + " rows", () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
            list.layout(0, 0, 1080, 5000);
            com.chad.library.adapter.base.BaseQuickAdapter<?, ?> adapter =
                    (com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter();
            int n = 0;
            for (int p = 0; p < adapter.getItemCount(); p++) {
                int type = adapter.getItemViewType(p);
                // The empty view and the header count as adapter items, so they are left out:
                // atLeast counts data rows only.
                n += type == adapter.EMPTY_VIEW || type == adapter.HEADER_VIEW ? 0 : 1;
            }
            return n >= atLeast;
        });
        return list;
    }

    /** The row of the list that shows that text. */
    public static View rowWith(android.support.v7.widget.RecyclerView list, String text) {
        // Only the rows that were laid out are searched. A row below the 5000-pixel area is not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (find(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row \"" + text + "\"");
    }

    /** The view in the tree that shows that text (a list row, a menu item). */
    public static View withText(View root, String text) {
        View found = find(root, text);
        assertNotNull("\"" + text + "\" shown", found);
        return found;
    }

    /**
     * Depth first, in child order. Only the first exact match of the full text counts.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
