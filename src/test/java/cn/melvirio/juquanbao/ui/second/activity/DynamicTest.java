/*
 * Drives the second tab end to end under Robolectric against one backend server shared by every
 * test in the class: publishing text, picture and video posts, narrowing the list to followed
 * users, opening details to like, comment, reply and report, playing and reprinting videos, and
 * changing the banner. Users, posts and follows are seeded straight through Flow.post or
 * server.put before any screen opens; each test then steps through the UI and waits with until for
 * results that arrive asynchronously. Rows are located by the text of their post or comment rather
 * than by position, and the location set by SecondTab.here is cleared after each test.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import static cn.melvirio.juquanbao.ui.Flow.click;
import static cn.melvirio.juquanbao.ui.Flow.toast;
import static cn.melvirio.juquanbao.ui.Flow.type;
import static cn.melvirio.juquanbao.ui.Flow.until;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.list;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.row;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.util.List;

import backend.BackendServer;
import cn.melvirio.juquanbao.MainActivity;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.DynamicList;
import cn.melvirio.juquanbao.bean.DynamicTalkList;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.Flow;
import cn.melvirio.juquanbao.ui.fifth.Buyer;
import cn.melvirio.juquanbao.ui.fourth.activity.LocalVideoActivity;
import cn.melvirio.juquanbao.ui.fourth.activity.VideoDetailsActivity;
import cn.melvirio.juquanbao.ui.second.People;
import cn.melvirio.juquanbao.ui.second.SecondTab;

/**
 * 第二页 → 发布动态（文字、图片、当前位置），在列表和个人动态里看到它；详情、点赞、评论与回复、举报；
 * 播放视频动态；转发视频到动态；换背景墙。
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicTest {

    /**
     * Static so that a single server serves the whole class; it is started once before the first
     * test and stopped once after the last.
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

    /**
     * Runs after every test, failed ones included, so the system properties that SecondTab.here
     * sets cannot reach a later test; for tests that never set them, away only clears properties
     * that are absent.
     */
    @After
    public void clearPlace() {
        SecondTab.away();
    }

    /** The publish screen the tab's "+" opens, with the location fix in. */
    private static AddDynamicPicActivity publishScreen(MainActivity main) {
        // The "+" is taken as the first child of fl_end instead of by id, so a view inserted
        // before it in that layout would get this click instead.
        View plus = ((android.view.ViewGroup) main.findViewById(R.id.fl_end)).getChildAt(0);
        click(plus);
        AddDynamicPicActivity add = Flow.open(main, AddDynamicPicActivity.class);
        // Waits until tv_address is non-empty; posts published after that carry the city and
        // street the tests assert on.
        until("the location fix", () -> !Flow.text(add, R.id.tv_address).isEmpty());
        return add;
    }

    /** The row of the list that holds the post or comment with that text (headers count). */
    private static View rowOf(RecyclerView list, String text) {
        // Polls first because the list fills asynchronously. indexOf counts data items only, so
        // the adapter's header count is added to reach the view position: with one header and the
        // post at data index 2, row 3 is returned.
        until("\"" + text + "\" listed", () -> indexOf(list, text) >= 0);
        return row(list, indexOf(list, text) + ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount());
    }

    /**
     * A linear scan that casts each row to DynamicList, or otherwise to DynamicTalkList, so it
     * serves both post lists and comment lists; any other row type throws ClassCastException. The
     * first match wins, so duplicate texts resolve to the earliest row, and -1 means not found.
     */
    private static int indexOf(RecyclerView list, String text) {
        List<Object> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            Object r = rows.get(i);
            if (text.equals(r instanceof DynamicList ? ((DynamicList) r).TextCon : ((DynamicTalkList) r).TextCon)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * rowOf is called only for its wait and its result is dropped; T is inferred by the caller
     * without a check, so a wrong target type fails with ClassCastException at the caller's
     * assignment.
     */
    private static <T> T item(RecyclerView list, String text) {
        rowOf(list, text);
        @SuppressWarnings("unchecked")
        T found = (T) rows(list).get(indexOf(list, text));
        return found;
    }

    @Test
    public void publishTextAndPicturesThenSeeItInTheListAndOnMyPage() {
        new Buyer();
        SecondTab.here();
        MainActivity main = SecondTab.secondTab();
        AddDynamicPicActivity add = publishScreen(main);
        type(add, R.id.et_content, "今天天气不错");
        // the picture cell: the upload dialog's 相册图片, and the album hands back two pictures
        click(add.findViewById(R.id.video_img).findViewById(R.id.iv_picker_add));
        // The latest dialog is the upload dialog that the picker-cell click just opened, so these
        // two clicks must stay in this order.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_upload_photo));
        // album consumes the next activity add started for result, so it works only after the 相册图片
        // click has launched the selector.
        SecondTab.album(add, 2);
        // The title bar's menu text is the publish action; the screen finishing is the only sign
        // of success this test waits on.
        click(add, cn.melvirio.aframework.R.id.default_title_bar_menu_tv);
        until("published", add::isFinishing);

        DynamicList post = item(SecondTab.dynamics(main), "今天天气不错");
        // PicCon holds the picture paths joined by commas, so two album pictures split into a
        // length of 2.
        assertEquals(2, post.PicCon.split(",").length);
        assertEquals("武汉市", post.RegionDesc);
        assertTrue(post.AddrDesc, post.AddrDesc.contains("中山大道"));
        assertEquals(View.VISIBLE, rowOf(SecondTab.dynamics(main), "今天天气不错").findViewById(R.id.gv_dynamic_images)
                .getVisibility());

        // The same post is checked again on the user's own page, reached through the tab's 我的动态
        // menu entry.
        FriendDynamicListActivity mine = SecondTab.open(main, "我的动态", FriendDynamicListActivity.class);
        assertEquals(2, ((DynamicList) item(list(mine), "今天天气不错")).PicCon.split(",").length);
    }

    @Test
    public void theTabShowsNewsAndThePeopleIFollow() {
        People followed = People.register("骑行小李");
        People stranger = People.register("路人甲");
        Flow.post("microblog_add", "userid", followed.id, "textcon", "周末去木兰山", "latitude", "30.5", "longitude", "114.3");
        Flow.post("microblog_add", "userid", stranger.id, "textcon", "出售二手自行车", "latitude", "30.5", "longitude", "114.3");
        // Seeds one notice so that the 快报 area has a title to show.
        server.put("notice", Buyer.fields("GroupSign", 1, "Title", "社区停电通知", "Url", "/notice/1"));
        Buyer me = new Buyer();
        Flow.post("subscribe_add", "userid", me.id, "userid2", followed.id);
        MainActivity main = SecondTab.secondTab();
        until("快报", () -> Flow.shows(main, "社区停电通知"));
        // Confirms the stranger's post is in the unfiltered list first, so the later single row
        // shows filtering at work rather than data that never loaded.
        rowOf(SecondTab.dynamics(main), "出售二手自行车");

        // After 关注 the list must hold exactly one row, the followed user's post, at data index 0.
        main.findViewById(R.id.btn_type3).performClick(); // 关注
        until("only the people I follow", () -> rows(SecondTab.dynamics(main)).size() == 1
                && indexOf(SecondTab.dynamics(main), "周末去木兰山") == 0);
    }

    @Test
    public void publishALocalVideoAfterPreviewingIt() throws Exception {
        new Buyer();
        SecondTab.here();
        MainActivity main = SecondTab.secondTab();
        AddDynamicPicActivity add = publishScreen(main);
        type(add, R.id.et_content, "看我骑车");
        // the upload dialog's 本地视频, and the video list hands back a clip
        View cell = add.findViewById(R.id.video_img).findViewById(R.id.iv_picker_add);
        click(cell);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_upload_video_local));
        // The 本地视频 entry must start LocalVideoActivity for result; the test then answers it with
        // type 1, the clip's path and a duration of 3000 ms.
        Intent local = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(LocalVideoActivity.class.getName(), local.getComponent().getClassName());
        java.io.File clip = java.io.File.createTempFile("ride", ".mp4");
        // The clip is a temp file whose URI the player is later checked against.
        java.nio.file.Files.write(clip.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        shadowOf(add).receiveResult(local, Activity.RESULT_OK, new Intent().putExtra("type", 1)
                .putExtra("video_path", clip.getAbsolutePath()).putExtra("video_duration", 3000L));
        // The video logo turning visible shows that add accepted the result as a video.
        assertEquals(View.VISIBLE, add.findViewById(R.id.iv_video_logo).getVisibility());

        // the clip's cell plays it before publishing
        click(cell);
        // With a clip chosen, clicking the same cell opens the player instead of the upload
        // dialog, and the player must be given exactly this file's URI.
        JZVideoPlayerActivity player = Flow.open(add, JZVideoPlayerActivity.class);
        assertEquals(android.net.Uri.fromFile(clip).toString(),
                shadowOf(Flow.find(player, VideoView.class).get(0)).getVideoURIString());

        click(add, cn.melvirio.aframework.R.id.default_title_bar_menu_tv);
        until("published", add::isFinishing);
        DynamicList post = item(SecondTab.dynamics(main), "看我骑车");
        // Only the suffix of VideoUrl is asserted, not its full path.
        assertTrue(post.VideoUrl, post.VideoUrl.endsWith(".mp4"));
    }

    @Test
    public void nothingToPublishIsRefused() {
        new Buyer();
        SecondTab.here();
        AddDynamicPicActivity add = publishScreen(SecondTab.secondTab());
        click(add, cn.melvirio.aframework.R.id.default_title_bar_menu_tv);
        // With no text, picture or video, publishing is refused with this toast and the screen
        // stays open.
        toast("请输入内容或选择图片或上传视频");
        assertFalse(add.isFinishing());
    }

    @Test
    public void likeCommentReplyAndReportOnTheDetails() {
        People neighbour = People.register("邻居老王");
        // The reply is parsed with fastjson; its data field is the new post's id, which the
        // neighbour's own comment 味道不错 is attached to.
        String id = JSON.parseObject(Flow.post("microblog_add", "userid", neighbour.id, "textcon", "楼下新开了面馆",
                "piccon", "", "videourl", "", "latitude", "30.5", "longitude", "114.3")).getString("data");
        Flow.post("microblog_forum_add", "userid", neighbour.id, "id", id, "textcon", "味道不错", "forumid", "");
        new Buyer();
        // the writer's avatar → their details → their dynamics page → the post
        MainActivity main = SecondTab.secondTab();
        // The details are reached the long way, through the writer's avatar, their details and
        // their dynamics page.
        click(rowOf(SecondTab.dynamics(main), "楼下新开了面馆").findViewById(R.id.iv_user_avatar));
        UserDetailsActivity user = Flow.open(main, UserDetailsActivity.class);
        // Waits for a click listener on ll_user_dynamic, which is present only once the user's
        // details have loaded.
        until("the user's details", () -> user.findViewById(R.id.ll_user_dynamic).hasOnClickListeners());
        click(user, R.id.ll_user_dynamic);
        FriendDynamicListActivity page = Flow.open(user, FriendDynamicListActivity.class);
        click(rowOf(list(page), "楼下新开了面馆"));
        DynamicDetailsActivity details = Flow.open(page, DynamicDetailsActivity.class);

        until("the post", () -> details.findViewById(R.id.rv_dynamic) != null);
        RecyclerView post = (RecyclerView) details.findViewById(R.id.rv_dynamic);
        // Row 0 of rv_dynamic is the post itself; the post is new, so one like turns its count
        // into "1".
        TextView praise = (TextView) row(post, 0).findViewById(R.id.tv_praise_count);
        click(praise);
        until("liked", () -> "1".equals(praise.getText().toString()));

        // the comment bar below opens the comment dialog
        for (TextView view : Flow.find(details, TextView.class)) {
            // Clicks the parent of every TextView reading 评论; the loop does not stop at the first
            // match.
            if ("评论".equals(view.getText().toString())) {
                click((View) view.getParent());
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty comment is refused first; the same dialog is then reused for the real text.
        click(dialog.findViewById(R.id.tv_send));
        toast("请输入内容");
        ((TextView) dialog.findViewById(R.id.et_content)).setText("好吃吗");
        click(dialog.findViewById(R.id.tv_send));
        rowOf(list(details), "好吃吗");

        // a comment row answers its writer; one's own comment can't be answered
        click(rowOf(list(details), "好吃吗"));
        // 好吃吗 was written by the current user, so tapping it is refused instead of opening a
        // reply.
        toast("不能回复自己");
        // 味道不错 belongs to the neighbour, so tapping it opens a fresh dialog, taken again from
        // getLatestDialog.
        click(rowOf(list(details), "味道不错"));
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("就在路口");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_send));
        // NickName3 on the reply row names the writer being answered.
        assertEquals("邻居老王", ((DynamicTalkList) item(list(details), "就在路口")).NickName3);

        // the title bar's menu reports the post
        server.put("illegality_reason", Buyer.fields("Name", "广告"));
        // The title bar's menu icon opens the report screen for this post.
        click(details, cn.melvirio.aframework.R.id.default_title_bar_menu_iv);
        AddIllegalityActivity report = Flow.open(details, AddIllegalityActivity.class);
        click(report, R.id.tv_add_illegality);
        toast("请选择举报理由");
        // One seeded reason gives the radio group exactly one child; choosing it still leads to a
        // request for et_other_reason before the report goes through.
        until("reasons", () -> ((RadioGroup) report.findViewById(R.id.group_reason)).getChildCount() == 1);
        ((RadioGroup) report.findViewById(R.id.group_reason)).getChildAt(0).performClick();
        click(report, R.id.tv_add_illegality);
        toast("请输入其他举报理由");
        type(report, R.id.et_other_reason, "骗人进店");
        click(report, R.id.tv_add_illegality);
        until("reported", report::isFinishing);
    }

    /** Details the user left while they loaded, and details the system recreated, still show the post. */
    @Test
    public void detailsLeftWhileLoadingOrRecreatedShowThePost() {
        People neighbour = People.register("邻居小李");
        Flow.post("microblog_add", "userid", neighbour.id, "textcon", "周末去爬山", "piccon", "", "videourl", "",
                "latitude", "30.5", "longitude", "114.3");
        new Buyer();
        MainActivity main = SecondTab.secondTab();
        click(rowOf(SecondTab.dynamics(main), "周末去爬山"));
        // Leaving details while they load must not break the tab; the post's row is then clicked
        // again to open details normally.
        Flow.leftWhileLoading(main, DynamicDetailsActivity.class, R.id.fl_fragment);

        click(rowOf(SecondTab.dynamics(main), "周末去爬山"));
        DynamicDetailsActivity details = Flow.open(main, DynamicDetailsActivity.class);
        until("the post", () -> details.findViewById(R.id.rv_dynamic) != null);
        DynamicDetailsActivity recreated = Flow.recreate(details);
        until("the post again", () -> recreated.findViewById(R.id.rv_dynamic) != null);
        // After recreation, row 0 of rv_dynamic must still hold the post, checked by its TextCon.
        assertEquals("周末去爬山", ((DynamicList) rows((RecyclerView) recreated.findViewById(R.id.rv_dynamic)).get(0)).TextCon);
    }

    @Test
    public void playAVideoDynamic() {
        Buyer me = new Buyer();
        Flow.post("microblog_add", "userid", me.id, "textcon", "江滩放风筝", "piccon", "", "videourl", "/v/kite.mp4",
                "latitude", "30.5", "longitude", "114.3");
        MainActivity main = SecondTab.secondTab();
        click(rowOf(SecondTab.dynamics(main), "江滩放风筝").findViewById(R.id.iv_dynamic_video1));
        JZVideoPlayerActivity player = Flow.open(main, JZVideoPlayerActivity.class);
        VideoView video = Flow.find(player, VideoView.class).get(0);
        // The player receives API.VIDEO_URL with the stored relative path "/v/kite.mp4" appended,
        // and its state must be START.
        assertEquals(API.VIDEO_URL + "/v/kite.mp4", shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void reprintMyVideoIntoTheDynamics() {
        Buyer me = new Buyer();
        // Posted through microblog_add2, this video appears under the 视频 tab of the user's page.
        Flow.post("microblog_add2", "userid", me.id, "textcon", "东湖日落", "piccon", "", "videourl", "/v/sunset.mp4",
                "latitude", "30.5", "longitude", "114.3");
        SecondTab.here();
        MainActivity main = SecondTab.secondTab();
        FriendDynamicListActivity mine = SecondTab.open(main, "我的动态", FriendDynamicListActivity.class);
        // On this page btn_type3 is the 视频 tab; the video list is the second RecyclerView, after
        // the dynamics list.
        mine.findViewById(R.id.btn_type3).performClick(); // 视频
        // the video tab's list, after the dynamics tab's
        until("my video", () -> Flow.find(mine, RecyclerView.class).size() == 2
                && rows(Flow.find(mine, RecyclerView.class).get(1)).size() == 1);
        click(row(Flow.find(mine, RecyclerView.class).get(1), 0));
        VideoDetailsActivity video = Flow.open(mine, VideoDetailsActivity.class);
        // Clicks share on every poll until the latest dialog holds the tv_share_dynamic entry.
        until("the video loaded", () -> {
            video.findViewById(R.id.iv_share).performClick();
            return ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_dynamic) != null;
        });
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_dynamic));
        ReprintMicroblogActivity reprint = Flow.open(video, ReprintMicroblogActivity.class);
        // The reprint screen shows the original video's text, and an empty comment is refused
        // before one is typed.
        assertEquals("东湖日落", Flow.text(reprint, R.id.tv_microblog_title));
        click(reprint, R.id.tv_add_microblog);
        toast("请输入内容");
        type(reprint, R.id.et_content, "推荐一下");
        click(reprint, R.id.tv_add_microblog);
        until("reprinted", reprint::isFinishing);

        // back on the tab, the user pulls the list down
        ((com.scwang.smartrefresh.layout.api.RefreshLayout) main.findViewById(R.id.srl_refresh)).autoRefresh();

        // After the refresh the reprint is listed under its own text, while Reprint_TextCon and
        // the row's tv_microblog_title carry the original's.
        DynamicList post = item(SecondTab.dynamics(main), "推荐一下");
        assertEquals("东湖日落", post.Reprint_TextCon);
        assertEquals("东湖日落", ((TextView) rowOf(SecondTab.dynamics(main), "推荐一下")
                .findViewById(R.id.tv_microblog_title)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the bundled covers decode as on a device
    public void changeTheBannerOnMyPage() {
        Buyer me = new Buyer();
        // The one-argument open builds a fresh MainActivity on the second tab before tapping the
        // menu entry.
        FriendDynamicListActivity mine = SecondTab.open("我的动态", FriendDynamicListActivity.class);
        // The fans text starting with 粉丝 marks the page as loaded; clicking the banner earlier
        // could be lost.
        until("my page loaded", () -> Flow.text(mine, R.id.tv_user_fans).startsWith("粉丝"));
        click(mine, R.id.iv_user_banner);
        UpdateBannerActivity banner = Flow.open(mine, UpdateBannerActivity.class);
        click(banner, cn.melvirio.aframework.R.id.default_title_bar_menu_tv);
        // Saving with no cover chosen is refused with this toast.
        toast("请选择背景图");
        android.widget.GridView grid = Flow.find(banner, android.widget.GridView.class).get(0);
        // Clicks iv_banner in a view the grid's adapter builds for position 1, the second cover.
        click(grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_banner));
        click(banner, cn.melvirio.aframework.R.id.default_title_bar_menu_tv);
        until("saved", banner::isFinishing);
        Flow.back(banner, mine);
        // The saved Banner, read back from getuserinfo, must be non-empty and equal the image_url
        // the banner screen set in its result.
        String saved = People.reply(Flow.post("getuserinfo", "userid", me.id)).getJSONArray("data").getJSONObject(0)
                .getString("Banner");
        assertFalse(saved.isEmpty());
        assertEquals(saved, shadowOf(banner).getResultIntent().getStringExtra("image_url"));
    }
}
