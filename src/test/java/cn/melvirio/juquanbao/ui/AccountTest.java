/*
 * Walks the account screens as a user would, through Flow helpers: click a view, open the activity
 * the app started, type into fields, wait for a toast or for the screen to finish, then pass
 * results back to the opener. The backend is started once for the class, and SMS codes are read
 * from it with Flow.smsCode. Before each test MyApplication.registerType is reset to 0 because
 * statics outlive a test in Robolectric's sandbox. After each test the IM client is logged out.
 * The QQ account on the device is supplied through system properties, which are cleared
 * afterwards.
 */
package cn.melvirio.juquanbao.ui;

import static cn.melvirio.juquanbao.ui.Flow.back;
import static cn.melvirio.juquanbao.ui.Flow.click;
import static cn.melvirio.juquanbao.ui.Flow.newPhone;
import static cn.melvirio.juquanbao.ui.Flow.open;
import static cn.melvirio.juquanbao.ui.Flow.smsCode;
import static cn.melvirio.juquanbao.ui.Flow.text;
import static cn.melvirio.juquanbao.ui.Flow.toast;
import static cn.melvirio.juquanbao.ui.Flow.type;
import static cn.melvirio.juquanbao.ui.Flow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.juquanbao.MainActivity;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.net.API;

import com.hyphenate.chat.EMClient;

