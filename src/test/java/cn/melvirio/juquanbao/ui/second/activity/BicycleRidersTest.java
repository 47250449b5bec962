/*
 * Publishes a ride post from the riders section and checks that it shows up in both my posts and
 * the riders list. An ordinary post made earlier stays out of both. That post goes straight to the
 * server before SecondTab.here sets the location, and away clears the location after each test.
 * The path runs from the riders list to my posts, which starts empty, then to the add screen,
 * which must show an address before publishing.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import static cn.melvirio.juquanbao.ui.Flow.click;
import static cn.melvirio.juquanbao.ui.Flow.type;
import static cn.melvirio.juquanbao.ui.Flow.until;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.list;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.rows;
import static org.junit.Assert.assertEquals;


import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.DynamicList;
import cn.melvirio.juquanbao.ui.Flow;
import cn.melvirio.juquanbao.ui.fifth.Buyer;
import cn.melvirio.juquanbao.ui.second.SecondTab;

/**
 * 第二页 → 车友圈 → 我的发布 → 发布：在我的发布和车友圈里看到它，其他动态里没有。
 */
@RunWith(RobolectricTestRunner.class)
public class BicycleRidersTest {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = Flow.backend();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @After
    public void clearPlace() {
        SecondTab.away();
    }

    @Test
    public void publishARideAndSeeItInBothLists() {
        Buyer me = new Buyer();
        // An ordinary post by the same user near the same place. The exact counts of 1 below rely
        // on it staying out of both lists.
        Flow.post("microblog_add", "userid", me.id, "textcon", "普通动态", "latitude", "30.5", "longitude", "114.3");
        SecondTab.here();
        BicycleRidersActivity riders = SecondTab.open("车友圈", BicycleRidersActivity.class);
        click(riders, cn.melvirio.aframework.R.id.default_title_bar_menu_tv);
        MyBicycleRidersActivity mine = Flow.open(riders, MyBicycleRidersActivity.class);
        until("my empty list", () -> rows(list(mine)).isEmpty());

        click(mine, cn.melvirio.aframework.R.id.default_title_bar_menu_tv);
        AddDynamicPicActivity add = Flow.open(mine, AddDynamicPicActivity.class);
        until("the location fix", () -> !Flow.text(add, R.id.tv_address).isEmpty());
        type(add, R.id.et_content, "东湖绿道骑行");
        click(add, cn.melvirio.aframework.R.id.default_title_bar_menu_tv);
        until("published", add::isFinishing);
        Flow.back(add, mine);
        until("my ride", () -> rows(list(mine)).size() == 1);
        // Rows are the adapter's data items, cast to DynamicList to read their text.
        assertEquals("东湖绿道骑行", ((DynamicList) rows(list(mine)).get(0)).TextCon);

        // The riders list opened first must come to show exactly one row, the new ride, without
        // being reopened.
        until("the ride among the riders", () -> rows(list(riders)).size() == 1);
        assertEquals("东湖绿道骑行", ((DynamicList) rows(list(riders)).get(0)).TextCon);
    }
}
