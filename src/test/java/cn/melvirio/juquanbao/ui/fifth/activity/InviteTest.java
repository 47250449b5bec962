/*
 * Checks the me tab's invitation screen, the rules page it links to, and the QR card in the page's
 * header, each for a fresh user. Before every test a new phone is registered and logged in, and
 * that user's own info is fetched from the service so the screens can be compared with it. Saving
 * a QR image needs the storage permissions granted first; the saved file is found by name and
 * decoded with ZXing. Menu entries are opened by a fixed position that must carry the expected
 * label.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import static cn.melvirio.juquanbao.ui.Flow.click;
import static cn.melvirio.juquanbao.ui.Flow.newPhone;
import static cn.melvirio.juquanbao.ui.Flow.open;
import static cn.melvirio.juquanbao.ui.Flow.post;
import static cn.melvirio.juquanbao.ui.Flow.text;
import static cn.melvirio.juquanbao.ui.Flow.toast;
import static cn.melvirio.juquanbao.ui.Flow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.hyphenate.chat.EMClient;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import cn.melvirio.juquanbao.MainActivity;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.NearbyCategory;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.Flow;
import cn.melvirio.juquanbao.ui.fifth.Buyer;
import cn.melvirio.juquanbao.ui.WebViewActivity;

/**
 * 我的 → 我要推广：邀请码、分享、规则说明页、邀请的人；我的二维码名片
 */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    /**
     * The logged-in user's row from getuserinfo, holding NickName and InviteCode among other
     * fields.
     */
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
        // Fetched through the service rather than read from screens, so the name and code shown
        // are compared with what the service holds.
        me = JSON.parseObject(post("getuserinfo", "userid", API.getUserId())).getJSONArray("data").getJSONObject(0);
    }

    @After
    public void leaveIm() {
        // Ends the chat client's session after each test, since every test logs a new user in.
        EMClient.getInstance().logout(true);
    }

    @Test
    public void inviteFriends() {
        InvitationFriendActivity invite = openInvitation();
        assertEquals(me.getString("NickName"), text(invite, R.id.tv_name));
        assertEquals("邀请码  " + me.getString("InviteCode"), text(invite, R.id.tv_code));
        // Storage permissions are granted on the shadow application before saving, since the image
        // goes to external storage.
        shadowOf(invite.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        click(invite, R.id.tv_save_qrcode);// 邀请二维码由服务器生成
        toast("图片已保存至" + new File(Environment.getExternalStorageDirectory(), "juquanbao/qrcode") + "文件夹");

        click(invite, R.id.tv_share);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // Tapping the WeChat share must close the share dialog.
        click(share.findViewById(R.id.rl_share_wx));// 分享交给微信（取消）
        assertFalse(share.isShowing());

        // 好友用邀请码注册后，出现在我邀请的人里（我的巨全币）
        String friend = newPhone();
        // The friend signs up straight through the service, carrying this user's invite code,
        // instead of through the screens.
        post("phonemsg", "phone", friend, "type", "1");
        post("reg", "phone", friend, "pwd", "secret1", "invitecode", me.getString("InviteCode"), "jpushid", "");
        JuQuanCoinActivity coin = fromMenu(7, "巨全币", JuQuanCoinActivity.class);
        // The coin screen lists the people invited: both the count and the friend's phone must
        // appear.
        until("invited friend listed", () -> Flow.shows(coin, "邀请人数(1人)") && Flow.shows(coin, friend));
    }

    @Test
    public void rulesWebPage() throws Exception {
        InvitationFriendActivity invite = openInvitation();
        // The rules text is stored under id 3, the id that the page's URL asks for.
        Flow.backend().put("info", Buyer.fields("ID", "3", "Title", "邀请规则", "TextCon", "好友填写邀请码注册"));
        click(invite, cn.melvirio.aframework.R.id.default_title_bar_menu_tv);// 规则说明
        WebViewActivity page = open(invite, WebViewActivity.class);
        assertTrue(Flow.shows(page, "规则说明"));
        WebView web = Flow.find(page, WebView.class).get(0);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page is loaded from the backend host; it is then fetched over HTTP to check that the
        // served HTML holds the stored text.
        assertEquals(API.IP + "/wap/info.aspx?t=1&id=3", url);
        Scanner html = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A");// 网页由服务器提供
        assertTrue(html.next().contains("好友填写邀请码注册"));
        html.close();
    }

    @Test
    public void myQrCode() throws Exception {
        // 我的页面头部的二维码，用户资料和个人中心数据都到了才能打开
        MainActivity main = Flow.meTab();
        // The click is retried until it actually starts the card screen, because performClick
        // returns true as soon as any listener runs.
        until("card opened", () -> main.findViewById(R.id.iv_user_qrcode).performClick()
                && shadowOf(main).peekNextStartedActivityForResult() != null);
        MyQrCodeActivity card = open(main, MyQrCodeActivity.class);
        assertTrue(Flow.shows(card, "我的二维码名片"));
        assertEquals(me.getString("NickName"), text(card, R.id.tv_name));
        assertEquals("用手机巨全宝扫一扫二维码，加我为好友", text(card, R.id.tv_content));
        // The card receives the server-side image path that carries this user's id.
        assertEquals("/wap/fx_qrcode.ashx?id=" + API.getUserId(), card.getIntent().getStringExtra("image"));

        // 保存二维码：图片存到手机上，扫出来是注册页地址
        shadowOf(card.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        click(card, R.id.tv_save_qrcode);
        File dir = new File(Environment.getExternalStorageDirectory(), "juquanbao/qrcode");
        toast("图片已保存至" + dir + "文件夹");
        String[] files = dir.list();
        Arrays.sort(files);// 以保存时间命名，最后一个是刚保存的
        // Decodes the newest saved file into an ARGB pixel array for the QR reader.
        Bitmap saved = BitmapFactory.decodeFile(new File(dir, files[files.length - 1]).getPath());
        int[] pixels = new int[saved.getWidth() * saved.getHeight()];
        saved.getPixels(pixels, 0, saved.getWidth(), 0, 0, saved.getWidth(), saved.getHeight());
        // The code must decode to the registration URL followed by this user's id.
        assertEquals(API.REG_URL + API.getUserId(), new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(saved.getWidth(), saved.getHeight(), pixels)))).getText());
    }

    /**
     * The invitation entry sits at position 2 of the me menu.
     */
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