/**
 * 注册、登录（手机号、QQ、微信）：从主页进入，经过应用自己的界面
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @BeforeClass
    public static void startBackend() {
        Flow.backend();
    }

    /** 新启动的应用：没有别的测试留下的注册状态 */
    @Before
    public void freshApp() {
        MyApplication.registerType = 0;
    }

    @After
    public void leaveIm() {
        // Logging out keeps one test's IM session from carrying into the next.
        EMClient.getInstance().logout(true);
    }

    @Test
    public void registerFromTheMainScreenLogsInAndLeadsBack() {
        MainActivity main = Flow.meTab();
        // Clicking the avatar while logged out opens the login screen.
        click(main, R.id.iv_user_avatar);// 未登录：先登录
        LoginActivity login = open(main, LoginActivity.class);
        click(login, R.id.tv_login_register);
        RegisterActivity register = open(login, RegisterActivity.class);

        String phone = newPhone();
        type(register, R.id.et_register_phone, phone);
        click(register, R.id.iv_register_code);
        // click clears earlier toasts, so this waits for the toast the code request produces.
        toast("操作成功");
        type(register, R.id.et_register_code, smsCode(phone));
        type(register, R.id.et_register_pwd1, "secret1");
        click(register, R.id.tv_register_ok);
        // Registration finishes its own screen; back then hands its result to the login screen.
        until("registered", register::isFinishing);
        back(register, login);// 登录页填入手机号和密码，随即登录

        until("logged in", login::isFinishing);
        assertTrue(API.isLogin());
        // The login stores the phone under user_phone.
        assertEquals(phone, SpUtils.getData(login, "user_phone", ""));
        back(login, main);
        // The name shown is "用户" plus the phone from index 7, the last four of its 11 digits; for
        // example, 13812345678 shows as 用户5678.
        until("me tab shows the user", () -> text(main, R.id.tv_user_name).equals("用户" + phone.substring(7)));
        // Because this test registered, registerType is set, so the login also started the success
        // screen; open takes it from login's started activities.
        RegisterSuccessActivity success = open(login, RegisterSuccessActivity.class);
        assertEquals("注册成功", text(success, R.id.tv_success_msg));
        click(success, R.id.tv_return_main);
        // The return button opens MainActivity with index 1.
        Intent home = shadowOf(success).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(1, home.getIntExtra("index", 0));
    }

    @Test
    public void logInRefusesAnEmptyPhoneAndAWrongPassword() {
        String phone = newPhone();
        // Registers straight against the backend, so this test covers only the login screen.
        Flow.signUp(phone, "secret1");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_login_ok);
        toast("请输入手机号");

        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_pwd, "secret2");
        click(login, R.id.tv_login_ok);
        toast("手机号或密码错误");
        assertFalse(login.isFinishing());
        assertFalse(API.isLogin());

        // Only the password is retyped; the phone typed earlier stays in its field.
        type(login, R.id.et_login_pwd, "secret1");
        click(login, R.id.tv_login_ok);
        until("logged in", login::isFinishing);
        assertTrue(API.isLogin());
    }

    @Test
    public void registerRefusesAnEmptyPhoneAndACodeThatDoesNotMatch() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_login_register);
        RegisterActivity register = open(login, RegisterActivity.class);
        click(register, R.id.iv_register_code);
        toast("请输入手机号");
        String phone = newPhone();
        type(register, R.id.et_register_phone, phone);
        click(register, R.id.iv_register_code);
        toast("操作成功");
        String code = smsCode(phone);
        // Picks a code sure to differ from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(register, R.id.et_register_code, code.equals("000000") ? "111111" : "000000");
        type(register, R.id.et_register_pwd1, "secret1");
        click(register, R.id.tv_register_ok);
        toast("请输入正确的验证码");
        assertFalse(register.isFinishing());
        assertEquals(code, smsCode(phone));// 没有注册
    }

    @Test
    public void qqLoginBindsAPhoneAndAPasswordThenGoesStraightIn() {
        // A new QQ id each run means the first QQ login always needs a phone bound; the properties
        // are cleared in finally so they do not reach other tests.
        String qq = "qq" + System.nanoTime();
        System.setProperty("juquanbao.qq.userId", qq);// 设备上登录的QQ账号
        System.setProperty("juquanbao.qq.nickname", "小企鹅");
        try {
            MainActivity main = Flow.meTab();
            click(main, R.id.iv_user_avatar);
            LoginActivity login = open(main, LoginActivity.class);
            click(login, R.id.iv_login_qq);
            // An unknown QQ account opens the phone-binding screen instead of logging in.
            RegisterActivity1 bind = open(login, RegisterActivity1.class);
            String phone = newPhone();
            type(bind, R.id.et_register_phone, phone);
            click(bind, R.id.iv_register_code);
            toast("操作成功");
            type(bind, R.id.et_register_code, smsCode(phone));
            click(bind, R.id.tv_register_ok);
            until("phone bound", bind::isFinishing);
            back(bind, login);
            until("logged in", login::isFinishing);
            back(login, main);
            // After binding, the QQ nickname becomes the user name shown on the me tab.
            until("me tab shows the user", () -> text(main, R.id.tv_user_name).equals("小企鹅"));

            // 设置密码, opened as RegisterActivity1 opens it (it does only when it has no user)
            RegisterActivity2 pwd = Robolectric.buildActivity(RegisterActivity2.class, new Intent()
                    .putExtra("phone", phone).putExtra("open_id", qq).putExtra("type", 1)).setup().get();
            type(pwd, R.id.et_register_pwd1, "secret1");
            click(pwd, R.id.tv_register_ok);
            until("password set", pwd::isFinishing);
            // Logging in with phone and password confirms the password was set for the bound
            // phone.
            Flow.logIn(phone, "secret1");

            // Resets registerType so the next login does not open the success screen.
            MyApplication.registerType = 0;
            LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
            click(again, R.id.iv_login_qq);
            // The same QQ id is now bound, so the login finishes without the binding screen.
            until("logged straight in, no phone to bind", again::isFinishing);
            assertEquals(phone, SpUtils.getData(again, "user_phone", ""));
        } finally {
            System.clearProperty("juquanbao.qq.userId");
            System.clearProperty("juquanbao.qq.nickname");
        }
    }

    @Test
    public void qqAndWeChatLoginEndCancelled() {
        // With no QQ account in the properties, both QQ and WeChat logins end with the cancel
        // toast.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.iv_login_qq);
        toast("取消授权");
        click(login, R.id.iv_login_wx);
        toast("取消授权");
        // After both cancellations the screen stays open and no user is logged in.
        assertFalse(login.isFinishing());
        assertFalse(API.isLogin());
    }
}
