/*
 * Drives the map red-envelope screens end to end under Robolectric against a local backend. A
 * class-wide setup places a community at the device's position so the neighbourhood circle offers
 * the grab entry. Each test registers users, logs one in and reaches the envelope map through
 * map(). Envelopes are found by projecting their coordinates to screen pixels and tapping there
 * until the matching dialog shows. Direct backend posts read amounts and set up states such as an
 * envelope emptied while the map still shows it.
 */
package cn.melvirio.juquanbao.ui.first.activity;

import static cn.melvirio.juquanbao.ui.Flow.back;
import static cn.melvirio.juquanbao.ui.Flow.click;
import static cn.melvirio.juquanbao.ui.Flow.open;
import static cn.melvirio.juquanbao.ui.Flow.post;
import static cn.melvirio.juquanbao.ui.Flow.toast;
import static cn.melvirio.juquanbao.ui.Flow.type;
import static cn.melvirio.juquanbao.ui.Flow.until;
import static cn.melvirio.juquanbao.ui.second.People.ok;
import static cn.melvirio.juquanbao.ui.second.People.rowWith;
import static cn.melvirio.juquanbao.ui.second.People.rows;
import static cn.melvirio.juquanbao.ui.second.People.withText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.DevicePlace;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.ui.Flow;
import cn.melvirio.juquanbao.ui.second.People;
import cn.melvirio.juquanbao.ui.second.SecondTab;
import cn.melvirio.juquanbao.ui.second.activity.NearbyCircleActivity;

