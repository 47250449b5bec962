/*
 * Drives the 邻里圈 screens of the second tab under Robolectric, with a backend created afresh for
 * every test and seeded through server.put and Flow.post before any screen opens. One test applies
 * to join the only community, has the application approved by direct backend calls, publishes a
 * text-and-photo post, then reads it back in the circle list, the details screen and the details
 * screen after recreation. The other seeds a nearer empty community and a farther one with a topic
 * post, switches to the farther one through the nearby list, and checks its post and how the row
 * renders it. After each test the backend is stopped and SecondTab.away is called.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import static cn.melvirio.juquanbao.ui.Flow.click;
import static cn.melvirio.juquanbao.ui.Flow.toast;
import static cn.melvirio.juquanbao.ui.Flow.type;
import static cn.melvirio.juquanbao.ui.Flow.until;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.confirm;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.data;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.fields;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.list;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.row;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import cn.melvirio.juquanbao.MainActivity;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.CommunityNearbyList;
import cn.melvirio.juquanbao.bean.NearbyCircleList;
import cn.melvirio.juquanbao.ui.Flow;
import cn.melvirio.juquanbao.ui.fifth.Buyer;
import cn.melvirio.juquanbao.ui.second.People;
import cn.melvirio.juquanbao.ui.second.SecondTab;

/**
 * 第二页 → 邻里圈：最近的社区，申请加入，社长通过后发布，列表里看到并打开详情。
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyCircleTest {

    /**
     * Static, yet set before each test by startBackend and stopped after it by clearPlace, so each
     * backend lives for one test only.
     */
    private static BackendServer server;

    /** Each test on a backend of its own: the nearest community is the test's own. */
    @Before
    public void startBackend() {
        server = Flow.backend();
    }

    @After
    public void clearPlace() {
        // JUnit runs this after every test, passing or failing, so each backend is stopped before
        // the next test's startBackend makes a new one.
        server.stop();
        SecondTab.away();
    }

    @Test
    public void joinACircleThenPublishInIt() {
        // This is the only community the test creates, and the circle screen must show it as
        // nearest; its returned id is kept because the join application is later listed by
        // community id.
        String community = server.put("community", fields("Name", "幸福小区", "Latitude", "30.60", "Longitude", "114.31",
                "AddrDesc", "中山大道1号"));
        new Buyer();
        SecondTab.here();
        NearbyCircleActivity circle = SecondTab.open("邻里圈", NearbyCircleActivity.class);
        until("the nearest circle", () -> Flow.shows(circle, "幸福小区"));

        // not a member yet: publishing asks to join
        click(circle, cn.melvirio.aframework.R.id.default_title_bar_menu_tv);
        // The wait requires both a latest dialog and its confirm view, because confirm() acts on
        // that view and the dialog may not exist right after the tap.
        until("the join dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(cn.melvirio.aframework.R.id.tv_hint_confirm) != null);
        confirm();
        toast("申请加入社区成功，等待社长审核！");
        // A second tap after applying must give the pending-review toast instead of the join
        // dialog again, which shows the application was recorded.
        click(circle, cn.melvirio.aframework.R.id.default_title_bar_menu_tv);
        toast("加入社区的申请审核中");

        // the circle's leader lets them in
        String apply = data(Flow.post("community_member_apply_list", "communityid", community))
                .getJSONObject(0).getString("ID");
        // Index 0 of the application list is this user's, as the test made only one; verifying it
        // with vstate 通过 is what lets the next tap on the title menu open the publish screen.
        Flow.post("community_member_apply_verify", "id", apply, "vstate", "通过");

        click(circle, cn.melvirio.aframework.R.id.default_title_bar_menu_tv);
        AddNearbyCircleActivity add = Flow.open(circle, AddNearbyCircleActivity.class);
        click(add, cn.melvirio.aframework.R.id.default_title_bar_menu_tv);
        // Submitting with no text and no picture must be refused first, before any content is
        // entered.
        toast("请输入内容或选择图片");
        type(add, R.id.et_content, "周末小区跳蚤市场");
        GridView photos = (GridView) add.findViewById(R.id.mPhotoPickerGridView);
        // Cell 0 of the photo grid is treated as the add-picture cell, and its first child is the
        // view that receives the click before SecondTab.album supplies one picture.
        click(((ViewGroup) photos.getAdapter().getView(0, null, photos)).getChildAt(0));
        SecondTab.album(add, 1);
        click(add, cn.melvirio.aframework.R.id.default_title_bar_menu_tv);
        // The add screen finishing is taken as the sign the post was accepted; only then is the
        // circle list expected to hold it.
        until("published", add::isFinishing);

        // Exactly one row is required because this post is the only one in the test's own
        // community.
        until("the post in the circle", () -> rows(list(circle)).size() == 1);
        assertEquals("周末小区跳蚤市场", ((NearbyCircleList) rows(list(circle)).get(0)).TextCon);
        assertFalse(((NearbyCircleList) rows(list(circle)).get(0)).PicCon.isEmpty());
        // The last row is tapped twice: the first tap is handed to Flow.leftWhileLoading with the
        // details class and R.id.fl_fragment, and only the second tap is expected to open
        // NearbyCircleDetailsActivity.
        click(row(list(circle), list(circle).getAdapter().getItemCount() - 1));
        Flow.leftWhileLoading(circle, NearbyCircleDetailsActivity.class, R.id.fl_fragment);
        click(row(list(circle), list(circle).getAdapter().getItemCount() - 1));
        NearbyCircleDetailsActivity details = Flow.open(circle, NearbyCircleDetailsActivity.class);
        until("the details", () -> details.findViewById(R.id.rv_dynamic) != null);
        RecyclerView post = (RecyclerView) details.findViewById(R.id.rv_dynamic);
        assertEquals("周末小区跳蚤市场", ((NearbyCircleList) rows(post).get(0)).TextCon);
        // Flow.recreate returns a new instance, so the post must be loaded again by it rather than
        // carried over in the old views.
        NearbyCircleDetailsActivity again = Flow.recreate(details);
        until("the details again", () -> again.findViewById(R.id.rv_dynamic) != null);
        assertEquals("周末小区跳蚤市场",
                ((NearbyCircleList) rows((RecyclerView) again.findViewById(R.id.rv_dynamic)).get(0)).TextCon);
    }
    @Test
    public void chooseAnotherCommunityNearby() {
        // The nearer community gets no post, while the farther one at 30.70/114.40 gets the only
        // one, so choosing it must change both the title and the list contents.
        server.put("community", fields("Name", "幸福小区", "Latitude", "30.60", "Longitude", "114.31"));
        String far = server.put("community", fields("Name", "阳光花园", "Latitude", "30.70", "Longitude", "114.40"));
        Buyer me = new Buyer();
        // The topic belongs to the far community; its title 停水 later appears as the #停水# prefix of
        // the row text.
        String topic = server.put("topic", fields("GroupSign", 2, "Title", "停水", "CommunityID", far));
        // Posted as this buyer directly through the backend, so the circle screen only has to load
        // and display it.
        Flow.post("microblog_add5", "userid", me.id, "communityid", far, "topicid", topic, "textcon", "阳光花园停水通知");
        SecondTab.here();
        MainActivity main = SecondTab.secondTab();
        SecondTab.tap(main, "邻里圈");// 附近社区到前切到别的应用
        Flow.leftWhileLoading(main, NearbyCircleActivity.class, R.id.fl_fragment);
        // After the screen was left during loading, the circle is opened again from the same main
        // activity and must still settle on the nearest community.
        NearbyCircleActivity circle = SecondTab.open(main, "邻里圈", NearbyCircleActivity.class);
        until("the nearest circle", () -> Flow.shows(circle, "幸福小区"));
        // The empty list confirms that the seeded post belongs only to the far community.
        until("its empty list", () -> rows(list(circle)).isEmpty());

        // the title lists the communities nearby, nearest first
        click(People.withText(circle.getWindow().getDecorView(), "幸福小区"));
        // With the nearest listed first, the farther 阳光花园 must be at index 1 of the nearby list.
        CommunityNearbyListActivity nearby = Flow.open(circle, CommunityNearbyListActivity.class);
        until("two communities", () -> rows(list(nearby)).size() == 2);
        assertEquals("阳光花园", ((CommunityNearbyList) rows(list(nearby)).get(1)).Name);
        click(row(list(nearby), 1));
        // Choosing the row and going back must carry the choice to the circle screen, which then
        // shows the far community and its single post.
        Flow.back(nearby, circle);
        until("the chosen circle", () -> Flow.shows(circle, "阳光花园"));
        until("its post", () -> rows(list(circle)).size() == 1);
        assertEquals("阳光花园停水通知", ((NearbyCircleList) rows(list(circle)).get(0)).TextCon);
        // The row's content view joins the topic title, wrapped in #, with the post text: 停水 and
        // 阳光花园停水通知 give #停水#阳光花园停水通知.
        assertEquals("#停水#阳光花园停水通知", ((android.widget.TextView) row(list(circle), list(circle).getAdapter()
                .getItemCount() - 1).findViewById(R.id.tv_dynamic_content)).getText().toString());
    }
}
