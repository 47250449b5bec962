/*
 * Exercises the real request path against the local backend that Flow.backend starts: registration
 * and login go through the app's own presenters, and a file upload goes through ZmVolley.
 * Presenters report back through the Screen stub, which implements both view interfaces and counts
 * dismissLoading calls as replies. Tests wait on that count, or on a value set by a listener,
 * while idling the main looper, because Volley delivers results there. idleUntil is also used by
 * ReplyRulesTest.
 */
package cn.melvirio.juquanbao.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import cn.melvirio.juquanbao.bean.UserInfo;
import cn.melvirio.juquanbao.presenter.LoginPresenter;
import cn.melvirio.juquanbao.presenter.RegisterPresenter;
import cn.melvirio.juquanbao.view.LoginView;
import cn.melvirio.juquanbao.view.RegisterView;
import cn.melvirio.juquanbao.ui.Flow;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmUploadRequest;

/**
 * The request path against the backend stand-in: register and log in through the app's presenters,
 * and a multipart upload as the video screens send it.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestPathTest {

    @BeforeClass
    public static void startBackend() {
        // Started once for the class, on the port taken from API.IP.
        Flow.backend();
    }

    @Test
    public void registerThenLogIn() {
        // The prefix 139 plus the last eight digits of nanoTime gives an 11-digit number, for
        // example nanoTime 123456789012 gives 13956789012; Flow.newPhone uses 138, so the two
        // never collide.
        String phone = String.format("139%08d", System.nanoTime() % 100000000L);
        // A single Screen serves both presenters and its reply count only grows, so the waits
        // target 1, 2, 3 and then 4 replies.
        Screen screen = new Screen();

        RegisterPresenter register = new RegisterPresenter();
        register.onAttach(screen);
        // Uses the same type value, 1, that Flow.signUp posts to phonemsg before registering.
        register.getVerifyCode(1, phone);
        waitFor(screen, 1);
        assertNotNull("phonemsg gives a code", screen.verifyCode);
        register.register(phone, "secret1", "");
        waitFor(screen, 2);
        assertEquals(phone, screen.registeredPhone);

        LoginPresenter login = new LoginPresenter();
        login.onAttach(screen);
        // A refused login still dismisses loading, so waiting for reply 3 works even though
        // loginSuccess is never called.
        login.login(phone, "wrong-password");
        waitFor(screen, 3);
        assertNull("a wrong password is refused", screen.user);

        login.login(phone, "secret1");
        waitFor(screen, 4);
        assertNotNull(screen.user);
        assertEquals(phone, screen.user.Phone);
        assertFalse(screen.user.ID == null || screen.user.ID.isEmpty());
    }

    @Test
    public void uploadSendsTheFileAndGivesItsPath() throws Exception {
        // The content is not a video and includes a non-ASCII character, so the byte-for-byte
        // check below also catches any change of encoding.
        File file = File.createTempFile("clip", ".mp4");
        byte[] bytes = "not really a video \u4e2d".getBytes("UTF-8");
        FileOutputStream out = new FileOutputStream(file);
        out.write(bytes);
        out.close();
        final String[] reply = new String[1];
        Map<String, String> params = new HashMap<>();
        params.put("type", "2");
        // No error listener is passed, so a failed upload shows only as the 10 s timeout in
        // idleUntil.
        ZmVolley.request(new ZmUploadRequest(API.upload, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                reply[0] = response;
            }
        }, file.getName(), file, params));
        idleUntil(() -> reply[0] != null);
        assertTrue(reply[0], API.filterJson(reply[0]));
        // The reply's data field holds the stored file's path, which is appended to API.IMAGE_URL
        // to read the file back.
        String path = JSON.parseObject(reply[0]).getString("data");
        InputStream in = new URL(API.IMAGE_URL + path).openStream();
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            stored.write(b);
        }
        in.close();
        // The stored file must match the written bytes exactly.
        assertArrayEquals(bytes, stored.toByteArray());
    }

    /**
     * Works because every reply dismisses loading once, so the count equals replies received.
     */
    static void waitFor(Screen screen, int replies) {
        // each reply dismisses the loading dialog
        idleUntil(() -> screen.replies >= replies);
    }

    /**
     * Runs the main looper (where Volley delivers) until the condition holds, for at most 10 s.
     */
    static void idleUntil(BooleanSupplier condition) {
        // The loop idles the main looper, then sleeps 10 ms so network threads can post their
        // responses; it gives up 10 000 ms from the start.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop, so running out of time fails with this message.
        assertTrue("no reply in time", condition.getAsBoolean());
    }

    /**
     * Only the callbacks these tests read store anything; findPwdSuccess and thirdLoginSuccess are
     * left empty.
     */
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
            return "RequestPathTest";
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
