package cn.melvirio.juquanbao.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import cn.melvirio.juquanbao.MainActivity;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.fifth.activity.SettingActivity;

/**
 * Following the app's screens as a user would under Robolectric: the screen an activity opens,
 * its result handed back as Android does, and waiting (main looper idled) for the backend
 * stand-in's replies.
 */
public final class Flow {

    private Flow() {
    }

    /** The screen the app opened next (with startActivity or for a result), built from its intent and shown. */
    public static <T extends Activity> T open(Activity from, Class<T> screen) {
        until(screen.getSimpleName() + " opened", () -> shadowOf(from).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("a screen was started", started);
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertNotNull(screen.getSimpleName() + " is declared in the manifest",
                from.getPackageManager().resolveActivity(started.intent, 0));
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    /** Hands a finished screen's result to the screen that opened it, as Android does. */
    public static void back(Activity child, Activity parent) {
        assertTrue(child.getClass().getSimpleName() + " finished", child.isFinishing());
        ShadowActivity shadow = shadowOf(child);
        shadowOf(parent).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        returnTo(parent);
    }

    /** The user comes back to the screen from another one (it pauses and resumes). */
    public static void returnTo(Activity screen) {
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
        idle();
    }

    /** The system recreates the screen from the state it saved (after a rotation or a process restore). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreate(T screen) {
        android.os.Bundle state = new android.os.Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(screen, state);
        T again = (T) Robolectric.buildActivity(screen.getClass(), screen.getIntent()).setup(state).get();
        idle();
        return again;
    }

    /**
     * The screen the app opened, left for another app before the backend answers (it stops and saves
     * its state), shows its page in the container once the answer comes.
     */
    public static void leftWhileLoading(Activity from, Class<? extends FragmentActivity> screen, int container) {
        until(screen.getSimpleName() + " opened", () -> shadowOf(from).peekNextStartedActivityForResult() != null);
        Intent opened = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        FragmentActivity left = Robolectric.buildActivity(screen, opened).create()
                .start().resume().pause().stop().saveInstanceState(new android.os.Bundle()).get();
        until("its page while away", () -> left.getSupportFragmentManager().findFragmentById(container) != null);
    }

    /** The view of the screen's pager page n, as the pager keeps its fragment. */
    public static View page(FragmentActivity screen, int n) {
        return screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + n).getView();
    }

    /** Idles the main looper until the condition holds (20 s at most, for slow machines). */
    public static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** The views lie whole on the screen together, once a user scrolled to the first. */
    public static void onScreen(View... views) {
        views[0].requestRectangleOnScreen(new android.graphics.Rect(0, 0, views[0].getWidth(), views[0].getHeight()), true);
        idle();
        for (View view : views) {
            android.graphics.Rect shown = new android.graphics.Rect();
            assertTrue(view + " on screen", view.getHeight() > 0 && view.getGlobalVisibleRect(shown)
                    && shown.height() == view.getHeight());
        }
    }

    /** Waits for the toast the app shows. */
    public static void toast(String expected) {
        until("toast \"" + expected + "\", last: " + ShadowToast.getTextOfLatestToast(),
                () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Clicks the view; toasts before it are forgotten, so {@link #toast} waits for what the click shows. */
    public static void click(Activity screen, int id) {
        click(screen.findViewById(id));
    }

    public static void click(View view) {
        ShadowToast.reset();
        assertTrue(view.performClick());
        idle();
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Whether the screen shows this text (in a shown TextView). */
    public static boolean shows(Activity screen, String text) {
        for (TextView view : find(screen, TextView.class)) {
            if (view.isShown() && text.equals(view.getText().toString())) {
                return true;
            }
        }
        return false;
    }

    /** The screen's views of a class. */
    public static <V extends View> List<V> find(Activity screen, Class<V> type) {
        List<V> found = new ArrayList<>();
        find(screen.getWindow().getDecorView(), type, found);
        return found;
    }

    private static <V extends View> void find(View view, Class<V> type, List<V> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** A phone number no other test uses. */
    public static String newPhone() {
        return String.format("138%08d", System.nanoTime() % 100000000L);
    }

    /** A user who registered with this phone and password, as RegisterActivity does it. */
    public static void signUp(String phone, String pwd) {
        post("phonemsg", "phone", phone, "type", "1");
        String reply = post("reg", "phone", phone, "pwd", pwd, "invitecode", "", "jpushid", "");
        assertTrue(reply, API.filterJson(reply));
    }

    /** Logs in on the app's login screen; the app keeps the user as it does after any login. */
    public static LoginActivity logIn(String phone, String pwd) {
        // statics outlive a test in Robolectric's sandbox: a registration another test left makes the
        // login open the success screen, which a fresh app process would not
        MyApplication.registerType = 0;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_pwd, pwd);
        click(login, R.id.tv_login_ok);
        until("logged in", login::isFinishing);
        return login;
    }

    /** The main screen on its me tab (我的), the user's data loaded when logged in. */
    public static MainActivity meTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", 5)).setup().get();
        until("me tab shown", () -> main.findViewById(R.id.iv_setting) != null);
        if (API.isLogin()) {
            until("user shown", () -> !"请登录".equals(text(main, R.id.tv_user_name)));
        }
        return main;
    }

    /** 我的 → 设置 */
    public static SettingActivity settings() {
        MainActivity main = meTab();
        click(main, R.id.iv_setting);
        return open(main, SettingActivity.class);
    }

    /**
     * The camera screen's 录像 with a camera app on the device: the app records a short mp4 into
     * the file it is given and hands it back; then back on the screen that opened the camera.
     */
    public static void record(Activity camera, Activity opener) throws java.io.IOException {
        android.content.IntentFilter capture = new android.content.IntentFilter(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        android.content.ComponentName cameraApp = new android.content.ComponentName("com.example.camera", "com.example.camera.Record");
        shadowOf(camera.getPackageManager()).addActivityIfNotPresent(cameraApp);
        shadowOf(camera.getPackageManager()).addIntentFilterForActivity(cameraApp, capture);
        for (TextView view : find(camera, TextView.class)) {
            if ("录像".equals(view.getText().toString())) {
                click(view);
            }
        }
        Intent record = shadowOf(camera).getNextStartedActivityForResult().intent;
        android.net.Uri output = record.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        try (OutputStream video = new java.io.FileOutputStream(output.getPath())) {
            video.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        }
        shadowOf(camera).receiveResult(record, Activity.RESULT_OK, new Intent());
        back(camera, opener);
    }

    /** The backend stand-in, on the port the app is pointed at. */
    public static BackendServer backend() {
        return BackendServer.start(java.net.URI.create(API.IP).getPort());
    }

    /** The code the stand-in's SMS brought to the phone. */
    public static String smsCode(String phone) {
        return backend().smsCode(phone);
    }

    /** A form posted to the stand-in, as the app's requests are. */
    public static String post(String endpoint, String... fields) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < fields.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                        .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(API.URL + endpoint).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = c.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = c.getInputStream();
            Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
            String reply = s.hasNext() ? s.next() : "";
            in.close();
            return reply;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
