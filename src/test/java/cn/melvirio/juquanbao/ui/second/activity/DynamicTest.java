package cn.melvirio.juquanbao.ui.second.activity;

import static cn.melvirio.juquanbao.ui.Flow.click;
import static cn.melvirio.juquanbao.ui.Flow.toast;
import static cn.melvirio.juquanbao.ui.Flow.type;
import static cn.melvirio.juquanbao.ui.Flow.until;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.rows;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.list;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.DynamicList;
import cn.melvirio.juquanbao.ui.Flow;
import cn.melvirio.juquanbao.ui.fifth.Buyer;
import cn.melvirio.juquanbao.ui.second.SecondTab;

/**
 * 第二页 → 发布动态（文字、图片、当前位置）；我的动态里看到它；详情、点赞、评论与回复、转发、举报。
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicTest {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = BackendServer.start(18080);
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @After
    public void clearPlace() {
        System.clearProperty("juquanbao.lat");
        System.clearProperty("juquanbao.lng");
        System.clearProperty("juquanbao.city");
        System.clearProperty("juquanbao.street");
        System.clearProperty("juquanbao.streetNumber");
    }

    /** The publish screen the tab's "+" opens, with the location fix in. */
    static AddDynamicPicActivity publishScreen() {
        SecondTab.here();
        AddDynamicPicActivity add = Robolectric.buildActivity(AddDynamicPicActivity.class).setup().get();
        until("the location fix", () -> !Flow.text(add, R.id.tv_address).isEmpty());
        return add;
    }

    @Test
    public void publishATextDynamicAndSeeItOnMyDynamics() {
        Buyer me = new Buyer();
        AddDynamicPicActivity add = publishScreen();
        type(add, R.id.et_content, "今天天气不错");
        click(add, cn.melvirio.aframework.R.id.default_title_bar_menu_tv);
        until("published", add::isFinishing);

        FriendDynamicListActivity mine = SecondTab.open("我的动态", FriendDynamicListActivity.class,
                new Intent().putExtra("id", me.id));
        until("my dynamic listed", () -> rows(list(mine)).size() == 1);
        DynamicList row = (DynamicList) rows(list(mine)).get(0);
        assertEquals("今天天气不错", row.TextCon);
        assertEquals("武汉市", row.RegionDesc);
    }

    @Test
    public void nothingToPublishIsRefused() {
        new Buyer();
        AddDynamicPicActivity add = publishScreen();
        click(add, cn.melvirio.aframework.R.id.default_title_bar_menu_tv);
        toast("请输入内容或选择图片或上传视频");
    }
}
