/*
 * Robolectric test of the service-finding screen. One buyer posts two nearby messages
 * (microblog_add3) and two skills (microblog_add4), the screen opens from the second tab, and a
 * keyword search then narrows both lists to the one matching post.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import static cn.melvirio.juquanbao.ui.Flow.until;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.list;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.rows;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.MicroblogList;
import cn.melvirio.juquanbao.bean.SkillList;
import cn.melvirio.juquanbao.ui.Flow;
import cn.melvirio.juquanbao.ui.fifth.Buyer;
import cn.melvirio.juquanbao.ui.second.SecondTab;

/**
 * 第二页 → 找服务：附近的服务和技能，按关键字搜索。
 */
@RunWith(RobolectricTestRunner.class)
public class LookingForServiceTest {

    /**
     * Started once for the class and stopped after it; BackendServer.stop also clears everything
     * stored, so these posts do not reach later test classes.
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
    public void searchServicesByKeyword() {
        Buyer me = new Buyer();
        Flow.post("microblog_add3", "userid", me.id, "title", "上门修空调", "textcon", "空调加氟");
        Flow.post("microblog_add3", "userid", me.id, "title", "同城搬家", "textcon", "小件搬运");
        Flow.post("microblog_add4", "userid", me.id, "title", "空调清洗", "textcon", "高温蒸汽");
        Flow.post("microblog_add4", "userid", me.id, "title", "钢琴陪练", "textcon", "一对一");
        LookingForServiceActivity look = SecondTab.open("找服务", LookingForServiceActivity.class);
        // Only the two microblog_add3 posts (GroupSign 2) belong in this first list, while the two
        // skills go to the second; until waits for the rows instead of reading them once.
        until("the services", () -> rows(list(look)).size() == 2);

        EditText search = (EditText) look.findViewById(R.id.et_search);
        search.setText("空调");
        // The text is set first and the keyboard's search action is sent after it, which starts
        // the search.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // With 空调 only 上门修空调 of the two nearby posts matches, and 同城搬家 drops out.
        until("the one found", () -> rows(list(look)).size() == 1);
        assertEquals("上门修空调", ((MicroblogList) rows(list(look)).get(0)).Title);
        // the 技能 tab searched the same
        until("the skill found", () -> rows(skills(look)).size() == 1);
        // 空调清洗 matches the keyword and 钢琴陪练 does not, so one skill row remains.
        assertEquals("空调清洗", ((SkillList) rows(skills(look)).get(0)).Title);
    }

    private static RecyclerView skills(LookingForServiceActivity look) {
        // Takes the second RecyclerView in the order Flow.find returns, so this depends on the
        // skills list coming second.
        return Flow.find(look, RecyclerView.class).get(1);
    }
}
