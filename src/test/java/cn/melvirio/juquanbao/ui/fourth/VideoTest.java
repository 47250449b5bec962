/*
 * Exercises the video tab under Robolectric against a local backend whose server is started once
 * for the class and stopped after it. Publishing tests go through fourthTab, then publishScreen,
 * chooseFrom for the source and publish. A local video comes from the Gallery provider registered
 * under the media-store authority, whose static cursor holds the rows tests add. Details tests
 * create posts through the backend, register media for the player and hand the video surface to
 * its callbacks by hand. They then check playback, likes, comments, replies and sharing to a
 * friend's chat, and location properties are cleared after every test.
 */
package cn.melvirio.juquanbao.ui.fourth;

import static cn.melvirio.juquanbao.ui.Flow.click;
import static cn.melvirio.juquanbao.ui.Flow.toast;
import static cn.melvirio.juquanbao.ui.Flow.type;
import static cn.melvirio.juquanbao.ui.Flow.until;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.list;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.row;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;

import backend.BackendServer;
import cn.melvirio.juquanbao.MainActivity;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.DynamicTalkList;
import cn.melvirio.juquanbao.chat.ChatActivity;
import cn.melvirio.juquanbao.bean.VideoList;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.Flow;
import cn.melvirio.juquanbao.ui.fifth.Buyer;
import cn.melvirio.juquanbao.ui.fourth.activity.AddDynamicVideoActivity;
import cn.melvirio.juquanbao.ui.fourth.activity.AddVideoResultActivity;
import cn.melvirio.juquanbao.ui.fourth.activity.JCameraViewActivity;
import cn.melvirio.juquanbao.ui.fourth.activity.LocalVideoActivity;
import cn.melvirio.juquanbao.ui.fourth.activity.VideoDetailsActivity;
import cn.melvirio.juquanbao.ui.second.People;
import cn.melvirio.juquanbao.ui.second.SecondTab;
import cn.melvirio.juquanbao.ui.second.activity.MyFriendListActivity;

