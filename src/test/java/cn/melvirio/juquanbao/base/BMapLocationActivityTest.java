/*
 * Sets five juquanbao system properties as the place, then starts an activity built on
 * BMapLocationActivity. It checks that the fix reaches the onLocationSuccess hook and
 * MyApplication's static location fields. The street field joins the street and street number with
 * no separator.
 */
package cn.melvirio.juquanbao.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.juquanbao.app.MyApplication;

/**
 * A fix from the location stand-in (its place set by system properties) reaches the shared
 * location fields through BMapLocationActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class BMapLocationActivityTest {

    /** 只记录定位结果的页面 */
    public static class FixActivity extends BMapLocationActivity<BasePresenter> {

        /**
         * Set by onLocationSuccess; it stays null if no fix came in.
         */
        MyLocationData fix;

        @Override
        public void initContent(Bundle savedInstanceState) {
        }

        @Override
        public void initView() {
        }

        @Override
        public void initData() {
        }

        @Override
        public void onLocationSuccess(BDLocation location, MyLocationData locData) {
            fix = locData;
        }
    }

    /**
     * System properties outlive the test, so all five are cleared to keep later tests off this
     * place.
     */
    @After
    public void clearPlace() {
        System.clearProperty("juquanbao.lat");
        System.clearProperty("juquanbao.lng");
        System.clearProperty("juquanbao.city");
        System.clearProperty("juquanbao.street");
        System.clearProperty("juquanbao.streetNumber");
    }

    @Test
    public void fixReachesTheSharedLocation() {
        System.setProperty("juquanbao.lat", "30.5985");
        System.setProperty("juquanbao.lng", "114.3118");
        System.setProperty("juquanbao.city", "武汉市");
        System.setProperty("juquanbao.street", "中山大道");
        System.setProperty("juquanbao.streetNumber", "88号");

        FixActivity activity = Robolectric.buildActivity(FixActivity.class).setup().get();
        // Runs queued main-looper tasks before the fix is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(activity.fix);
        assertEquals(30.5985, activity.fix.latitude, 0);
        assertEquals(30.5985, MyApplication.latitude, 0);
        assertEquals(114.3118, MyApplication.longitude, 0);
        assertEquals("武汉市", MyApplication.city);
        // "中山大道" plus "88号": the street and number are joined directly.
        assertEquals("中山大道88号", MyApplication.street);
        // The shared locData holds the longitude too, not only the object handed to the hook.
        assertEquals(114.3118, MyApplication.locData.longitude, 0);
    }
}
