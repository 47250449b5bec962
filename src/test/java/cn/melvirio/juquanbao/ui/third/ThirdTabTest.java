/*
 * Exercises the third tab of MainActivity under Robolectric: nearby shops and their distance, shop
 * categories, a shop's goods, reviews, info and coupons, the map screen, goods specs, collecting
 * and paying, anything an order needs, skills, and nearby messages. Each test seeds its own data
 * on a backend from Flow.backend() and through Flow.post, then walks the screens with static
 * helpers that open the tab, find a category by name across the ViewPager pages, place a seller's
 * shop at a fresh latitude, and pay an order. The device position is passed through the
 * juquanbao.lat and juquanbao.lng system properties, which shopHere and some tests set and
 * clearPlace removes after each test.
 */
package cn.melvirio.juquanbao.ui.third;

import static cn.melvirio.juquanbao.ui.Flow.click;
import static cn.melvirio.juquanbao.ui.Flow.post;
import static cn.melvirio.juquanbao.ui.Flow.toast;
import static cn.melvirio.juquanbao.ui.Flow.until;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.data;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.fields;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.list;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.ok;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.row;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.rows;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.typePayPassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.search.core.PoiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import backend.BackendServer;
import cn.melvirio.juquanbao.MainActivity;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.ShopDetailsGoodsListAdapter;
import cn.melvirio.juquanbao.bean.GoodsForumList;
import cn.melvirio.juquanbao.bean.NearbyCategory;
import cn.melvirio.juquanbao.bean.NearbyMsgList;
import cn.melvirio.juquanbao.bean.ShopList;
import cn.melvirio.juquanbao.bean.SkillList;
import cn.melvirio.juquanbao.ui.Flow;
import cn.melvirio.juquanbao.ui.fifth.Buyer;
import cn.melvirio.juquanbao.ui.fifth.activity.AddMessageActivity;
import cn.melvirio.juquanbao.ui.fifth.activity.InputTextActivity;
import cn.melvirio.juquanbao.ui.fourth.activity.JCameraViewActivity;
import cn.melvirio.juquanbao.ui.third.activity.AddNearbyMsgActivity;
import cn.melvirio.juquanbao.ui.third.activity.AddOrderGoodsActivity;
import cn.melvirio.juquanbao.ui.third.activity.AddOrderSkillActivity;
import cn.melvirio.juquanbao.ui.third.activity.AddSkillActivity;
import cn.melvirio.juquanbao.ui.third.activity.AllCategoryActivity;
import cn.melvirio.juquanbao.ui.third.activity.ChooseAddressActivity;
import cn.melvirio.juquanbao.ui.third.activity.ChooseServicewayActivity;
import cn.melvirio.juquanbao.ui.third.activity.GoodsDetailsActivity;
import cn.melvirio.juquanbao.ui.third.activity.NearbyMsgDetailsActivity;
import cn.melvirio.juquanbao.ui.third.activity.NearbyMsgListActivity;
import cn.melvirio.juquanbao.ui.third.activity.NearbyShopListActivity;
import cn.melvirio.juquanbao.ui.third.activity.SeeMapActivity;
import cn.melvirio.juquanbao.ui.third.activity.ShopDetailsActivity;
import cn.melvirio.juquanbao.ui.third.activity.SkillDetailsActivity;
import cn.melvirio.juquanbao.ui.third.activity.SkillStreetActivity;
import cn.melvirio.wximageselector.ImageSelectorActivity;

