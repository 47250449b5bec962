/*
 * Feeds hand-written reply strings straight into the framework's listeners and the API helpers,
 * without a network, to fix how a reply is classified. A fresh VolleyDatasListener is made for
 * each reply; its onDatasResponse stores the parsed rows and counts successes in fields the test
 * then reads. The View stub counts dismissLoading calls, so every outcome (success, failed reply
 * or request error) is checked to dismiss loading once per listener. The last test sends a real
 * request through ZmVolley and waits on the main looper with RequestPathTest.idleUntil.
 */
package cn.melvirio.juquanbao.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.view.IBaseView;
import cn.melvirio.juquanbao.bean.UserInfo;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * The reply envelope rules every screen rests on: code 200 is success, data is a list of beans,
 * an empty page is a success with no rows, anything else goes to no success callback.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyRulesTest {

    /**
     * JUnit builds a new test instance per test, so dismissal and success counts start at zero
     * each time.
     */
    private final View view = new View();
    /**
     * Stays null unless a success is delivered; the empty-page test relies on this to tell an
     * empty list from no callback.
     */
    private List<UserInfo> rows;
    private int successes;

    /**
     * The listener is told to turn the data array into UserInfo beans; its override is the only
     * place successes rise.
     */
    private VolleyDatasListener<UserInfo> datasListener() {
        return new VolleyDatasListener<UserInfo>(view, "test", 3, UserInfo.class) {
            @Override
            public void onDatasResponse(List<UserInfo> datas) {
                rows = datas;
                successes++;
            }
        };
    }

    @Test
    public void code200ParsesDataIntoBeans() {
        // ID is a JSON string and Sex a number; both land in the UserInfo fields of the same name.
        String reply = "{\"code\":200,\"msg\":\"成功\",\"data\":[{\"ID\":\"7\",\"NickName\":\"小明\",\"Sex\":1}]}";
        assertTrue(API.filterJson(reply));
        datasListener().onResponse(reply);
        assertEquals(1, successes);
        assertEquals("7", rows.get(0).ID);
        assertEquals("小明", rows.get(0).NickName);
        assertEquals(1, rows.get(0).Sex);
        // Success dismisses loading too: one reply, one dismissal.
        assertEquals(1, view.dismissed);
    }

    @Test
    public void emptyPageIsSuccessWithNoRows() {
        // An empty array still counts as a success and yields a non-null, empty list.
        datasListener().onResponse("{\"code\":200,\"msg\":\"\",\"data\":[]}");
        assertEquals(1, successes);
        assertNotNull(rows);
        assertTrue(rows.isEmpty());
    }

    @Test
    public void otherCodesAndNonJsonAreFailures() {
        // Five failures: a non-200 code, code 1 with object data, an empty string, null and HTML.
        String[] failures = {"{\"code\":400,\"msg\":\"密码错误\",\"data\":[]}",
                "{\"code\":1,\"msg\":\"红包已领完\",\"data\":{}}", "", null, "<html>error</html>"};
        for (String reply : failures) {
            assertFalse(API.filterJson(reply));
            // Each reply goes to both listener kinds; neither may count a success, but each
            // dismisses loading, so 5 replies give 10 dismissals.
            datasListener().onResponse(reply);
            new VolleySuccessListener(view, "test") {
                @Override
                public void onSuccessResponse(String response) {
                    successes++;
                }
            }.onResponse(reply);
        }
        assertEquals(0, successes);
        assertEquals(failures.length * 2, view.dismissed);
        // data that is not a list parses to no rows
        assertNull(API.parseJson("{\"code\":200,\"data\":\"/upload/a.png\"}", UserInfo.class));
    }

    @Test
    public void requestWithoutUrlGoesToTheErrorListener() {
        final VolleyError[] error = new VolleyError[1];
        // With no URL the request reaches the error listener; calling super keeps the dismissal
        // that the count of 1 checks.
        ZmVolley.request(new ZmStringRequest(null, null, datasListener(),
                new VolleyErrorListener(view, "test") {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        super.onErrorResponse(e);
                        error[0] = e;
                    }
                }));
        // Volley delivers on the main looper, so the looper must be idled until the error arrives.
        RequestPathTest.idleUntil(() -> error[0] != null);
        assertEquals(0, successes);
        assertEquals(1, view.dismissed);
    }

    /**
     * Counts dismissLoading calls only; showLoading is ignored.
     */
    static class View implements IBaseView {
        int dismissed;

        @Override
        public void showLoading(String msg) {
        }

        @Override
        public void dismissLoading() {
            dismissed++;
        }

        @Override
        public String getRequestTag() {
            return "ReplyRulesTest";
        }
    }
}
