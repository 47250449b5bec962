package cn.melvirio.juquanbao.ui.fifth;

import static cn.melvirio.juquanbao.ui.Flow.idle;
import static cn.melvirio.juquanbao.ui.Flow.logIn;
import static cn.melvirio.juquanbao.ui.Flow.newPhone;
import static cn.melvirio.juquanbao.ui.Flow.post;
import static cn.melvirio.juquanbao.ui.Flow.signUp;
import static cn.melvirio.juquanbao.ui.Flow.until;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.melvirio.juquanbao.MainActivity;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.NearbyCategory;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.Flow;
import cn.melvirio.juquanbao.ui.fifth.activity.OrderListActivity;

/**
 * The buyer side of the me tab's tests (on top of {@link Flow}): a logged-in buyer, a seller's shop
 * to buy from, the me tab's entries and the lists and dialogs of its screens.
 */
public final class Buyer {

    /**
     * A fresh number for each buyer, so signing up never meets an account an earlier test made on
     * the same backend.
     */
    public final String phone = newPhone();
    public final String id;

    /** A new user, registered and logged in on the app's login screen. */
    public Buyer() {
        signUp(phone, "secret1");
        logIn(phone, "secret1");
        // Read after the login, so it is this buyer's id; every call below sends it as userid.
        id = API.getUserId();
    }

    /** Sets the pay password as SetPayPwdActivity does; logs in again so the app knows it has one. */
    public Buyer payPassword(String pwd) {
        // Fails the test on any reply API.filterJson rejects, so the login after it only runs once
        // the password is stored.
        ok(post("user_updatepaypwd", "userid", id, "phone", phone, "familyname", "", "idnumber", "", "paypwd", pwd));
        logIn(phone, "secret1");
        return this;
    }

    /** Money on the account: a recharge that the payment service reports paid. */
    public Buyer recharge(String amount) {
        // The recharge order alone leaves the bill unpaid; only the payment notice for its
        // BillNumber adds the amount.
        notifyPaid(data(post("recharge_orderadd", "userid", id, "amount", amount)).getJSONObject(0)
                .getString("BillNumber"));
        return this;
    }

    /** A delivery address, as the address screen sends it. */
    public Buyer address(String people) {
        ok(post("address_add", "userid", id, "sexalias", "男士", "tagdesc", "家", "contactpeople", people,
                "contactphone", phone, "regiondesc", "北京市东城区", "addrdesc", "王府井大街1号", "latitude", "39.9",
                "longitude", "116.4", "moren", "0"));
        return this;
    }

    /** Puts the goods into the cart, as the goods screen does. */
    public Buyer cart(String goodsId, int count) {
        ok(post("cart_add", "userid", id, "goodsid", goodsId, "goodscount", String.valueOf(count), "specdesc", "份"));
        return this;
    }

    /** Orders the goods as the cart's order screen does (unpaid); returns {order id, bill number}. */
    public String[] order(String shopId, String goodsId) {
        // Needs an address first: the first address and the first goods of the shop's first cart
        // group are used, so with none getJSONObject(0) fails.
        cart(goodsId, 1);
        String address = data(post("address_list", "userid", id)).getJSONObject(0).getString("ID");
        String cart = data(post("cart_list2", "userid", id, "shopid", shopId)).getJSONObject(0)
                .getJSONArray("GoodsList").getJSONObject(0).getString("ID");
        // order_add3 gives only the bill number; the order id is looked up through order_info.
        String bill = data(post("order_add3", "userid", id, "shopid", shopId, "cartid", cart, "addressid", address))
                .getJSONObject(0).getString("BillNumber");
        return new String[] {data(post("order_info", "id", bill)).getJSONObject(0).getString("ID"), bill};
    }

    /** Takes the shop's coupon, as the shop's coupon list does. */
    public Buyer coupon(String couponId) {
        ok(post("shop_coupon_get", "userid", id, "couponid", couponId));
        return this;
    }

