package cn.melvirio.juquanbao.ui.fifth.activity;

import static cn.melvirio.juquanbao.ui.Flow.back;
import static cn.melvirio.juquanbao.ui.Flow.click;
import static cn.melvirio.juquanbao.ui.Flow.newPhone;
import static cn.melvirio.juquanbao.ui.Flow.open;
import static cn.melvirio.juquanbao.ui.Flow.post;
import static cn.melvirio.juquanbao.ui.Flow.returnTo;
import static cn.melvirio.juquanbao.ui.Flow.smsCode;
import static cn.melvirio.juquanbao.ui.Flow.text;
import static cn.melvirio.juquanbao.ui.Flow.toast;
import static cn.melvirio.juquanbao.ui.Flow.type;
import static cn.melvirio.juquanbao.ui.Flow.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.Flow;

import com.hyphenate.chat.EMClient;

/**
 * 账号与安全：登录密码、手机号、支付密码、绑定和解绑微信账号
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSafeTest {

    /**
     * A new number per test, so no test meets another test's registration.
     */
    private String phone;
    private AccountSafeActivity safe;

    @BeforeClass
    public static void startBackend() {
        // Started once for the whole class; the returned server is not kept.
        Flow.backend();
    }

    @Before
    public void logInAndOpenAccountSafe() {
        phone = newPhone();
        Flow.signUp(phone, "secret1");
        Flow.logIn(phone, "secret1");
        // Opens the me tab and taps its settings icon.
        SettingActivity setting = Flow.settings();
        click(setting, R.id.tv_account_safe);
        safe = open(setting, AccountSafeActivity.class);
    }

    @After
    public void leaveIm() {
        // Logs out of the IM client after each test.
        EMClient.getInstance().logout(true);
    }

    /** 获取验证码，填入短信里的验证码 */
    private void code(android.app.Activity screen, int button, int field, String to) {
        click(screen, button);
        toast("操作成功");
        type(screen, field, smsCode(to));
    }

    @Test
    public void changeLoginPassword() {
        click(safe, R.id.tv_user_pwd);
        UpdatePwdActivity update = open(safe, UpdatePwdActivity.class);
        code(update, R.id.iv_register_code, R.id.et_register_code, phone);
        String code = text(update, R.id.et_register_code);
        // A six-digit code certain to differ from the real one: if the real code is 000000 the
        // wrong one is 111111, otherwise it is 000000.
        type(update, R.id.et_register_code, code.equals("000000") ? "111111" : "000000");
        type(update, R.id.et_register_pwd, "secret2");
        click(update, R.id.tv_update_pwd);
        toast("请输入正确的验证码");
        // Puts the real code back after the rejection, so the second submit succeeds.
        type(update, R.id.et_register_code, code);
        click(update, R.id.tv_update_pwd);
        until("changed", update::isFinishing);
        // Checked on the server directly: the new password logs in and the old one no longer does.
        assertTrue(API.filterJson(post("login", "phone", phone, "pwd", "secret2")));
        assertFalse(API.filterJson(post("login", "phone", phone, "pwd", "secret1")));
    }

    @Test
    public void changePhone() {
        click(safe, R.id.tv_user_phone);
        UpdatePhoneActivity update = open(safe, UpdatePhoneActivity.class);
        code(update, R.id.iv_register_code, R.id.et_register_code, phone);
        // Asking for the new number's code before one is typed must only prompt for the number.
        click(update, R.id.iv_register_code1);
        toast("请输入手机号");
        String phone1 = newPhone();
        type(update, R.id.et_register_phone1, phone1);
        code(update, R.id.iv_register_code1, R.id.et_register_code1, phone1);
        click(update, R.id.tv_update_phone);
        until("changed", update::isFinishing);
        // The app keeps the new number in its preferences under user_phone.
        assertEquals(phone1, SpUtils.getData(update, "user_phone", ""));
        assertTrue(API.filterJson(post("login", "phone", phone1, "pwd", "secret1")));
    }

    @Test
    public void setThenChangePayPassword() {
        // 还没有实名认证：先去认证
        click(safe, R.id.tv_user_pay_pwd);
        // Confirming the hint leads to real-name verification, which the pay password needs first.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_hint_confirm));
        ApplyFamilyNameActivity apply = open(safe, ApplyFamilyNameActivity.class);
        type(apply, R.id.et_user_name, "张三");
        type(apply, R.id.et_user_id_num, "51010019900101123X");
        click(apply, R.id.tv_update_familyname);
        until("named", apply::isFinishing);
        // Resumes the safe screen, as the user returning from verification would, so the next tap
        // opens setting the pay password.
        returnTo(safe);

        click(safe, R.id.tv_user_pay_pwd);
        SetPayPwdActivity set = open(safe, SetPayPwdActivity.class);
        code(set, R.id.iv_register_code, R.id.et_register_code, phone);
        type(set, R.id.et_register_pwd, "123456");
        // The second entry swaps the last two digits, so the passwords differ.
        type(set, R.id.et_register_pwd2, "123465");
        click(set, R.id.tv_update_pwd);
        toast("两次输入的密码不一致");
        assertFalse(set.isFinishing());
        type(set, R.id.et_register_pwd2, "123456");
        click(set, R.id.tv_update_pwd);
        until("set", set::isFinishing);
        // The plain pay password must not be kept in preferences; the server alone verifies it.
        assertNotEquals("123456", SpUtils.getData(set, "user_pay_pwd", ""));
        assertTrue(post("verifypaypwd", "userid", API.getUserId(), "paypwd", "123456").contains("\"data\":true"));

        returnTo(safe);
        click(safe, R.id.tv_user_pay_pwd);
        UpdatePayPwdActivity1 check = open(safe, UpdatePayPwdActivity1.class);
        code(check, R.id.iv_register_code, R.id.et_register_code, phone);
        type(check, R.id.et_user_name, "李四");// 与实名认证不符：服务器拒绝
        type(check, R.id.et_user_id_num, "51010019900101123X");
        click(check, R.id.tv_update_pwd);
        // The rejection for the wrong name only shows once the new password is entered on the
        // second screen.
        UpdatePayPwdActivity2 update = newPayPassword(check, "654321");
        toast("实名信息不正确");
        assertFalse(update.isFinishing());
        // The screen is closed by hand and its result handed back, so the first screen can be
        // corrected and sent again.
        update.finish();
        back(update, check);
        type(check, R.id.et_user_name, "张三");
        click(check, R.id.tv_update_pwd);
        update = newPayPassword(check, "654321");
        until("changed", update::isFinishing);
        back(update, check);
        // Handing back the second screen's result also finishes the first one.
        assertTrue(check.isFinishing());
        assertNotEquals("654321", SpUtils.getData(update, "user_pay_pwd", ""));
        assertTrue(post("verifypaypwd", "userid", API.getUserId(), "paypwd", "654321").contains("\"data\":true"));
        // Logging in again must not store the plain pay password either.
        Flow.logIn(phone, "secret1");
        assertNotEquals("654321", SpUtils.getData(update, "user_pay_pwd", ""));
    }

    /** 支付密码页输入6位新密码 */
    private static UpdatePayPwdActivity2 newPayPassword(UpdatePayPwdActivity1 check, String pwd) {
        UpdatePayPwdActivity2 update = open(check, UpdatePayPwdActivity2.class);
        EditText input = (EditText) update.findViewById(cn.melvirio.aframework.R.id.inputView);
        // Toasts from before are cleared, so a later toast wait sees only what these digits cause.
        ShadowToast.reset();
        for (char c : pwd.toCharArray()) {
            // One character at a time, as a user types each digit.
            input.append(String.valueOf(c));
        }
        return update;
    }

    @Test
    public void bindThenUnbindWeChatAccount() {
        click(safe, R.id.tv_user_wx);
        // The entry opens this screen only while no account is bound.
        CheckThirdAccountActivity check = open(safe, CheckThirdAccountActivity.class);// 还没有绑定
        code(check, R.id.iv_register_code, R.id.et_register_code, phone);
        click(check, R.id.tv_check_account);
        BindThirdAccountActivity bind = open(check, BindThirdAccountActivity.class);
        type(bind, R.id.et_third_account, "wx_zhangsan");
        type(bind, R.id.et_third_account_name, "张三");
        click(bind, R.id.tv_bind_account);
        until("bound", bind::isFinishing);
        back(bind, check);
        assertTrue(check.isFinishing());

        // 提现时选择账号的页面也看到它
        ChooseThirdAccountActivity choose = Robolectric.buildActivity(ChooseThirdAccountActivity.class).setup().get();
        // The chooser used when withdrawing loads the bound account, and its bind entry is hidden.
        until("account shown", () -> "wx_zhangsan".equals(text(choose, R.id.tv_account_wx)));
        assertEquals(View.GONE, choose.findViewById(R.id.tv_bind_wx).getVisibility());

        click(safe, R.id.tv_user_wx);
        // Once an account is bound, the same entry opens the screen that shows it.
        ShowThirdAccountActivity show = open(safe, ShowThirdAccountActivity.class);
        assertEquals("微信账号：wx_zhangsan", text(show, R.id.tv_account_number));
        click(show, R.id.tv_unbind_account);
        until("unbound", show::isFinishing);
        click(safe, R.id.tv_user_wx);
        // After unbinding, the entry opens the check screen again.
        open(safe, CheckThirdAccountActivity.class);
    }
}
