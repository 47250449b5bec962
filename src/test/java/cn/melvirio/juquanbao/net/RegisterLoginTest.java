package cn.melvirio.juquanbao.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import cn.melvirio.juquanbao.bean.UserInfo;
import cn.melvirio.juquanbao.presenter.LoginPresenter;
import cn.melvirio.juquanbao.presenter.RegisterPresenter;
import cn.melvirio.juquanbao.view.LoginView;
import cn.melvirio.juquanbao.view.RegisterView;

/**
 * Register and log in through the app's presenters against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterLoginTest {

    @BeforeClass
    public static void startBackend() {
        BackendServer.start(18080);
    }

    @Test
    public void registerThenLogIn() {
        String phone = String.format("139%08d", System.nanoTime() % 100000000L);
        Screen screen = new Screen();

        RegisterPresenter register = new RegisterPresenter();
        register.onAttach(screen);
        register.getVerifyCode(1, phone);
        waitFor(screen, 1);
        assertNotNull("phonemsg gives a code", screen.verifyCode);
        register.register(phone, "secret1", "");
        waitFor(screen, 2);
        assertEquals(phone, screen.registeredPhone);

        LoginPresenter login = new LoginPresenter();
        login.onAttach(screen);
        login.login(phone, "wrong-password");
        waitFor(screen, 3);
        assertNull("a wrong password is refused", screen.user);

        login.login(phone, "secret1");
        waitFor(screen, 4);
        assertNotNull(screen.user);
        assertEquals(phone, screen.user.Phone);
        assertFalse(screen.user.ID == null || screen.user.ID.isEmpty());
    }

    /**
     * Runs the main looper until the view has seen the given number of replies (each reply
     * dismisses the loading dialog).
     */
    static void waitFor(Screen screen, int replies) {
        long end = System.currentTimeMillis() + 10000;
        while (screen.replies < replies && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("reply " + replies + " came back", screen.replies >= replies);
    }

    static class Screen implements RegisterView, LoginView {
        int replies;
        String verifyCode;
        String registeredPhone;
        UserInfo user;

        @Override
        public void showLoading(String msg) {
        }

        @Override
        public void dismissLoading() {
            replies++;
        }

        @Override
        public String getRequestTag() {
            return "RegisterLoginTest";
        }

        @Override
        public void setVerifyCode(String verifyCode) {
            this.verifyCode = verifyCode;
        }

        @Override
        public void registerSuccess(String phone, String pwd) {
            registeredPhone = phone;
        }

        @Override
        public void findPwdSuccess(String phone, String pwd) {
        }

        @Override
        public void loginSuccess(UserInfo user) {
            this.user = user;
        }

        @Override
        public void thirdLoginSuccess(int loginType, String openId, UserInfo user) {
        }
    }
}
