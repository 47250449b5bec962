/*
 * Robolectric tests of the buyer's order screens: the status tabs, moving orders between tabs as
 * their state changes, details, paying, refunding, cancelling, confirming completion, and
 * evaluating goods and skills. Orders are created and moved forward through direct backend calls
 * (`order`, `notifyPaid`, `shop_order_accept` and others). The UI is then driven through the
 * shared helpers. `tab` selects a pager page and returns its list. `waitForStates` polls until
 * that list shows exactly the expected state texts in row order. `pullDown` reloads a tab's
 * fragment, and `button` finds a control inside a given row. One backend server is shared by the
 * whole class.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import static cn.melvirio.juquanbao.ui.Flow.click;
import static cn.melvirio.juquanbao.ui.Flow.post;
import static cn.melvirio.juquanbao.ui.Flow.toast;
import static cn.melvirio.juquanbao.ui.Flow.type;
import static cn.melvirio.juquanbao.ui.Flow.until;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.confirm;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.data;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.list;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.notifyPaid;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.ok;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.orders;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.row;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.rows;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.typePayPassword;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.unionpay.uppay.PayActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.ui.Flow;
import cn.melvirio.juquanbao.ui.fifth.Buyer;
import cn.melvirio.juquanbao.ui.fifth.fragment.OrderListFragment;

/**
 * 我的 → 我的订单：按状态分的列表（状态一变就换到它的列表里）、详情、付款、退款、取消、确认完成、评价商品和技能。
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

    /**
     * Page indexes of the order screen's view pager, used as the `tab` argument of every helper.
     */
    private static final int ALL = 0, UNPAID = 1, GOING = 2, TO_EVALUATE = 3;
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
    public void payRefundAndCancelFromTheLists() {
        String shop = Buyer.shop(server, "小炒店");
        String rice = Buyer.goods(shop, "米饭", "10.00");
        Buyer me = new Buyer().payPassword("123456").recharge("100").address("张三");
        // Two unpaid orders of the same goods; the first one's second element is compared later
        // with the order number on its details screen.
        String[] first = me.order(shop, rice);
        me.order(shop, rice);

        OrderListActivity orders = orders();
        // Both orders start on the unpaid tab; the wallet recharge and pay password set above are
        // what the wallet payment later uses.
        waitForStates(orders, UNPAID, "待付款", "待付款");
        // Alipay's and UnionPay's cashiers take no money: the order stays unpaid
        pay(orders, R.id.btn_pay_ali);
        // The Alipay choice ends with the failure toast and the order is not paid.
        toast("支付失败");
        pay(orders, R.id.btn_pay_union);
        // The UnionPay cashier is started for a result, so it is built from the recorded intent
        // and its result code and data are fed back to the order screen as the cashier's answer.
        ShadowActivity.IntentForResult cashier = shadowOf(orders).getNextStartedActivityForResult();
        PayActivity union = Robolectric.buildActivity(PayActivity.class, cashier.intent).create().get();
        shadowOf(orders).receiveResult(cashier.intent, shadowOf(union).getResultCode(), shadowOf(union).getResultIntent());
        // After the reload, both orders must still be unpaid.
        pullDown(orders, UNPAID);
        waitForStates(orders, UNPAID, "待付款", "待付款");
        // `pay` uses row 1, the earlier order; after the wallet payment it leaves the unpaid tab
        // (one row left) and appears under the ongoing tab.
        pay(orders, R.id.btn_pay_wallet);
        typePayPassword("123456");
        toast("支付成功");
        waitForStates(orders, UNPAID, "待付款");
        waitForStates(orders, GOING, "待接单");

        // Confirming with an empty reason is refused with a toast; the refund is sent only after a
        // reason is typed, and the paid order's state becomes "退款申请中".
        click(button(orders, GOING, 0, R.id.tv_button_right));
        Dialog refund = ShadowDialog.getLatestDialog();
        click(refund.findViewById(R.id.tv_dialog_confirm));
        toast("请输入申请退款的原因");
        ((TextView) refund.findViewById(R.id.et_reason)).setText("不想要了");
        click(refund.findViewById(R.id.tv_dialog_confirm));
        waitForStates(orders, GOING, "退款申请中");

        // The left button of the remaining unpaid order cancels it after confirmation, which
        // empties the unpaid tab.
        click(button(orders, UNPAID, 0, R.id.tv_button_left));
        confirm();
        waitForStates(orders, UNPAID);
        pullDown(orders, ALL);
        // On the all tab, newest first: the cancelled second order, then the paid first order
        // awaiting refund.
        waitForStates(orders, ALL, "已取消", "退款申请中");

        // Row 1 of the all tab is the first order, so its details must show that order's number
        // and the wallet payment way.
        click(row(tab(orders, ALL), 1));
        GoodsOrderDetailsActivity details = Flow.open(orders, GoodsOrderDetailsActivity.class);
        until("the order", () -> "退款申请中".equals(Flow.text(details, R.id.tv_order_state)));
        assertEquals(first[1], Flow.text(details, R.id.tv_order_number));
        assertEquals("余额", Flow.text(details, R.id.tv_order_payway));
        // 已付款的订单不再有取消和去支付
        assertFalse(Flow.shows(details, "取消订单") || Flow.shows(details, "去支付(还剩0分0秒)"));
    }

    @Test
    public void confirmReceiptAndEvaluateTheGoods() {
        String shop = Buyer.shop(server, "小炒店");
        String rice = Buyer.goods(shop, "米饭", "10.00");
        // The order's state is moved forward on the backend: paid through `notifyPaid` with the
        // bill number, then accepted and dispatched using the order id, so it arrives at the
        // ongoing tab as "待完成".
        String[] order = new Buyer().address("张三").order(shop, rice);
        notifyPaid(order[1]);
        ok(post("shop_order_accept", "id", order[0]));
        ok(post("order_ps_fw", "id", order[0]));

        OrderListActivity orders = orders();
        waitForStates(orders, GOING, "待完成");
        // Confirming completion takes the order off the ongoing tab; the evaluate tab is reloaded
        // so the order shows there.
        click(button(orders, GOING, 0, R.id.tv_button_right));
        confirm();
        waitForStates(orders, GOING);
        pullDown(orders, TO_EVALUATE);
        waitForStates(orders, TO_EVALUATE, "待评价");

        click(button(orders, TO_EVALUATE, 0, R.id.tv_button_right));
        EvaluateOrderGoodsActivity evaluate = Flow.open(orders, EvaluateOrderGoodsActivity.class);
        View goods = ((LinearLayout) evaluate.findViewById(R.id.ll_goods)).getChildAt(0);
        assertEquals("米饭", ((TextView) goods.findViewById(R.id.tv_goods_name)).getText().toString());
        // Four stars and a text are entered on the first goods row of the evaluation screen; the
        // screen finishing marks a successful send.
        goods.findViewById(R.id.btn_star_4).performClick();
        ((TextView) goods.findViewById(R.id.et_content)).setText("很好吃");
        click(evaluate, R.id.tv_add_evaluate);
        until("evaluated", evaluate::isFinishing);
        // Once evaluated, the order leaves the evaluate tab and appears on the all tab as
        // finished.
        waitForStates(orders, TO_EVALUATE);
        waitForStates(orders, ALL, "已完成");

        // The stored review is read back from the goods forum list: its text and a score of 4
        // match the four-star click.
        JSONObject review = data(post("goods_forum_list", "goodsid", rice)).getJSONObject(0)
                .getJSONArray("forum_list").getJSONObject(0);
        assertEquals("很好吃", review.getString("TextCon"));
        assertEquals(4, review.getIntValue("Score"));
    }

    /** The 待付款 tab of an order screen the system recreated lists only the unpaid order. */
    @Test
    public void unpaidTabOfARecreatedScreen() {
        String shop = Buyer.shop(server, "小炒店");
        String rice = Buyer.goods(shop, "米饭", "10.00");
        Buyer me = new Buyer().address("张三");
        // Only the first order is marked paid, so exactly one of the buyer's two orders is unpaid.
        notifyPaid(me.order(shop, rice)[1]);
        me.order(shop, rice);
        OrderListActivity orders = orders();
        waitForStates(orders, UNPAID, "待付款");

        // After recreation, the pager of the new instance is moved to the unpaid page, and its
        // list must again hold only one row, in the unpaid state.
        OrderListActivity again = Flow.recreate(orders);
        ((ViewPager) again.findViewById(R.id.viewPager)).setCurrentItem(UNPAID);
        View unpaid = Flow.page(again, UNPAID);
        until("only the unpaid order again", () -> rows(list(unpaid)).size() == 1);
        assertEquals("待付款", ((TextView) row(list(unpaid), 0).findViewById(R.id.tv_order_state)).getText().toString());
    }

    @Test
    public void evaluateASkillOrder() {
        Buyer seller = new Buyer();
        // A skill post by the seller; its id is what `order_add` orders.
        String skill = com.alibaba.fastjson.JSON.parseObject(post("microblog_add4", "userid", seller.id, "title", "修电脑", "textcon", "上门修电脑",
                "price", "50", "serviceway", "上门", "servicetime", "周末", "phone", seller.phone)).getString("data");
        Buyer me = new Buyer();
        // The order id is not known yet, so the array starts with null and the bill number; the id
        // is looked up with `order_info` after payment.
        String[] order = {null, data(post("order_add", "userid", me.id, "id", skill)).getJSONObject(0)
                .getString("BillNumber")};
        notifyPaid(order[1]);
        order[0] = data(post("order_info", "id", order[1])).getJSONObject(0).getString("ID");
        // 卖家在我的订单里接单
        Flow.logIn(seller.phone, "secret1");
        OrderListActivity sold = orders();
        waitForStates(sold, GOING, "待接单");
        click(button(sold, GOING, 0, R.id.tv_button_left));
        confirm();
        waitForStates(sold, GOING, "待完成");
        Flow.logIn(me.phone, "secret1");

        OrderListActivity orders = orders();
        waitForStates(orders, GOING, "待完成");
        // The buyer's right button confirms completion, after which the order moves to the
        // evaluate tab once that tab reloads.
        click(button(orders, GOING, 0, R.id.tv_button_right));
        confirm();
        waitForStates(orders, GOING);
        pullDown(orders, TO_EVALUATE);
        waitForStates(orders, TO_EVALUATE, "待评价");
        click(button(orders, TO_EVALUATE, 0, R.id.tv_button_right));
        EvaluateOrderSkillActivity evaluate = Flow.open(orders, EvaluateOrderSkillActivity.class);
        assertEquals("修电脑", Flow.text(evaluate, R.id.tv_skill_name));
        type(evaluate, R.id.et_content, "修好了");
        click(evaluate, R.id.tv_add_evaluate);
        until("evaluated", evaluate::isFinishing);
        // After the skill evaluation the order appears on the all tab as finished, and row 0 opens
        // the skill order details.
        waitForStates(orders, ALL, "已完成");

        click(row(tab(orders, ALL), 0));
        SkillOrderDetailsActivity details = Flow.open(orders, SkillOrderDetailsActivity.class);
        until("the order", () -> "修电脑".equals(Flow.text(details, R.id.tv_skill_title)));
        assertEquals("已完成", Flow.text(details, R.id.tv_order_state));
    }

    /** The list of the tab, shown. */
    private static RecyclerView tab(OrderListActivity orders, int tab) {
        ((ViewPager) orders.findViewById(R.id.viewPager)).setCurrentItem(tab);
        // `Flow.idle()` lets the page switch settle before the fragment's view is read.
        Flow.idle();
        // `listFragment` is indexed by the same page numbers as the pager.
        return list(orders.listFragment.get(tab).getView());
    }

    /** 待付款 → 立即付款 on the older order, paying this way. */
    private static void pay(OrderListActivity orders, int way) {
        // Row 1 is the second row of the unpaid tab; with two orders listed newest first, that is
        // the earlier order.
        click(button(orders, UNPAID, 1, R.id.tv_button_right));
        // `Buyer.payDialog()` is relied on to return the payment-way dialog opened by the click; a
        // way is chosen, then confirmed.
        Dialog dialog = Buyer.payDialog();
        dialog.findViewById(way).performClick();
        click(dialog.findViewById(R.id.tv_confirm));
    }

    /** The user pulls the tab's list down (it reloads). */
    private static void pullDown(OrderListActivity orders, int tab) {
        // The tab is shown first so the fragment exists before `refresh` is called on it.
        tab(orders, tab);
        ((OrderListFragment) orders.listFragment.get(tab)).refresh();
    }

    /** Waits until the tab lists orders in these states (newest first). */
    private static void waitForStates(OrderListActivity orders, int tab, String... states) {
        // The list is fetched again on every poll, because `tab` reselects the page and reads the
        // fragment's current view.
        until(java.util.Arrays.toString(states) + " on tab " + tab, () -> {
            RecyclerView list = tab(orders, tab);
            // With no states given, this waits until the tab's list is empty.
            if (rows(list).size() != states.length) {
                return false;
            }
            // States are compared row by row, so both the order and the count must match.
            for (int i = 0; i < states.length; i++) {
                if (!states[i].equals(((TextView) row(list, i).findViewById(R.id.tv_order_state)).getText().toString())) {
                    return false;
                }
            }
            return true;
        });
    }

    /**
     * The tab is selected before the row is looked up, so the control belongs to the visible page.
     */
    private static View button(OrderListActivity orders, int tab, int row, int id) {
        return row(tab(orders, tab), row).findViewById(id);
    }
}