    /** A coupon the shop gives out (满reach减amount), as the shop's coupon screen adds it; returns its id. */
    public static String coupon(String shopId, String amount, String reach) {
        // The validity window is wide enough to cover any run date. The id returned is the first
        // coupon listed, so a shop with several coupons depends on the list's order.
        ok(post("shop_coupon_add", "shopid", shopId, "groupsign", "1", "amount", amount, "reachamount", reach,
                "begintime", "2000-01-01", "endtime", "2099-12-31", "count", "10"));
        return data(post("shop_coupon_list2", "shopid", shopId, "type", "")).getJSONObject(0).getString("ID");
    }

    /** A seller's approved shop (the service's staff approve it); returns its id. */
    public static String shop(backend.BackendServer server, String name) {
        // The seller gets a number of its own, apart from any buyer.
        String phone = newPhone();
        signUp(phone, "seller1");
        String seller = data(post("login", "phone", phone, "pwd", "seller1")).getJSONObject(0).getString("ID");
        ok(post("shop_apply_add", "userid", seller, "shopname", name, "regiondesc", "北京市东城区", "addrdesc",
                "东长安街1号", "latitude", "39.915119", "longitude", "116.403963", "contactpeople", "店主",
                "contactphone", phone));
        assertTrue(server.approve("shop", seller));
        // Logged in again after approval; ShopID is read from this second reply.
        return data(post("login", "phone", phone, "pwd", "seller1")).getJSONObject(0).getString("ShopID");
    }

    /** Goods on sale in the shop at this price, as the shop's goods screen adds them; returns its id. */
    public static String goods(String shopId, String name, String price) {
        // The price is pasted into the JSON text as it is, so it must not hold a quote. The spec
        // "份" is the one cart() sends.
        ok(post("shop_goods_add", "shopid", shopId, "name", name, "boxamount", "0", "salestate", "0",
                "specprice_list", "[{\"spec\":\"份\",\"price\":\"" + price + "\",\"price2\":\"" + price + "\"}]"));
        // Found by name and taken from the first row, so goods names should be unique within a
        // shop.
        return data(post("shop_goods_list", "shopid", shopId, "key", name, "type", "1")).getJSONObject(0)
                .getString("ID");
    }

    /** The payment service's notice that the bill was paid. */
    public static void notifyPaid(String bill) {
        try {
            // Posts the bill number as a form body to the backend's notify path, as the payment
            // service would.
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(API.IP + "/notify/alipay")
                    .openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(("billnumber=" + bill).getBytes("UTF-8"));
            c.getOutputStream().close();
            // The "\A" delimiter makes next() return the whole reply in one token; an empty reply
            // throws instead.
            java.util.Scanner reply = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
            ok(reply.next());
            reply.close();
        } catch (java.io.IOException e) {
            // Rethrown unchecked so callers need no throws clause and the test still fails.
            throw new AssertionError(e);
        }
    }

