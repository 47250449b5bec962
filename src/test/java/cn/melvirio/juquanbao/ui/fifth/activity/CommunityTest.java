package cn.melvirio.juquanbao.ui.fifth.activity;

import static cn.melvirio.juquanbao.ui.Flow.back;
import static cn.melvirio.juquanbao.ui.Flow.click;
import static cn.melvirio.juquanbao.ui.Flow.newPhone;
import static cn.melvirio.juquanbao.ui.Flow.open;
import static cn.melvirio.juquanbao.ui.Flow.post;
import static cn.melvirio.juquanbao.ui.Flow.signUp;
import static cn.melvirio.juquanbao.ui.Flow.text;
import static cn.melvirio.juquanbao.ui.Flow.toast;
import static cn.melvirio.juquanbao.ui.Flow.type;
import static cn.melvirio.juquanbao.ui.Flow.until;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.confirm;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.data;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.fields;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.list;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.ok;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import backend.BackendServer;
import cn.melvirio.juquanbao.MainActivity;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.NearbyCategory;
import cn.melvirio.juquanbao.ui.Flow;
import cn.melvirio.juquanbao.ui.fifth.Buyer;
import cn.melvirio.juquanbao.ui.third.activity.AddNearbyMsgActivity;

/**
 * 社长申请、社区管理（创建、成员、转让）、话题管理、实名认证、发布：从“我的”进入，经过应用自己的界面
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    /**
     * Shared by every test in the class, so records seeded here stay for all of them.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = Flow.backend();
        // One proprietor type, so the type chooser has exactly one row.
        server.put("proprieter_type", fields("Name", "物业公司"));
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @After
    public void leaveIm() {
        EMClient.getInstance().logout(true);
    }

    @Test
    public void applyToBeProprietorThenSeeTheApplicationsState() throws Exception {
        Buyer me = new Buyer();
        // Gives the user the 50 coins that the application rule asks for.
        coins(me.id, 50);
        ApplyProprieterActivity apply = me("社长申请", ApplyProprieterActivity.class);
        until("50 coins to spend", () -> {// 用户资料到了才知道巨全币够不够
            // Clicked on every poll until the hint offers the exchange and no longer reports a
            // shortage.
            click(apply, R.id.tv_apply_start);
            return message().contains("兑换");
        });
        confirm();
        // Accepting the exchange brings up the form's submit button.
        assertTrue(shown(apply, R.id.tv_commit_proprieter));

        click(apply, R.id.tv_commit_proprieter);
        // Empty submits stop at the type first; later submits stop at the business scope and then
        // the shop photo. This follows the order in which the form checks its fields.
        toast("类型");
        click(apply, R.id.tv_proprieter_type);
        ChooseProprieterTypeActivity choose = open(apply, ChooseProprieterTypeActivity.class);
        waitForRows(choose, 1);
        click(row(list(choose), 0).findViewById(R.id.tv_name));
        // Handing back the chooser's result fills the type on the form.
        back(choose, apply);
        assertEquals("物业公司", text(apply, R.id.tv_proprieter_type));
        type(apply, R.id.et_proprieter_name, "阳光物业");
        type(apply, R.id.et_proprieter_contact, "王经理");
        type(apply, R.id.et_proprieter_phone, me.phone);
        type(apply, R.id.et_proprieter_tel, "010-12345678");
        type(apply, R.id.et_proprieter_address, "北京市东城区东长安街1号");
        click(apply, R.id.tv_commit_proprieter);
        toast("经营范围");
        type(apply, R.id.et_proprieter_bussiness, "小区物业");
        click(apply, R.id.tv_commit_proprieter);
        toast("请选择店铺图片");
        ShopTest.addPhoto(apply, R.id.mPhotoPickerGridView);
        click(apply, R.id.tv_commit_proprieter);
        until("under review", () -> shown(apply, R.id.ll_apply_ing));

        JSONObject stored = data(post("proprieter_get", "userid", me.id)).getJSONObject(0);
        // Stored as under review (VState 1), with the chosen type and a photo list.
        assertEquals(1, stored.getIntValue("VState"));
        assertEquals("物业公司", stored.getString("TypeDesc"));
        assertFalse(stored.getString("PicList").isEmpty());
        // The application spent all 50 coins.
        assertEquals("0", data(post("getuserinfo", "userid", me.id)).getJSONObject(0).getString("Coin"));

        // 重新打开：审核中；客服审核通过后：我的页面多了社长管理
        ApplyProprieterActivity again = me("社长申请", ApplyProprieterActivity.class);
        until("still under review", () -> shown(again, R.id.ll_apply_ing) && !shown(again, R.id.tv_apply_start));
        // Approved as staff would do it; the me menu then names the entry 社长管理.
        assertTrue(server.approve("proprieter", me.id));
        // 通过后“社长申请”变为“社长管理”；社长资料到前切到别的应用
        Flow.leftWhileLoading(tapMe("社长管理"), CommunityManageListActivity.class, R.id.fl_fragment);
    }

    @Test
    public void aRefusedApplicationCanBeSentAgain() {
        Buyer me = new Buyer();
        // A refused application (VState -1) is seeded directly, without going through the form.
        server.put("proprieter", fields("UserID", me.id, "VState", -1, "TypeDesc", "物业公司", "Name", "阳光物业"));
        ApplyProprieterActivity apply = me("社长申请", ApplyProprieterActivity.class);
        until("the form to send again", () -> shown(apply, R.id.tv_commit_proprieter) && !shown(apply, R.id.ll_apply_ing));
        // The form is refilled from the refused application.
        assertEquals("阳光物业", text(apply, R.id.et_proprieter_name));
    }

    @Test
    public void applyingWithoutCoinsShowsTheRule() {
        // A user with no coins.
        new Buyer();
        ApplyProprieterActivity apply = me("社长申请", ApplyProprieterActivity.class);
        click(apply, R.id.tv_apply_start);
        assertTrue(message(), message().contains("您未收集50个巨全币"));
        assertFalse(shown(apply, R.id.tv_commit_proprieter));
    }

    @Test
    public void createCommunityApproveAMemberAndHandItOver() {
        String proprieter = proprietor(new Buyer());
        CommunityManageListActivity manage = me("社长管理", CommunityManageListActivity.class);
        // An empty list shows the proprietor's data has arrived.
        waitForRows(manage, 0);// 社长资料到了（列表出现）
        click(manage, cn.melvirio.aframework.R.id.default_title_bar_menu_tv);// 创建社区
        AddCommunityActivity add = open(manage, AddCommunityActivity.class);
        click(add, cn.melvirio.aframework.R.id.default_title_bar_menu_tv);
        toast("名称");
        type(add, R.id.et_community_name, "阳光小区");
        type(add, R.id.et_community_people, "50");
        click(add, cn.melvirio.aframework.R.id.default_title_bar_menu_tv);
        toast("地址");
        click(add, R.id.tv_community_address);// 选地址的页面交回地址
        // The address picker is not run; its result is handed back with the fields the add screen
        // reads.
        Intent choose = shadowOf(add).getNextStartedActivityForResult().intent;
        shadowOf(add).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("province", "北京市")
                .putExtra("city", "北京市").putExtra("district", "东城区").putExtra("address", "东长安街1号")
                .putExtra("latitude", 39.915).putExtra("longitude", 116.404));
        click(add, cn.melvirio.aframework.R.id.default_title_bar_menu_tv);
        until("added", add::isFinishing);
        back(add, manage);
        waitForRows(manage, 1);
        // The new community's id, which the join request below needs.
        String community = data(post("community_list", "proprieterid", proprieter)).getJSONObject(0).getString("ID");

        // 有人申请加入
        String phone = newPhone();
        signUp(phone, "secret1");
        // The member's id is read from their login reply.
        String member = data(post("login", "phone", phone, "pwd", "secret1")).getJSONObject(0).getString("ID");
        ok(post("community_member_add", "userid", member, "communityid", community));

        click(row(list(manage), 0));
        CommunityDetailsActivity details = open(manage, CommunityDetailsActivity.class);
        waitForRows(details, 1);
        // Members over the limit of 50 typed above; no one has joined yet.
        assertEquals("0/50", text(details, R.id.tv_community_people));
        // The applicant's row sits at position 1 of the details list.
        click(row(list(details), 1).findViewById(R.id.iv_agree));// 同意
        until("a member", () -> "1/50".equals(text(details, R.id.tv_community_people)));

        click(details, R.id.tv_community_people);
        CommunityMemberListActivity members = open(details, CommunityMemberListActivity.class);
        waitForRows(members, 1);
        click(row(list(members), 0));
        CommunityMemberDetailsActivity one = open(members, CommunityMemberDetailsActivity.class);
        // The name shows as 用户 plus the phone's last four digits. For example, 13812345678 gives
        // substring(7) = 5678 and 用户5678.
        until("member shown", () -> text(one, R.id.tv_user_name).equals("用户" + phone.substring(7)));
        click(one, R.id.tv_identitytype_update);// 转让社区
        confirm();
        Intent[] home = new Intent[1];
        until("handed over: back to 我的", () -> {
            // Drains every started activity on each poll and keeps the last one aimed at
            // MainActivity.
            for (Intent next; (next = shadowOf(one).getNextStartedActivity()) != null; ) {
                home[0] = MainActivity.class.getName().equals(next.getComponent().getClassName()) ? next : home[0];
            }
            return home[0] != null;
        });
        // Index 5 is the one Flow.meTab uses to open the me tab.
        assertEquals(5, home[0].getIntExtra("index", 0));
        // The former proprietor's identity type on the server is now 2.
        assertEquals(2, data(post("community_member_info", "communityid", community, "id", member))
                .getJSONObject(0).getIntValue("IdentityType"));
    }

    @Test
    public void manageTopicsOfTheCommunity() throws Exception {
        String proprieter = proprietor(new Buyer());
        // The community is created by a post, skipping the add form.
        ok(post("community_add", "proprieterid", proprieter, "name", "阳光小区", "limitcount", "50", "regiondesc",
                "北京市", "addrdesc", "东长安街1号", "latitude", "39.915", "longitude", "116.404"));
        CommunityManageListActivity manage = me("社长管理", CommunityManageListActivity.class);
        waitForRows(manage, 1);
        click(row(list(manage), 0));// 详情还没到就切到别的应用
        // Leaving while loading consumes the started intent, so the row is tapped again to open
        // the details normally.
        Flow.leftWhileLoading(manage, CommunityDetailsActivity.class, R.id.fl_fragment);
        click(row(list(manage), 0));
        CommunityDetailsActivity details = open(manage, CommunityDetailsActivity.class);
        // The topic count view exists only after the details reply adds the page.
        until("details", () -> details.findViewById(R.id.tv_community_topic) != null// 详情到了才加上页面
                && "0".equals(text(details, R.id.tv_community_topic)));
        click(details, R.id.tv_community_topic);
        TopicManageActivity topics = open(details, TopicManageActivity.class);

        click(topics, cn.melvirio.aframework.R.id.default_title_bar_menu_iv);
        // The dialog option for a custom topic.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_add_topic1));// 自定义话题
        AddTopicActivity add = open(topics, AddTopicActivity.class);
        click(add, R.id.tv_add_topic);
        toast("内容");
        type(add, R.id.et_topic_content, "小区停车");
        click(add, R.id.tv_add_topic);
        toast("请上传话题图片");
        click(add, R.id.iv_topic_image);
        ShopTest.pickFromAlbum(add);
        // The crop screen opened after picking is handed straight back to the add screen.
        back(open(add, CropImageActivity.class), add);
        click(add, R.id.tv_add_topic);
        until("added", add::isFinishing);
        back(add, topics);
        waitForRows(topics, 1);
        assertEquals("小区停车", ((TextView) row(list(topics), 0).findViewById(R.id.tv_topic_name)).getText().toString());
        // The details screen, still open underneath, updates its topic count to 1.
        until("topic count", () -> "1".equals(text(details, R.id.tv_community_topic)));
        // A proprietor card built fresh also counts the new topic.
        ProprieterManageActivity card = org.robolectric.Robolectric.buildActivity(ProprieterManageActivity.class).setup().get();
        until("topics of the proprietor", () -> "发布话题1次".equals(text(card, R.id.tv_topic_count)));

        click(row(list(topics), 0).findViewById(R.id.tv_del));
        confirm();
        // Deleting and confirming leaves the topic list empty.
        waitForRows(topics, 0);
    }

    @Test
    public void applyForAFamilyName() {
        Buyer me = new Buyer();
        SettingActivity setting = Flow.settings();
        click(setting, R.id.tv_account_safe);
        AccountSafeActivity safe = open(setting, AccountSafeActivity.class);
        click(safe, R.id.tv_user_truename);
        ApplyFamilyNameActivity apply = open(safe, ApplyFamilyNameActivity.class);
        click(apply, R.id.tv_update_familyname);
        toast("请填写你的真实姓名");
        type(apply, R.id.et_user_name, "张三");
        click(apply, R.id.tv_update_familyname);
        toast("请填写你的身份证号码");
        // A 16-digit number is rejected; the 18-character one below is accepted.
        type(apply, R.id.et_user_id_num, "5101001990010112");
        click(apply, R.id.tv_update_familyname);
        toast("请输入正确的身份证号");
        type(apply, R.id.et_user_id_num, "51010019900101123X");
        click(apply, R.id.tv_update_familyname);
        until("named", apply::isFinishing);
        JSONObject user = data(post("getuserinfo", "userid", me.id)).getJSONObject(0);
        assertEquals("张三", user.getString("FamilyName"));
        assertEquals("51010019900101123X", user.getString("IDNumber"));
    }

    @Test
    public void postAMessageStartsWithItsCategory() {
        new Buyer();
        // A top-level category (ParentID 0) in group 2, which the message grid lists.
        server.put("category", fields("Name", "房屋出租", "GroupSign", 2, "ParentID", 0));
        MyReleaseListActivity releases = me("我的发布", MyReleaseListActivity.class);
        ((android.support.v4.view.ViewPager) releases.findViewById(R.id.viewPager)).setCurrentItem(1);// 信息
        click(releases, R.id.iv_top);
        AddMessageActivity add = open(releases, AddMessageActivity.class);
        GridView grid = Flow.find(add, GridView.class).get(0);
        until("categories", () -> grid.getAdapter() != null && entry(grid, "房屋出租") >= 0);
        // The cell view is built from the adapter and clicked directly, without laying out the
        // grid.
        click(grid.getAdapter().getView(entry(grid, "房屋出租"), null, grid));
        Intent post = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(AddNearbyMsgActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("房屋出租", ((NearbyCategory) post.getSerializableExtra("cate")).Name);
        // A RESULT_OK from the posting screen finishes the category screen with RESULT_OK as well.
        shadowOf(add).receiveResult(post, Activity.RESULT_OK, new Intent());// 信息已发布
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
    }

    // ======================= helpers =======================

    /** Coins won in a red envelope rain the service's staff set up. */
    private static void coins(String userid, int coin) {
        // The red envelope gets an IM id derived from the user id, and put returns its record id.
        String rain = server.put("redpaper", fields("HX_ID", "rain" + userid, "Coin", coin, "Amount", 0));
        // Claiming the envelope credits its coins to the user.
        ok(post("redpaper_logger_add", "userid", userid, "redpaperid", rain, "hx_id", "rain" + userid));
    }

    /** The user applied (as ApplyProprieterActivity posts) and the staff approved; returns the proprieter id. */
    private static String proprietor(Buyer me) {
        coins(me.id, 50);
        ok(post("proprieter_add", "userid", me.id, "type", "物业公司", "name", "阳光物业", "contactpeople", "王经理",
                "phone", me.phone, "tel", "010-12345678", "addrdesc", "东长安街1号", "bussdesc", "小区物业"));
        assertTrue(server.approve("proprieter", me.id));
        // The proprietor record's own id, which differs from the user id.
        return data(post("proprieter_get", "userid", me.id)).getJSONObject(0).getString("ID");
    }

    /** 我的 → the menu entry with that label (once the user's info named it so): the screen it opens. */
    static <T extends Activity> T me(String label, Class<T> screen) {
        return Flow.open(tapMe(label), screen);
    }

    /** 我的 with its menu entry of that label tapped. */
    static MainActivity tapMe(String label) {
        MainActivity main = Buyer.meTab();
        GridView menu = (GridView) main.findViewById(R.id.gv_menu);
        // Waits because the entry's label only appears once the user's info arrives.
        until("menu entry " + label, () -> entry(menu, label) >= 0);
        int at = entry(menu, label);
        // Clicks by position with no item view; the row id passed is the position.
        menu.performItemClick(null, at, at);
        return main;
    }

    /** The position of the grid's entry with that label, or -1. */
    static int entry(GridView grid, String label) {
        // Used for both the me menu and the category grid, and casts each item to NearbyCategory.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (label.equals(((NearbyCategory) grid.getAdapter().getItem(i)).Name)) {
                return i;
            }
        }
        return -1;
    }

    /** Waits until the screen's list (which some screens add once a reply came) holds n rows. */
    private static void waitForRows(Activity screen, int n) {
        // Some screens add their list only after a reply, so the test first waits for any
        // RecyclerView before counting rows.
        until("a list on " + screen.getClass().getSimpleName(),
                () -> !Flow.find(screen, android.support.v7.widget.RecyclerView.class).isEmpty());
        Buyer.waitForRows(screen, n);
    }

    private static boolean shown(Activity screen, int id) {
        // True only when the view and all of its ancestors are visible and attached.
        return screen.findViewById(id).isShown();
    }

    /** The message of the hint dialog shown last. */
    private static String message() {
        // Reads the message view of the most recent dialog, whichever screen opened it.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(cn.melvirio.aframework.R.id.tv_hint_message))
                .getText().toString();
    }
}
