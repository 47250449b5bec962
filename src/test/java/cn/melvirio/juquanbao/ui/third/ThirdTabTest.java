package cn.melvirio.juquanbao.ui.third;

import static cn.melvirio.juquanbao.ui.Flow.until;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.list;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.row;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.melvirio.juquanbao.MainActivity;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.NearbyCategory;
import cn.melvirio.juquanbao.ui.Flow;
import cn.melvirio.juquanbao.ui.fifth.Buyer;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.third.activity.AddOrderGoodsActivity;
import cn.melvirio.juquanbao.ui.third.activity.GoodsDetailsActivity;
import cn.melvirio.juquanbao.ui.third.activity.NearbyShopListActivity;

/**
 * The third tab (附近): nearby shops, a shop and its goods, skills, nearby messages and maps, from the
 * tab as the main screen shows it, against the backend stand-in and the Baidu stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdTabTest {

    @After
    public void home() {
        System.clearProperty("juquanbao.lat");
    }

    /** The main screen on its third tab, the category pages loaded. */
    static MainActivity thirdTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("index", 3))
                .setup().get();
        until("categories shown", () -> main.findViewById(R.id.viewPager) != null
                && ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter() != null);
        return main;
    }

    /** 附近 → the category with that name (on the first page): the screen it opens. */
    static <T extends android.app.Activity> T category(MainActivity main, String name, Class<T> screen) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        GridView grid = (GridView) pager.getChildAt(0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((NearbyCategory) grid.getAdapter().getItem(i)).Name)) {
                Flow.click(grid.getAdapter().getView(i, null, grid));
                return Flow.open(main, screen);
            }
        }
        throw new AssertionError("no category " + name);
    }

    @Test
    public void nearbyShopsShowTheirDistanceFromTheDevice() {
        String shop = Buyer.shop(Flow.backend(), "一公里外的店");
        // the device stands 0.01° north of the shop: about 1.11 km
        System.setProperty("juquanbao.lat", "39.925119");
        NearbyShopListActivity shops = category(thirdTab(), "附近商家", NearbyShopListActivity.class);
        until("the shop listed", () -> rows(list(shops)).stream()
                .anyMatch(r -> shop.equals(((cn.melvirio.juquanbao.bean.ShopList) r).ID)));
        int n = 0;
        while (!shop.equals(((cn.melvirio.juquanbao.bean.ShopList) rows(list(shops)).get(n)).ID)) {
            n++;
        }
        TextView distance = (TextView) row(list(shops), n + 1).findViewById(R.id.tv_shop_distance);
        assertTrue(distance.getText().toString(), distance.getText().toString().startsWith("1.11"));
    }

    @Test
    public void goodsAreCollectedAndPutInTheCartThenOrdered() {
        String shop = Buyer.shop(Flow.backend(), "面馆");
        String noodles = Buyer.goods(shop, "牛肉面", "12");
        new Buyer();
        GoodsDetailsActivity goods = Robolectric.buildActivity(GoodsDetailsActivity.class,
                new Intent().putExtra("id", noodles)).setup().get();
        until("goods shown", () -> goods.findViewById(R.id.tv_add_cart) != null);
        // the cart is empty: nothing to order
        Flow.click(goods, R.id.tv_add_order);
        Flow.toast("购物车无商品");

        Flow.click(goods, R.id.iv_collect);
        until("collected", () -> Buyer.data(Flow.post("collection_list", "userid", API.getUserId(), "type", "1",
                "pageindex", "1", "pagesize", "10")).size() == 1);

        Flow.click(goods, R.id.tv_add_cart);
        Flow.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_choose_spec));
        until("price of the cart shown", () -> "¥ 12.00".equals(Flow.text(goods, R.id.tv_price)));
        Flow.click(goods, R.id.tv_add_order);
        AddOrderGoodsActivity order = Flow.open(goods, AddOrderGoodsActivity.class);
        assertEquals("面馆", Flow.text(order, R.id.tv_shop_name));
        assertEquals(1, rows(list(order)).size());
    }
}
