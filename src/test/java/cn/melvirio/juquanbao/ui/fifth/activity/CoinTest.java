/*
 * Exchanges coins for goods through the me tab's 巨全币 screens against a local backend. A red-paper
 * worth 500 coins and a goods priced at 200 are put straight into the service, and the new buyer
 * grabs the red-paper, so the coin screen starts at 500. The test then checks the record list and
 * exchanges two of the goods, with the order refused until an address exists. It looks at the
 * exchange in the buyer's own list and returns to see 100 coins left. The coin screen's figures
 * and links sit in its list's first row.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import static cn.melvirio.juquanbao.ui.Flow.back;
import static cn.melvirio.juquanbao.ui.Flow.click;
import static cn.melvirio.juquanbao.ui.Flow.post;
import static cn.melvirio.juquanbao.ui.Flow.returnTo;
import static cn.melvirio.juquanbao.ui.Flow.toast;
import static cn.melvirio.juquanbao.ui.Flow.type;
import static cn.melvirio.juquanbao.ui.Flow.until;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.fields;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.list;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.ok;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.open;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.row;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.waitForRows;
import static org.junit.Assert.assertEquals;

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

/**
 * 我的 → 巨全币：账户和收支明细，巨全币商城兑换商品（没有收货地址先去添加），我的兑换。
 */
@RunWith(RobolectricTestRunner.class)
public class CoinTest {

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
    public void exchangeCoinGoods() {
        // put returns the stored row's id, which the grab below names.
        String rain = server.put("redpaper", fields("HX_ID", "group1", "Coin", 500));
        server.put("goods", fields("Name", "保温杯", "Pic", "", "Integral", 200, "PicList", "", "Intro", "杯子"));
        Buyer me = new Buyer();
        // Grabbing the red-paper credits its 500 coins to the new buyer.
        ok(post("redpaper_logger_add", "userid", me.id, "redpaperid", rain, "hx_id", "group1"));

        JuQuanCoinActivity coins = open("巨全币", JuQuanCoinActivity.class);
        until("500 coins", () -> "500".equals(header(coins, R.id.tv_coin_count)));
        click(row(list(coins), 0).findViewById(R.id.tv_coin_record));
        JuQuanCoinRecordListActivity records = Flow.open(coins, JuQuanCoinRecordListActivity.class);
        waitForRows(records, 1);
        assertEquals("+500", text(row(list(records), 0), R.id.tv_record_money));

        click(row(list(coins), 0).findViewById(R.id.tv_coin_shop));
        JuQuanCoinShopActivity shop = Flow.open(coins, JuQuanCoinShopActivity.class);
        waitForRows(shop, 1);
        click(row(list(shop), 0));
        JuQuanCoinGoodsDetailsActivity goods = Flow.open(shop, JuQuanCoinGoodsDetailsActivity.class);
        until("the goods", () -> "保温杯".equals(Flow.text(goods, R.id.tv_goods_name)));
        // One tap on plus raises the count from 1 to 2, so the subtotal reads 2 × 200 = 400.
        click(goods, R.id.iv_add_count);
        click(goods, R.id.tv_exchange_goods);
        SubmitOrderActivity order = Flow.open(goods, SubmitOrderActivity.class);
        assertEquals("小计：400积分", Flow.text(order, R.id.tv_order_price));

        // no address yet: the order is refused until one is added
        click(order, R.id.tv_submit_order);
        toast("请添加收货地址");
        // The order screen's add-address link opens the same form as the address screen; the new
        // address then fills the order's contact.
        click(order, R.id.tv_add_address);
        AddAddressActivity add = Flow.open(order, AddAddressActivity.class);
        until("the location fix", () -> !Flow.text(add, R.id.tv_region_desc).isEmpty());
        type(add, R.id.et_contact_people, "张三");
        type(add, R.id.et_contact_phone, "13800000000");
        click(add, R.id.tv_add_address);
        until("saved", add::isFinishing);
        back(add, order);
        until("the address", () -> "张三".equals(Flow.text(order, R.id.tv_order_contact_name)));
        click(order, R.id.tv_submit_order);
        // The order screen finishing marks the exchange as done.
        until("exchanged", order::isFinishing);

        // The title-bar menu of the coin shop opens the buyer's own exchanges.
        click(shop, cn.melvirio.aframework.R.id.default_title_bar_menu_tv);
        UserCoinGoodsListActivity mine = Flow.open(shop, UserCoinGoodsListActivity.class);
        waitForRows(mine, 1);
        assertEquals("待发货", text(row(list(mine), 0), R.id.tv_order_state));
        click(row(list(mine), 0));
        UserCoinGoodsDetailsActivity details = Flow.open(mine, UserCoinGoodsDetailsActivity.class);
        // Details load after the screen opens, so the test waits for the count x2.
        until("the exchange", () -> "x2".equals(Flow.text(details, R.id.tv_goods_count)));
        assertEquals("张三", Flow.text(details, R.id.tv_order_contact_name));

        returnTo(coins);
        // 500 coins − 400 spent = 100, which shows once the coin screen is back on top.
        until("100 coins left", () -> "100".equals(header(coins, R.id.tv_coin_count)));
    }

    /**
     * Reads a label in the coin screen's header, which is the list row at position 0.
     */
    private static String header(JuQuanCoinActivity coins, int id) {
        return text(row(list(coins), 0), id);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