/**
 * The third tab (附近): nearby shops, a shop and its goods, skills, nearby messages and maps, from the
 * tab as the main screen shows it, against the backend stand-in and the Baidu stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdTabTest {

    @After
    public void clearPlace() {
        // Removing both properties after every test means no test starts with the previous test's
        // device position; the places counter is deliberately left as it is.
        System.clearProperty("juquanbao.lat");
        System.clearProperty("juquanbao.lng");
    }

    /** The main screen on its third tab, the category pages loaded. */
    static MainActivity thirdTab() {
        // The extra "index" of 3 is what puts the main screen on the tab these tests use; setup()
        // takes the activity through create, start and resume before the wait.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", 3))
                .setup().get();
        // The category pages count as loaded only once the ViewPager exists and has an adapter,
        // both of which category() relies on.
        until("categories shown", () -> main.findViewById(R.id.viewPager) != null
                && ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter() != null);
        return main;
    }

    /** The category with that name on the screen's category pages: the screen it opens. */
    static <T extends Activity> T category(Activity screen, String name, Class<T> opens) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager);
        until("category pages", () -> pager.getAdapter() != null && pager.getChildCount() > 0);
        // Every page is visited in turn because a ViewPager keeps only pages near the current one
        // attached; after setCurrentItem and Flow.idle, the attached children are searched.
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page);
            Flow.idle();
            for (int c = 0; c < pager.getChildCount(); c++) {
                // Each attached child is cast to a GridView of NearbyCategory items; any other
                // child type would throw ClassCastException.
                GridView grid = (GridView) pager.getChildAt(c);
                for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                    if (name.equals(((NearbyCategory) grid.getAdapter().getItem(i)).Name)) {
                        // The cell view is built by the adapter with no convertView and then
                        // clicked; the first name match wins, so a duplicated name resolves to the
                        // earliest page and cell found.
                        click(grid.getAdapter().getView(i, null, grid));
                        return Flow.open(screen, opens);
                    }
                }
            }
        }
        // Reached only when no attached page holds the name, failing the test with the name that
        // was asked for.
        throw new AssertionError("no category " + name);
    }

    /** A category (GroupSign 1 shops, 2 nearby messages, 3 skills) with one child; returns {id, child id}. */
    static String[] category(BackendServer server, String sign, String name, String child) {
        // ParentID 0 makes the first row a top-level category, and the child takes its id as
        // ParentID; for category(server, "3", "维修…", "电脑") the result is {parent id, child id}.
        String id = server.put("category", fields("Name", name, "GroupSign", sign, "ParentID", "0", "Pic", ""));
        return new String[] {id, server.put("category", fields("Name", child, "GroupSign", sign, "ParentID", id,
                "Pic", ""))};
    }

    /** A unique name for data the store keeps for the whole run. */
    static String unique(String name) {
        // The suffix is the microsecond count modulo 100000: for nanoTime 987654321000, /1000
        // gives 987654321 and %100000 gives 54321, so 美食 becomes 美食54321.
        return name + (System.nanoTime() / 1000 % 100000);
    }

    /**
     * Static and never reset, so it keeps counting across all shopHere calls in the JVM and every
     * shop gets a latitude of its own.
     */
    private static int places;

    /**
     * The device stands at a place of its own, far from other tests' shops, so that the shop made here
     * (at it, in the category if given) is the nearest one; returns the shop's id.
     */
    static String shopHere(BackendServer server, String name, String... cate) {
        // Pre-increment before use: the first call gives 10 + 0.5 × 1 = 10.5, the second 11.0,
        // each half a degree, about 55 km, north of the last, all at longitude 113.3.
        double lat = 10 + 0.5 * ++places;
        System.setProperty("juquanbao.lat", String.valueOf(lat));
        System.setProperty("juquanbao.lng", "113.3");
        // A fresh phone number lets each call sign up a new seller with password seller1, whose
        // login reply supplies the user ID the shop application needs.
        String phone = Flow.newPhone();
        Flow.signUp(phone, "seller1");
        String seller = data(post("login", "phone", phone, "pwd", "seller1")).getJSONObject(0).getString("ID");
        // The shop is registered at exactly the position just set for the device; cate[0] and
        // cate[1] are the parent and child category ids, each sent as an empty string when not
        // given.
        ok(post("shop_apply_add", "userid", seller, "shopname", name, "regiondesc", "广州市天河区", "addrdesc",
                "天河路1号", "latitude", String.valueOf(lat), "longitude", "113.3", "contactpeople", "店主",
                "contactphone", phone, "cateid1", cate.length > 0 ? cate[0] : "", "cateid2",
                cate.length > 1 ? cate[1] : ""));
        // approve must return true for this seller's shop; the login is then repeated because the
        // ShopID is read from that second login reply.
        assertTrue(server.approve("shop", seller));
        return data(post("login", "phone", phone, "pwd", "seller1")).getJSONObject(0).getString("ShopID");
    }

    /** 附近 → 附近商家 → the shop: its page. */
    static ShopDetailsActivity shopPage(String shop) {
        // Opens the 附近商家 category from a freshly built main screen and requires this shop to be
        // the first data item.
        NearbyShopListActivity shops = category(thirdTab(), "附近商家", NearbyShopListActivity.class);
        until("the shop listed first", () -> rows(list(shops)).size() > 0
                && shop.equals(((ShopList) rows(list(shops)).get(0)).ID));
        // The data check uses rows(...).get(0) while the click goes to row(list, 1); the same
        // pairing recurs in the skill street tests.
        click(row(list(shops), 1));
        ShopDetailsActivity page = Flow.open(shops, ShopDetailsActivity.class);
        // The page is treated as loaded once the shop name text is non-empty.
        until("the shop shown", () -> !Flow.text(page, R.id.tv_shop_name).isEmpty());
        return page;
    }

    /** The screen's list whose adapter is of that class. */
    static RecyclerView listOf(Activity screen, Class<?> adapter) {
        // Waits until some RecyclerView on the screen has an adapter of that class, then looks it
        // up once more to return it.
        until(adapter.getSimpleName() + " list", () -> find(screen, adapter) != null);
        return find(screen, adapter);
    }

    private static RecyclerView find(Activity screen, Class<?> adapter) {
        // Returns the first match in Flow.find's order, or null when none; isInstance also accepts
        // subclasses and is false when a list has no adapter yet.
        for (RecyclerView list : Flow.find(screen, RecyclerView.class)) {
            if (adapter.isInstance(list.getAdapter())) {
                return list;
            }
        }
        return null;
    }

    /**
     * Moves the screen's ViewPager to page n, then calls Flow.idle before the caller reads that
     * page.
     */
    static void tab(Activity screen, int n) {
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(n);
        Flow.idle();
    }

    @Test
    public void nearbyShopsShowTheirDistanceFromTheDevice() {
        String shop = shopHere(Flow.backend(), "一公里外的店");
        // the device stands 0.01° north of the shop: about 1.11 km
        System.setProperty("juquanbao.lat", String.valueOf(Double.parseDouble(System.getProperty("juquanbao.lat"))
                + 0.01));
        // The shift is made after shopHere and before thirdTab() builds the screen, so the list is
        // built with the moved position.
        NearbyShopListActivity shops = category(thirdTab(), "附近商家", NearbyShopListActivity.class);
        until("the shop listed first", () -> rows(list(shops)).size() > 0
                && shop.equals(((ShopList) rows(list(shops)).get(0)).ID));
        TextView distance = (TextView) row(list(shops), 1).findViewById(R.id.tv_shop_distance);
        // Only the 1.11 prefix is checked, leaving the further digits and unit free; 0.01° of
        // latitude is about 1.112 km, and the message shows the actual text on failure.
        assertTrue(distance.getText().toString(), distance.getText().toString().startsWith("1.11"));
    }

    @Test
    public void aShopCategoryListsItsShops() {
        BackendServer server = Flow.backend();
        String food = unique("美食");
        String[] cate = category(server, "1", food, "面食");
        // A shop with no category is placed first so the category list has something to leave out;
        // since shopHere moves the device to each new shop, the device ends at 拉面馆.
        shopHere(server, "别的店");
        String shop = shopHere(server, "拉面馆", cate);
        NearbyShopListActivity shops = category(thirdTab(), "附近商家", NearbyShopListActivity.class);
        // Choosing the unique category from the shop list opens NearbyMsgListActivity, whose tabs
        // are 全部 followed by the one child category 面食.
        NearbyMsgListActivity byCategory = category(shops, food, NearbyMsgListActivity.class);
        TabLayout tabs = (TabLayout) byCategory.findViewById(R.id.tabLayout);
        assertEquals("全部", tabs.getTabAt(0).getText().toString());
        assertEquals("面食", tabs.getTabAt(1).getText().toString());
        // Exactly one row is required: 别的店 has no category, and shops made by other tests sit
        // under other unique names.
        until("the shop listed", () -> rows(list(byCategory)).size() == 1
                && shop.equals(((ShopList) rows(list(byCategory)).get(0)).ID));
        // After recreation page 0, the 全部 page, is fetched again and must hold the same single
        // shop.
        NearbyMsgListActivity again = Flow.recreate(byCategory);
        View allShops = Flow.page(again, 0);
        until("shops again", () -> rows(list(allShops)).size() > 0);
        assertEquals(1, rows(list(allShops)).size());
        // 更多: all shop categories
        ListView all = Flow.find(category(shops, "更多", AllCategoryActivity.class), ListView.class).get(0);
        // The first ListView of the 更多 screen must come to list the new parent category by name;
        // its position among all shop categories does not matter.
        until("the shop categories", () -> all.getAdapter() != null && java.util.stream.IntStream.range(0,
                all.getAdapter().getCount()).anyMatch(i -> food.equals(((NearbyCategory) all.getAdapter().getItem(i)).Name)));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aShopsGoodsReviewsInfoAndCoupons() {
        BackendServer server = Flow.backend();
        String shop = shopHere(server, "饺子馆");
        // One goods item priced 15, and a coupon whose first value, 5, later appears on the page
        // as 领 ¥ 5.00.
        String dumplings = Buyer.goods(shop, "水饺", "15");
        String coupon = Buyer.coupon(shop, "5", "30");
        // a buyer who ate there and reviewed the dumplings
        Buyer other = new Buyer().address("王五");
        // order returns two ids: order[0] is used for the shop-side calls and the review, order[1]
        // for payment and order_info.
        String[] order = other.order(shop, dumplings);
        Buyer.notifyPaid(order[1]);
        // The order goes through notifyPaid, shop_order_accept, order_ps_fw and order_sure in that
        // sequence before the review is posted.
        ok(post("shop_order_accept", "id", order[0]));
        ok(post("order_ps_fw", "id", order[0]));
        ok(post("order_sure", "id", order[0], "userid", other.id));
        // The review must name a goods line of the order, read as the ID of the first GoodsList
        // entry of order_info.
        String line = data(post("order_info", "id", order[1])).getJSONObject(0).getJSONArray("GoodsList")
                .getJSONObject(0).getString("ID");
        // post_json carries one review with score 5 and no picture, so the page's review tab must
        // count 1.
        ok(post("orderforum_add", "userid", other.id, "orderid", order[0], "anonymousstate", "0", "post_json",
                "[{\"orderdetailid\":\"" + line + "\",\"textcon\":\"皮薄馅大\",\"piccon\":\"\",\"score\":5}]"));

        // The viewing buyer is a different user from the reviewer; the coupon list is later
        // queried with this buyer's id.
        Buyer me = new Buyer();
        ShopDetailsActivity page = shopPage(shop);
        assertEquals("饺子馆", Flow.text(page, R.id.tv_shop_name));
        RecyclerView goods = listOf(page, ShopDetailsGoodsListAdapter.class);
        until("the goods", () -> rows(goods).size() == 1);
        // The first laid-out goods row is handed to Flow.onScreen before its name is read; the
        // @Config qualifiers fix the screen at 360×640dp xhdpi for this test.
        Flow.onScreen(goods.getLayoutManager().findViewByPosition(0));
        assertEquals("水饺", ((TextView) row(goods, 0).findViewById(R.id.tv_goods_name)).getText().toString());

        TabLayout tabs = (TabLayout) page.findViewById(R.id.tabLayout);
        // The review tab's title carries the count, so 评价(1) shows the one review is loaded before
        // switching to it.
        until("1 review", () -> "评价(1)".equals(tabs.getTabAt(1).getText().toString()));
        tab(page, 1);
        RecyclerView reviews = listOf(page, cn.melvirio.juquanbao.adapter.GoodsForumListAdapter.class);
        until("the review", () -> rows(reviews).size() == 1);
        assertEquals("皮薄馅大", ((GoodsForumList) rows(reviews).get(0)).TextCon);

        tab(page, 2);
        // The info tab shows regiondesc followed by addrdesc from shopHere: 广州市天河区 + 天河路1号.
        until("the shop's address", () -> "广州市天河区天河路1号".equals(Flow.text(page, R.id.tv_shop_address)));
        ShopDetailsActivity again = Flow.recreate(page);
        until("the shop's address again", () -> "广州市天河区天河路1号".equals(Flow.text(again, R.id.tv_shop_address)));
        // After recreating, tab 0 is selected again and the goods list is searched afresh, because
        // the old list view belongs to the old instance.
        tab(again, 0);
        until("the goods again", () -> find(again, ShopDetailsGoodsListAdapter.class) != null
                && rows(find(again, ShopDetailsGoodsListAdapter.class)).size() == 1);

        // The coupon button text is built from the coupon amount: 5 becomes 领 ¥ 5.00.
        until("its coupon", () -> "领 ¥ 5.00".equals(Flow.text(page, R.id.tv_get_coupon)));
        click(page, R.id.tv_get_coupon);
        // The coupon list lives in the latest dialog, opened by the click on the coupon button.
        RecyclerView coupons = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.rl_coupon);
        click(row(coupons, 0).findViewById(R.id.tv_coupon_get));
        // Taken is first read from the row's tv_coupon_geted becoming visible; the backend must
        // then report Get_State 1 for this buyer and this coupon.
        until("taken", () -> row(coupons, 0).findViewById(R.id.tv_coupon_geted).getVisibility() == View.VISIBLE);
        JSONObject taken = data(post("shop_coupon_list", "shopid", shop, "userid", me.id)).getJSONObject(0);
        assertEquals(coupon, taken.getString("ID"));
        assertEquals(1, taken.getIntValue("Get_State"));
    }

    @Test
    public void seeTheShopOnTheMapAndOpenAMapApp() {
        String shop = shopHere(Flow.backend(), "地图上的店");
        // The shop's latitude is saved before the device is moved, so the map check compares
        // against the shop, not the device.
        double lat = Double.parseDouble(System.getProperty("juquanbao.lat"));
        // the device stands 0.01° north of the shop
        System.setProperty("juquanbao.lat", String.valueOf(lat + 0.01));
        new Buyer();
        ShopDetailsActivity page = shopPage(shop);
        tab(page, 2);
        until("the shop's address", () -> !Flow.text(page, R.id.tv_shop_address).isEmpty());
        click(page, R.id.tv_shop_address);
        SeeMapActivity map = Flow.open(page, SeeMapActivity.class);
        com.baidu.mapapi.map.MapView view = (com.baidu.mapapi.map.MapView) map.findViewById(R.id.mMapView);
        // The map centre must be within 1e-6° of the shop's latitude, which excludes the device
        // position 0.01° away.
        until("centred on the shop", () -> Math.abs(view.getMap().getMapStatus().target.latitude - lat) < 1e-6);

        // no map app is installed: Baidu's route opens in the browser
        for (TextView button : Flow.find(map, TextView.class)) {
            // Every TextView labelled 导航 is clicked; the route dialog is then taken as the latest
            // dialog.
            if ("导航".equals(button.getText().toString())) {
                click(button);
            }
        }
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_map_baidu));
        // The Baidu option must start a VIEW intent whose URL is a Baidu direction link with a
        // latlng destination.
        Intent browser = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString(), browser.getDataString().startsWith("http://api.map.baidu.com/direction?"));
        assertTrue(browser.getDataString(), browser.getDataString().contains("destination=latlng:"));
    }

    @Test
    public void goodsDetailsPickASpecCollectThenOrderAndPay() {
        String shop = shopHere(Flow.backend(), "面馆");
        // Two specs are sent as JSON: 小碗 with price 12 and price2 14, 大碗 with price 15 and price2
        // 18; the spec dialog shows price and the order screen price2.
        ok(post("shop_goods_add", "shopid", shop, "name", "牛肉面", "boxamount", "0", "salestate", "0",
                "specprice_list", "[{\"spec\":\"小碗\",\"price\":\"12\",\"price2\":\"14\"},"
                        + "{\"spec\":\"大碗\",\"price\":\"15\",\"price2\":\"18\"}]"));
        // The pay password matches what pay() types, the balance of 100 covers the order, and the
        // address fills the order screen.
        Buyer me = new Buyer().payPassword("123456").recharge("100").address("张三");
        ShopDetailsActivity page = shopPage(shop);
        RecyclerView list = listOf(page, ShopDetailsGoodsListAdapter.class);
        until("the goods", () -> rows(list).size() == 1);
        click(row(list, 0).findViewById(R.id.ll_goods));
        // The first tap on the goods cell is handed to Flow.leftWhileLoading with
        // R.id.rl_fragment; the second tap is the one expected to open the goods details.
        Flow.leftWhileLoading(page, GoodsDetailsActivity.class, R.id.rl_fragment);
        click(row(list, 0).findViewById(R.id.ll_goods));
        GoodsDetailsActivity goods = Flow.open(page, GoodsDetailsActivity.class);
        until("goods shown", () -> goods.findViewById(R.id.tv_add_cart) != null);
        assertEquals("牛肉面", Flow.text(goods, R.id.tv_goods_name));
        // The recreated instance is checked only for reloading; the rest of the test keeps working
        // on goods.
        GoodsDetailsActivity again = Flow.recreate(goods);
        until("goods again", () -> again.findViewById(R.id.tv_add_cart) != null
                && "牛肉面".equals(Flow.text(again, R.id.tv_goods_name)));
        // the cart is empty: nothing to order
        click(goods, R.id.tv_add_order);
        toast("购物车无商品");

        // Each tap on the collect button toggles it, checked on both the drawable and the backend
        // count: 1 after the first tap, 0 after the second.
        click(goods, R.id.iv_collect);
        until("collected", () -> shows(goods, R.id.iv_collect, R.drawable.ic_goods_collect_selected));
        assertEquals(1, collected(me));
        click(goods, R.id.iv_collect);
        until("uncollected", () -> shows(goods, R.id.iv_collect, R.drawable.ic_goods_collect_normal));
        assertEquals(0, collected(me));

        // the first spec is chosen until another is picked
        click(goods, R.id.tv_add_cart);
        // The spec dialog is the latest dialog; child 1 of tagLayout is 大碗, which switches the
        // label and the price to 15.
        Dialog specs = ShadowDialog.getLatestDialog();
        assertEquals("已选：小碗", text(specs, R.id.tv_goods_spec));
        click(((ViewGroup) specs.findViewById(R.id.tagLayout)).getChildAt(1));
        assertEquals("已选：大碗", text(specs, R.id.tv_goods_spec));
        assertEquals("¥ 15.00", text(specs, R.id.tv_goods_price));
        // Confirming the spec puts one 大碗 in the cart, so the cart total shows ¥ 15.00.
        click(specs.findViewById(R.id.tv_choose_spec));
        until("price of the cart shown", () -> "¥ 15.00".equals(Flow.text(goods, R.id.tv_price)));

        click(goods, R.id.tv_add_order);
        AddOrderGoodsActivity order = Flow.open(goods, AddOrderGoodsActivity.class);
        assertEquals("面馆", Flow.text(order, R.id.tv_shop_name));
        // The order row shows price2, 18 for 大碗, not the 15 shown in the cart.
        assertEquals("¥ 18.00", ((TextView) row((RecyclerView) order.findViewById(R.id.rv_goods), 0)
                .findViewById(R.id.tv_goods_price2)).getText().toString());
        until("the address", () -> "张三".equals(Flow.text(order, R.id.tv_order_contact_name)));
        pay(order);
        // After pay(), the first order of list type 0 must be this one, in OrderState 2 and with
        // the 大碗 spec.
        JSONObject paid = data(post("order_list", "userid", me.id, "type", "0", "pageindex", "1", "pagesize", "10"))
                .getJSONObject(0);
        assertEquals(2, paid.getIntValue("OrderState"));
        assertEquals("大碗", paid.getJSONArray("GoodsList").getJSONObject(0).getString("SpecDesc"));
    }

    @Test
    public void anOrderNeedsAnAddress() {
        String shop = shopHere(Flow.backend(), "粥铺");
        String porridge = Buyer.goods(shop, "白粥", "6");
        // One 白粥 at 6 is put in the cart directly, so the shop page shows ¥ 6.00 without visiting
        // the goods; this buyer is given no address.
        new Buyer().cart(porridge, 1);
        ShopDetailsActivity page = shopPage(shop);
        until("the cart's price", () -> "¥ 6.00".equals(Flow.text(page, R.id.tv_price)));
        click(page, R.id.tv_add_order);
        AddOrderGoodsActivity order = Flow.open(page, AddOrderGoodsActivity.class);
        // Flow.idle lets the order screen finish loading before the submit, which must then be
        // refused for the missing address.
        Flow.idle();
        click(order, R.id.tv_add_order);
        toast("请添加收货地址");
    }

    @Test
    public void theSkillStreetASkillsDetailsAndOrderingIt() {
        BackendServer server = Flow.backend();
        String[] cate = category(server, "3", unique("维修"), "电脑");
        Buyer seller = new Buyer();
        // A first skill with no category is posted so that the category's list has a skill to
        // leave out.
        ok(post("microblog_add4", "userid", seller.id, "title", unique("修水管"), "textcon", "别的行业", "price", "30"));
        String title = unique("修电脑");
        // This skill carries both category ids, service way 上门 and price 50, which the order
        // screen must show as 50.00.
        ok(post("microblog_add4", "userid", seller.id, "title", title, "textcon", "上门修电脑", "price", "50",
                "serviceway", "上门", "servicetime", "周末", "phone", seller.phone, "swapdesc", "支持", "cate1",
                cate[0], "cate2", cate[1], "latitude", "39.9", "longitude", "116.4", "regiondesc", "北京市",
                "addrdesc", "东长安街1号", "piccon", ""));
        // A separate buyer with a pay password and balance makes the purchase, since the seller is
        // not let buy its own skill.
        new Buyer().payPassword("123456").recharge("100");

        SkillStreetActivity street = category(thirdTab(), "技能", SkillStreetActivity.class);
        // Sorting by newest puts the just-posted skill first in the street.
        choose(street, R.id.btn_type2);// 最新发布
        until("the skill first", () -> rows(list(street)).size() > 0
                && title.equals(((SkillList) rows(list(street)).get(0)).Title));
        click(row(list(street), 1));
        // As with the goods, the first tap is handed to Flow.leftWhileLoading and the second is
        // expected to open the details.
        Flow.leftWhileLoading(street, SkillDetailsActivity.class, R.id.rl_fragment);
        click(row(list(street), 1));
        SkillDetailsActivity details = Flow.open(street, SkillDetailsActivity.class);
        until("the skill shown", () -> details.findViewById(R.id.tv_skill_title) != null
                && title.equals(Flow.text(details, R.id.tv_skill_title)));
        SkillDetailsActivity again = Flow.recreate(details);
        until("the skill again", () -> again.findViewById(R.id.tv_skill_title) != null
                && title.equals(Flow.text(again, R.id.tv_skill_title)));

        click(details, R.id.rl_buy_skill);
        AddOrderSkillActivity order = Flow.open(details, AddOrderSkillActivity.class);
        assertEquals("50.00", Flow.text(order, R.id.tv_skill_price));
        assertEquals("上门", Flow.text(order, R.id.tv_skill_serviceway));
        pay(order);

        // 更多: all skill categories, and a category's skills
        AllCategoryActivity all = category(street, "更多", AllCategoryActivity.class);
        ListView categories = Flow.find(all, ListView.class).get(0);
        until("the categories", () -> categories.getAdapter() != null && categories.getAdapter().getCount() > 0);
        // The parent is found by ID, and cell 1 of its child grid is clicked; the screen it opens
        // must list only the skill filed under this category.
        for (int i = 0; i < categories.getAdapter().getCount(); i++) {
            if (cate[0].equals(((NearbyCategory) categories.getAdapter().getItem(i)).ID)) {
                GridView children = (GridView) categories.getAdapter().getView(i, null, categories)
                        .findViewById(R.id.gv_category_children);
                click(children.getAdapter().getView(1, null, children).findViewById(R.id.tv_category_children));
            }
        }
        NearbyMsgListActivity skills = Flow.open(all, NearbyMsgListActivity.class);
        until("the category's skill", () -> rows(list(skills)).size() == 1
                && title.equals(((SkillList) rows(list(skills)).get(0)).Title));
        NearbyMsgListActivity skillsAgain = Flow.recreate(skills);
        // The recreated screen's page is whatever the ViewPager restored as current, and it must
        // still hold only the category's skill.
        View shown = Flow.page(skillsAgain, ((ViewPager) skillsAgain.findViewById(R.id.viewPager)).getCurrentItem());
        until("skills again", () -> rows(list(shown)).size() > 0);
        assertEquals(1, rows(list(shown)).size());
        assertEquals(title, ((SkillList) rows(list(shown)).get(0)).Title);
    }

    @Test
    public void theOwnerCannotBuyASkillAndAKindMustBeChosen() {
        BackendServer server = Flow.backend();
        // Two skill categories are made so the add-skill dialog has more than one parent and row 1
        // can be picked.
        String[] cate = category(server, "3", unique("摄影"), "婚礼");
        category(server, "3", unique("设计"), "海报");
        // Only the seller is created here, so the buy attempt is made as the skill's owner.
        Buyer seller = new Buyer();
        String title = unique("拍婚礼");
        ok(post("microblog_add4", "userid", seller.id, "title", title, "textcon", "婚礼跟拍", "price", "500",
                "serviceway", "上门", "servicetime", "周末", "phone", seller.phone, "swapdesc", "不支持", "cate1",
                cate[0], "cate2", cate[1], "latitude", "39.9", "longitude", "116.4", "piccon", ""));
        SkillStreetActivity street = category(thirdTab(), "技能", SkillStreetActivity.class);
        choose(street, R.id.btn_type2);// 最新发布
        until("the skill first", () -> rows(list(street)).size() > 0
                && title.equals(((SkillList) rows(list(street)).get(0)).Title));
        click(row(list(street), 1));
        SkillDetailsActivity details = Flow.open(street, SkillDetailsActivity.class);
        until("the skill shown", () -> details.findViewById(R.id.tv_skill_title) != null);
        click(details, R.id.rl_buy_skill);
        toast("不能购买自己技能");

        // the street's +: another category picked, but none of its kinds
        click(((ViewGroup) street.findViewById(R.id.fl_end)).getChildAt(0));
        AddSkillActivity add = Flow.open(street, AddSkillActivity.class);
        click(add, R.id.tv_skill_cate);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView parents = (RecyclerView) dialog.findViewById(R.id.rv_cate1);
        until("the categories", () -> parents.getAdapter() != null && rows(parents).size() > 1);
        // Picking row 1's parent without choosing any of its kinds and confirming must toast and
        // leave the dialog showing.
        click(row(parents, 1).findViewById(R.id.tv_category_name));
        click(dialog.findViewById(R.id.tv_dialog_confirm));
        toast("请选择行业");
        assertTrue(dialog.isShowing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void publishASkill() throws Exception {
        BackendServer server = Flow.backend();
        // A service way named 上门服务 must exist for the ways screen to list it.
        server.put("microblog_service_type", fields("Name", "上门服务"));
        category(server, "3", unique("家教"), "数学");
        Buyer me = new Buyer();
        MainActivity main = thirdTab();
        choose(main, R.id.btn_type2);// 技能
        click(((ViewGroup) main.findViewById(R.id.fl_end)).getChildAt(0));
        AddSkillActivity add = Flow.open(main, AddSkillActivity.class);
        // Each submit checks one missing field in turn, category, then picture, then video; each
        // field is filled only after its toast is seen.
        click(add, R.id.tv_add_skill);
        toast("请选择行业");

        click(add, R.id.tv_skill_cate);
        Dialog cate = ShadowDialog.getLatestDialog();
        // Confirming as soon as the second-level category shows accepts the dialog's default
        // choice.
        until("categories", () -> !text(cate, R.id.tv_category2).isEmpty());
        click(cate.findViewById(R.id.tv_dialog_confirm));
        input(add, R.id.tv_skill_title, "数学辅导");
        input(add, R.id.tv_skill_textcon, "初中数学一对一");
        click(add, R.id.tv_add_skill);
        toast("请添加技能配图");
        addPhoto(add);
        click(add, R.id.tv_add_skill);
        toast("请上传视频");
        recordVideo(add);
        click(add, R.id.tv_skill_serviceway);
        ChooseServicewayActivity ways = Flow.open(add, ChooseServicewayActivity.class);
        RecyclerView wayList = list(ways);
        // The rows of the ways list are plain strings, so the index of 上门服务 locates the row to
        // click.
        until("the ways", () -> rows(wayList).contains("上门服务"));
        click(row(wayList, rows(wayList).indexOf("上门服务")).findViewById(R.id.tv_name));
        Flow.back(ways, add);
        input(add, R.id.tv_skill_servicetime, "周末");
        input(add, R.id.tv_skill_price, "80");
        click(add, R.id.tv_skill_swapdesc);
        // The swap dialog's yes option must set the field text to 支持.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_swap_yes));
        assertEquals("支持", Flow.text(add, R.id.tv_skill_swapdesc));
        input(add, R.id.tv_skill_phone, me.phone);
        // The submit button is brought on screen before the final click.
        Flow.onScreen(add.findViewById(R.id.tv_add_skill));
        click(add, R.id.tv_add_skill);
        until("published", add::isFinishing);

        // The published skill is read back for this user by keyword with type 2, the first item of
        // page 1.
        JSONObject skill = data(post("microblog_list4", "userid", me.id, "type", "2", "keyword", "数学辅导",
                "pageindex", "1", "pagesize", "10")).getJSONObject(0);
        assertEquals("初中数学一对一", skill.getString("TextCon"));
        assertEquals("上门服务", skill.getString("ServiceWay"));
        assertEquals("支持", skill.getString("SwapDesc"));
        // The video must be stored under a name ending in .mp4.
        assertTrue(skill.getString("VideoUrl"), skill.getString("VideoUrl").endsWith(".mp4"));
        // the picture (Robolectric's video has no frame for a cover)
        assertTrue(skill.getString("PicCon"), skill.getString("PicCon").startsWith("/upload/"));
    }

    @Test
    public void postANearbyMessageThenListAndReadIt() {
        BackendServer server = Flow.backend();
        String name = unique("招聘");
        // The message kind is the parent category; its only child 全职 is what confirming the
        // category dialog picks.
        category(server, "2", name, "全职");
        Buyer me = new Buyer();
        AddNearbyMsgActivity add = addMessage(thirdTab(), name);
        // The daily count filling in is taken as the sign the form has loaded.
        until("today's count", () -> !Flow.text(add, R.id.tv_msg_count).isEmpty());
        click(add, R.id.tv_add_msg);
        // Submits are refused in order: no category, then no content, then no code requested.
        toast("请选择类别");
        click(add, R.id.tv_msg_category);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm));
        assertEquals("全职", Flow.text(add, R.id.tv_msg_category));
        click(add, R.id.tv_add_msg);
        toast("请输入信息描述");
        Flow.type(add, R.id.et_msg_content, "招聘厨师一名");
        click(add, R.id.tv_add_msg);
        toast("请先获取验证码");
        Flow.type(add, R.id.et_msg_phone, me.phone);
        click(add, R.id.iv_register_code);
        toast("操作成功");// the code was sent
        // Changing the phone after a code was sent must be refused, so the phone is set back
        // before any code is entered.
        Flow.type(add, R.id.et_msg_phone, Flow.newPhone());
        click(add, R.id.tv_add_msg);
        toast("更换手机号需重新获取验证码");
        Flow.type(add, R.id.et_msg_phone, me.phone);
        // The wrong code is chosen to differ from the real one: 111111 when the sent code is
        // 000000, otherwise 000000.
        Flow.type(add, R.id.et_register_code, "000000".equals(server.smsCode(me.phone)) ? "111111" : "000000");
        click(add, R.id.tv_add_msg);
        toast("请输入正确的验证码");
        // server.smsCode gives the code the backend sent to this phone, which lets the post go
        // through.
        Flow.type(add, R.id.et_register_code, server.smsCode(me.phone));
        click(add, R.id.tv_add_msg);
        until("posted", add::isFinishing);

        // The unique kind on the third tab opens the message list for that kind.
        NearbyMsgListActivity messages = category(thirdTab(), name, NearbyMsgListActivity.class);
        until("the message listed", () -> rows(list(messages)).size() == 1);
        click(row(list(messages), 0));
        NearbyMsgDetailsActivity details = Flow.open(messages, NearbyMsgDetailsActivity.class);
        until("the message", () -> "招聘厨师一名".equals(Flow.text(details, R.id.tv_msg_content)));
        // The title joins the parent and child names with four spaces, for example 招聘54321    全职.
        assertEquals(name + "    全职", Flow.text(details, R.id.tv_msg_title));
    }

    /** A kind's tab of a nearby message list the system recreated lists only that kind's messages. */
    @Test
    public void aKindsTabOfARecreatedMessageList() {
        BackendServer server = Flow.backend();
        String name = unique("租房");
        String[] cate = category(server, "2", name, "整租");
        // A second child 合租 is added under the same parent, so the kind has two children.
        String shared = server.put("category", fields("Name", "合租", "GroupSign", "2", "ParentID", cate[0], "Pic", ""));
        Buyer me = new Buyer();
        // One message per child: 整租两居室 under 整租 and 合租次卧 under 合租.
        for (String[] msg : new String[][] {{cate[1], "整租两居室"}, {shared, "合租次卧"}}) {
            ok(post("microblog_add3", "userid", me.id, "textcon", msg[1], "cate1", cate[0], "cate2", msg[0]));
        }
        NearbyMsgListActivity messages = category(thirdTab(), name, NearbyMsgListActivity.class);
        until("both messages listed", () -> rows(list(messages)).size() == 2);

        NearbyMsgListActivity again = Flow.recreate(messages);
        // Tab and page 1 are taken as the 整租 page; after recreation it must list only that kind's
        // message.
        tab(again, 1);
        View whole = Flow.page(again, 1);
        until("only 整租 again", () -> rows(list(whole)).size() == 1);
        assertEquals("整租两居室", ((NearbyMsgList) rows(list(whole)).get(0)).TextCon);
    }

    @Test
    public void chooseTheAddressOfAMessageOnTheMap() {
        category(Flow.backend(), "2", "政府机构", "派出所");
        new Buyer();
        AddNearbyMsgActivity add = addMessage(thirdTab(), "政府机构");
        // The device's address must fill the location field before the chooser is opened.
        until("the device's address", () -> !Flow.text(add, R.id.tv_msg_location).isEmpty());
        click(add, R.id.tv_msg_location);
        ChooseAddressActivity choose = Flow.open(add, ChooseAddressActivity.class);
        RecyclerView places = (RecyclerView) choose.findViewById(R.id.rv_address);
        until("places", () -> places.getAdapter() != null && rows(places).size() > 1);
        // Row 1 is a place other than the first; its PoiInfo name must become the location text
        // after going back.
        PoiInfo beside = (PoiInfo) rows(places).get(1);
        click(row(places, 1));
        Flow.back(choose, add);
        assertEquals(beside.name, Flow.text(add, R.id.tv_msg_location));
    }

    /** 附近 → + → the kind of message: its form. */
    static AddNearbyMsgActivity addMessage(MainActivity main, String kind) {
        // The first child of fl_end is the + button that opens the kinds screen.
        click(((ViewGroup) main.findViewById(R.id.fl_end)).getChildAt(0));
        AddMessageActivity kinds = Flow.open(main, AddMessageActivity.class);
        GridView grid = Flow.find(kinds, GridView.class).get(0);
        // More than one kind must be loaded before searching; a match clicks its cell and opens
        // the form, otherwise the test fails naming the kind.
        until("the kinds", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (kind.equals(((NearbyCategory) grid.getAdapter().getItem(i)).Name)) {
                click(grid.getAdapter().getView(i, null, grid));
                return Flow.open(kinds, AddNearbyMsgActivity.class);
            }
        }
        throw new AssertionError("no kind " + kind);
    }

    /** Submits the order screen and pays from the balance with the pay password 123456. */
    static void pay(Activity order) {
        click(order, R.id.tv_add_order);
        // The pay dialog is recognised by its tv_confirm view; confirm, then the password, then
        // the success toast.
        until("the pay dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        typePayPassword("123456");
        toast("支付成功");
    }

    /** Checks the radio button (it has no click listener of its own). */
    static void choose(Activity screen, int id) {
        // performClick runs the view's click handling directly, then Flow.idle lets queued work
        // finish.
        screen.findViewById(id).performClick();
        Flow.idle();
    }

    /** Whether the image view shows that drawable. */
    static boolean shows(Activity screen, int id, int drawable) {
        // Compares the resource id Robolectric recorded when the drawable was created; a drawable
        // not made from a resource id does not match.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId() == drawable;
    }

    static int collected(Buyer me) {
        // Counts only the first page of type 1 collections, at most 10 entries, so a count above
        // 10 reads as 10.
        return data(post("collection_list", "userid", me.id, "type", "1", "pageindex", "1", "pagesize", "10")).size();
    }

    static String text(Dialog dialog, int id) {
        // Reads the text of a TextView inside the dialog.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The text field's own screen (InputTextActivity): the text typed and saved. */
    static void input(Activity screen, int field, String text) {
        // Each such field opens InputTextActivity; after saving and going back the field must show
        // the typed text.
        click(screen, field);
        InputTextActivity input = Flow.open(screen, InputTextActivity.class);
        Flow.type(input, R.id.et_text, text);
        click(input, R.id.tv_save);
        Flow.back(input, screen);
        assertEquals(text, Flow.text(screen, field));
    }

    /** The photo grid's add cell, and the image selector hands back a picture. */
    static void addPhoto(Activity screen) throws IOException {
        GridView grid = (GridView) screen.findViewById(R.id.mPhotoPickerGridView);
        // The last grid cell is the add cell; clicking its first child must start the image
        // selector for a result.
        click(((ViewGroup) grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid)).getChildAt(0));
        Intent selector = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ImageSelectorActivity.class.getName(), selector.getComponent().getClassName());
        // An 8×8 ARGB bitmap is written as PNG to a temp file, and its path is returned under
        // select_result with RESULT_OK, as the selector's result.
        File picture = File.createTempFile("skill", ".png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(picture);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture.getAbsolutePath());
        shadowOf(screen).receiveResult(selector, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", paths));
    }

    /** The video box → 拍摄: the device's camera app records a video into the file it is given. */
    static void recordVideo(Activity screen) throws IOException {
        // The camera option of the video dialog opens JCameraViewActivity, and Flow.record hands
        // its recording back to the screen.
        click(screen, R.id.iv_video);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_upload_video_camera));
        JCameraViewActivity camera = Flow.open(screen, JCameraViewActivity.class);
        Flow.record(camera, screen);
    }
}
