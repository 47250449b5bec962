/*
 * Robolectric tests of the personal lists reached from the me tab: collections, footmarks, own
 * releases, and the header counters that open them. One backend server is shared by every test in
 * the class; it starts before the first test and stops after the last. Each test first seeds data
 * with direct `post` calls. It then opens the screen and, through `waitForRows`, selects a
 * view-pager page and polls until that page's list holds the expected number of rows before it
 * checks row text or clicks rows. Several tests recreate a screen with `Flow.recreate` and check
 * that the new instance's pages load the same data again.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import static cn.melvirio.juquanbao.ui.Flow.click;
import static cn.melvirio.juquanbao.ui.Flow.post;
import static cn.melvirio.juquanbao.ui.Flow.until;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.confirm;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.list;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.ok;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.open;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.row;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.BackendServer;
import cn.melvirio.juquanbao.MainActivity;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.ui.Flow;
import cn.melvirio.juquanbao.ui.fifth.Buyer;
import cn.melvirio.juquanbao.ui.third.activity.AddSkillActivity;
import cn.melvirio.juquanbao.ui.third.activity.GoodsDetailsActivity;

/**
 * 我的 → 我的收藏、我的足迹、我的发布；头部的计数打开各自的列表。
 */
@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

    /**
     * Shared by all tests and both class hooks, so data from earlier tests stays on the server;
     * each test makes its own new `Buyer` and checks only that buyer's lists.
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
    public void collections() {
        // The shop and its goods come from direct backend calls; the returned ids become the
        // `relateid` of the collection entries.
        String shop = Buyer.shop(server, "小炒店");
        String rice = Buyer.goods(shop, "米饭", "10.00");
        Buyer me = new Buyer();
        ok(post("collection_add", "userid", me.id, "relateid", rice, "type", "1"));
        ok(post("collection_add", "userid", me.id, "relateid", shop, "type", "2"));

        // Page 4 of the collection screen should list the one collected shop, and page 3 the one
        // collected goods.
        CollectionListActivity collections = open("我的收藏", CollectionListActivity.class);
        RecyclerView shops = waitForRows(collections, collections.listFragment, 4, 1);
        assertEquals("小炒店", ((TextView) row(shops, 0).findViewById(R.id.tv_shop_name)).getText().toString());
        RecyclerView goods = waitForRows(collections, collections.listFragment, 3, 1);
        assertEquals("米饭", ((TextView) row(goods, 0).findViewById(R.id.tv_goods_name)).getText().toString());
        // Clicking a goods row is expected to start `GoodsDetailsActivity` with the goods id as
        // the "id" extra; the shadow records the started intent instead of opening the screen.
        click(row(goods, 0));
        Intent details = shadowOf(collections).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(rice, details.getStringExtra("id"));

        // A long click asks for confirmation; once it is confirmed, the goods page must drop to
        // zero rows.
        row(goods, 0).performLongClick();
        confirm();
        waitForRows(collections, collections.listFragment, 3, 0);
    }

    @Test
    public void footmarks() {
        Buyer seller = new Buyer();
        // `publish` returns the server's id for the new post, and the footmarks below refer to
        // that id.
        String skill = publish(seller, "microblog_add4", "title", "修电脑", "textcon", "上门修电脑", "price", "50");
        String msg = publish(seller, "microblog_add3", "textcon", "出租房屋", "regiondesc", "北京市", "addrdesc", "");
        Buyer me = new Buyer();
        ok(post("footmark_add", "userid", me.id, "relateid", skill, "type", "3"));
        ok(post("footmark_add", "userid", me.id, "relateid", msg, "type", "2"));

        FootmarkListActivity footmarks = open("我的足迹", FootmarkListActivity.class);
        // Page 1 should show the skill footmark and page 0 the message footmark, one row each.
        RecyclerView skills = waitForRows(footmarks, footmarks.listFragment, 1, 1);
        assertEquals("修电脑", ((TextView) row(skills, 0).findViewById(R.id.tv_skill_title)).getText().toString());
        waitForRows(footmarks, footmarks.listFragment, 0, 1);

        // The title-bar menu text asks to clear the footmarks; after confirming, both pages are
        // awaited at zero rows.
        click(footmarks, cn.melvirio.aframework.R.id.default_title_bar_menu_tv);
        confirm();
        waitForRows(footmarks, footmarks.listFragment, 0, 0);
        waitForRows(footmarks, footmarks.listFragment, 1, 0);
    }

    /** The skills tab of a footmark screen the system recreated still shows its footmarks. */
    @Test
    public void footmarksOfARecreatedScreen() {
        String skill = publish(new Buyer(), "microblog_add4", "title", "修电脑", "textcon", "上门修电脑", "price", "50");
        Buyer me = new Buyer();
        ok(post("footmark_add", "userid", me.id, "relateid", skill, "type", "3"));
        FootmarkListActivity footmarks = open("我的足迹", FootmarkListActivity.class);
        waitForRows(footmarks, footmarks.listFragment, 1, 1);

        // `Flow.recreate` gives a new instance, and `Flow.page` reads page 1 of its pager directly
        // because that instance's `listFragment` is not used here.
        FootmarkListActivity again = Flow.recreate(footmarks);
        View skills = Flow.page(again, 1);
        until("the skill again", () -> rows(list(skills)).size() == 1);
        assertEquals("修电脑",
                ((TextView) row(list(skills), 0).findViewById(R.id.tv_skill_title)).getText().toString());
    }

    @Test
    public void myReleases() {
        // Posts by another user come first, so the release lists must leave them out and show
        // exactly one skill and one info of `me`.
        Buyer other = new Buyer();
        publish(other, "microblog_add4", "title", "别人的技能", "textcon", "不是我的", "price", "10");
        publish(other, "microblog_add3", "textcon", "求租房屋", "regiondesc", "北京市", "addrdesc", "");
        Buyer me = new Buyer();
        publish(me, "microblog_add4", "title", "修电脑", "textcon", "上门修电脑", "price", "50");
        publish(me, "microblog_add3", "textcon", "出租房屋", "regiondesc", "北京市", "addrdesc", "");

        MyReleaseListActivity releases = open("我的发布", MyReleaseListActivity.class);
        // On this screen page 0 holds skills and page 1 holds infos.
        RecyclerView skills = waitForRows(releases, releases.listFragment, 0, 1);
        assertEquals("修电脑", ((TextView) row(skills, 0).findViewById(R.id.tv_skill_title)).getText().toString());
        waitForRows(releases, releases.listFragment, 1, 1);
        MyReleaseListActivity again = Flow.recreate(releases);
        View infos = Flow.page(again, 1);
        until("my info again", () -> rows(list(infos)).size() > 0);
        // After the wait for at least one row, the exact count of 1 shows the other user's posts
        // are not listed.
        assertEquals(1, rows(list(infos)).size());
        View mySkills = Flow.page(again, 0);
        until("my skill again", () -> rows(list(mySkills)).size() > 0);
        assertEquals(1, rows(list(mySkills)).size());

        ((ViewPager) releases.findViewById(R.id.viewPager)).setCurrentItem(0);
        // The pager of the original screen is set back to page 0 before this, and clicking
        // `iv_top` there is expected to start `AddSkillActivity`.
        click(releases, R.id.iv_top);
        assertEquals(AddSkillActivity.class.getName(),
                shadowOf(releases).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void countersOpenTheirLists() {
        // The returned `Buyer` is not kept; only the side effects of creating one are used before
        // the me tab opens.
        new Buyer();
        MainActivity main = Flow.meTab();
        // The two arrays are parallel: the counter at index i must start the screen class at the
        // same index, so both need the same length.
        int[] counters = {R.id.ll_follow_shop, R.id.ll_my_history, R.id.ll_my_balance, R.id.ll_my_coupon};
        Class<?>[] lists = {CollectionListActivity.class, FootmarkListActivity.class, JuQuanCoinActivity.class,
                CouponListActivity.class};
        for (int i = 0; i < counters.length; i++) {
            click(main, counters[i]);
            assertEquals(lists[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** A post of the user (as the post screens send it); its id. */
    private static String publish(Buyer user, String endpoint, String... fields) {
        // The form is `userid` and the user's id followed by the given name/value pairs; for
        // example, six fields give an array of eight.
        String[] form = new String[fields.length + 2];
        form[0] = "userid";
        form[1] = user.id;
        System.arraycopy(fields, 0, form, 2, fields.length);
        String reply = post(endpoint, form);
        ok(reply);
        // The new post's id is read from the reply's "data" field after `ok` has checked the
        // reply.
        return JSON.parseObject(reply).getString("data");
    }

    /** Shows the tab and waits until its list holds that many rows; the list. */
    private static RecyclerView waitForRows(Activity screen, List<Fragment> tabs, int tab, int n) {
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(tab);
        // The fragment's view can still be null right after the page switch, so the row count is
        // read only once a view exists; `until` keeps polling until the count is exactly n.
        until(n + " rows on tab " + tab, () -> tabs.get(tab).getView() != null
                && rows(list(tabs.get(tab).getView())).size() == n);
        // The list is looked up again from the fragment's current view rather than kept from
        // inside the poll.
        return list(tabs.get(tab).getView());
    }
}
