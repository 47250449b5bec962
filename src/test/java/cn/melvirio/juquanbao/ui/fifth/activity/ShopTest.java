/*
 * Robolectric tests of the merchant side: applying for a shop from the me tab, then, once the
 * backend approves it, managing shop info, goods, coupons, boons, orders, refunds and finance.
 * Most tests call `approvedShop`, which signs up a user, files and approves an application through
 * the backend, and logs in. `myShop` and `openMenu` then reach each management screen from the
 * shop's menu grid. `paidOrder` creates buyer orders directly through the backend. Views are found
 * by their text with `within` and `withText`, which lay out a view tree and search its shown
 * views. Wheel dialogs are driven by synthetic drags in `spin`, and picture pickers are answered
 * with a small generated PNG.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import static cn.melvirio.juquanbao.ui.Flow.back;
import static cn.melvirio.juquanbao.ui.Flow.click;
import static cn.melvirio.juquanbao.ui.Flow.idle;
import static cn.melvirio.juquanbao.ui.Flow.logIn;
import static cn.melvirio.juquanbao.ui.Flow.newPhone;
import static cn.melvirio.juquanbao.ui.Flow.onScreen;
import static cn.melvirio.juquanbao.ui.Flow.open;
import static cn.melvirio.juquanbao.ui.Flow.post;
import static cn.melvirio.juquanbao.ui.Flow.returnTo;
import static cn.melvirio.juquanbao.ui.Flow.signUp;
import static cn.melvirio.juquanbao.ui.Flow.text;
import static cn.melvirio.juquanbao.ui.Flow.toast;
import static cn.melvirio.juquanbao.ui.Flow.type;
import static cn.melvirio.juquanbao.ui.Flow.until;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.data;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.fields;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.goods;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.notifyPaid;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.ok;
import static cn.melvirio.juquanbao.ui.fifth.Buyer.typePayPassword;
import static cn.melvirio.juquanbao.ui.fifth.activity.CommunityTest.entry;
import static cn.melvirio.juquanbao.ui.fifth.activity.CommunityTest.me;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.search.core.PoiInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import cn.melvirio.aframework.utils.SpUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.Flow;
import cn.melvirio.juquanbao.ui.fifth.Buyer;
import cn.melvirio.juquanbao.ui.third.activity.ChooseAddressActivity;
import cn.melvirio.wximageselector.ImageSelectorActivity;

/**
 * 商家：从"我的"申请开店，审核通过后管理店铺、商品、优惠券、活动、订单和财务
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * One backend for the whole class, started before the first test and stopped after the last.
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
     * The screen qualifiers give this test a fixed 360x640 dp, xhdpi layout for the long
     * application form.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void applyForAShopFromTheMeTabThenOpenItOnceApproved() throws Exception {
        Buyer owner = new Buyer();
        // `server.put` returns the new row's id, which becomes the parent of the second category,
        // so the dialog can list "美食" with "快餐" under it.
        String food = server.put("category", fields("Name", "美食", "GroupSign", 1, "ParentID", 0));
        server.put("category", fields("Name", "快餐", "GroupSign", 1, "ParentID", food));

        ApplyShopActivity intro = me("商家入驻", ApplyShopActivity.class);
        click(intro, R.id.tv_apply_shop);
        ApplyShopActivity2 form = open(intro, ApplyShopActivity2.class);
        // 地址来自定位
        until("located", () -> text(form, R.id.tv_region_desc).startsWith("北京市"));
        type(form, R.id.et_shop_name, "老王快餐");
        click(form, R.id.tv_shop_category);
        Dialog cates = ShadowDialog.getLatestDialog();// 店铺分类：美食 → 快餐
        // The category dialog loads its first column asynchronously, so the test waits until "美食"
        // is there before clicking.
        until("categories", () -> within(cates.findViewById(R.id.rv_cate1), "美食") != null);
        click(within(cates.findViewById(R.id.rv_cate1), "美食"));
        click(within(cates.findViewById(R.id.rv_cate2), "快餐"));
        click(cates.findViewById(R.id.tv_dialog_confirm));
        // The chosen parent and child names are shown joined: "美食" + "快餐" gives "美食快餐".
        assertEquals("美食快餐", text(form, R.id.tv_shop_category));
        type(form, R.id.et_contact_people, "老王");
        type(form, R.id.et_contact_phone, owner.phone);
        // Each of the three picture fields opens the upload dialog, and `pickFromAlbum` answers it
        // with a generated picture.
        for (int id : new int[] {R.id.iv_idcart_pic1, R.id.iv_idcart_pic2, R.id.iv_buss_pic}) {
            click(form, id);
            pickFromAlbum(form);
        }
        addPhoto(form, R.id.mPhotoPickerGridView);
        onScreen(form.findViewById(R.id.tv_apply_shop));
        click(form, R.id.tv_apply_shop);
        // The form finishes once sent, opens the pending-review screen, and also finishes the
        // intro screen it came from.
        until("sent", form::isFinishing);
        open(form, ApplyShopIngActivity.class);
        back(form, intro);
        assertTrue("step one closes with step two", intro.isFinishing());

        // 审核中：再点商家入驻看到审核页
        me("商家入驻", ApplyShopIngActivity.class);

        // 平台审核通过后，"我的店铺"打开店铺
        assertTrue(server.approve("shop", owner.id));
        ShopInfoActivity shop = myShop();
        until("shop info", () -> "老王快餐".equals(text(shop, R.id.tv_shop_name)));
        // Every stored picture field starts with "/", so the uploaded files were saved as server
        // paths rather than left empty.
        JSONObject stored = data(post("shop_info", "id", API.getShopId())).getJSONObject(0);
        for (String picture : new String[] {"idcart_pic1", "idcart_pic2", "buss_pic", "PicList"}) {
            assertTrue(picture, stored.getString(picture).startsWith("/"));
        }
    }

    @Test
    public void editShopInfoBusinessHoursAndDispatching() {
        approvedShop("小李面馆");
        ShopInfoManageActivity manage = openMenu(myShop(), "店铺管理", ShopInfoManageActivity.class);
        until("shop info", () -> "小李面馆".equals(text(manage, R.id.tv_shop_name)));

        click(manage, R.id.tv_shop_name);
        InputTextActivity name = open(manage, InputTextActivity.class);
        type(name, R.id.et_text, "小李牛肉面");
        click(name, R.id.tv_save);
        back(name, manage);
        until("renamed", () -> "小李牛肉面".equals(text(manage, R.id.tv_shop_name)));

        // 营业时间 08:00-22:00
        click(manage, R.id.tv_shop_busstime);
        // Spins are relative drags of the wheels; the asserted "08:00-22:00" is the text these
        // drags must produce.
        spin(R.id.wv_start_hour, 8);
        spin(R.id.wv_end_hour, -1);
        spin(R.id.wv_end_minute, -59);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm));
        until("business hours", () -> "08:00-22:00".equals(text(manage, R.id.tv_shop_busstime)));

        click(manage, R.id.tv_shop_dispatching);
        UpdateDispatchingActivity dispatching = open(manage, UpdateDispatchingActivity.class);
        type(dispatching, R.id.et_shop_dispatchingprice, "20");
        type(dispatching, R.id.et_shop_dispatchingcost, "5");
        click(dispatching, R.id.tv_shop_dispatchingtime);
        spin(R.id.wv_start_hour, 10);
        spin(R.id.wv_end_hour, -3);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm));
        click(dispatching, cn.melvirio.aframework.R.id.default_title_bar_menu_tv);
        back(dispatching, manage);
        // Prices come back with one decimal, "20" as "20.0", and the time range is the one set by
        // the two spins.
        until("dispatching", () -> text(manage, R.id.tv_shop_dispatching).equals(
                "起送价：20.0\n配送费：5.0\n配送时间：10:00-20:59"));

        click(manage, R.id.tv_shop_address);// 地图上选旁边的地点
        ChooseAddressActivity choose = open(manage, ChooseAddressActivity.class);
        RecyclerView places = (RecyclerView) choose.findViewById(R.id.rv_address);
        // At least two places must be listed so that index 1 exists; the rows are `PoiInfo` items,
        // and the picked name must end the address.
        until("places", () -> places.getAdapter() != null && Buyer.rows(places).size() > 1);
        String place = ((PoiInfo) Buyer.rows(places).get(1)).name;
        click(Buyer.row(places, 1));
        back(choose, manage);
        until("address", () -> text(manage, R.id.tv_shop_address).endsWith(place));

        // 再打开店铺管理，看到的是保存在服务端的资料
        ShopInfoManageActivity again = Robolectric.buildActivity(ShopInfoManageActivity.class).setup().get();
        until("saved", () -> "小李牛肉面".equals(text(again, R.id.tv_shop_name))
                && "08:00-22:00".equals(text(again, R.id.tv_shop_busstime))
                && text(again, R.id.tv_shop_dispatching).contains("10:00-20:59")
                && text(again, R.id.tv_shop_address).endsWith(place));
    }

    @Test
    public void goodsWithCategoriesAndSpecsEditedAndTakenOffSale() {
        approvedShop("阿芳水果");
        ShopGoodsManageActivity goods = openMenu(myShop(), "商品管理", ShopGoodsManageActivity.class);
        tab(goods, R.id.btn_goods_category);
        click(goods, R.id.tv_add);
        AddShopGoodsCategoryActivity cate = open(goods, AddShopGoodsCategoryActivity.class);
        type(cate, R.id.et_category_name, "时令水果");
        type(cate, R.id.et_category_desc, "当季新鲜");
        click(cate, cn.melvirio.aframework.R.id.default_title_bar_menu_tv);
        until("category added", cate::isFinishing);
        // The category is found in the list by its description text.
        until("category listed", () -> withText(goods, "当季新鲜") != null);

        tab(goods, R.id.btn_goods_sale);
        click(goods, R.id.tv_add);
        AddShopGoodsActivity add = open(goods, AddShopGoodsActivity.class);
        click(add, R.id.tv_goods_category);
        // The dialog title shows once the category dialog has loaded; confirming without a spin
        // takes its current entry, the only category "时令水果".
        until("categories", () -> "分类".equals(dialogText(R.id.tv_dialog_title)));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm));
        assertEquals("时令水果", text(add, R.id.tv_goods_category));
        type(add, R.id.et_goods_name, "砂糖橘");
        click(add, R.id.tv_goods_spec);
        AddShopGoodsSpecActivity spec = open(add, AddShopGoodsSpecActivity.class);
        type(spec, R.id.et_spec_name, "一斤");
        // Of the two prices, `et_spec_price` (6.5) is the one listed as "¥ 6.50" under on sale.
        type(spec, R.id.et_spec_price2, "8");
        type(spec, R.id.et_spec_price, "6.5");
        click(spec, R.id.tv_save_spec);
        back(spec, add);
        assertEquals("一斤", text(add, R.id.tv_goods_spec));
        click(add, R.id.rl_goods_up);// 上架
        until("goods added", add::isFinishing);

        // 销售中：砂糖橘 ¥ 6.50；编辑改名
        tab(goods, R.id.btn_goods_sale);
        until("on sale", () -> withText(goods, "¥ 6.50") != null && withText(goods, "砂糖橘") != null);
        // `withText` returns the first match depth-first; with one goods on sale it is that goods'
        // "编辑".
        click(withText(goods, "编辑"));
        AddShopGoodsActivity edit = open(goods, AddShopGoodsActivity.class);
        type(edit, R.id.et_goods_name, "赣南砂糖橘");
        click(edit, cn.melvirio.aframework.R.id.default_title_bar_menu_tv);
        until("goods saved", edit::isFinishing);
        until("renamed", () -> withText(goods, "赣南砂糖橘") != null);

        // 下架：从销售中移到仓库中
        click(withText(goods, "下架"));
        until("off sale", () -> withText(goods, "赣南砂糖橘") == null);
        tab(goods, R.id.btn_goods_unsale);
        until("in the warehouse", () -> withText(goods, "赣南砂糖橘") != null && withText(goods, "上架") != null);
    }

    @Test
    public void couponsAddedAndListed() {
        approvedShop("好又多超市");
        ShopCouponListActivity coupons = openMenu(myShop(), "店铺活动", ShopCouponListActivity.class);
        click(coupons, R.id.tv_add);
        AddShopCouponActivity add = open(coupons, AddShopCouponActivity.class);
        click(add, R.id.tv_coupon_type);
        // One row down the type wheel selects "新客优惠券".
        spin(R.id.mWheelView, 1);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm));
        assertEquals("新客优惠券", text(add, R.id.tv_coupon_type));
        type(add, R.id.et_coupon_price, "10");
        type(add, R.id.et_coupon_full_price, "5");
        type(add, R.id.et_coupon_count, "100");
        click(add, R.id.tv_coupon_start_time);// 今天
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm));
        click(add, R.id.tv_coupon_end_time);// 明天
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm));
        click(add, R.id.tv_add_coupon);
        // An amount of 10 with a threshold of 5 is refused; raising the threshold to 50 lets the
        // coupon be added.
        toast("使用满额必须大于优惠券金额");
        type(add, R.id.et_coupon_full_price, "50");
        click(add, R.id.tv_add_coupon);
        until("coupon added", add::isFinishing);
        until("listed as 可领取", () -> withText(coupons, "满50元可用") != null && withText(coupons, "100") != null);
    }

    /** The 未开始 tab of a coupon screen the system recreated lists only the coupons not started yet. */
    @Test
    public void couponTabOfARecreatedScreen() {
        String shop = approvedShop("便民超市");
        // Both coupons end in 2099; the one starting in 2000 has begun and the one starting in
        // 2099 has not, so only "满80元可用" may show on page 1.
        for (String[] coupon : new String[][] {{"50", "2000-01-01"}, {"80", "2099-01-01"}}) {
            ok(post("shop_coupon_add", "shopid", shop, "groupsign", "1", "amount", "5", "reachamount", coupon[0],
                    "begintime", coupon[1], "endtime", "2099-12-31", "count", "10"));
        }
        ShopCouponListActivity coupons = openMenu(myShop(), "店铺活动", ShopCouponListActivity.class);
        ((ViewPager) coupons.findViewById(R.id.viewPager)).setCurrentItem(1);
        until("未开始", () -> withText(coupons, "满80元可用") != null);

        ShopCouponListActivity again = Flow.recreate(coupons);
        View notStarted = Flow.page(again, 1);
        until("未开始 again", () -> within(notStarted, "满80元可用") != null);
        // The started coupon must be absent from the recreated screen's not-started page.
        assertEquals(null, within(notStarted, "满50元可用"));
    }

    @Test
    public void boonsJoinedShowTheirBadge() {
        // Five boons with groups 1 to 5 are stored directly on the server, so the boon list has
        // entries to join.
        for (String[] boon : new String[][] {{"1", "满减"}, {"2", "折扣"}, {"3", "返券"}, {"4", "新客立减"}, {"5", "首单"}}) {
            server.put("boon", fields("GroupSign", Integer.parseInt(boon[0]), "Title", boon[1], "BoonDesc", boon[1]));
        }
        approvedShop("张记包子");
        ShopInfoActivity shop = myShop();
        until("no badge", () -> shop.findViewById(R.id.iv_zhe).getVisibility() == View.GONE);
        click(shop, R.id.ll_shop_boon);
        ShopBoonListActivity boons = open(shop, ShopBoonListActivity.class);
        until("boons", () -> withText(boons, "折扣") != null);
        // The click goes to the parent of the text view, the row that carries the join action.
        click((View) withText(boons, "折扣").getParent());
        toast("操作成功");
        returnTo(shop);
        // After joining only "折扣", its badge shows while the "减" badge stays gone.
        until("badge", () -> shop.findViewById(R.id.iv_zhe).getVisibility() == View.VISIBLE
                && shop.findViewById(R.id.iv_jian).getVisibility() == View.GONE);
    }

    @Test
    public void newOrdersShippedAndRefundedWithShopMessages() throws Exception {
        String shopId = approvedShop("陈记烧腊");
        String goodsId = goods(shopId, "叉烧饭", "18");
        // `order` holds {order id, bill number, buyer id}, used below by the refund call and the
        // buyer lookup.
        String[] order = paidOrder(shopId, goodsId);
        ShopInfoActivity shop = myShop();

        // 消息通知：新订单
        ShopMsgListActivity msgs = openMenu(shop, "消息通知", ShopMsgListActivity.class);
        // The new-order message quotes the bill number.
        until("order message", () -> withText(msgs, "您有新的订单：" + order[1]) != null);

        ShopOrderManageActivity manage = openMenu(shop, "订单管理", ShopOrderManageActivity.class);
        // With one paid order, the first two counters read "1" and the third "0".
        until("counts", () -> "1".equals(text(manage, R.id.tv_order_count1))
                && "1".equals(text(manage, R.id.tv_order_count2)) && "0".equals(text(manage, R.id.tv_order_count3)));
        click(manage, R.id.ll_order_new);
        ShopNewOrderListActivity fresh = open(manage, ShopNewOrderListActivity.class);
        until("new order", () -> text(fresh, R.id.tv_refresh_time).startsWith("1个新订单")
                && withText(fresh, "确认接单") != null);// 数量和列表各自一个请求
        click(withText(fresh, "确认接单"));
        // The accept confirmation uses the hint dialog's confirm view, and afterwards the
        // new-order count drops to 0.
        click(ShadowDialog.getLatestDialog().findViewById(cn.melvirio.aframework.R.id.tv_hint_confirm));
        until("accepted", () -> text(fresh, R.id.tv_refresh_time).startsWith("0个新订单"));

        click(manage, R.id.ll_order_search);
        ShopOrderListActivity search = open(manage, ShopOrderListActivity.class);
        // Page 0 of the order search screen lists every order; a paid, accepted order shows only
        // "开始配送" and no cancel button.
        until("to ship", () -> shows(search.listFragment, 0, "开始配送"));// 全部订单
        assertFalse("no left button", shows(search.listFragment, 0, "取消"));
        click(within(search.listFragment.get(0).getView(), "开始配送"));
        click(ShadowDialog.getLatestDialog().findViewById(cn.melvirio.aframework.R.id.tv_hint_confirm));
        until("shipped", () -> shows(search.listFragment, 0, "等待确认"));
        ((ViewPager) search.findViewById(R.id.viewPager)).setCurrentItem(2);
        // Page 2 of the same screen must list the order once it is dispatched.
        until("listed as 已配送", () -> shows(search.listFragment, 2, "等待确认"));

        // 买家申请退款，商家同意
        ok(post("order_refund", "userid", order[2], "id", order[0], "refunddesc", "不想要了"));
        click(manage, R.id.ll_order_refund);
        ShopRefundOrderListActivity refunds = open(manage, ShopRefundOrderListActivity.class);
        until("refund asked", () -> shows(refunds.listFragment, 0, "退款原因：不想要了"));// 全部订单
        click(within(refunds.listFragment.get(0).getView(), "同意退款"));
        click(ShadowDialog.getLatestDialog().findViewById(cn.melvirio.aframework.R.id.tv_hint_confirm));
        until("refunded", () -> shows(refunds.listFragment, 0, "已同意退款"));
        JSONObject buyer = data(post("getuserinfo", "userid", order[2])).getJSONObject(0);
        // Agreeing to the refund returns the 18 paid for the single goods to the buyer's balance,
        // compared with a tolerance of 0.001.
        assertEquals(18.0, buyer.getDoubleValue("Balance"), 0.001);

        // 另一单退款：商家拒绝并写明原因
        String[] other = paidOrder(shopId, goodsId);
        // The second paid order has just been made, so the recreated search screen must show it as
        // awaiting acceptance on page 1, while the refunded order is not there.
        ShopOrderListActivity again = Flow.recreate(search);
        ((ViewPager) again.findViewById(R.id.viewPager)).setCurrentItem(1);
        View toShip = Flow.page(again, 1);
        until("待配送 again", () -> within(toShip, "确认接单") != null);
        assertEquals(null, within(toShip, "已同意退款"));
        ok(post("order_refund", "userid", other[2], "id", other[0], "refunddesc", "送错了"));
        // A new refund screen is built so that it loads the just-filed second refund request.
        ShopRefundOrderListActivity refuse = Robolectric.buildActivity(ShopRefundOrderListActivity.class).setup().get();
        until("refund asked", () -> shows(refuse.listFragment, 0, "拒绝退款"));
        click(within(refuse.listFragment.get(0).getView(), "拒绝退款"));
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_reason)).setText("超过时限");
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm));
        until("refused", () -> shows(refuse.listFragment, 0, "拒绝原因：超过时限"));
        ((ViewPager) refunds.findViewById(R.id.viewPager)).setCurrentItem(2);
        // The old refund screen is put on page 2 before recreation, and the recreated page 2 must
        // show the agreed refund but not the refused one.
        ShopRefundOrderListActivity refundsAgain = Flow.recreate(refunds);
        View refunded = Flow.page(refundsAgain, 2);
        until("退款成功 again", () -> within(refunded, "已同意退款") != null);
        assertEquals(null, within(refunded, "拒绝原因：超过时限"));
    }

    @Test
    public void shopBalanceWithdrawnWithThePayPassword() throws Exception {
        String shopId = approvedShop("刘姐花店");
        String owner = API.getUserId();
        String phone = (String) SpUtils.getData(RuntimeEnvironment.getApplication(), "user_phone", "");
        // A pay password and a bank account are set through the backend before logging in again as
        // the shop owner.
        ok(post("user_updatepaypwd", "userid", owner, "phone", phone, "familyname", "刘芳", "idnumber",
                "110101199001011234", "paypwd", "135790"));
        ok(post("account_set", "userid", owner, "accountnumber", "6222020200001234", "bankname", "工商银行",
                "accountholder", "刘芳"));
        logIn(phone, "secret1");
        // 一单完成，收入30元
        String[] order = paidOrder(shopId, goods(shopId, "玫瑰", "30"));
        // Accepting, dispatching and confirming the order, in that order, finish it and credit the
        // shop with 30.
        for (String step : new String[] {"shop_order_accept", "order_ps_fw", "order_sure"}) {
            ok(post(step, "userid", order[2], "id", order[0]));
        }

        ShopInfoActivity shop = myShop();
        until("income", () -> "累计收入(元)：30.0".equals(text(shop, R.id.tv_money_shop)));
        ShopBalanceManageActivity balance = openMenu(shop, "财务管理", ShopBalanceManageActivity.class);
        until("balance", () -> "30.00".equals(text(balance, R.id.tv_money_balance)));
        click(balance, R.id.tv_withdrawal);
        WithdrawalShopBalanceActivity withdraw = open(balance, WithdrawalShopBalanceActivity.class);
        // The card is shown by the last four digits of the account number, "1234".
        assertEquals("尾号1234储蓄卡", text(withdraw, R.id.tv_bank_card));
        type(withdraw, R.id.et_withdrawal_money, "20");
        click(withdraw, R.id.tv_withdrawal);
        // A wrong password brings the error toast and keeps the withdrawal screen open; the right
        // one finishes it.
        typePayPassword("246800");
        toast("支付密码错误");
        assertFalse(withdraw.isFinishing());
        typePayPassword("135790");
        until("withdrawn", withdraw::isFinishing);
        returnTo(balance);
        // Withdrawing 20 of 30 leaves "10.00" in the balance and "20.00" shown as being withdrawn.
        until("balance left", () -> "10.00".equals(text(balance, R.id.tv_money_balance))
                && "20.00".equals(text(balance, R.id.tv_money_withdrawal_ing)));
    }

    @Test
    public void formsWithMissingFieldsAreRefused() {
        // Each form is built on its own and submitted empty or half filled, and the toast names
        // the first missing field.
        ApplyShopActivity2 apply = Robolectric.buildActivity(ApplyShopActivity2.class).setup().get();
        click(apply, R.id.tv_apply_shop);
        toast("请输入店铺名称");
        type(apply, R.id.et_shop_name, "老王快餐");
        click(apply, R.id.tv_apply_shop);
        toast("请选择店铺分类");

        // The goods and coupon forms are checked after a shop has been approved and its owner
        // logged in.
        approvedShop("缺项小店");
        AddShopGoodsActivity goods = Robolectric.buildActivity(AddShopGoodsActivity.class).setup().get();
        type(goods, R.id.et_goods_name, "无分类商品");
        click(goods, R.id.rl_goods_save);
        toast("请选择商品所在分类");

        AddShopCouponActivity coupon = Robolectric.buildActivity(AddShopCouponActivity.class).setup().get();
        click(coupon, R.id.tv_add_coupon);
        toast("请选择优惠券类型");

        UpdateDispatchingActivity dispatching = Robolectric.buildActivity(UpdateDispatchingActivity.class).setup().get();
        click(dispatching, cn.melvirio.aframework.R.id.default_title_bar_menu_tv);
        toast("请选择配送时间");
        // A refused dispatch form stays open.
        assertFalse(dispatching.isFinishing());
    }

    // ======================= helpers =======================
    /** A user whose shop the service's staff approved, logged in on the app; returns the shop's id. */
    private static String approvedShop(String name) {
        String phone = newPhone();
        signUp(phone, "secret1");
        // The user id comes from a direct login call, since the application is filed through the
        // backend and not the UI.
        String userId = data(post("login", "phone", phone, "pwd", "secret1")).getJSONObject(0).getString("ID");
        ok(post("shop_apply_add", "userid", userId, "shopname", name, "regiondesc", "北京市东城区", "addrdesc",
                "东长安街1号", "latitude", "39.915119", "longitude", "116.403963", "contactpeople", "店主",
                "contactphone", phone));
        // The application is approved before the app login, so `API.getShopId()` is read after the
        // login.
        assertTrue(server.approve("shop", userId));
        logIn(phone, "secret1");
        return API.getShopId();
    }

    /** 我的 → 我的店铺. */
    private static ShopInfoActivity myShop() {
        return me("我的店铺", ShopInfoActivity.class);
    }

    /** A screen of the shop's menu. */
    private static <T extends Activity> T openMenu(ShopInfoActivity shop, String menu, Class<T> screen) {
        GridView grid = (GridView) shop.findViewById(R.id.gv_menu);
        // `entry` gives the position of the named item in the menu grid; the position is passed as
        // both position and id of the item click.
        int position = entry(grid, menu);
        grid.performItemClick(null, position, position);
        // The started screen is opened from the shop screen and returned typed as `screen`.
        return Flow.open(shop, screen);
    }

    /** A new buyer orders the goods and the payment service reports it paid: {order id, bill number, buyer id}. */
    private static String[] paidOrder(String shopId, String goodsId) {
        String phone = newPhone();
        signUp(phone, "buyer1");
        // The buyer id comes from a direct login call; the app's logged-in user is not changed.
        String buyer = data(post("login", "phone", phone, "pwd", "buyer1")).getJSONObject(0).getString("ID");
        ok(post("address_add", "userid", buyer, "contactpeople", "买家", "contactphone", phone, "regiondesc",
                "北京市东城区", "addrdesc", "王府井大街1号"));
        String address = data(post("address_list", "userid", buyer)).getJSONObject(0).getString("ID");
        ok(post("cart_add", "userid", buyer, "goodsid", goodsId, "goodscount", "1", "specdesc", "份"));
        // The cart id is the first goods entry of the buyer's first cart group, and it is turned
        // into an order with the first address.
        String cart = data(post("cart_list", "userid", buyer)).getJSONObject(0).getJSONArray("GoodsList")
                .getJSONObject(0).getString("ID");
        String bill = data(post("order_add3", "userid", buyer, "shopid", shopId, "addressid", address, "cartid",
                cart)).getJSONObject(0).getString("BillNumber");
        // The bill number from `order_add3` is reported paid, and the order id is then looked up
        // with `order_info` by that bill number.
        notifyPaid(bill);
        return new String[] {data(post("order_info", "id", bill)).getJSONObject(0).getString("ID"), bill, buyer};
    }

    /** Checks a tab (a radio button: no click listener of its own). */
    private static void tab(Activity screen, int id) {
        // The radio button is clicked directly, and `idle()` lets the page switch it causes take
        // effect.
        screen.findViewById(id).performClick();
        idle();
    }

    /** Drags the dialog's wheel by this many rows (positive: later items). */
    private static void spin(int wheelId, int rows) {
        View wheel = ShadowDialog.getLatestDialog().findViewById(wheelId);
        // One row is taken as 40 dp in pixels; at density 2.0 that is 80 px, so 8 rows drag the
        // pointer from y 500 to y -140.
        float row = 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // Down, move and up all carry the same time, so the wheel sees one drag rather than a
        // fling.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 500 - rows * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 500 - rows * row, 0));
    }

    /** Whether the tab (of a screen's view pager) shows this text. */
    private static boolean shows(List<Fragment> tabs, int tab, String text) {
        View page = tabs.get(tab).getView();
        // A tab whose fragment has no view yet counts as not showing the text.
        return page != null && within(page, text) != null;
    }

    private static TextView withText(Activity screen, String text) {
        // The search starts from the whole window, so dialogs in other windows are not searched.
        return within(screen.getWindow().getDecorView(), text);
    }

    /** The view under root whose text is this (laid out first, so list rows a reply added are in it). */
    private static TextView within(View root, String text) {
        // The tree is given a fixed 1080 px width and at most 5000 px height, so newly added list
        // rows get laid out and become searchable.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 1080, root.getMeasuredHeight());
        return withText(root, text);
    }

    /** The shown view (under root) whose text is this. */
    private static TextView withText(View root, String text) {
        // A view that is not visible (gone or invisible) is skipped together with all its
        // children.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only an exact match of the full text counts; a view that merely contains the text is not
        // returned.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // Children are searched in order, depth first, and the first match found is returned.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when no dialog has been shown or the latest dialog lacks that view.
        View view = dialog == null ? null : dialog.findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /** The upload dialog's 从相册选择, and the album hands back a picture. */
    static void pickFromAlbum(Activity screen) throws Exception {
        // Read access to storage is granted first, so choosing "from album" reaches the picker
        // instead of a permission request.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(ShadowDialog.getLatestDialog().findViewById(cn.melvirio.aframework.R.id.tv_upload_from_album));
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick intent is answered with a file URI of a new generated picture.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
    }

    /** The photo grid's add cell, and the image selector hands back a picture. */
    static void addPhoto(Activity screen, int gridId) throws Exception {
        GridView grid = (GridView) screen.findViewById(gridId);
        // The add cell is the last item of the grid's adapter; a fresh view is made for it and its
        // first child is clicked.
        int last = grid.getAdapter().getCount() - 1;
        click(((ViewGroup) grid.getAdapter().getView(last, null, grid)).getChildAt(0));
        Intent selector = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(ImageSelectorActivity.class.getName(), selector.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture().getAbsolutePath());
        // The selector's result carries the picture path in the "select_result" list extra.
        shadowOf(screen).receiveResult(selector, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", paths));
    }

    static File picture() throws Exception {
        // Each call writes a new 8x8 PNG temp file filled with one color.
        File file = File.createTempFile("shop", ".png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

}
