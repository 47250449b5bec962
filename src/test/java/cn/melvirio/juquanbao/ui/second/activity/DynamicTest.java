package cn.melvirio.juquanbao.ui.second.activity;

import static cn.melvirio.juquanbao.ui.Flow.click;
import static cn.melvirio.juquanbao.ui.Flow.toast;
import static cn.melvirio.juquanbao.ui.Flow.type;
import static cn.melvirio.juquanbao.ui.Flow.until;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.rows;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.list;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.row;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.DynamicList;
import cn.melvirio.juquanbao.bean.DynamicTalkList;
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

    @Test
    public void likeCommentAndReportOnTheDetails() {
        Buyer me = new Buyer();
        String id = JSON.parseObject(Flow.post("microblog_add", "userid", me.id, "textcon", "楼下新开了面馆",
                "piccon", "", "videourl", "", "latitude", "30.5", "longitude", "114.3")).getString("data");

        // a row of the list opens the details with the post's id
        DynamicDetailsActivity details = Robolectric.buildActivity(DynamicDetailsActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        until("the post", () -> details.findViewById(R.id.rv_dynamic) != null);
        RecyclerView post = (RecyclerView) details.findViewById(R.id.rv_dynamic);
        TextView praise = (TextView) row(post, 0).findViewById(R.id.tv_praise_count);
        click(praise);
        until("liked", () -> "1".equals(praise.getText().toString()));


        // the comment bar below opens the comment dialog
        for (TextView view : Flow.find(details, TextView.class)) {
            if ("评论".equals(view.getText().toString())) {
                click((View) view.getParent());
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.tv_send));
        toast("请输入内容");
        ((TextView) dialog.findViewById(R.id.et_content)).setText("好吃吗");
        click(dialog.findViewById(R.id.tv_send));
        until("the comment listed", () -> rows(list(details)).size() == 1);
        assertEquals("好吃吗", ((DynamicTalkList) rows(list(details)).get(0)).TextCon);

        // the title bar's menu reports the post
        server.put("illegality_reason", Buyer.fields("Name", "广告"));
        click(details, cn.melvirio.aframework.R.id.default_title_bar_menu_iv);
        AddIllegalityActivity report = Flow.open(details, AddIllegalityActivity.class);
        click(report, R.id.tv_add_illegality);
        toast("请选择举报理由");
        until("reasons", () -> ((RadioGroup) report.findViewById(R.id.group_reason)).getChildCount() == 1);
        ((RadioGroup) report.findViewById(R.id.group_reason)).getChildAt(0).performClick();
        click(report, R.id.tv_add_illegality);
        toast("请输入其他举报理由");
        type(report, R.id.et_other_reason, "骗人进店");
        click(report, R.id.tv_add_illegality);
        until("reported", report::isFinishing);
    }
}
