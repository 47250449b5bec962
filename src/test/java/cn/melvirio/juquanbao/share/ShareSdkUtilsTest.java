package cn.melvirio.juquanbao.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.ui.LoginActivity;

/**
 * QQ sign-in from the login screen goes through ShareSdkUtils to the ShareSDK stand-in, which
 * answers cancel: the screen says so and stores no user.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareSdkUtilsTest {

    @Test
    public void qqLoginEndsCancelled() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        activity.findViewById(R.id.iv_login_qq).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("取消授权", ShadowToast.getTextOfLatestToast());
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(false, SpUtils.getData(app, "is_login_qq", false));
        assertEquals(false, SpUtils.getData(app, "is_login", false));
        assertEquals("", SpUtils.getData(app, "user_id", ""));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
