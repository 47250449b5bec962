/*
 * Runs the friend features end to end: searching and sending a request, accepting it under new
 * friends, the alphabetised friend list, the details menu, phone-book matches and following. Each
 * test registers fresh users and switches between them with logIn(), so a step acts as whichever
 * user logged in last. Screens opened earlier are reused after a switch. Contacts is registered
 * under the contacts authority and serves fixed rows to the phone-friend screen.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import static cn.melvirio.juquanbao.ui.Flow.back;
import static cn.melvirio.juquanbao.ui.Flow.click;
import static cn.melvirio.juquanbao.ui.Flow.open;
import static cn.melvirio.juquanbao.ui.Flow.post;
import static cn.melvirio.juquanbao.ui.Flow.text;
import static cn.melvirio.juquanbao.ui.Flow.type;
import static cn.melvirio.juquanbao.ui.Flow.until;
import static cn.melvirio.juquanbao.ui.second.People.chatWith;
import static cn.melvirio.juquanbao.ui.second.People.ok;
import static cn.melvirio.juquanbao.ui.second.People.rowWith;
import static cn.melvirio.juquanbao.ui.second.People.rows;
import static cn.melvirio.juquanbao.ui.second.People.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.chat.ChatActivity;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.Flow;
import cn.melvirio.juquanbao.ui.fifth.activity.InputTextActivity;
import cn.melvirio.juquanbao.ui.second.People;
import cn.melvirio.juquanbao.ui.second.SecondTab;

/**
 * 朋友：搜索用户发好友申请，对方在新朋友里同意，双方的好友列表（按字母分组）；手机通讯录里的朋友；
 * 关注和粉丝；好友的详细资料（备注、投诉、删除）
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

    @BeforeClass
    public static void startBackend() {
        Flow.backend();
    }

    @Test
    public void requestAcceptedThenBothListEachOther() {
        People a = People.register("阿强"), b = People.register("小美");
        a.logIn();
        AddNewFriendListActivity add = SecondTab.open("添加朋友", AddNewFriendListActivity.class);
        click(add, R.id.tv_search);
        AddFriendListActivity search = open(add, AddFriendListActivity.class);
        // the empty list's own request answers first, so its reply does not replace the search's
        until("list loaded", () -> !ShadowLog.getLogsForTag(API.friend_find).isEmpty());
        // Types the friend's phone and fires the keyboard's search action, as pressing search
        // would.
        type(search, R.id.et_search, b.phone);
        ((EditText) search.findViewById(R.id.et_search)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The result row with the friend's name opens the profile.
        click(rowWith(rows(search, 1), "小美"));
        UserDetailsActivity details = open(search, UserDetailsActivity.class);
        // The visible add button marks the user as not yet a friend, and waiting for the name also
        // waits for the profile to load.
        until("not a friend yet", () -> "小美".equals(text(details, R.id.tv_user_name))
                && details.findViewById(R.id.tv_add_friend).getVisibility() == View.VISIBLE);
        click(details, R.id.tv_add_friend);
        AddFriendActivity request = open(details, AddFriendActivity.class);
        type(request, R.id.et_content, "我是阿强");
        // The title bar's menu text sends the request.
        click(request, cn.melvirio.aframework.R.id.default_title_bar_menu_tv);
        until("sent", request::isFinishing);

        // Now as the friend: the request and its message show on the new-friends screen.
        b.logIn();
        AddNewFriendListActivity requests = SecondTab.open("添加朋友", AddNewFriendListActivity.class);
        RecyclerView list = rows(requests, 1);
        assertEquals("我是阿强", text(requests, R.id.tv_user_intro));
        click(list.getChildAt(0).findViewById(R.id.iv_agree));
        // Accepting replaces the agree button in the first row with the agreed label.
        until("accepted", () -> rows(requests, 1).getChildAt(0).findViewById(R.id.tv_agree).isShown());

        // Each side lists the other under the letter shown for that name.
        assertFriends("阿强", "A");
        a.logIn();
        assertFriends("小美", "X");
    }

    @Test
    public void detailsSetRemarkThenDeleteTheFriend() {
        People a = People.register("阿强"), b = People.register("小美");
        a.befriend(b);
        ChatActivity chat = chatWith(a.logIn(), b);
        click(chat, cn.melvirio.aframework.R.id.default_title_bar_menu_iv);
        UserDetailsActivity details = open(chat, UserDetailsActivity.class);
        // The shown send-message button marks the profile as a friend's.
        until("a friend", () -> "小美".equals(text(details, R.id.tv_user_name))
                && details.findViewById(R.id.tv_send_msg).isShown());

        click(details, R.id.tv_user_remark);
        InputTextActivity input = open(details, InputTextActivity.class);
        // The remark is saved through the text-input screen and shown on return.
        type(input, R.id.et_text, "美美");
        click(input, cn.melvirio.aframework.R.id.default_title_bar_menu_tv);
        back(input, details);
        until("remark", () -> "美美".equals(text(details, R.id.tv_user_remark)));
        // The backend keeps it as RemarkDesc on the first user's first friendship entry.
        assertEquals("美美", ok(post("friendship_list", "userid", a.id)).getJSONArray("data").getJSONObject(0)
                .getString("RemarkDesc"));
        // 备注只在阿强这边：小美和阿强的聊天仍叫阿强
        assertTrue(Flow.shows(chatWith(b.logIn(), a), "阿强"));
        // Back to the first user; the details screen opened earlier is reused for its menu.
        a.logIn();

        click(details, cn.melvirio.aframework.R.id.default_title_bar_menu_iv);
        // The title bar icon opens a popup, and its complaint item leads to the report screen.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_user_complaint));
        open(details, AddIllegalityActivity.class);

        click(details, cn.melvirio.aframework.R.id.default_title_bar_menu_iv);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_user_del));
        // Deleting asks for confirmation in a dialog.
        click(ShadowDialog.getLatestDialog().findViewById(cn.melvirio.aframework.R.id.tv_hint_confirm));
        // After deletion the profile shows the add button again.
        until("deleted", () -> details.findViewById(R.id.tv_add_friend).isShown());
        // The friendship is gone from the friend's side too.
        assertTrue(ok(post("friendship_list", "userid", b.id)).getJSONArray("data").isEmpty());
    }

    @Test
    public void phoneContactsWhoUseTheAppCanBeAdded() {
        People a = People.register("阿强"), b = People.register("小美");
        // The friend's number is split by a space after three digits; of the two contacts, only
        // the one with the friend's number is expected on screen.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts(
                new String[] {"美美", b.phone.substring(0, 3) + " " + b.phone.substring(3)},
                new String[] {"送水", "400 800 1234"}));
        a.logIn();
        AddNewFriendListActivity add = SecondTab.open("添加朋友", AddNewFriendListActivity.class);
        click(add, R.id.ll_phone_friend);
        PhoneFriendListActivity phone = open(add, PhoneFriendListActivity.class);
        RecyclerView list = rows(phone, 1);
        // A single row, showing the registered name rather than the phone-book name.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("巨全宝：小美", text(phone, R.id.tv_user_intro));
        click(withText(list, "添加"));
        // Tapping add passes the friend's id on to the request screen.
        assertEquals(b.id, open(phone, AddFriendActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void followersAreListedAndFollowedBack() {
        People a = People.register("阿强"), b = People.register("小美");
        a.logIn();
        // Opens the friend's page directly with the friend's id, running the lifecycle through
        // setup().
        FriendDynamicListActivity hers = Robolectric.buildActivity(FriendDynamicListActivity.class,
                new Intent().putExtra("id", b.id)).setup().get();
        until("loaded", () -> "小美".equals(text(hers, R.id.tv_user_name)));
        click(hers, R.id.rl_friend_follow);
        // Following is confirmed with a toast.
        Flow.toast("操作成功");

        b.logIn();
        // As the followed user, the fans list shows the follower, who is followed back from that
        // row.
        FriendDynamicListActivity mine = SecondTab.open("我的动态", FriendDynamicListActivity.class);
        click(mine, R.id.tv_user_fans);
        FriendFansListActivity fans = open(mine, FriendFansListActivity.class);
        click(rowWith(rows(fans, 1), "阿强").findViewById(R.id.iv_user_follow));
        until("followed back", () -> rows(fans, 1).getChildAt(0).findViewById(R.id.tv_user_follow).isShown());

        ((android.widget.RadioButton) mine.findViewById(R.id.btn_type5)).setChecked(true);
        Flow.idle();
        // Searches the attached fragments for the follow list and looks for the follower in its
        // rows, returning on the first one found.
        for (android.support.v4.app.Fragment tab : mine.getSupportFragmentManager().getFragments()) {
            if (tab instanceof cn.melvirio.juquanbao.ui.second.fragment.FriendFollowListFragment) {
                withText(rows(tab.getView(), 1), "阿强");
                return;
            }
        }
        throw new AssertionError("the follow list is shown");
    }

    /** 我的好友: the friend is listed under the letter of the name. */
    private static void assertFriends(String name, String letter) {
        MyFriendListActivity friends = SecondTab.open("我的好友", MyFriendListActivity.class);
        ListView list = (ListView) friends.findViewById(R.id.mListView);
        // The adapter is set only after loading; the wait needs exactly one row, so the user must
        // have a single friend here.
        until("friends listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(name, ((android.widget.TextView) row.findViewById(R.id.sort_title)).getText().toString());
        assertEquals(letter, ((android.widget.TextView) row.findViewById(R.id.sort_letter)).getText().toString());
        // The alphabet side bar shows with the list.
        assertTrue(friends.findViewById(R.id.mSideBar).isShown());
    }

    /** The phone's address book: name and number of each contact. */
    public static class Contacts extends ContentProvider {
        /**
         * Each inner array is one row: display name, then number, in the cursor's column order.
         */
        private final String[][] people;

        Contacts(String[]... people) {
            this.people = people;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as ready.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query gets the same two columns and all rows in order; projection, selection,
            // args and sort are ignored.
            MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (String[] person : people) {
                cursor.addRow(person);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Type lookups and writes return null or zero and change nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