    /** A row the service's staff put in (e.g. a bank, coin goods). */
    public static java.util.Map<String, Object> fields(Object... kv) {
        // Arguments alternate key, value; keys must be Strings, and an odd count throws at the
        // last key.
        java.util.Map<String, Object> row = new java.util.HashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            row.put((String) kv[i], kv[i + 1]);
        }
        return row;
    }

    public static JSONArray data(String reply) {
        // Checked first, so a failed reply shows up as itself and not as a parse error.
        ok(reply);
        return JSON.parseObject(reply).getJSONArray("data");
    }

    public static void ok(String reply) {
        // The reply is the assertion message, so a failure prints what the service sent.
        assertTrue(reply, API.filterJson(reply));
    }

    // ======================= screens =======================

    /** 我的 tab of the main screen, as the launcher shows it with index 5. */
    public static MainActivity meTab() {
        // The "index" extra of 5 selects the me tab; its menu grid may appear only after setup,
        // hence the wait.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).putExtra("index", 5)).setup().get();
        until("me tab", () -> main.findViewById(R.id.gv_menu) != null);
        return main;
    }

    /** 我的 → the menu entry with that label: the screen it opens. */
    public static <T extends Activity> T open(String label, Class<T> screen) {
        MainActivity main = meTab();
        return menu(main, (GridView) main.findViewById(R.id.gv_menu), label, screen);
    }

    /** The menu entry with that label (waiting for it, as some show once the user's data came): the screen it opens. */
    public static <T extends Activity> T menu(Activity from, GridView menu, String label, Class<T> screen) {
        // Looked up again after the wait; a click with a null view uses the position as the id as
        // well.
        until("menu entry " + label, () -> entry(menu, label) >= 0);
        int i = entry(menu, label);
        menu.performItemClick(null, i, i);
        return Flow.open(from, screen);
    }

    /**
     * -1 when no entry has the label; every adapter item must be a NearbyCategory.
     */
    private static int entry(GridView menu, String label) {
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (label.equals(((NearbyCategory) menu.getAdapter().getItem(i)).Name)) {
                return i;
            }
        }
        return -1;
    }

    /** 我的 → 我的订单. */
    public static OrderListActivity orders() {
        MainActivity main = meTab();
        Flow.click(main, R.id.tv_user_order);
        return Flow.open(main, OrderListActivity.class);
    }

    /** The screen's (first) list. */
    public static RecyclerView list(Activity screen) {
        return list(screen.getWindow().getDecorView());
    }

    /** The (first) list in the view. */
    public static RecyclerView list(View root) {
        List<RecyclerView> lists = new ArrayList<RecyclerView>();
        find(root, lists);
        assertTrue("a list", lists.size() > 0);
        return lists.get(0);
    }

    /**
     * Depth first; a RecyclerView's own children are not searched, so lists nested in rows are
     * never found here.
     */
    private static void find(View view, List<RecyclerView> found) {
        if (view instanceof RecyclerView) {
            found.add((RecyclerView) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                find(((android.view.ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** The rows the list holds (without headers, empty view and load-more row). */
    public static List<Object> rows(RecyclerView list) {
        List<Object> rows = new ArrayList<Object>();
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // A list with no adapter yet gives no rows.
        for (int p = 0; adapter != null && p < adapter.getItemCount(); p++) {
            int type = adapter.getItemViewType(p);
            if (type != BaseQuickAdapter.HEADER_VIEW && type != BaseQuickAdapter.EMPTY_VIEW
                    && type != BaseQuickAdapter.LOADING_VIEW) {
                // The data index counts only the data rows passed so far: with one header,
                // position 1 holds item 0.
                rows.add(adapter.getItem(rows.size()));
            }
        }
        return rows;
    }

    /** Waits until the screen's list holds that many rows. */
    public static void waitForRows(Activity screen, int n) {
        until(n + " rows on " + screen.getClass().getSimpleName(), () -> rows(list(screen)).size() == n);
    }

    /** Row n of the list (headers count), laid out as on a screen. */
    public static View row(RecyclerView list, int n) {
        // Laid out 1080 wide and at most 5000 tall so the layout manager creates row views; a row
        // past that height stays null and fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        View row = list.getLayoutManager().findViewByPosition(n);
        assertNotNull("row " + n, row);
        return row;
    }

    /** Waits for the pay type dialog (the loading dialog before it may be shown last for a while). */
    public static android.app.Dialog payDialog() {
        // The loading dialog is also the latest dialog for a while; only the pay dialog has
        // tv_confirm.
        until("the pay dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Confirms the hint dialog shown last. */
    public static void confirm() {
        Flow.click(ShadowDialog.getLatestDialog().findViewById(cn.melvirio.aframework.R.id.tv_hint_confirm));
    }

    /** Types the pay password into the pay password dialog shown last. */
    public static void typePayPassword(String pwd) {
        EditText input = (EditText) ShadowDialog.getLatestDialog().findViewById(cn.melvirio.aframework.R.id.inputView);
        // Six deletes clear what an earlier attempt left in the field.
        for (int i = 0; i < 6; i++) {
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        }
        // Reset before typing, so only toasts from this entry are seen afterwards.
        ShadowToast.reset();
        for (char c : pwd.toCharArray()) {
            // One character at a time, as a keyboard would add them, so the field's listeners see
            // each change.
            input.append(String.valueOf(c));
        }
        idle();
    }
}