/**
 * 第四页（视频）：选本地视频或拍摄，上传、带文字和位置发布，在列表里看到；详情里播放、点赞、评论、分享。
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * Shared by every test in the class and kept so the class teardown can stop it.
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

    /** The device's media store, holding the videos a test puts in. */
    public static class Gallery extends ContentProvider {
        /**
         * Columns follow the media store's video fields; addRow values must come in this order:
         * id, display name, title, file path, duration, size.
         */
        static MatrixCursor videos = new MatrixCursor(new String[] {"_id", "_display_name", "title", "_data",
                "duration", "_size"});

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets the same cursor, whatever URI, projection, selection or order it
            // asks for.
            return videos;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not stored: insert gives no URI, and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void clearPlace() {
        // Removes the juquanbao.* location values so a place left by one test is not read by the
        // next.
        for (String key : new String[] {"lat", "lng", "city", "street", "streetNumber"}) {
            System.clearProperty("juquanbao." + key);
        }
    }

    /** 第四页 of the main screen, as the user opens it from the bottom bar. */
    static MainActivity fourthTab() {
        // setup() takes the activity through create, start and resume to visible, so its views
        // exist before the bottom-bar button is clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main4).performClick();
        // The add-video button belongs to the fourth tab's content, so its presence marks the
        // switch as done.
        until("fourth tab", () -> main.findViewById(R.id.iv_add_video) != null);
        return main;
    }

    /** 第四页's page (0 推荐, 1 同城) as the user swipes to it: its list. */
    static RecyclerView page(MainActivity main, int i) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        pager.setCurrentItem(i);
        View decor = main.getWindow().getDecorView();
        // The window is measured and laid out at a fixed 1080×1920 so the pager and its lists have
        // sizes before the main looper is idled.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Flow.idle();
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag(FourthFragment.class.getName());
        // FragmentPagerAdapter tags each page as android:switcher:<pager id>:<position>, so page i
        // is found by that tag in the tab fragment's child manager.
        Fragment find = tab.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i);
        return list(find.getView());
    }

    /** 第四页 → "+": the publish screen, with the location fix in. */
    static AddDynamicVideoActivity publishScreen(MainActivity main) {
        SecondTab.here();
        click(main, R.id.iv_add_video);
        AddDynamicVideoActivity add = Flow.open(main, AddDynamicVideoActivity.class);
        Flow.idle();
        return add;
    }

    /** The upload dialog the video box opens, and the entry chosen (拍摄 / 本地视频). */
    static void chooseFrom(AddDynamicVideoActivity add, int entry) {
        click(add, R.id.iv_video);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // entry is a view id inside that dialog; these tests pass tv_upload_video_local or
        // tv_upload_video_camera.
        click(dialog.findViewById(entry));
    }

    static File videoFile(String name) throws IOException {
        // Written to the app cache directory; this file's length is later compared with the
        // uploaded copy's length.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        // A fixed 12-byte content; the upload check relies on this length, not on the bytes.
        out.write(new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'});
        out.close();
        return f;
    }

    static void publish(AddDynamicVideoActivity add) {
        // Publishing is the title-bar menu item of the add screen.
        click(add, cn.melvirio.aframework.R.id.default_title_bar_menu_tv);
    }

    @Test
    public void pickALocalVideoPublishItAndSeeItInTheList() throws IOException {
        new Buyer();
        File video = videoFile("walk.mp4");
        // Row values in the cursor's column order: id 7, the path of the file just written, 3000
        // ms, and the file's real length.
        Gallery.videos.addRow(new Object[] {7L, "walk.mp4", "walk", video.getPath(), 3000L, video.length()});
        // Registering under MediaStore.AUTHORITY sends the picker's media queries to Gallery.
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);

        MainActivity main = fourthTab();
        AddDynamicVideoActivity add = publishScreen(main);
        chooseFrom(add, R.id.tv_upload_video_local);
        LocalVideoActivity local = Flow.open(add, LocalVideoActivity.class);
        GridView grid = Flow.find(local, GridView.class).get(0);
        // Exactly the one row added above shows in the grid.
        assertEquals(1, grid.getAdapter().getCount());
        // Clicking position 0 with no view picks that video, after which the picker goes back to
        // the add screen.
        grid.performItemClick(null, 0, 0);
        Flow.back(local, add);

        type(add, R.id.et_content, "江边散步");
        publish(add);
        until("published", add::isFinishing);
        AddVideoResultActivity result = Flow.open(add, AddVideoResultActivity.class);
        assertEquals("发布成功", Flow.text(result, R.id.tv_result));

        // the uploaded file is what the post plays; 同城 lists it by the city of the fix
        // (the page loaded when the tab opened; the publish refreshes it)
        RecyclerView sameCity = page(main, 1);
        // Waits until the first 同城 row is this post, matched by its text.
        until("video listed", () -> rows(sameCity).size() > 0
                && "江边散步".equals(((VideoList) rows(sameCity).get(0)).TextCon));
        VideoList row = (VideoList) rows(sameCity).get(0);
        // The address description must contain 中山大道, tying the post to the location fix.
        assertTrue(row.AddrDesc, row.AddrDesc.contains("中山大道"));
        assertTrue(row.VideoUrl, row.VideoUrl.endsWith(".mp4"));
        // Worked check: the server's content length for VIDEO_URL plus the stored path must equal
        // the 12 bytes written locally, so the upload kept the whole file.
        assertEquals(video.length(), new URL(API.VIDEO_URL + row.VideoUrl).openConnection().getContentLengthLong());
    }

    @Test
    public void recordAVideoAndPublishItWithoutText() throws IOException {
        new Buyer();
        AddDynamicVideoActivity add = publishScreen(fourthTab());
        chooseFrom(add, R.id.tv_upload_video_camera);
        JCameraViewActivity camera = Flow.open(add, JCameraViewActivity.class);

        // the device's camera app records into the file it is given
        Flow.record(camera, add);

        publish(add);
        until("published", add::isFinishing);
        assertEquals("发布成功", Flow.text(Flow.open(add, AddVideoResultActivity.class), R.id.tv_result));
    }

    @Test
    public void noVideoChosenIsRefused() {
        new Buyer();
        AddDynamicVideoActivity add = publishScreen(fourthTab());
        type(add, R.id.et_content, "只有文字");
        publish(add);
        toast("请先上传视频");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void playLikeCommentAndShareOnTheDetails() {
        People friend = People.register("小美");
        People me = People.register("阿明");
        me.befriend(friend);
        me.logIn();
        // The logged-in user creates the post straight through the backend; its id comes back in
        // data and is matched against the list and the share.
        String id = JSON.parseObject(Flow.post("microblog_add2", "userid", me.id, "textcon", "晚霞",
                "piccon", "", "videourl", "/upload/sky.mp4", "latitude", "30.5", "longitude", "114.3",
                "regiondesc", "武汉市", "addrdesc", "武汉市中山大道88号", "concealstate", "0")).getString("data");

        // the device's player reads the video (1280×720)
        MediaPlayer[] player = new MediaPlayer[1];
        // MediaInfo gives that exact URL a 3000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(API.VIDEO_URL + "/upload/sky.mp4"),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The listener keeps the player the details screen creates and sets its reported size by
        // reflection on the shadow.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> {
            player[0] = p;
            ReflectionHelpers.setField(shadow, "videoWidth", 1280);
            ReflectionHelpers.setField(shadow, "videoHeight", 720);
        });

        // The friend's comment exists before the details open, so one more comment later makes the
        // count 2.
        Flow.post("microblog_forum_add", "userid", friend.id, "id", id, "textcon", "好看", "forumid", "");

        // 推荐 lists it; its row opens the details
        MainActivity main = fourthTab();
        RecyclerView recommended = page(main, 0);
        until("video listed", () -> rows(recommended).size() > 0);
        // The new post is expected first in 推荐.
        assertEquals(id, ((VideoList) rows(recommended).get(0)).ID);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE); // 允许: no request screen
        click(row(recommended, 0));
        VideoDetailsActivity details = Flow.open(main, VideoDetailsActivity.class);
        until("the video", () -> "晚霞".equals(Flow.text(details, R.id.tv_content)));
        // Opening the details counts one play.
        until("played once", () -> Flow.text(details, R.id.tv_distance_count).endsWith("1次播放"));
        // its surface is there (a device makes it on the first frame); back on the screen, it plays
        SurfaceView surface = (SurfaceView) details.findViewById(R.id.video);
        // The callbacks are copied first so a callback that changes the holder's list while it
        // runs does not disturb the loop; each is told the surface now exists.
        for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            c.surfaceCreated(surface.getHolder());
        }
        Flow.returnTo(details);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); // it starts 10 ms on
        // With the surface in place and the screen returned to, the captured player must now be
        // playing.
        until("playing", () -> player[0].isPlaying());

        click(details, R.id.tv_praise);
        until("liked", () -> "1".equals(Flow.text(details, R.id.tv_praise)));

        click(details, R.id.tv_comment);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // An empty comment is refused with a toast before the real text is entered.
        click(dialog.findViewById(R.id.tv_send));
        toast("请输入内容");
        ((TextView) dialog.findViewById(R.id.et_content)).setText("真美");
        click(dialog.findViewById(R.id.tv_send));
        RecyclerView talks = list(details.findViewById(R.id.rl_fragment));
        until("the comment listed", () -> talk(talks, "真美") >= 0);
        // Worked count: the friend's earlier comment plus this one gives 2条评论.
        assertEquals("2条评论", Flow.text(details, R.id.tv_comment_count));
        Flow.onScreen(talks.getLayoutManager().findViewByPosition(0), talks.getLayoutManager().findViewByPosition(1));

        // a comment row answers its writer
        click(row(talks, talk(talks, "好看")));
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_content)).setText("谢谢");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_send));
        until("the reply listed", () -> talk(talks, "谢谢") >= 0);
        // NickName3 on the reply row holds the name of the person answered, here the friend.
        assertEquals("小美", ((DynamicTalkList) rows(talks).get(talk(talks, "谢谢"))).NickName3);

        // 分享给好友: the chat with the friend opens and the share goes through the IM stand-in
        click(details, R.id.iv_share);
        // Sharing to a friend goes through the friend list.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_friend));
        MyFriendListActivity friends = Flow.open(details, MyFriendListActivity.class);
        ListView list = (ListView) friends.findViewById(R.id.mListView);
        until("friends listed", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View first = list.getAdapter().getView(0, null, list);
        People.withText(first, "小美");
        // Tapping the row's sort_item opens the chat with that friend.
        click(first.findViewById(R.id.sort_item));
        Flow.open(friends, ChatActivity.class);
        // The conversation id is jqb followed by the friend's user id, and its last message is the
        // share.
        EMMessage shared = EMClient.getInstance().chatManager().getConversation("jqb" + friend.id).getLastMessage();
        assertTrue(shared.getBooleanAttribute("is_share", false));
        // The message body is JSON whose relateid points back to the shared post.
        assertEquals(id, JSON.parseObject(((EMTextMessageBody) shared.getBody()).getMessage()).getString("relateid"));
    }

    /** Back from the background, the video plays once its surface comes, even after the 10 ms wait, and with no size yet. */
    @Test
    public void backFromTheBackgroundTheVideoPlaysWhenItsSurfaceComes() {
        Buyer me = new Buyer();
        String id = JSON.parseObject(Flow.post("microblog_add2", "userid", me.id, "textcon", "海边", "piccon", "",
                "videourl", "/upload/sea.mp4", "latitude", "30.5", "longitude", "114.3", "regiondesc", "武汉市",
                "addrdesc", "武汉市中山大道88号", "concealstate", "0")).getString("data");
        MediaPlayer[] player = new MediaPlayer[1];
        // A 1000 ms video that is ready at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(API.VIDEO_URL + "/upload/sea.mp4"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p); // its size isn't known when prepared (0×0)

        MainActivity main = fourthTab();
        RecyclerView recommended = page(main, 0);
        // Rows are searched by id, since other posts may be listed too.
        until("video listed", () -> video(recommended, id) >= 0);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(row(recommended, video(recommended, id)));
        VideoDetailsActivity details = Flow.open(main, VideoDetailsActivity.class);
        until("the video", () -> "海边".equals(Flow.text(details, R.id.tv_content)));

        // Unlike the details test above, the screen is returned to first and 50 ms pass, past the
        // 10 ms start delay, before any surface exists.
        Flow.returnTo(details);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        SurfaceView surface = (SurfaceView) details.findViewById(R.id.video);
        // The late surface must still start the player.
        for (SurfaceHolder.Callback c : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            c.surfaceCreated(surface.getHolder());
        }
        until("playing", () -> player[0].isPlaying());
    }

    private static int video(RecyclerView videos, String id) {
        // Linear scan that returns the index of the first row whose ID matches, or -1; rows is
        // read again on each step.
        for (int i = 0; i < rows(videos).size(); i++) {
            if (id.equals(((VideoList) rows(videos).get(i)).ID)) {
                return i;
            }
        }
        return -1;
    }

    private static int talk(RecyclerView talks, String text) {
        // Same scan as video(), matching the comment text in TextCon; the first match wins and -1
        // means none is listed yet.
        for (int i = 0; i < rows(talks).size(); i++) {
            if (text.equals(((DynamicTalkList) rows(talks).get(i)).TextCon)) {
                return i;
            }
        }
        return -1;
    }
}
