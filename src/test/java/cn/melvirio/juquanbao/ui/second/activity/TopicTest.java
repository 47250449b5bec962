/*
 * Checks under Robolectric that the circle's topic screen lists a community's topic and that
 * opening the topic lists only the posts filed under it, also after the topic screen is recreated.
 * Unlike the circle tests, one backend serves the whole class, started in @BeforeClass and stopped
 * in @AfterClass, while SecondTab.away still runs after each test.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import static cn.melvirio.juquanbao.ui.Flow.click;
import static cn.melvirio.juquanbao.ui.Flow.until;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.data;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.fields;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.list;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.row;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.rows;
import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.NearbyCircleList;
import cn.melvirio.juquanbao.bean.TopicList;
import cn.melvirio.juquanbao.ui.Flow;
import cn.melvirio.juquanbao.ui.fifth.Buyer;
import cn.melvirio.juquanbao.ui.second.SecondTab;

/**
 * 邻里圈 → 话题：社区的话题列表，一个话题的动态。
 */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {

    /**
     * Shared by every test of the class, so rows put by one test stay in place for the next.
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

    @After
    public void clearPlace() {
        SecondTab.away();
    }

    @Test
    public void aTopicListsItsPosts() {
        String community = server.put("community", fields("Name", "幸福小区", "Latitude", "30.60", "Longitude", "114.31"));
        Buyer me = new Buyer();
        // the circle's leader adds a topic; a member posts in it and one outside it
        Flow.post("community_topic_add", "communityid", community, "title", "停车难");
        // The reply of the add call is not read; the topic's ID is fetched through the list call
        // instead, index 0 being the one topic just added.
        String topic = data(Flow.post("community_topic_list", "communityid", community)).getJSONObject(0).getString("ID");
        Flow.post("microblog_add5", "userid", me.id, "communityid", community, "topicid", topic, "textcon", "车位不够");
        // An empty topicid files this post outside any topic, so the topic screen must show one
        // post, not two.
        Flow.post("microblog_add5", "userid", me.id, "communityid", community, "topicid", "", "textcon", "闲聊");

        SecondTab.here();
        NearbyCircleActivity circle = SecondTab.open("邻里圈", NearbyCircleActivity.class);
        // The wait is on the topic button itself, because the click below needs that view to
        // exist.
        until("the circle", () -> circle.findViewById(R.id.tv_topic) != null);
        click(circle, R.id.tv_topic);
        TopicListActivity topics = Flow.open(circle, TopicListActivity.class);
        until("the topic", () -> rows(list(topics)).size() == 1);
        assertEquals("停车难", ((TopicList) rows(list(topics)).get(0)).Title);

        click(row(list(topics), 0));
        TopicDynamicActivity posts = Flow.open(topics, TopicDynamicActivity.class);
        until("the topic's post", () -> rows(list(posts)).size() == 1);
        assertEquals("车位不够", ((NearbyCircleList) rows(list(posts)).get(0)).TextCon);
        TopicDynamicActivity again = Flow.recreate(posts);
        // Page 0 of the recreated screen is looked up again; the size is asserted as exactly 1
        // only after it turns non-empty, so a duplicated row would still fail.
        View newest = Flow.page(again, 0);
        until("the topic's post again", () -> rows(list(newest)).size() > 0);
        assertEquals(1, rows(list(newest)).size());
    }
}
