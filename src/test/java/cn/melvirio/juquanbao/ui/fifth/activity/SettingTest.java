/*
 * Drives the settings screen's logout, version check and about page against the test backend. The
 * backend is obtained once per class. Before each test a newly generated phone number is signed up
 * and logged in, so every test has its own account. After each test the chat SDK session is logged
 * out. Tests that need server data seed it with put before opening the settings screen, then poll
 * with until, because the results appear asynchronously.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import static cn.melvirio.juquanbao.ui.Flow.back;
import static cn.melvirio.juquanbao.ui.Flow.click;
import static cn.melvirio.juquanbao.ui.Flow.newPhone;
import static cn.melvirio.juquanbao.ui.Flow.open;
import static cn.melvirio.juquanbao.ui.Flow.text;
import static cn.melvirio.juquanbao.ui.Flow.toast;
import static cn.melvirio.juquanbao.ui.Flow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.melvirio.juquanbao.MainActivity;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.Flow;
import cn.melvirio.juquanbao.ui.fifth.Buyer;

/**
 * 设置（我的 → 设置）：退出登录、版本检查、关于我们
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @BeforeClass
    public static void startBackend() {
        Flow.backend();
    }

    /**
     * Runs before each test, using the same password for sign-up and login.
     */
    @Before
    public void logIn() {
        String phone = newPhone();
        Flow.signUp(phone, "secret1");
        Flow.logIn(phone, "secret1");
    }

    /**
     * Logs out of the chat SDK after every test so a session from one test does not carry into the
     * next.
     */
    @After
    public void leaveIm() {
        EMClient.getInstance().logout(true);
    }

    @Test
    public void logOut() {
        MainActivity main = Flow.meTab();
        click(main, R.id.iv_setting);
        SettingActivity setting = open(main, SettingActivity.class);
        click(setting, R.id.tv_logout);
        // Logout goes through a confirmation dialog, and the test presses its confirm button.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_confirm));
        toast("退出成功");
        // Both the app's own login state and the chat SDK session must be cleared.
        assertFalse(API.isLogin());
        assertFalse(EMClient.getInstance().isLoggedInBefore());
        back(setting, main);
        // The main screen updates on its own schedule, so the test polls until the name field
        // shows the logged-out prompt.
        until("me tab logged out", () -> "请登录".equals(text(main, R.id.tv_user_name)));
    }

    @Test
    public void versionCheck() {
        String apk = "http://dl.example.com/juquanbao.apk";
        // Seeds server version "7" with a download URL and description. The test expects the
        // screen to treat it as newer and show this description in a hint dialog.
        Flow.backend().put("appversion", Buyer.fields("ver", "7", "url", apk, "desc", "新版本：修复若干问题"));
        SettingActivity setting = Flow.settings();
        // 服务器上的版本比本机新：提示更新内容，确定后去下载
        until("new version told", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_message) != null && "新版本：修复若干问题".equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_message)).getText().toString()));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_confirm));
        // Confirming the hint must start an ACTION_VIEW intent whose data is exactly the seeded
        // URL.
        Intent download = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(apk, download.getDataString());
        Flow.backend().put("appversion", Buyer.fields("ver", "1"));// 与本机相同，其他测试的设置页不再提示
    }

    @Test
    public void aboutUs() {
        Flow.backend().put("config", Buyer.fields("AppName", "巨全宝", "Email", "help@jqb.example", "Tel", "400-000-0000",
                "Company", "巨全宝科技"));
        SettingActivity setting = Flow.settings();
        click(setting, R.id.tv_about_us);
        AboutUsActivity about = open(setting, AboutUsActivity.class);
        until("about shown", () -> "巨全宝".equals(text(about, R.id.tv_platform_name)));
        assertTrue(Flow.shows(about, "help@jqb.example"));
        assertTrue(Flow.shows(about, "400-000-0000"));
        assertTrue(Flow.shows(about, "版权所有：巨全宝科技"));
    }
}
