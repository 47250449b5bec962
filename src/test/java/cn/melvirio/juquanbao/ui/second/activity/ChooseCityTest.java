/*
 * Checks the city picker on the second tab, where region lists are chosen level by level from
 * province down to street and the chosen names land in static fields of MyApplication. The backend
 * is started once for the class and stopped after it. The static region fields are emptied before
 * and after each test, so a choice never carries over into another test. pick() finds a row by its
 * region name and taps it, failing when no row matches.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import static cn.melvirio.juquanbao.ui.Flow.click;
import static cn.melvirio.juquanbao.ui.Flow.idle;
import static cn.melvirio.juquanbao.ui.Flow.toast;
import static cn.melvirio.juquanbao.ui.Flow.until;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import cn.melvirio.juquanbao.MainActivity;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.RegionList;
import cn.melvirio.juquanbao.ui.Flow;
import cn.melvirio.juquanbao.ui.second.SecondTab;

/**
 * 第二页 → 城市：从地区数据里一级级选出省、市、区、街道，第二页跟着换城市。
 */
@RunWith(RobolectricTestRunner.class)
public class ChooseCityTest {

    /**
     * Kept so that stopBackend can stop the same server after the class.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = Flow.backend();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    /** Taps the row of the region list that shows that name. */
    private static void pick(ChooseCityActivity screen, int list, String name) {
        ListView lv = (ListView) screen.findViewById(list);
        // Compares the name of each RegionList item, and the first match is tapped.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (name.equals(((RegionList) lv.getAdapter().getItem(i)).name)) {
                // getView with a null convertView builds a fresh row whose name view is clicked.
                click(lv.getAdapter().getView(i, null, lv).findViewById(R.id.tv_name));
                return;
            }
        }
        throw new AssertionError("no region " + name);
    }

    /** Nothing chosen, as at a fresh start. */
    @Before
    @After
    public void noRegionChosen() {
        // Static fields outlive a single test, so they are reset both before and after each one.
        MyApplication.local_province_id = MyApplication.local_city_id = MyApplication.local_district_id = "";
        MyApplication.local_street_id = MyApplication.local_province_name = MyApplication.local_city_name = "";
        MyApplication.local_district_name = MyApplication.local_street_name = "";
    }

    @Test
    public void chooseACityAndTheTabFollows() {
        MainActivity main = SecondTab.secondTab();
        click(main, R.id.tv_city);
        ChooseCityActivity choose = Flow.open(main, ChooseCityActivity.class);

        // a lower level waits for the one above
        ShadowToast.reset();
        // Asking for cities with no province chosen only brings up a prompt.
        choose.findViewById(R.id.btn_city).performClick();
        idle();
        toast("请选择所在省");

        pick(choose, R.id.lv_province, "广东省");
        pick(choose, R.id.lv_city, "广州市");
        // The tab shows the city as soon as it is picked, before the district and street.
        until("the tab shows the city", () -> "广州市".equals(Flow.text(main, R.id.tv_city)));
        pick(choose, R.id.lv_district, "天河区");
        // The first street is read from the list itself, so the test does not depend on any
        // particular street name.
        String street = ((RegionList) ((ListView) choose.findViewById(R.id.lv_street)).getAdapter().getItem(0)).name;
        pick(choose, R.id.lv_street, street);
        // The street is the last level, and picking it closes the picker.
        until("chosen", choose::isFinishing);
        assertEquals("天河区", MyApplication.local_district_name);
        assertEquals(street, MyApplication.local_street_name);
    }
}
