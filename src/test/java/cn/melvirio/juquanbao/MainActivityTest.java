/*
 * Drives MainActivity against a local backend server and the process-wide IM client. The server
 * starts once before all tests and stops after them, and is filled per test through put. After
 * each test the chat service is destroyed and the IM client logged out, because the client
 * outlives a test. The message test seeds backend rows and logs a fresh user in. It starts the
 * chat service the activity requested, then polls the main looper until counters update, sending a
 * message as the friend in between.
 */
package cn.melvirio.juquanbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.chat.MyChatService;
import cn.melvirio.juquanbao.ui.first.FirstFragment;
import cn.melvirio.juquanbao.ui.first.activity.MsgSystemListActivity;
import cn.melvirio.juquanbao.ui.Flow;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

/**
 * The app's start: the launcher with MyApplication, its five tabs, the index extra, and the
 * message tab fed by the IM and the backend stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Shared by every test of the class; rows are added per test.
     */
    private static BackendServer server;
    /**
     * Set only by the message-tab test; null means there is no service to destroy.
     */
    private ServiceController<MyChatService> chatService;

    @BeforeClass
    public static void startBackend() {
        server = Flow.backend();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @After
    public void leaveIm() {
        // the IM stand-in lives as long as the JVM: leave it as other tests expect it
        if (chatService != null) {
            chatService.destroy();
        }
        // Runs after every test, so the next one starts logged out whether or not this one logged
        // in.
        EMClient.getInstance().logout(true);
    }

    @Test
    public void startsFromLauncherWithFiveTabs() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent resolves to MainActivity, so building it with that intent starts the
        // app as a device would.
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.rg_main);
        String[] names = {"消息", "朋友", "附近", "视频", "我的"};
        // The tab count and labels are checked in order: 消息 is child 0 and 我的 is child 4.
        assertEquals(names.length, tabs.getChildCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((RadioButton) tabs.getChildAt(i)).getText().toString());
        }
        // With no index extra, the first tab is checked and its fragment is the only one attached.
        assertEquals(R.id.rb_main1, tabs.getCheckedRadioButtonId());
        assertTrue(firstTab(activity).isVisible());
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void indexExtraPicksTheTab() {
        // index 5 selects rb_main5, so FirstFragment is never added and the lookup by its tag
        // returns null.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("index", 5)).setup();
        MainActivity activity = controller.get();
        RadioGroup tabs = (RadioGroup) activity.findViewById(R.id.rg_main);
        assertEquals(R.id.rb_main5, tabs.getCheckedRadioButtonId());
        assertNull(firstTab(activity));

        // RegisterSuccessActivity's "返回首页" reaches the running main screen through onNewIntent
        controller.newIntent(new Intent(activity, MainActivity.class).putExtra("index", 1));
        // Runs the main looper so work posted while handling the new intent takes effect before
        // the checks.
        idle();
        assertEquals(R.id.rb_main1, tabs.getCheckedRadioButtonId());
        assertTrue(firstTab(activity).isVisible());
    }

    @Test
    public void messageTabListsAnArrivedMessageAndTheUnreadCounts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a user and a friend of hers no other test knows (the IM stand-in lives as long as the JVM)
        String me = String.valueOf(700000 + System.nanoTime() % 100000), friend = me + "2";
        // the backend's order message and system notice for her
        server.put("msg", row("UserID", me, "Title", "订单待接单", "MsgCon", "您的订单待接单", "VState", "0"));
        // GroupSign 2 is the value later expected as the type extra when the system entry is
        // clicked.
        server.put("notice", row("GroupSign", 2, "Title", "系统通知", "MsgCon", "欢迎使用"));
        // logged in, with the chat account the IM knows (the SDK logs in again by itself)
        SpUtils.putData(app, "is_login", true);
        SpUtils.putData(app, "user_id", me);
        SpUtils.putData(app, "user_chat_name", "jqb" + me);
        SpUtils.putData(app, "user_chat_pwd", "123456");
        EMClient im = EMClient.getInstance();
        // Logs out first so account creation and login start from a known state.
        im.logout(true);
        im.createAccount("jqb" + me, "123456");
        im.createAccount("jqb" + friend, "123456");
        // NO_CALLBACK turns a login error into a test failure.
        im.login("jqb" + me, "123456", NO_CALLBACK);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // Android starts the chat service the main screen asked for
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MyChatService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records the start request, so the service is created and started here
        // by hand.
        chatService = Robolectric.buildService(MyChatService.class, service).create().startCommand(0, 1);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_conversation);
        // Waits for the seeded order message to show as count 1; no chat message exists yet, so
        // the conversation list is empty.
        waitFor(activity, R.id.tv_order_count, "1");
        assertEquals(0, list.getAdapter().getItemCount());
        // The one seeded notice gives a system count of 1.
        assertEquals("1", text(activity, R.id.tv_system_count));

        // the friend writes while she is away; it arrives when she is back
        im.logout(true);
        im.login("jqb" + friend, "123456", NO_CALLBACK);
        // Sent as the friend to the user's chat account; the row later shows user_nick as its
        // name.
        EMMessage message = EMMessage.createTxtSendMessage("你好", "jqb" + me);
        message.setAttribute("user_id", friend);
        message.setAttribute("user_nick", "小明");
        im.chatManager().sendMessage(message);
        im.logout(true);
        im.login("jqb" + me, "123456", NO_CALLBACK);
        // Polls until the unread counter reads 3, after the message arrives on re-login.
        waitFor(activity, R.id.tv_unread, "3");

        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("小明", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("你好", ((TextView) row.findViewById(R.id.message)).getText().toString());
        // The row's unread badge is shown because the user has not opened the chat.
        assertEquals(View.VISIBLE, row.findViewById(R.id.unread_msg).getVisibility());

        // Clicking the system-messages entry must open the notice list with type 2.
        activity.findViewById(R.id.ll_msg_system).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MsgSystemListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("type", 0));
    }

    /**
     * Ignores success and progress; any error becomes an AssertionError on whatever thread reports
     * it.
     */
    private static final EMCallBack NO_CALLBACK = new EMCallBack() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onProgress(int progress, String status) {
        }

        @Override
        public void onError(int code, String error) {
            throw new AssertionError("IM login: " + error);
        }
    };

    /**
     * Finds the first tab's fragment by its class-name tag; null when that tab was never shown.
     */
    private static Fragment firstTab(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag(FirstFragment.class.getName());
    }

    /**
     * Builds a map from alternating key and value arguments; keys must be Strings, and an odd
     * count makes kv[i + 1] run past the end.
     */
    private static Map<String, Object> row(Object... kv) {
        Map<String, Object> row = new HashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            row.put((String) kv[i], kv[i + 1]);
        }
        return row;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Runs the main looper (Volley replies, broadcasts) until the view shows the text, at most as
     * long as a request may take.
     */
    private static void waitFor(MainActivity activity, int id, String expected) throws InterruptedException {
        // Allows 30 seconds because replies come from a real server, so one idle step may find
        // nothing yet.
        long end = System.currentTimeMillis() + 30000;
        while (!expected.equals(text(activity, id)) && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
        // A final assert, so a timeout fails showing the last text seen.
        assertEquals(expected, text(activity, id));
    }

    /**
     * Runs the main looper's tasks that are due now.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