/**
 * 地图红包：发红包（从余额），在地图上看到，别人抢到后看详情和领取的人；抢过的和抢完的红包
 */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeMapTest {

    @BeforeClass
    public static void startBackend() {
        // 邻里圈 shows the nearest community (and the grab button) when there is one
        java.util.Map<String, Object> community = new java.util.HashMap<>();
        community.put("Name", "幸福小区");
        community.put("Latitude", DevicePlace.latitude());
        community.put("Longitude", DevicePlace.longitude());
        // Latitude and longitude equal the device position, so the community sits at distance zero
        // from where the tests run.
        Flow.backend().put("community", community);
    }

    @Test
    public void sentOnTheMapThenGrabbedByAnother() {
        // The sender starts with a wallet of 100; the second user is given no wallet here.
        People a = People.register("阿强").wallet(100, "135790"), b = People.register("小美");
        a.logIn();
        RedEnvelopeListActivity map = map();
        // The title-bar menu item on the map is the entry to the add screen.
        click(map, cn.melvirio.aframework.R.id.default_title_bar_menu_tv);
        AddRedenvelopeActivity add = open(map, AddRedenvelopeActivity.class);
        type(add, R.id.et_red_envelope_content, "开业大吉");
        click(add, R.id.tv_red_envelope_address);
        // 选择位置的页面返回的地址
        Intent choose = shadowOf(add).getNextStartedActivityForResult().intent;
        // The returned coordinates are the device position, so the envelope is published at here()
        // and can be tapped there on the map.
        shadowOf(add).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("province", "北京市")
                .putExtra("city", "北京市").putExtra("district", "东城区").putExtra("address", "东长安街1号")
                .putExtra("latitude", DevicePlace.latitude()).putExtra("longitude", DevicePlace.longitude()));
        type(add, R.id.et_red_envelope_money, "10");
        type(add, R.id.et_red_envelope_count, "2");
        click(add, R.id.tv_add_redenvelope);
        // Waits for the add screen to finish, which marks the publish as accepted.
        until("published", add::isFinishing);
        back(add, map);
        // Worked case: the whole 10 is taken from the wallet of 100, whatever the count of 2
        // shares, leaving 90.
        assertEquals(90, a.balance(), 0.001);

        b.logIn();
        // A fresh map is opened after the login switch so the screen starts under the second user.
        map = map();
        grab(map, here(), "开业大吉");
        RedEnvelopeDetailsActivity details = open(map, RedEnvelopeDetailsActivity.class);
        // The backend's record of this user's share, looked up by the envelope id the details
        // screen was opened with, is the reference for the checks below.
        String share = ok(post("redenvelope2_info", "id", details.getIntent().getStringExtra("id"), "userid", b.id))
                .getJSONArray("data").getJSONObject(0).getString("Amount2");
        // Waiting for the amount line ending in 元 means the details screen has loaded before the
        // balance is compared.
        until("my share", () -> details.findViewById(R.id.tv_user_amount) != null
                && ((TextView) details.findViewById(R.id.tv_user_amount)).getText().toString().endsWith("元"));
        // The share must equal the grabber's whole balance, so this grab has to be the only money
        // that user holds.
        assertEquals(b.balance(), Double.parseDouble(share), 0.001);
        click(details, R.id.ll_user);
        RedEnvelopeUserListActivity users = open(details, RedEnvelopeUserListActivity.class);
        withText(rowWith(rows(users, 1), "小美"), "小美");
        // The summary reads one share taken out of the two the envelope was split into.
        withText(users.getWindow().getDecorView(), "已领取1份/总2份");
    }

    @Test
    public void envelopeGrabbedTwiceOrEmptied() {
        People a = People.register("阿强").wallet(100, "135790"), b = People.register("小美"),
                c = People.register("大刘");
        // 离这里三百多米
        LatLng there = new LatLng(DevicePlace.latitude() + 0.003, DevicePlace.longitude());
        // The sender creates the envelope straight through the backend: 2 in total split into 2
        // shares, placed at the offset point rather than at the device.
        ok(post("redenvelope2_add", "userid", a.id, "amount", "2", "count", "2", "textcon", "两个红包", "latitude",
                String.valueOf(there.latitude), "longitude", String.valueOf(there.longitude)));
        b.logIn();
        RedEnvelopeListActivity map = map();
        grab(map, there, "两个红包");// 详情到前切到别的应用
        // The details screen opened by the first grab is left while still loading; the next grab
        // must still be refused as a repeat.
        Flow.leftWhileLoading(map, RedEnvelopeDetailsActivity.class, R.id.fl_fragment);
        // 同一个红包再抢一次
        grab(map, there, "两个红包");
        toast("您已领取过该红包");

        // 地图还显示着红包时，最后一份被别人抢走了
        c.logIn();
        // The third user opens the map and brings up the envelope's dialog, but does not tap it
        // yet.
        map = map();
        showGrabDialog(map, there, "两个红包");
        // The sender's list within 一公里 of the device covers the envelope about three hundred
        // metres away, and its id is taken from the first entry.
        String id = ok(post("redenvelope2_list", "userid", a.id, "latitude", String.valueOf(DevicePlace.latitude()),
                "longitude", String.valueOf(DevicePlace.longitude()), "scope", "一公里")).getJSONArray("data")
                .getJSONObject(0).getString("ID");
        // The sender takes the last share: of 2 shares, the second user took one and this takes
        // the other, leaving none.
        ok(post("redenvelope2_get", "userid", a.id, "id", id));
        // The dialog opened before the envelope was emptied is tapped now, so the refusal comes
        // from the grab request itself.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.iv_grab_red_envelope));
        toast("红包已被领完");
    }

    /** 第二页 → 邻里圈 → 抢红包 (the button at the end of the circle's list): the map of envelopes. */
    private static RedEnvelopeListActivity map() {
        // The wait lasts until fl_end holds a child view; its first child is tapped as the grab
        // entry.
        NearbyCircleActivity circle = SecondTab.open("邻里圈", NearbyCircleActivity.class);
        until("the circle", () -> circle.findViewById(R.id.fl_end) != null
                && ((ViewGroup) circle.findViewById(R.id.fl_end)).getChildCount() > 0);
        click(((ViewGroup) circle.findViewById(R.id.fl_end)).getChildAt(0));
        return open(circle, RedEnvelopeListActivity.class);
    }

    private static LatLng here() {
        // The device position as a map coordinate; envelopes sent through the add screen land
        // here.
        return new LatLng(DevicePlace.latitude(), DevicePlace.longitude());
    }

    /** Taps the envelope on the map and grabs it. */
    private static void grab(RedEnvelopeListActivity map, LatLng place, String title) {
        // Opening the dialog first makes sure the tap below lands on the dialog for this
        // envelope's title.
        showGrabDialog(map, place, title);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.iv_grab_red_envelope));
    }

    /** Taps the envelope at that place on the map until its dialog shows. */
    private static void showGrabDialog(RedEnvelopeListActivity map, LatLng place, String title) {
        MapView view = (MapView) map.findViewById(R.id.mMapView);
        until("envelope on the map", () -> {
            // The coordinate is projected to pixels on every attempt, so the tap follows the map's
            // current camera.
            Point p = view.getMap().getProjection().toScreenLocation(place);
            long now = SystemClock.uptimeMillis();
            // A down and an up at the same point and time make one tap for the map's click
            // handling.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y, 0));
            // Idling lets the tap's handlers run and any dialog show before it is checked.
            Flow.idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The title check stops a dialog left over from an earlier tap from counting.
            return dialog != null && dialog.isShowing()
                    && title.equals(((TextView) dialog.findViewById(R.id.tv_red_envelope_title)).getText().toString());
        });
    }
}
