/*
 * Covers two me-tab scenarios on a local backend: ordering from the cart and paying with the
 * balance, and listing the coupons the buyer took. The seller's shop, goods and coupon, and the
 * buyer's money, addresses and cart, are made straight on the service through Buyer. Only the
 * screens under test are driven by taps. The cart list has one row per shop, and each of these
 * holds its own goods list, which rowsOf reads.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import static cn.melvirio.juquanbao.ui.Flow.back;
import static cn.melvirio.juquanbao.ui.Flow.click;
import static cn.melvirio.juquanbao.ui.Flow.toast;
import static cn.melvirio.juquanbao.ui.Flow.until;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.confirm;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.list;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.open;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.row;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.typePayPassword;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.ui.Flow;
import cn.melvirio.juquanbao.ui.fifth.Buyer;
import cn.melvirio.juquanbao.ui.third.activity.AddOrderGoodsActivity;

/**
 * 我的 → 购物车：改数量、勾选下单、选收货地址和优惠券、余额加支付密码付款（余额减少），清空购物车；
 * 我的 → 巨全卡券。
 */
@RunWith(RobolectricTestRunner.class)
public class CartTest {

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
    public void orderFromTheCartAndPayWithTheBalance() {
        String shop = Buyer.shop(server, "小炒店");
        String rice = Buyer.goods(shop, "米饭", "10.00");
        String soup = Buyer.goods(shop, "汤", "5.00");
        // A coupon worth 5 off once the order reaches 20.
        String coupon = Buyer.coupon(shop, "5", "20");
        // Puts 100 on the balance and adds two addresses, so the order screen has one to switch
        // to.
        new Buyer().payPassword("123456").recharge("100").address("张三").address("李四").coupon(coupon)
                .cart(rice, 1).cart(soup, 1);

        ShoppingCarActivity cart = open("购物车", ShoppingCarActivity.class);
        waitForRows(cart, 1);
        RecyclerView goods = (RecyclerView) row(list(cart), 0).findViewById(R.id.rv_goods);
        // The plus on the first goods row raises the rice to 2, so the selection below costs 2 ×
        // 10.00 = 20.00, which is enough for the coupon.
        click(row(goods, 0).findViewById(R.id.iv_jia));
        until("2 rice", () -> "2".equals(text(row(goods, 0), R.id.tv_count)));
        // Only the rice is ticked, so the soup stays in the cart after ordering.
        click(row(goods, 0).findViewById(R.id.iv_selected));
        assertEquals("¥ 20.00", text(row(list(cart), 0), R.id.tv_order_price));

        click(row(list(cart), 0).findViewById(R.id.tv_add_order));
        AddOrderGoodsActivity order = Flow.open(cart, AddOrderGoodsActivity.class);
        until("an address", () -> !Flow.text(order, R.id.tv_order_contact_name).isEmpty());
        click(order, R.id.ll_order_contact);
        AddressListActivity addresses = Flow.open(order, AddressListActivity.class);
        waitForRows(addresses, 2);
        // The two addresses' order in the list isn't fixed, so the row is found by its name.
        for (int i = 0; i < 2; i++) {
            if (text(row(list(addresses), i), R.id.tv_address_name).startsWith("李四")) {
                click(row(list(addresses), i));
            }
        }
        back(addresses, order);
        assertEquals("李四", Flow.text(order, R.id.tv_order_contact_name));
        click(order, R.id.tv_coupon_price);
        CouponListActivity coupons = Flow.open(order, CouponListActivity.class);
        waitForRows(coupons, 1);
        click(row(list(coupons), 0));
        back(coupons, order);
        assertEquals("-¥ 5.00", Flow.text(order, R.id.tv_coupon_price));

        // Submitting shows the pay type dialog; its confirm leads on to the pay password dialog.
        click(order, R.id.tv_add_order);
        click(Buyer.payDialog().findViewById(R.id.tv_confirm));
        // A wrong password is refused first with a toast; the right one then pays 20.00 − 5.00 =
        // 15.00.
        typePayPassword("654321");
        toast("支付密码错误");
        typePayPassword("123456");
        toast("支付成功");
        assertEquals("15.00 paid from 100.00", "85.00", balance());

        // the ordered rice left the cart; the soup is cleared
        until("the soup left", () -> rowsOf(cart) == 1);
        click(cart, cn.melvirio.aframework.R.id.default_title_bar_menu_tv);
        confirm();
        // Clearing from the title bar needs a confirm, and the cart screen stays open afterwards.
        until("an empty cart", () -> rowsOf(cart) == 0);
        assertFalse(cart.isFinishing());
    }

    @Test
    public void couponsTheBuyerTook() {
        String shop = Buyer.shop(server, "面馆");
        new Buyer().coupon(Buyer.coupon(shop, "3", "30"));
        CouponListActivity coupons = open("巨全卡券", CouponListActivity.class);
        waitForRows(coupons, 1);
        // The coupon worth 3 off at 30 shows its threshold and its amount in separate labels.
        assertEquals("满30元可用", text(row(list(coupons), 0), R.id.tv_coupon_price_full));
        assertEquals("3", text(row(list(coupons), 0), R.id.tv_coupon_price));
    }

    /**
     * Counts the goods rows of the first shop in the cart, or returns 0 when no shop row is left;
     * e.g. the soup alone gives 1.
     */
    private static int rowsOf(ShoppingCarActivity cart) {
        if (Buyer.rows(list(cart)).isEmpty()) {
            return 0;
        }
        return Buyer.rows((RecyclerView) row(list(cart), 0).findViewById(R.id.rv_goods)).size();
    }

    /** The balance 巨全钱包 shows. */
    static String balance() {
        // Opens a fresh me tab and then the wallet from its menu; the figure arrives after the
        // screen opens, so the code waits for non-empty text.
        JuQuanWalletActivity wallet = open("巨全钱包", JuQuanWalletActivity.class);
        until("the balance", () -> !Flow.text(wallet, R.id.tv_balance).isEmpty());
        return Flow.text(wallet, R.id.tv_balance);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
