package cn.melvirio.juquanbao.ui.fifth.activity;

import static cn.melvirio.juquanbao.ui.Flow.click;
import static cn.melvirio.juquanbao.ui.Flow.newPhone;
import static cn.melvirio.juquanbao.ui.Flow.open;
import static cn.melvirio.juquanbao.ui.Flow.post;
import static cn.melvirio.juquanbao.ui.Flow.text;
import static cn.melvirio.juquanbao.ui.Flow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import cn.melvirio.juquanbao.bean.NearbyCategory;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.Flow;
import cn.melvirio.juquanbao.ui.WebViewActivity;

/**
 * 我的 → 我要推广：邀请码、分享、规则说明页、邀请的人；我的二维码名片
 */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    private JSONObject me;

    @BeforeClass
    public static void startBackend() {
        Flow.backend();
    }

    @Before
    public void logIn() {
        String phone = newPhone();
        Flow.signUp(phone, "secret1");
        Flow.logIn(phone, "secret1");
        me = JSON.parseObject(post("getuserinfo", "userid", API.getUserId())).getJSONArray("data").getJSONObject(0);
    }

    @After
    public void leaveIm() {
        EMClient.getInstance().logout(true);
    }

    @Test
    public void inviteFriends() {
        InvitationFriendActivity invite = openInvitation();
        assertEquals(me.getString("NickName"), text(invite, R.id.tv_name));
        assertEquals("邀请码  " + me.getString("InviteCode"), text(invite, R.id.tv_code));

        click(invite, R.id.tv_share);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        click(share.findViewById(R.id.rl_share_wx));// 分享交给微信（取消）
        assertFalse(share.isShowing());

        // 好友用邀请码注册后，出现在我邀请的人里（我的巨全币）
        String friend = newPhone();
        post("phonemsg", "phone", friend, "type", "1");
        post("reg", "phone", friend, "pwd", "secret1", "invitecode", me.getString("InviteCode"), "jpushid", "");
        JuQuanCoinActivity coin = fromMenu(7, "巨全币", JuQuanCoinActivity.class);
        until("invited friend listed", () -> Flow.shows(coin, "邀请人数(1人)") && Flow.shows(coin, friend));
    }

    @Test
    public void rulesWebPage() {
        InvitationFriendActivity invite = openInvitation();
        click(invite, cn.melvirio.aframework.R.id.default_title_bar_menu_tv);// 规则说明
        WebViewActivity page = open(invite, WebViewActivity.class);
        assertTrue(Flow.shows(page, "规则说明"));
        WebView web = Flow.find(page, WebView.class).get(0);
        assertEquals(API.IP + "/wap/info.aspx?t=1&id=3", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void myQrCode() {
        // 我的页面头部的二维码，用户资料和个人中心数据都到了才能打开
        MainActivity main = Flow.meTab();
        until("card opened", () -> main.findViewById(R.id.iv_user_qrcode).performClick()
                && shadowOf(main).peekNextStartedActivityForResult() != null);
        MyQrCodeActivity card = open(main, MyQrCodeActivity.class);
        assertTrue(Flow.shows(card, "我的二维码名片"));
        assertEquals(me.getString("NickName"), text(card, R.id.tv_name));
        assertEquals("用手机巨全宝扫一扫二维码，加我为好友", text(card, R.id.tv_content));
        assertEquals("/wap/fx_qrcode.ashx?id=" + API.getUserId(), card.getIntent().getStringExtra("image"));
    }

    private static InvitationFriendActivity openInvitation() {
        return fromMenu(2, "我要推广", InvitationFriendActivity.class);
    }

    /** 我的页面的菜单项 */
    private static <T extends Activity> T fromMenu(int position, String name, Class<T> screen) {
        MainActivity main = Flow.meTab();
        GridView menu = (GridView) main.findViewById(R.id.gv_menu);
        assertEquals(name, ((NearbyCategory) menu.getAdapter().getItem(position)).Name);
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
        return open(main, screen);
    }
}
