/*
 * Seeds twelve notices on a local backend server and opens the system notice list for a logged-in
 * user. It then polls until the list fragment's dataList reaches the expected size. Ten rows on
 * page 1 means a page of 10, so loading more adds the remaining two and moves pageindex to 2.
 * Refreshing drops back to ten rows at page 1.
 */
package cn.melvirio.juquanbao.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.ui.first.activity.MsgSystemListActivity;
import cn.melvirio.juquanbao.ui.Flow;

/**
 * Paging of the list base, through the system notices screen: page 1 fills the list, pulling up
 * appends the next page, refreshing replaces the list with page 1 again.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerFragmentTest {

    /**
     * Started once for the class and stopped after all its tests.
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

    @Test
    public void pagesAppendAndRefreshStartsOver() throws InterruptedException {
        for (int i = 1; i <= 12; i++) {
            Map<String, Object> notice = new HashMap<String, Object>();
            // GroupSign 2, the same value as the type extra given to the screen below.
            notice.put("GroupSign", 2);
            notice.put("MsgCon", "通知" + i);
            server.put("notice", notice);
        }
        // The logged-in state and user id are stored before the screen starts.
        SpUtils.putData(RuntimeEnvironment.getApplication(), "is_login", true);
        SpUtils.putData(RuntimeEnvironment.getApplication(), "user_id", "81");
        MsgSystemListActivity activity = Robolectric.buildActivity(MsgSystemListActivity.class,
                new Intent().putExtra("type", 2)).setup().get();
        // The list fragment lives in the activity's fl_fragment container.
        BaseRecyclerFragment<?> list = (BaseRecyclerFragment<?>) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fl_fragment);
        waitForRows(list, 10);

        // Calls the pull-up handler directly, with the fragment's own refresh layout.
        list.onLoadMore(list.refreshLayout);
        waitForRows(list, 12);
        assertEquals(2, list.pageindex);

        list.onRefresh(list.refreshLayout);
        waitForRows(list, 10);
        assertEquals(1, list.pageindex);
    }

    /**
     * Polls the main looper for up to 30 seconds until the list holds the given number of rows;
     * the final assert reports a timeout with the size reached.
     */
    private static void waitForRows(BaseRecyclerFragment<?> list, int rows) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (list.dataList.size() != rows && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(rows, list.dataList.size());
    }
}
