// Stands in for the app's backend service: what each /apiservice.asmx/<name> endpoint does.
package backend;

import static backend.Store.col;
import static backend.Store.delete;
import static backend.Store.find;
import static backend.Store.images;
import static backend.Store.insert;
import static backend.Store.integer;
import static backend.Store.memo;
import static backend.Store.nextId;
import static backend.Store.now;
import static backend.Store.num;
import static backend.Store.round;
import static backend.Store.row;
import static backend.Store.str;
import static backend.Store.table;
import static backend.Store.where;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The endpoints, routed on their name. Plain ones keep and return the rows of one table (x_add,
 * x_update, x_delete, x_list, x_get, x_info); the others compute their reply from what they are sent
 * and what is stored: accounts, orders and payment, carts, red envelopes, friends, groups, posts,
 * shops, communities and the wallet. Every reply is the envelope the app parses: {code: 200 | 400,
 * msg, message, data}; rows carry the column names of the app's beans.
 * <p>
 * Tables: user, address, orders (OrderList rows with their GoodsList lines; GroupSign 1 goods, 2
 * skill, 3 coin goods, 9 recharge bill), cart, goods (shop goods; coin goods are rows with an
 * Integral and no ShopID), shop, shopcate, coupon, couponlogger, boon, boonjoin, review, microblog
 * (posts: GroupSign 1 dynamic, 2 nearby message, 3 video, 4 skill), forum (comments on posts and red
 * envelopes), vote, collection, footmark, subscribe, friendlogger, friendship, team, teammember,
 * redenvelope (chat), redenvelope2 (map), redlogger, redpaper (group rain), redpaperlogger, transferlogger,
 * community, member, topic, proprieter, account, alipay, wxpay, moneylogger, coinlogger, withdraw,
 * msg, shopmsg, illegality. Rows that the service's staff keep (category, bank, poster, notice,
 * appversion, config, boon, redpaper, coin goods, the reason/type lists) come in through
 * {@link BackendServer#put}.
 */
final class Service {

    private static final Random RND = new Random();
    /** Form fields holding images (inline base64, several joined by commas). */
    private static final List<String> IMAGES = Arrays.asList("poststr", "banner", "pic", "pic2", "wall_pic",
            "idcart_pic1", "idcart_pic2", "buss_pic", "piccon", "piclist");
    /** Form fields never kept as columns. */
    private static final List<String> NOT_KEPT = Arrays.asList("token", "pageindex", "pagesize", "id");
    /** How long an order waits for payment, in seconds. */
    private static final int PAY_WINDOW = 15 * 60;

    private Service() {
    }

    static Map<String, Object> call(String name, Map<String, String> p, byte[] file, String fileName) {
        String me = s(p, "userid");
        Map<String, Object> u = find("user", "ID", me);
        switch (name) {
        // ======================= user/auth =======================
        case "phonemsg": {
            String phone = s(p, "phone");
            if (phone.isEmpty()) {
                return fail("请输入手机号");
            }
            if ("1".equals(s(p, "type")) && find("user", "Phone", phone) != null) {
                return fail("该手机号已注册");
            }
            String code = String.format("%06d", RND.nextInt(1000000));
            memo("code").put(phone, code);
            return ok(code);
        }
        case "reg": {
            String phone = s(p, "phone");
            if (phone.isEmpty() || s(p, "pwd").isEmpty()) {
                return fail("请输入手机号和密码");
            }
            if (!codeSent(p)) {
                return fail("请先获取验证码");
            }
            if (find("user", "Phone", phone) != null) {
                return fail("该手机号已注册");
            }
            Map<String, Object> up = null;
            if (!s(p, "invitecode").isEmpty() && (up = find("user", "InviteCode", s(p, "invitecode"))) == null) {
                return fail("邀请码不存在");
            }
            memo("code").remove(phone);
            newUser(row("Phone", phone, "Pwd", s(p, "pwd"), "JPushID", s(p, "jpushid"),
                    "NickName", "用户" + phone.substring(Math.max(0, phone.length() - 4)),
                    "UPLineID", up == null ? 0 : integer(up.get("ID"))));
            return ok("");
        }
        case "login": {
            Map<String, Object> user = find("user", "Phone", s(p, "phone"));
            if (user == null || s(p, "phone").isEmpty() || !str(user.get("Pwd")).equals(s(p, "pwd"))) {
                return fail("手机号或密码错误");
            }
            if (integer(user.get("LockState")) == 1) {
                return fail("账号已被锁定");
            }
            user.put("JPushID", s(p, "jpushid"));
            return ok(one(view("user", user, p)));
        }
        case "login2": {
            // type 1 QQ, 2 WeChat
            String idCol = "1".equals(s(p, "type")) ? "QQID" : "OpenID";
            if (s(p, "openid").isEmpty()) {
                return fail("登录失败");
            }
            Map<String, Object> user = find("user", idCol, s(p, "openid"));
            if (user == null) {
                user = newUser(row(idCol, s(p, "openid"), "NickName", s(p, "nickname"), "Sex", integer(s(p, "sex")),
                        "Avatar", s(p, "avatar"), "Phone", "", "Pwd", ""));
            }
            user.put("JPushID", s(p, "jpushid"));
            return ok(one(view("user", user, p)));
        }
        case "login2_bindpwd": {
            // the QQ (type 1) or WeChat user login2 made gets this phone and password
            Map<String, Object> user = s(p, "openid").isEmpty() ? null
                    : find("user", "1".equals(s(p, "type")) ? "QQID" : "OpenID", s(p, "openid"));
            Map<String, Object> other = find("user", "Phone", s(p, "phone"));
            if (user == null) {
                return fail("用户不存在");
            }
            if (s(p, "phone").isEmpty() || other != null && other != user) {
                return fail("该手机号已被使用");
            }
            if (s(p, "pwd").isEmpty()) {
                return fail("请设置密码");
            }
            user.put("Phone", s(p, "phone"));
            user.put("Pwd", s(p, "pwd"));
            Map<String, Object> up = find("user", "InviteCode", s(p, "invitecode"));
            if (up != null && up != user && integer(user.get("UPLineID")) == 0) {
                user.put("UPLineID", integer(up.get("ID")));
            }
            return ok("");
        }
        case "findpwd": {
            Map<String, Object> user = find("user", "Phone", s(p, "phone"));
            if (user == null || s(p, "phone").isEmpty()) {
                return fail("该手机号未注册");
            }
            if (!codeSent(p)) {
                return fail("请先获取验证码");
            }
            memo("code").remove(s(p, "phone"));
            user.put("Pwd", s(p, "pwd"));
            return ok("");
        }
        case "getuserinfo":
            return get("user", p, "userid:ID");
        case "user_individualcenter": {
            if (u == null) {
                return fail("用户不存在");
            }
            return ok(one(row("order_nopay_count", String.valueOf(orders(me, 1).size()),
                    "order_handing_count", String.valueOf(orders(me, 2, 3, 4).size()),
                    "order_noforum_count", String.valueOf(orders(me, 5).size()),
                    "cart_count", String.valueOf(where("cart", "UserID", me).size()),
                    "footmark_count", String.valueOf(where("footmark", "UserID", me).size()),
                    "coupon_count", String.valueOf(where("couponlogger", "UserID", me, "VState", 0).size()),
                    "shop_subscribe_count", String.valueOf(where("collection", "UserID", me, "TypeID", 2).size()),
                    "qrcode", "/wap/fx_qrcode.ashx?id=" + me, "coin", str(u.get("Coin")))));
        }
        case "user_myinvite_list": {
            List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> f : newest(where("user", "UPLineID", me))) {
                Map<String, Object> v = row();
                copy(v, f, "ID", "Avatar", "NickName", "Phone", "AddTime");
                l.add(v);
            }
            Map<String, Object> r = ok(page(l, p));
            r.put("totalcount", l.size());
            return r;
        }
        case "user_updatealertstate":
        case "user_updatebirthday":
        case "user_updateconstellation":
        case "user_updatefamilyname":
        case "user_updatenickname":
        case "user_updatepropertydesc":
        case "user_updatepwd":
        case "user_updateregiondesc":
        case "user_updatesex":
        case "user_updatesigndesc":
        case "user_updateusername":
            return set("user", p, "userid:ID");
        case "user_updateavatar":
        case "user_updatebanner": {
            Map<String, Object> r = set("user", p, "userid:ID");
            return code(r) == 200 ? ok(str(u.get(name.endsWith("avatar") ? "Avatar" : "Banner"))) : r;
        }
        case "user_updatephone": {
            if (u == null) {
                return fail("用户不存在");
            }
            Map<String, Object> other = find("user", "Phone", s(p, "phone"));
            if (s(p, "phone").isEmpty() || other != null && other != u) {
                return fail("该手机号已被使用");
            }
            u.put("Phone", s(p, "phone"));
            Map<String, Object> up = find("user", "InviteCode", s(p, "invitecode"));
            if (up != null && up != u && integer(u.get("UPLineID")) == 0) {
                u.put("UPLineID", integer(up.get("ID")));
            }
            return ok("");
        }
        case "user_updatepaypwd": {
            if (u == null) {
                return fail("用户不存在");
            }
            if (!str(u.get("Phone")).isEmpty() && !str(u.get("Phone")).equals(s(p, "phone"))) {
                return fail("手机号不正确");
            }
            if (!str(u.get("FamilyName")).isEmpty() && (!str(u.get("FamilyName")).equals(s(p, "familyname"))
                    || !str(u.get("IDNumber")).equalsIgnoreCase(s(p, "idnumber")))) {
                return fail("实名信息不正确");
            }
            if (!s(p, "paypwd").matches("\\d{6}")) {
                return fail("支付密码须为6位数字");
            }
            u.put("FamilyName", s(p, "familyname"));
            u.put("IDNumber", s(p, "idnumber"));
            u.put("PayPwd", s(p, "paypwd"));
            return ok("");
        }
        case "verifypaypwd":
            return u == null ? fail("用户不存在")
                    : ok(!str(u.get("PayPwd")).isEmpty() && str(u.get("PayPwd")).equals(s(p, "paypwd")));

        // ======================= address =======================
        case "address_add":
        case "address_update": {
            Map<String, Object> a = name.endsWith("add") && s(p, "id").isEmpty() ? insert("address", row("UserID", me))
                    : find("address", "ID", s(p, "id"));
            if (a == null) {
                return fail("地址不存在");
            }
            fill(a, p);
            if (where("address", "UserID", a.get("UserID")).size() == 1) {
                a.put("DefaultState", "1");
            }
            if ("1".equals(str(a.get("DefaultState")))) {
                for (Map<String, Object> o : where("address", "UserID", a.get("UserID"))) {
                    o.put("DefaultState", o == a ? "1" : "0");
                }
            }
            return ok("");
        }
        case "address_delete":
            return del("address", p, "id:ID");
        case "address_list": {
            List<Map<String, Object>> l = newest(where("address", "UserID", me));
            Collections.sort(l, byNumber("DefaultState"));
            return ok(views("address", l, p));
        }

        // ======================= orders and payment =======================
        case "order_add": {
            Map<String, Object> post = find("microblog", "ID", s(p, "id"), "GroupSign", 4);
            if (u == null || post == null) {
                return fail("技能不存在");
            }
            if (str(post.get("UserID")).equals(me)) {
                return fail("不能购买自己的技能");
            }
            double price = num(post.get("Price"));
            Map<String, Object> o = order(u, 2, post.get("UserID"), price, p, line(post, post.get("UserID"),
                    post.get("Title"), first(post.get("PicCon")), "", price, 1));
            Map<String, Object> l = first(o);
            l.put("JN_Desc", post.get("TextCon"));
            l.put("JN_SwapDesc", post.get("SwapDesc"));
            o.put("JN_ServiceTime", post.get("ServiceTime"));
            o.put("JN_ServiceWay", post.get("ServiceWay"));
            o.put("JN_Phone", post.get("Phone"));
            o.put("ContactPeople", u.get("NickName"));
            o.put("ContactPhone", u.get("Phone"));
            return ok(one(bill(o)));
        }
        case "order_add3": {
            Map<String, Object> shop = find("shop", "ID", s(p, "shopid"));
            Map<String, Object> addr = find("address", "ID", s(p, "addressid"), "UserID", me);
            if (u == null || shop == null) {
                return fail("店铺不存在");
            }
            if (addr == null) {
                return fail("请选择收货地址");
            }
            List<Map<String, Object>> lines = new ArrayList<Map<String, Object>>();
            double sum = 0, box = 0;
            for (String cid : s(p, "cartid").split(",")) {
                Map<String, Object> c = find("cart", "ID", cid.trim(), "UserID", me, "ShopID", shop.get("ID"));
                Map<String, Object> g = c == null ? null : find("goods", "ID", c.get("GoodsID"));
                if (g != null) {
                    double price = price(g, c.get("SpecDesc"));
                    int n = integer(c.get("GoodsCount"));
                    sum += price * n;
                    box += num(g.get("BoxAmount")) * n;
                    lines.add(line(g, shop.get("ID"), g.get("Name"), g.get("Pic"), c.get("SpecDesc"), price, n));
                    table("cart").remove(c);
                }
            }
            if (lines.isEmpty()) {
                return fail("请选择商品");
            }
            if (sum < num(shop.get("DispatchingPrice"))) {
                return fail("未达到起送价");
            }
            Map<String, Object> coupon = find("couponlogger", "ID", s(p, "couponloggerid"), "UserID", me, "VState", 0);
            double off = 0;
            if (coupon != null && num(coupon.get("ReachAmount")) <= sum && !expired(coupon.get("EndTime"))) {
                off = num(coupon.get("Amount"));
                coupon.put("VState", 1);
            }
            double freight = num(shop.get("DispatchingCost"));
            Map<String, Object> o = order(u, 1, shop.get("ID"), Math.max(0, sum + box + freight - off), p,
                    lines.toArray(new Map<?, ?>[0]));
            o.put("OrderAmount", round(sum + box + freight));
            o.put("FreightAmount", freight);
            o.put("CouponID", coupon == null || off == 0 ? "" : coupon.get("ID"));
            o.put("CouponAmount", off);
            deliverTo(o, addr);
            return ok(one(bill(o)));
        }
        case "order_add4": {
            Map<String, Object> g = find("goods", "ID", s(p, "goodsid"));
            Map<String, Object> addr = find("address", "ID", s(p, "addressid"), "UserID", me);
            if (u == null || g == null || integer(g.get("Integral")) <= 0) {
                return fail("商品不存在");
            }
            if (addr == null) {
                return fail("请选择收货地址");
            }
            int n = Math.max(1, integer(s(p, "goodscount")));
            int cost = integer(g.get("Integral")) * n;
            if (integer(u.get("Coin")) < cost) {
                return fail("聚全币不足");
            }
            coins(u, -cost, "兑换" + str(g.get("Name")));
            Map<String, Object> l = line(g, "", g.get("Name"), g.get("Pic"), "", 0, n);
            l.put("Integral", integer(g.get("Integral")));
            Map<String, Object> o = order(u, 3, "", 0, p, l);
            deliverTo(o, addr);
            // paid with coins, no shop to accept it: waiting for shipment (3) at once
            o.put("OrderState", 3);
            o.put("PayWay", "聚全币");
            o.put("PayTime", now());
            return ok("");
        }
        case "recharge_orderadd": {
            double amount = round(num(s(p, "amount")));
            if (u == null || amount <= 0) {
                return fail("请输入充值金额");
            }
            return ok(one(bill(order(u, 9, "", amount, Collections.<String, String>emptyMap()))));
        }
        case "balance_pay": {
            Map<String, Object> o = find("orders", "BillNumber", s(p, "billnumber"), "UserID", me);
            if (u == null || o == null) {
                return fail("账单不存在");
            }
            if (integer(o.get("OrderState")) != 1 || integer(o.get("GroupSign")) == 9) {
                return fail("该账单不能用余额支付");
            }
            if (str(u.get("PayPwd")).isEmpty() || !str(u.get("PayPwd")).equals(s(p, "paypwd"))) {
                return fail("支付密码错误");
            }
            double amount = num(o.get("PayAmount"));
            if (num(u.get("Balance")) < amount) {
                return fail("余额不足");
            }
            money(u, -amount, "订单支付");
            paid(o, "余额");
            return ok("");
        }
        case "order_info": {
            Map<String, Object> r = get("orders", p, "id:ID");
            return code(r) == 200 ? r : get("orders", p, "id:BillNumber");
        }
        case "order_list": {
            int[][] tabs = {{1, 2, 3, 4, 5, 6, 7, 8, 9, -1, -2}, {1}, {2, 3, 4, 7, 9}, {5}};
            int t = integer(s(p, "type"));
            List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> o : table("orders")) {
                // the buyer's orders, and to a skill's seller (its ShopID) the skill orders placed with them
                String buyer = str(o.get("UserID"));
                if ((buyer.equals(me) || integer(o.get("GroupSign")) == 2 && str(o.get("ShopID")).equals(me))
                        && orders(buyer, tabs[t >= 0 && t < 4 ? t : 0]).contains(o)) {
                    l.add(o);
                }
            }
            return ok(page(views("orders", newest(l), p), p));
        }
        case "my_goods_integral_list": {
            List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> o : newest(where("orders", "UserID", me, "GroupSign", 3))) {
                Map<String, Object> g = first(o);
                l.add(row("GoodsID", g.get("GoodsID"), "GoodsName", g.get("GoodsName"), "GoodsPic", g.get("GoodsPic"),
                        "GoodsCount", g.get("GoodsCount"), "Integral", g.get("Integral"), "OrderState",
                        o.get("OrderState"), "OrderID", o.get("ID")));
            }
            return ok(page(l, p));
        }
        case "shop_new_order_count":
            return ok(one(row("Count", String.valueOf(shopOrders(s(p, "id"), 2).size()))));
        case "shop_new_order_list":
            return ok(views("orders", newest(shopOrders(s(p, "id"), 2)), p));
        case "shop_order_list": {
            String t = s(p, "type");
            int[] states = t.equals("待配送") ? new int[] {2, 3} : t.equals("已配送") ? new int[] {4}
                    : t.equals("待评价") ? new int[] {5} : t.equals("已完成") ? new int[] {6}
                            : new int[] {2, 3, 4, 5, 6, 7, 8, 9, -2};
            List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> o : shopOrders(s(p, "id"), states)) {
                String day = str(o.get("AddTime"));
                if (day.compareTo(s(p, "begintime")) >= 0
                        && (s(p, "endtime").isEmpty() || day.substring(0, 10).compareTo(s(p, "endtime")) <= 0)) {
                    l.add(o);
                }
            }
            return ok(page(views("orders", newest(l), p), p));
        }
        case "shop_order_refund_list": {
            // type: the tab title (退款申请 7, 退款成功 8, 退款失败 9; anything else all three)
            int t = Arrays.asList("退款申请", "退款成功", "退款失败").indexOf(s(p, "type")) + 1;
            int[] states = t >= 1 ? new int[] {t + 6} : new int[] {7, 8, 9};
            return ok(page(views("orders", newest(shopOrders(s(p, "id"), states)), p), p));
        }
        case "order_cancel":
            return move(p, -1, 1);
        case "shop_order_accept":
            return move(p, 3, 2);
        case "shop_order_refuse":
            return move(p, -2, 2);
        case "order_ps_fw":
            return move(p, 4, 3);
        case "order_sure":
            return move(p, 5, 3, 4);
        case "order_refund":
            return move(p, 7, 2, 3, 4);
        case "shop_order_refund_accept":
            return move(p, 8, 7);
        case "shop_order_refund_refuse":
            return move(p, 9, 7);
        case "orderforum_add": {
            Map<String, Object> o = find("orders", "ID", s(p, "orderid"), "UserID", me);
            if (o == null || integer(o.get("OrderState")) != 5) {
                return fail("该订单不能评价");
            }
            List<JSONObject> lines = parseArray(s(p, "post_json"));
            for (JSONObject j : lines) {
                Map<String, Object> l = lineOf(o, j.getString("orderdetailid"));
                if (l == null) {
                    return fail("订单明细不存在");
                }
                l.put("ForumState", 1);
                insert("review", row("UserID", me, "OrderID", o.get("ID"), "ShopID", o.get("ShopID"), "GoodsID",
                        l.get("GoodsID"), "TextCon", str(j.getString("textcon")), "PicCon",
                        images(j.getString("piccon")), "Score", Math.max(1, Math.min(5, j.getIntValue("score"))),
                        "AnonymousState", integer(s(p, "anonymousstate")), "ReplyCon", ""));
            }
            o.put("OrderState", 6);
            return ok("");
        }

        // ======================= shop =======================
        case "shop_apply_add": {
            if (u == null) {
                return fail("用户不存在");
            }
            Map<String, Object> shop = find("shop", "UserID", me);
            if (shop != null && integer(shop.get("VState")) != -1) {
                return fail(integer(shop.get("VState")) == 2 ? "您已开通店铺" : "店铺申请审核中");
            }
            if (shop == null) {
                shop = insert("shop", row("UserID", me, "Pic2", "", "BussState", 1, "O2OState", 0, "DestineState", 0,
                        "DispatchingCost", 0.0, "DispatchingPrice", 0.0, "Balance", 0.0, "AveragePrice", "",
                        "BussTime", "", "DispatchingTime", ""));
            }
            fill(shop, p);
            shop.put("Pic", first(shop.get("PicList")));
            shop.put("CategoryID", shop.get("CategoryID2"));
            shop.put("VState", 1);
            u.put("ShopID", shop.get("ID"));
            u.put("Shop_State", 1);
            return ok("");
        }
        case "shop_info":
            return get("shop", p, "id:ID");
        case "shop_list":
        case "shop_nearby_list": {
            List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> shop : where("shop", "VState", 2)) {
                if (contains(shop, s(p, "keyword"), "Name") && (s(p, "cateid1").isEmpty()
                        || str(shop.get("CategoryID1")).equals(s(p, "cateid1")))
                        && (s(p, "cateid2").isEmpty() || str(shop.get("CategoryID2")).equals(s(p, "cateid2")))) {
                    l.add(view("shop", shop, p));
                }
            }
            Collections.sort(l, byDistance());
            return ok(page(l, p));
        }
        case "shop_updateaddr":
        case "shop_updateaverageprice":
        case "shop_updatebussstate":
        case "shop_updatebusstime":
        case "shop_updatecontactphone":
        case "shop_updatedestinestate":
        case "shop_updatedispatchingcost":
        case "shop_updatename":
        case "shop_updateo2ostate":
        case "shop_updatepic":
        case "shop_updatepic2":
            return set("shop", p, "id:ID");
        case "shop_cate_add":
            if (find("shop", "ID", s(p, "shopid")) == null) {
                return fail("店铺不存在");
            }
            return add("shopcate", p);
        case "shop_cate_update":
            return set("shopcate", p, "id:ID");
        case "shop_cate_delete":
            return del("shopcate", p, "id:ID");
        case "shop_cate_list":
            return ok(views("shopcate", where("shopcate", "ShopID", s(p, "shopid")), p));
        case "shop_goods_add":
        case "shop_goods_update": {
            if (name.endsWith("add") && find("shop", "ID", s(p, "shopid")) == null) {
                return fail("店铺不存在");
            }
            Map<String, Object> g = name.endsWith("add") ? insert("goods", row("ShopID", s(p, "shopid"), "SaleState", 0))
                    : find("goods", "ID", s(p, "id"));
            if (g == null) {
                return fail("商品不存在");
            }
            fill(g, p, "specprice_list", "shopid");
            List<Map<String, Object>> specs = new ArrayList<Map<String, Object>>();
            for (JSONObject j : parseArray(s(p, "specprice_list"))) {
                specs.add(row("ID", nextId(), "SpecName", str(j.getString("spec")), "Price", j.getDoubleValue("price"),
                        "Price2", j.getDoubleValue("price2")));
            }
            if (!specs.isEmpty() || name.endsWith("add")) {
                g.put("GoodsSpec", specs);
                g.put("Price", specs.isEmpty() ? 0.0 : specs.get(0).get("Price"));
                g.put("Price2", specs.isEmpty() ? 0.0 : specs.get(0).get("Price2"));
            }
            g.put("Pic", first(g.get("PicList")));
            return ok("");
        }
        case "shop_goods_delete":
            return del("goods", p, "id:ID");
        case "shop_goods_salestate_update":
            return set("goods", p, "id:ID");
        case "shop_goods_list": {
            // type 1 on sale (SaleState 0), 2 in the warehouse (SaleState 1); the shop's page asks for
            // the cateids 热销 (all, the best sold first) and 折扣 (sold below the old price)
            String cate = s(p, "cateid");
            boolean hot = cate.equals("热销"), off = cate.equals("折扣");
            List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> g : where("goods", "ShopID", s(p, "shopid"))) {
                if ((cate.isEmpty() || hot || off && num(g.get("Price")) < num(g.get("Price2"))
                        || str(g.get("CategoryID")).equals(cate))
                        && contains(g, s(p, "key"), "Name") && (s(p, "type").isEmpty()
                                || integer(g.get("SaleState")) == integer(s(p, "type")) - 1)) {
                    l.add(g);
                }
            }
            l = newest(l);
            if (hot) {
                Collections.sort(l, Collections.reverseOrder(byNumber("SaleVolume")));
            }
            return ok(page(views("goods", l, p), p));
        }
        case "goods_info":
            return get("goods", p, "id:ID");
        case "goods_integral_list": {
            List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> g : table("goods")) {
                if (integer(g.get("Integral")) > 0 && str(g.get("ShopID")).isEmpty()) {
                    l.add(g);
                }
            }
            return ok(page(views("goods", newest(l), p), p));
        }
        case "goods_forum_list": {
            List<Map<String, Object>> l = s(p, "goodsid").isEmpty() ? where("review", "ShopID", s(p, "shopid"))
                    : where("review", "GoodsID", s(p, "goodsid"));
            int[] by = new int[6];
            for (Map<String, Object> r : l) {
                by[integer(r.get("Score"))]++;
            }
            int good = by[4] + by[5];
            return ok(one(row("rate", l.isEmpty() ? 0 : good * 100 / l.size(), "shi_wang", by[1], "yi_ban",
                    by[2] + by[3], "man_yi", by[4], "chao_zan", by[5], "total_count", l.size(), "forum_list",
                    page(views("review", newest(l), p), p))));
        }
        case "shop_boon_list": {
            List<Map<String, Object>> l = views("boon", table("boon"), p);
            for (Map<String, Object> b : l) {
                b.put("JoinState", flagInt(find("boonjoin", "ShopID", s(p, "shopid"), "BoonID", b.get("ID"))));
            }
            return ok(l);
        }
        case "shop_boon_join":
            delete("boonjoin", "ShopID", s(p, "shopid"), "BoonID", s(p, "boonid"));
            if ("1".equals(s(p, "type"))) {
                insert("boonjoin", row("ShopID", s(p, "shopid"), "BoonID", s(p, "boonid")));
            }
            return ok("");
        case "shop_coupon_add": {
            if (find("shop", "ID", s(p, "shopid")) == null) {
                return fail("店铺不存在");
            }
            Map<String, Object> c = insert("coupon", fill(row(), p, "count"));
            c.put("Count1", integer(s(p, "count")));
            c.put("Count2", 0);
            c.put("CouponDesc", "满" + Store.money(num(s(p, "reachamount"))) + "减" + Store.money(num(s(p, "amount"))));
            return ok("");
        }
        case "shop_coupon_list":
        case "shop_coupon_list2": {
            String t = s(p, "type");
            List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> c : newest(where("coupon", "ShopID", s(p, "shopid")))) {
                String state = couponState(c);
                if (name.endsWith("list") ? state.equals("可领取") : t.isEmpty() || state.equals(t)) {
                    Map<String, Object> v = view("coupon", c, p);
                    v.put("Get_State", flagInt(find("couponlogger", "CouponID", c.get("ID"), "UserID", me)));
                    l.add(v);
                }
            }
            return ok(l);
        }
        case "shop_coupon_list2_delete":
            return del("coupon", p, "id:ID");
        case "shop_coupon_get": {
            Map<String, Object> c = find("coupon", "ID", s(p, "couponid"));
            if (u == null || c == null || !couponState(c).equals("可领取")) {
                return fail("优惠券已领完或已过期");
            }
            if (find("couponlogger", "CouponID", c.get("ID"), "UserID", me) != null) {
                return fail("您已领取过该优惠券");
            }
            c.put("Count2", integer(c.get("Count2")) + 1);
            insert("couponlogger", row("UserID", integer(me), "CouponID", c.get("ID"), "Amount", c.get("Amount"),
                    "ReachAmount", c.get("ReachAmount"), "CouponDesc", c.get("CouponDesc"), "ShopID", c.get("ShopID"),
                    "EndTime", c.get("EndTime"), "GroupSign", c.get("GroupSign"), "VState", 0, "Get_State", 1));
            return ok("");
        }
        case "couponlogger_list": {
            List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> c : where("couponlogger", "UserID", me, "VState", 0)) {
                if ((s(p, "shopid").isEmpty() || str(c.get("ShopID")).equals(s(p, "shopid"))) && !expired(c.get("EndTime"))
                        && (s(p, "amount").isEmpty() || num(c.get("ReachAmount")) <= num(s(p, "amount")))) {
                    l.add(c);
                }
            }
            return ok(views("couponlogger", l, p));
        }
        case "shop_msg_list":
            return list("shopmsg", p, "shopid:ShopID");
        case "shop_goods_finance_index": {
            Map<String, Object> shop = find("shop", "ID", s(p, "id"));
            if (shop == null) {
                return fail("店铺不存在");
            }
            double pending = 0, done = 0, income = 0;
            for (Map<String, Object> w : where("withdraw", "ShopID", shop.get("ID"))) {
                pending += integer(w.get("VState")) == 1 ? num(w.get("Amount")) : 0;
                done += integer(w.get("VState")) == 2 ? num(w.get("Amount")) : 0;
            }
            for (Map<String, Object> m : where("moneylogger", "ShopID", shop.get("ID"), "GroupSign", 1)) {
                income += num(m.get("Amount"));
            }
            return ok(one(row("Ti_Xian_Zhong_Amount", Store.money(pending), "Yi_Ti_Xian_Amount", Store.money(done),
                    "Balance", Store.money(num(shop.get("Balance"))), "LeiJi_Amount", Store.money(income))));
        }

        // ======================= cart =======================
        case "cart_add": {
            Map<String, Object> g = find("goods", "ID", s(p, "goodsid"));
            if (u == null || g == null || integer(g.get("SaleState")) != 0) {
                return fail("商品已下架");
            }
            Map<String, Object> c = find("cart", "UserID", me, "GoodsID", g.get("ID"), "SpecDesc", s(p, "specdesc"));
            int n = integer(s(p, "goodscount"));
            if (c == null) {
                c = insert("cart", row("UserID", me, "GoodsID", g.get("ID"), "ShopID", g.get("ShopID"), "SpecDesc",
                        s(p, "specdesc"), "GoodsCount", 0));
            }
            c.put("GoodsCount", integer(c.get("GoodsCount")) + n);
            if (integer(c.get("GoodsCount")) <= 0) {
                table("cart").remove(c);
            }
            return ok("");
        }
        case "cart_goodscountupdate": {
            Map<String, Object> c = find("cart", "ID", s(p, "id"));
            if (c == null) {
                return fail("购物车商品不存在");
            }
            if (integer(s(p, "goodscount")) <= 0) {
                table("cart").remove(c);
            } else {
                c.put("GoodsCount", integer(s(p, "goodscount")));
            }
            return ok("");
        }
        case "cart_delete":
            for (String id : s(p, "cartidarr").split(",")) {
                delete("cart", "ID", id.trim(), "UserID", me);
            }
            return ok("");
        case "cart_list":
        case "cart_list2": {
            List<Map<String, Object>> shops = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> c : where("cart", "UserID", me)) {
                if (name.equals("cart_list2") && !str(c.get("ShopID")).equals(s(p, "shopid"))) {
                    continue;
                }
                Map<String, Object> g = find("goods", "ID", c.get("GoodsID"));
                Map<String, Object> shop = find("shop", "ID", c.get("ShopID"));
                if (g == null || shop == null) {
                    continue;
                }
                Map<String, Object> group = null;
                for (Map<String, Object> sg : shops) {
                    group = sg.get("ShopID").equals(shop.get("ID")) ? sg : group;
                }
                if (group == null) {
                    group = row("ShopID", shop.get("ID"), "ShopName", shop.get("Name"), "ShopLogo", shop.get("Pic"),
                            "DispatchingCost", shop.get("DispatchingCost"), "DispatchingPrice",
                            shop.get("DispatchingPrice"), "GoodsList", new ArrayList<Object>());
                    shops.add(group);
                }
                double price = price(g, c.get("SpecDesc"));
                list(group.get("GoodsList")).add(row("ID", c.get("ID"), "GoodsID", g.get("ID"), "GoodsPic", g.get("Pic"),
                        "GoodsName", g.get("Name"), "SpecDesc", c.get("SpecDesc"), "Price", Store.money(price),
                        "Price2", Store.money(price(g, c.get("SpecDesc"), "Price2")), "GoodsCount", str(c.get("GoodsCount")), "BoxAmount",
                        str(g.get("BoxAmount"))));
            }
            return ok(shops);
        }
        case "cart_count":
        case "cart_amount": {
            Object shopId = s(p, "shopid");
            if (name.equals("cart_amount")) {
                Map<String, Object> g = find("goods", "ID", s(p, "goodsid"));
                shopId = g == null ? "" : g.get("ShopID");
            }
            int count = 0;
            double sum = 0;
            for (Map<String, Object> c : where("cart", "UserID", me, "ShopID", shopId)) {
                Map<String, Object> g = find("goods", "ID", c.get("GoodsID"));
                if (g != null) {
                    count += integer(c.get("GoodsCount"));
                    sum += (price(g, c.get("SpecDesc")) + num(g.get("BoxAmount"))) * integer(c.get("GoodsCount"));
                }
            }
            return ok(one(row("Count", String.valueOf(count), "PriceSum", Store.money(sum), "Amount", Store.money(sum))));
        }

        // ======================= red envelopes =======================
        case "redenvelope2_add": {
            double amount = round(num(s(p, "amount")));
            int count = integer(s(p, "count"));
            if (u == null || amount <= 0 || count <= 0 || amount < count * 0.01) {
                return fail("红包金额或个数不正确");
            }
            if (num(u.get("Balance")) < amount) {
                return fail("余额不足");
            }
            money(u, -amount, "发红包");
            Map<String, Object> r = insert("redenvelope2", fill(row(), p, "amount", "count"));
            r.put("Amount", amount);
            r.put("Count", count);
            r.put("AmountList", split(amount, count));
            r.put("ViewCount", 0);
            r.put("VState", 1);
            return ok("");
        }
        case "redenvelope2_list": {
            double km = s(p, "scope").startsWith("三") ? 3 : s(p, "scope").startsWith("五") ? 5 : 1;
            List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> r : newest(table("redenvelope2"))) {
                Map<String, Object> v = view("redenvelope2", r, p);
                if (left(r) > 0 && !after(r.get("AppearTime")) && num(v.get("Distance")) <= km) {
                    l.add(v);
                }
            }
            return ok(l);
        }
        case "redenvelope2_get": {
            Map<String, Object> r = find("redenvelope2", "ID", s(p, "id"));
            if (u == null || r == null) {
                return fail("红包不存在");
            }
            if (find("redlogger", "RedenvelopeID", r.get("ID"), "UserID", me) != null) {
                return fail("您已领取过该红包");
            }
            if (left(r) == 0 || after(r.get("AppearTime"))) {
                return fail("红包已被领完");
            }
            double share = take(r, me);
            money(u, share, "领取红包");
            return ok("");
        }
        case "redenvelope2_info": {
            Map<String, Object> r = find("redenvelope2", "ID", s(p, "id"));
            if (r == null) {
                return fail("红包不存在");
            }
            if ("是".equals(s(p, "viewadd"))) {
                r.put("ViewCount", integer(r.get("ViewCount")) + 1);
            }
            Map<String, Object> v = view("redenvelope2", r, p);
            Map<String, Object> mine = find("redlogger", "RedenvelopeID", r.get("ID"), "UserID", me);
            v.put("Amount2", mine == null ? 0.0 : mine.get("Amount"));
            v.put("Birthday", str(find("user", "ID", r.get("UserID")).get("Birthday")));
            return ok(one(v));
        }
        case "redenvelope2_logger_list":
        case "redenvelope_info": {
            Map<String, Object> r = find(name.startsWith("redenvelope2") ? "redenvelope2" : "redenvelope", "ID", s(p, "id"));
            if (r == null) {
                return fail("红包不存在");
            }
            List<Map<String, Object>> logs = views("redlogger", newest(where("redlogger", "RedenvelopeID", r.get("ID"))), p);
            if (name.startsWith("redenvelope2")) {
                return ok(logs);
            }
            Map<String, Object> best = null;
            for (Map<String, Object> l : logs) {
                best = best == null || num(l.get("Amount")) > num(best.get("Amount")) ? l : best;
                l.put("BestState", 0);
            }
            if (best != null && left(r) == 0) {
                best.put("BestState", 1);
            }
            Map<String, Object> v = view("redenvelope", r, p);
            v.put("Count2", logs.size());
            return ok(row("Redenvelope", v, "RedenvelopeLogger", logs));
        }
        case "redenvelope_add": {
            double amount = round(num(s(p, "amount")));
            int count = Math.max(1, integer(s(p, "count")));
            if (u == null || amount < count * 0.01) {
                return fail("红包金额不正确");
            }
            if (str(u.get("PayPwd")).isEmpty() || !str(u.get("PayPwd")).equals(s(p, "paypwd"))) {
                return fail("支付密码错误");
            }
            if (num(u.get("Balance")) < amount) {
                return fail("余额不足");
            }
            money(u, -amount, "发红包");
            Map<String, Object> r = insert("redenvelope", fill(row("GroupSign", 1), p, "amount", "count", "paypwd"));
            r.put("Amount", amount);
            r.put("Count1", count);
            r.put("Count", count);
            r.put("AmountList", split(amount, count));
            r.put("VState", 1);
            return ok(r.get("ID"));
        }
        case "redenvelope_get": {
            Map<String, Object> r = find("redenvelope", "ID", s(p, "id"));
            if (u == null || r == null) {
                return fail("红包不存在");
            }
            if (find("redlogger", "RedenvelopeID", r.get("ID"), "UserID", me) != null || left(r) == 0) {
                return reply(1, left(r) == 0 ? "红包已被领完" : "您已领取过该红包", "");
            }
            double share = take(r, me);
            money(u, share, "领取红包");
            return ok(row("Amount", Store.money(share)));
        }
        case "transferlogger_add": {
            // a transfer in a single chat: from the sender's balance straight into the receiver's
            Map<String, Object> to = find("user", "ID", s(p, "userid2"));
            double amount = round(num(s(p, "amount")));
            if (u == null || to == null || to == u) {
                return fail("用户不存在");
            }
            if (amount <= 0) {
                return fail("转账金额不正确");
            }
            if (str(u.get("PayPwd")).isEmpty() || !str(u.get("PayPwd")).equals(s(p, "paypwd"))) {
                return fail("支付密码错误");
            }
            if (num(u.get("Balance")) < amount) {
                return fail("余额不足");
            }
            money(u, -amount, "转账");
            money(to, amount, "收到转账");
            return ok(insert("transferlogger", row("UserID", me, "UserID2", to.get("ID"), "Amount", amount, "Remark",
                    s(p, "remark"))).get("ID"));
        }
        case "redpaper_rain_list": {
            List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> r : where("redpaper", "HX_ID", s(p, "hx_id"))) {
                if (find("redpaperlogger", "RedpaperID", r.get("ID"), "UserID", me) == null) {
                    l.add(r);
                }
            }
            return ok(views("redpaper", l, p));
        }
        case "redpaper_logger_add": {
            Map<String, Object> r = find("redpaper", "ID", s(p, "redpaperid"));
            if (u == null || r == null) {
                return fail("红包不存在");
            }
            if (find("redpaperlogger", "RedpaperID", r.get("ID"), "UserID", me) != null) {
                return fail("您已领取过该红包");
            }
            insert("redpaperlogger", row("RedpaperID", r.get("ID"), "UserID", me, "HX_ID", s(p, "hx_id")));
            coins(u, integer(r.get("Coin")), "红包雨");
            if (num(r.get("Amount")) > 0) {
                money(u, num(r.get("Amount")), "红包雨");
            }
            return ok("");
        }

        // ======================= friends, follows, groups =======================
        case "friend_find": {
            List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> f : table("user")) {
                if (!s(p, "key").isEmpty() && (s(p, "key").equals(f.get("Phone")) || s(p, "key").equals(f.get("ID"))
                        || contains(f, s(p, "key"), "NickName"))) {
                    l.add(row("ID", f.get("ID"), "NickName", f.get("NickName"), "Avatar", f.get("Avatar")));
                }
            }
            return ok(l);
        }
        case "user_shake": {
            // shake: this shake is kept; the reply is the others who shook in the last 10 seconds, nearest first
            if (u == null) {
                return fail("用户不存在");
            }
            long t = System.currentTimeMillis();
            memo("shake").put(me, row("UserID", me, "Time", t, "Latitude", s(p, "latitude"), "Longitude",
                    s(p, "longitude")));
            List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
            for (Object o : memo("shake").values()) {
                @SuppressWarnings("unchecked")
                Map<String, Object> sh = (Map<String, Object>) o;
                if (!me.equals(sh.get("UserID")) && t - (Long) sh.get("Time") <= 10000) {
                    Map<String, Object> v = person(sh.get("UserID"));
                    v.put("Distance", view("shake", sh, p).get("Distance"));
                    l.add(v);
                }
            }
            Collections.sort(l, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    return Double.compare(num(a.get("Distance")), num(b.get("Distance")));
                }
            });
            return ok(l);
        }
        case "friend_info": {
            Map<String, Object> f = find("user", "ID", s(p, "userid2"));
            if (f == null) {
                return fail("用户不存在");
            }
            Map<String, Object> v = row("Age", age(f));
            copy(v, f, "ID", "NickName", "Avatar", "Banner", "Phone", "Sex", "RegionDesc", "SignDesc");
            Map<String, Object> fs = find("friendship", "UserID", me, "UserID2", f.get("ID"));
            v.put("FriendState", flag(fs));
            v.put("RemarkDesc", fs == null ? "" : str(fs.get("RemarkDesc")));
            v.put("TagDesc", fs == null ? "" : str(fs.get("TagDesc")));
            v.put("StarSign", fs == null ? "0" : str(fs.get("StarSign")));
            v.put("TopState", fs == null ? "0" : str(fs.get("TopState")));
            v.put("SubscribeState", flag(find("subscribe", "UserID", me, "UserID2", f.get("ID"))));
            v.put("Subscribe_Count", where("subscribe", "UserID", f.get("ID")).size());
            v.put("FansCount", where("subscribe", "UserID2", f.get("ID")).size());
            List<Map<String, Object>> posts = newest(where("microblog", "UserID", f.get("ID")));
            v.put("Publish_Count", where("microblog", "UserID", f.get("ID"), "GroupSign", 2).size());
            v.put("Opus_Count", where("microblog", "UserID", f.get("ID"), "GroupSign", 4).size());
            v.put("Video_Count", where("microblog", "UserID", f.get("ID"), "GroupSign", 3).size());
            StringBuilder pics = new StringBuilder();
            for (Map<String, Object> m : posts) {
                String pic = first(m.get("PicCon"));
                if (!pic.isEmpty() && pics.toString().split(",").length < 4) {
                    pics.append(pics.length() > 0 ? "," : "").append(pic);
                }
            }
            v.put("PicList", pics.toString());
            return ok(one(v));
        }
        case "friendlogger_add": {
            String to = s(p, "userid2");
            if (u == null || find("user", "ID", to) == null || to.equals(me)) {
                return fail("用户不存在");
            }
            if (find("friendship", "UserID", me, "UserID2", to) != null) {
                return fail("你们已经是好友了");
            }
            delete("friendlogger", "UserID", me, "UserID2", to);
            insert("friendlogger", row("UserID", me, "UserID2", to, "PostScript", s(p, "postscript"), "VState", "1"));
            return ok("");
        }
        case "friendlogger_agree": {
            Map<String, Object> f = find("friendlogger", "ID", s(p, "id"));
            if (f == null) {
                return fail("好友申请不存在");
            }
            f.put("VState", "2");
            befriend(f.get("UserID"), f.get("UserID2"));
            befriend(f.get("UserID2"), f.get("UserID"));
            return ok("");
        }
        case "friendlogger_delete":
            return del("friendlogger", p, "id:ID");
        case "friendlogger_list":
            return list("friendlogger", p, "userid:UserID2");
        case "friendship_delete":
            delete("friendship", "UserID", me, "UserID2", s(p, "frienduserid"));
            delete("friendship", "UserID", s(p, "frienduserid"), "UserID2", me);
            return ok("");
        case "friendship_list": {
            List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> f : where("friendship", "UserID", me)) {
                Map<String, Object> v = new LinkedHashMap<String, Object>(f);
                copy(v, find("user", "ID", f.get("UserID2")), "NickName", "Avatar", "Sex", "Phone", "SignDesc",
                        "RegionDesc");
                // the list shows and sorts friends by RemarkDesc: the nickname until a remark is set
                if (str(v.get("RemarkDesc")).isEmpty()) {
                    v.put("RemarkDesc", v.get("NickName"));
                }
                l.add(v);
            }
            return ok(l);
        }
        case "friendship_starsign_update":
        case "friendship_tagdesc_update":
        case "friendship_topstate_update":
        case "friendship_updateremarkdesc":
            return set("friendship", p, "userid:UserID", "frienduserid:UserID2");
        case "friendship_wall_pic_update":
        case "team_wall_pic_update": {
            Map<String, Object> r = name.startsWith("team") ? find("teammember", "TeamID", s(p, "id"), "UserID", me)
                    : find("friendship", "UserID", me, "UserID2", s(p, "frienduserid"));
            if (r == null) {
                return fail("记录不存在");
            }
            r.put("Wall_Pic", images(s(p, "wall_pic")));
            return ok(one(row("Pic", r.get("Wall_Pic"))));
        }
        case "get_friend_remarkdesc": {
            Map<String, Object> a = find("user", "ID", me), b = find("user", "ID", s(p, "userid2"));
            if (a == null || b == null) {
                return fail("用户不存在");
            }
            Map<String, Object> ab = find("friendship", "UserID", me, "UserID2", b.get("ID"));
            Map<String, Object> ba = find("friendship", "UserID", b.get("ID"), "UserID2", me);
            return ok(one(row("user_id", a.get("ID"), "user_nick", a.get("NickName"), "user_avatar", a.get("Avatar"),
                    "user_id2", b.get("ID"), "user_nick2", b.get("NickName"), "user_avatar2", b.get("Avatar"),
                    "wall_pic", ab == null ? "" : str(ab.get("Wall_Pic")), "wall_pic2",
                    ba == null ? "" : str(ba.get("Wall_Pic")), "friend_remark", ba == null ? "" : str(ba.get("RemarkDesc")),
                    "friend_remark2", ab == null ? "" : str(ab.get("RemarkDesc")))));
        }
        case "my_phonebook_friend_list": {
            List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
            for (JSONObject j : parseArray(s(p, "phonebook"))) {
                Map<String, Object> f = find("user", "Phone", str(j.getString("phone")).replaceAll("[^0-9]", ""));
                if (f != null && !f.get("ID").equals(me)) {
                    l.add(row("ID", f.get("ID"), "Phone", f.get("Phone"), "Name", str(j.getString("name")), "NickName",
                            f.get("NickName"), "Avatar", f.get("Avatar"), "FriendState",
                            flag(find("friendship", "UserID", me, "UserID2", f.get("ID")))));
                }
            }
            return ok(l);
        }
        case "subscribe_add":
            if (u == null || find("user", "ID", s(p, "userid2")) == null || s(p, "userid2").equals(me)) {
                return fail("用户不存在");
            }
            if (find("subscribe", "UserID", me, "UserID2", s(p, "userid2")) == null) {
                insert("subscribe", row("UserID", me, "UserID2", s(p, "userid2")));
            }
            return ok("");
        case "subscribe_cancel":
            delete("subscribe", "UserID", me, "UserID2", s(p, "userid2"));
            return ok("");
        case "subscribe_list":
        case "subscribe_list2": {
            // the people userid2 follows / the fans of userid2, each marked with whether userid follows them
            boolean follows = name.equals("subscribe_list");
            List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> r : newest(where("subscribe", follows ? "UserID" : "UserID2", s(p, "userid2")))) {
                Object other = r.get(follows ? "UserID2" : "UserID");
                Map<String, Object> v = new LinkedHashMap<String, Object>(r);
                copy(v, find("user", "ID", other), "NickName", "Avatar");
                v.put("SubscribeState", flag(find("subscribe", "UserID", me, "UserID2", other)));
                l.add(v);
            }
            return ok(page(l, p));
        }
        case "team_create": {
            if (u == null) {
                return fail("用户不存在");
            }
            Map<String, Object> t = insert("team", fill(row("Name", "", "Notice", "", "Avatar", u.get("Avatar"),
                    "GroupSign", 0), p, "useridlist", "pwd"));
            t.put("HX_GroupID", "hxg" + t.get("ID"));
            t.put("QRCode", "/wap/team_qrcode.ashx?id=" + t.get("ID"));
            t.put("Pwd", s(p, "pwd"));
            join(t, me, "1");
            for (String id : s(p, "useridlist").split(",")) {
                join(t, id.trim(), "2");
            }
            memo("f2f").remove(s(p, "pwd") + ":" + me);
            tellIm(t.get("ID"));
            Map<String, Object> r = ok(t.get("ID"));
            r.put("hx_groupid", t.get("HX_GroupID"));
            return r;
        }
        case "team_get_face_to_face": {
            if (u == null || s(p, "pwd").isEmpty()) {
                return fail("请输入数字");
            }
            Map<String, Object> team = null;
            for (Map<String, Object> t : newest(where("team", "Pwd", s(p, "pwd")))) {
                if (team == null && num(view("team", t, p).get("Distance")) <= 1) {
                    team = t;
                }
            }
            if (team == null) {
                // nobody has made the group yet: the users waiting nearby with the same number
                memo("f2f").put(s(p, "pwd") + ":" + me, row("UserID", me, "Latitude", s(p, "latitude"), "Longitude",
                        s(p, "longitude")));
                List<Map<String, Object>> waiting = new ArrayList<Map<String, Object>>();
                for (Map.Entry<String, Object> e : memo("f2f").entrySet()) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> w = view("f2f", (Map<String, Object>) e.getValue(), p);
                    if (e.getKey().startsWith(s(p, "pwd") + ":") && num(w.get("Distance")) <= 1) {
                        waiting.add(person(w.get("UserID")));
                    }
                }
                return reply(400, "暂无群组", waiting);
            }
            List<Map<String, Object>> members = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> m : where("teammember", "TeamID", team.get("ID"))) {
                members.add(person(m.get("UserID")));
            }
            Map<String, Object> r = ok(members);
            r.put("hx_groupid", team.get("HX_GroupID"));
            r.put("teamid", team.get("ID"));
            r.put("myteam", str(team.get("UserID")).equals(me));
            r.put("inteam", find("teammember", "TeamID", team.get("ID"), "UserID", me) != null);
            return r;
        }
        case "team_getin":
        case "team_getout": {
            Map<String, Object> t = find("team", "ID", s(p, "teamid"));
            if (t == null) {
                return fail("群组不存在");
            }
            for (String id : s(p, name.endsWith("in") ? "useridarr" : "useridlist").split(",")) {
                if (name.endsWith("in")) {
                    join(t, id.trim(), "2");
                } else {
                    delete("teammember", "TeamID", t.get("ID"), "UserID", id.trim());
                }
            }
            tellIm(t.get("ID"));
            return ok("");
        }
        case "team_delete":
            delete("teammember", "TeamID", s(p, "teamid"));
            tellIm(s(p, "teamid"));
            return del("team", p, "teamid:ID");
        case "team_info": {
            Map<String, Object> t = find("team", "ID", s(p, "id"));
            t = t != null ? t : find("team", "HX_GroupID", s(p, "id"));
            if (t == null) {
                return fail("群组不存在");
            }
            Map<String, Object> v = view("team", t, p);
            List<Map<String, Object>> members = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> m : where("teammember", "TeamID", t.get("ID"))) {
                Map<String, Object> pm = person(m.get("UserID"));
                pm.put("IdentityState", m.get("IdentityState"));
                members.add(pm);
            }
            Map<String, Object> mine = find("teammember", "TeamID", t.get("ID"), "UserID", me);
            v.put("MemberList", members);
            v.put("My_Team_IdentityState", mine == null ? "3" : mine.get("IdentityState"));
            v.put("My_Team_NickName", mine == null ? "" : mine.get("NickName"));
            v.put("TopState", mine == null ? "0" : mine.get("TopState"));
            v.put("Wall_Pic", mine == null ? "" : mine.get("Wall_Pic"));
            return ok(one(v));
        }
        case "team_list": {
            List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> m : newest(where("teammember", "UserID", me))) {
                Map<String, Object> t = find("team", "ID", m.get("TeamID"));
                if (t != null) {
                    l.add(row("ID", t.get("ID"), "Name", t.get("Name"), "Avatar", t.get("Avatar"), "HX_GroupID",
                            t.get("HX_GroupID")));
                }
            }
            return ok(page(l, p));
        }
        case "team_topstate_update":
            return set("teammember", p, "id:TeamID", "userid:UserID");
        case "team_updatenickname":
            return set("teammember", p, "teamid:TeamID", "userid:UserID");
        case "team_updateteamname":
            return set("team", p, "id:ID");

        // ======================= posts =======================
        case "microblog_add":
            return post(u, p, 1, "");
        case "microblog_add2":
            return post(u, p, 3, "");
        case "microblog_add3":
        case "microblog_update3":
            if (!s(p, "id").isEmpty()) {
                return set("microblog", p, "id:ID", "userid:UserID");
            }
            return post(u, p, 2, "");
        case "microblog_add4":
            return post(u, p, 4, "");
        case "microblog_add5":
            return post(u, p, 1, "5");
        case "microblog_add6":
            return post(u, p, 1, "6");
        case "microblog_reprint": {
            Map<String, Object> src = find("microblog", "ID", s(p, "id"));
            if (src == null) {
                return fail("动态不存在");
            }
            return post(u, p, 1, "", "ReprintID", src.get("ID"));
        }
        case "microblog_delete":
            delete("forum", "MicroblogID", s(p, "id"));
            return del("microblog", p, "id:ID");
        case "microblog_info":
            return get("microblog", p, "id:ID");
        case "microblog_readcount_add": {
            Map<String, Object> m = find("microblog", "ID", s(p, "id"));
            if (m != null) {
                m.put("ReadCount", integer(m.get("ReadCount")) + 1);
            }
            return m == null ? fail("动态不存在") : ok("");
        }
        case "microblog_list":
        case "microblog_list2":
        case "microblog_list3":
        case "microblog_list4":
        case "microblog_list5":
        case "microblog_list6":
        case "friend_microblog_list":
            return posts(name, p);
        case "microblog_today_count": {
            int count = 0;
            for (Map<String, Object> m : where("microblog", "UserID", me, "GroupSign", 2)) {
                count += str(m.get("AddTime")).startsWith(now().substring(0, 10)) ? 1 : 0;
            }
            return ok(one(row("Count", count, "LimitCount", 5)));
        }
        case "microblog_forum_add":
        case "redenvelope2_forum_add": {
            if (u == null || find(name.startsWith("red") ? "redenvelope2" : "microblog", "ID", s(p, "id")) == null) {
                return fail("内容不存在");
            }
            if (s(p, "textcon").trim().isEmpty()) {
                return fail("请输入评论内容");
            }
            Map<String, Object> to = find("forum", "ID", s(p, "forumid"));
            Map<String, Object> f = insert("forum", row("MicroblogID", s(p, "id"), "UserID", me, "TextCon",
                    s(p, "textcon"), "UserID2", "", "UserID3", "", "NickName3", ""));
            if (to != null) {
                f.put("UserID3", to.get("UserID"));
                f.put("NickName3", person(to.get("UserID")).get("NickName"));
            }
            return ok("");
        }
        case "microblog_forum_list":
        case "redenvelope2_forum_list":
            return list("forum", p, "id:MicroblogID");
        case "microblog_forum_list2": {
            List<Map<String, Object>> l = views("review", newest(where("review", "GoodsID", s(p, "id"))), p);
            for (Map<String, Object> r : l) {
                r.put("MicroblogID", r.get("GoodsID"));
            }
            return ok(page(l, p));
        }
        case "vote_add":
            if (u == null) {
                return fail("用户不存在");
            }
            if (find("vote", "RelateID", s(p, "id"), "UserID", me) != null) {
                return fail("您已经赞过了");
            }
            insert("vote", row("RelateID", s(p, "id"), "UserID", me, "TypeID", s(p, "type")));
            return ok("");
        case "vote_delete":
            delete("vote", "RelateID", s(p, "id"), "UserID", me);
            return ok("");
        case "categorylist": {
            List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> c : where("category", "GroupSign", s(p, "type"))) {
                if (num(c.get("ParentID")) != 0) {
                    continue;
                }
                Map<String, Object> v = new LinkedHashMap<String, Object>(c);
                v.put("Children", where("category", "ParentID", c.get("ID")));
                l.add(v);
            }
            Collections.sort(l, byNumber("Sort"));
            return ok(l);
        }
        case "categorylist2":
            return ok(where("category", "ParentID", s(p, "parid")));

        // ======================= community =======================
        case "proprieter_add": {
            if (u == null) {
                return fail("用户不存在");
            }
            Map<String, Object> r = find("proprieter", "UserID", me);
            if (r != null && integer(r.get("VState")) != -1) {
                return fail(integer(r.get("VState")) == 2 ? "您已是社长" : "申请审核中");
            }
            if (r == null && integer(u.get("Coin")) < 50) {
                return fail("巨全币不足");
            }
            if (r == null) {
                coins(u, -50, "申请社长");// 申请时兑换 50 个巨全币
            }
            r = r != null ? r : insert("proprieter", row("UserID", me));
            fill(r, p, "type");
            r.put("TypeDesc", s(p, "type"));
            r.put("VState", 1);
            u.put("ProprieterState", 1);
            return ok("");
        }
        case "proprieter_get": {
            Map<String, Object> r = find("proprieter", "UserID", me);
            if (r == null) {
                return fail("暂无申请");
            }
            Map<String, Object> v = view("proprieter", r, p);
            Map<String, Object> c = find("community", "ProprieterID", r.get("ID"));
            int topics = 0;
            for (Map<String, Object> cm : where("community", "ProprieterID", r.get("ID"))) {
                topics += where("topic", "CommunityID", cm.get("ID")).size();
            }
            v.put("HT_Count", topics);
            if (c != null) {
                v.put("CommunityName", c.get("Name"));
                v.put("Community_PeopleCount", c.containsKey("PeopleCount") ? c.get("PeopleCount") : members(c.get("ID")));
                v.put("Community_Address", c.get("AddrDesc"));
                v.put("Community_Latitude", c.get("Latitude"));
                v.put("Community_Longitude", c.get("Longitude"));
            }
            return ok(one(v));
        }
        case "community_add":
            if (find("proprieter", "ID", s(p, "proprieterid"), "VState", 2) == null) {
                return fail("社长审核未通过");
            }
            return add("community", p);
        case "community_update":
            return set("community", p, "id:ID");
        case "community_list":
            return list("community", p, "proprieterid:ProprieterID");
        case "community_info":
            return get("community", p, "id:ID");
        case "community_nearby_list": {
            List<Map<String, Object>> l = views("community", table("community"), p);
            Collections.sort(l, byDistance());
            return ok(page(l, p));
        }
        case "community_member_add":
            if (u == null || find("community", "ID", s(p, "communityid")) == null) {
                return fail("社区不存在");
            }
            if (find("member", "CommunityID", s(p, "communityid"), "UserID", me) != null) {
                return fail("您已申请过");
            }
            insert("member", row("CommunityID", s(p, "communityid"), "UserID", me, "IdentityType", 1, "VState", 1));
            return ok("");
        case "community_member_apply_list": {
            List<Map<String, Object>> l = where("member", "CommunityID", s(p, "communityid"), "VState", 1);
            return ok(views("member", l, p));
        }
        case "community_member_list":
            return ok(page(views("member", where("member", "CommunityID", s(p, "communityid"), "VState", 2), p), p));
        case "community_member_apply_verify": {
            Map<String, Object> m = find("member", "ID", s(p, "id"));
            if (m == null) {
                return fail("申请不存在");
            }
            m.put("VState", "通过".equals(s(p, "vstate")) ? 2 : -1);
            return ok("");
        }
        case "community_member_exists": {
            Map<String, Object> m = find("member", "CommunityID", s(p, "communityid"), "UserID", me);
            return ok(m == null || integer(m.get("VState")) < 0 ? 0 : integer(m.get("VState")));
        }
        case "community_member_delete":
            return del("member", p, "id:ID");
        case "community_member_identitytype_update": {
            Map<String, Object> m = find("member", "ID", s(p, "id"));
            if (m == null) {
                return fail("成员不存在");
            }
            m.put("IdentityType", integer(m.get("IdentityType")) == 2 ? 1 : 2);
            return ok("");
        }
        case "community_member_info": {
            Map<String, Object> m = find("member", "CommunityID", s(p, "communityid"), "ID", s(p, "id"));
            m = m != null ? m : find("member", "CommunityID", s(p, "communityid"), "UserID", s(p, "id"));
            return m == null ? fail("成员不存在") : ok(one(view("member", m, p)));
        }
        case "community_topic_add":
        case "community_topic_update":
            if (!s(p, "id").isEmpty()) {
                return set("topic", p, "id:ID");
            }
            return add("topic", p, "GroupSign", 2);
        case "community_topic_add2": {
            Map<String, Object> t = find("topic", "ID", s(p, "topicid"));
            if (t == null) {
                return fail("话题不存在");
            }
            insert("topic", row("GroupSign", 2, "Title", t.get("Title"), "Pic", t.get("Pic"), "CommunityID",
                    s(p, "communityid")));
            return ok("");
        }
        case "community_topic_delete":
            return del("topic", p, "id:ID");
        case "community_topic_list":
            return list("topic", p, "communityid:CommunityID");
        case "community_topic_list2":
            return ok(page(views("topic", newest(where("topic", "GroupSign", 1)), p), p));

        // ======================= wallet =======================
        case "account_get":
        case "shop_withdrawlogger_judge":
            return get("account", p, "userid:UserID");
        case "account_set":
        case "user_bindalipay":
        case "user_bindwxpay": {
            String t = name.equals("account_set") ? "account" : name.endsWith("alipay") ? "alipay" : "wxpay";
            if (u == null || s(p, "accountnumber").isEmpty()) {
                return fail("请填写账号");
            }
            Map<String, Object> a = find(t, "UserID", me);
            fill(a != null ? a : insert(t, row()), p);
            return ok("");
        }
        case "bank_list":
            return ok(views("bank", table("bank"), p));
        case "user_alipay_get":
            return get("alipay", p, "userid:UserID");
        case "user_wxpay_get":
            return get("wxpay", p, "userid:UserID");
        case "user_alipay_delete":
            return del("alipay", p, "id:ID");
        case "user_wxpay_delete":
            return del("wxpay", p, "id:ID");
        case "withdrawlogger_add":
        case "shop_withdrawlogger_add": {
            boolean shop = name.startsWith("shop");
            Map<String, Object> owner = shop ? find("shop", "ID", s(p, "shopid"), "UserID", me) : u;
            double amount = round(num(s(p, "amount")));
            if (u == null || owner == null) {
                return fail("账户不存在");
            }
            if (shop && (str(u.get("PayPwd")).isEmpty() || !str(u.get("PayPwd")).equals(s(p, "paypwd")))) {
                return fail("支付密码错误");
            }
            if (amount <= 0 || num(owner.get("Balance")) < amount) {
                return fail("余额不足");
            }
            if (s(p, "accountid").isEmpty()) {
                return fail("请选择提现账户");
            }
            if (shop) {
                shopMoney(owner, -amount, "提现");
            } else {
                money(u, -amount, "提现");
            }
            insert("withdraw", row("UserID", me, "ShopID", shop ? owner.get("ID") : "", "AccountID", s(p, "accountid"),
                    "Amount", amount, "VState", 1));
            return ok("");
        }
        case "moneylogger_list":
            return list("moneylogger", p, "userid:UserID");
        case "shop_moneylogger_list":
            return list("moneylogger", p, "id:ShopID");
        case "coinlogger_list":
            return list("coinlogger", p, "userid:UserID");

        // ======================= messages and the rest =======================
        case "msg_list":
            return list("msg", p, "userid:UserID");
        case "msg_list2":
            return ok(page(views("notice", newest(where("notice", "GroupSign", 2)), p), p));
        case "msg_index": {
            int unread = 0;
            for (Map<String, Object> m : where("msg", "UserID", me)) {
                unread += "0".equals(str(m.get("VState"))) ? 1 : 0;
            }
            Object seen = memo("noticeread").get(me);
            int notices = where("notice", "GroupSign", 2).size() - (seen == null ? 0 : integer(seen));
            return ok(one(row("system_msg_count", Math.max(notices, 0), "order_msg_count", unread)));
        }
        case "msg_read":
            if ("2".equals(s(p, "type"))) {
                memo("noticeread").put(me, where("notice", "GroupSign", 2).size());
            } else {
                for (Map<String, Object> m : where("msg", "UserID", me)) {
                    m.put("VState", "1");
                }
            }
            return ok("");
        case "my_friend_team_top_list": {
            List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> f : where("friendship", "UserID", me, "TopState", "1")) {
                l.add(row("HX_ID", "jqb" + f.get("UserID2"), "HX_Type", "0"));
            }
            for (Map<String, Object> m : where("teammember", "UserID", me, "TopState", "1")) {
                Map<String, Object> t = find("team", "ID", m.get("TeamID"));
                if (t != null) {
                    l.add(row("HX_ID", t.get("HX_GroupID"), "HX_Type", "1"));
                }
            }
            return ok(l);
        }
        case "notice_list":
            return ok(page(views("notice", newest(where("notice", "GroupSign", 1)), p), p));
        case "posterlist":
            return ok(views("poster", where("poster", "GroupSign", s(p, "type")), p));
        case "appversion": {
            List<Map<String, Object>> l = table("appversion");
            return ok(l.isEmpty() ? l : one(l.get(l.size() - 1)));
        }
        case "configinfo": {// the platform's data: the row put last
            List<Map<String, Object>> l = table("config");
            return ok(l.isEmpty() ? l : one(l.get(l.size() - 1)));
        }
        case "illegality_reason_list":
        case "microblog_service_typelist":
        case "proprieter_typelist": {
            List<Object> l = new ArrayList<Object>();
            for (Map<String, Object> r : table(name.replace("_list", "").replace("list", ""))) {
                l.add(r.get("Name"));
            }
            return ok(l);
        }
        case "illegality_add":
            return add("illegality", p, "RelateID", s(p, "id"));
        case "collection_add":
        case "footmark_add": {
            String t = name.startsWith("collection") ? "collection" : "footmark";
            if (u == null) {
                return fail("用户不存在");
            }
            if (related(s(p, "type"), s(p, "relateid"), t) == null) {
                return fail("内容不存在");
            }
            Map<String, Object> old = find(t, "UserID", me, "RelateID", s(p, "relateid"), "TypeID", s(p, "type"));
            if (old != null && t.equals("collection")) {
                return fail("您已收藏过");
            }
            table(t).remove(old);
            insert(t, row("UserID", me, "RelateID", s(p, "relateid"), "TypeID", s(p, "type")));
            return ok("");
        }
        case "collection_cancel":
            delete("collection", "UserID", me, "RelateID", s(p, "relateid"), "TypeID", s(p, "type"));
            return ok("");
        case "footmark_clear":
            delete("footmark", "UserID", me);
            return ok("");
        case "collection_list":
        case "footmark_list": {
            String t = name.startsWith("collection") ? "collection" : "footmark";
            List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
            for (Map<String, Object> c : newest(where(t, "UserID", me, "TypeID", s(p, "type")))) {
                Map<String, Object> r = related(s(p, "type"), c.get("RelateID"), t);
                if (r != null) {
                    Map<String, Object> v = view(r.containsKey("TextCon") ? "microblog" : r.containsKey("GoodsSpec")
                            || r.containsKey("Integral") ? "goods" : "shop", r, p);
                    v.put("ID", c.get("ID"));
                    v.put("RelateID", c.get("RelateID"));
                    v.put("AddTime", c.get("AddTime"));
                    v.put("GroupSign", integer(s(p, "type")));
                    v.put("type", integer(s(p, "type")));
                    v.put("GoodsPic", r.get("Pic"));
                    v.put("GoodsName", r.get("Name"));
                    v.put("GoodsPrice", r.get("Price"));
                    v.put("GoodsPrice2", r.get("Price2"));
                    v.put("ShopName", r.containsKey("GoodsSpec") ? v.get("ShopName") : r.get("Name"));
                    l.add(v);
                }
            }
            return ok(page(l, p));
        }
        case "upload":
            if (file == null) {
                return fail("没有上传文件");
            }
            return ok(Store.saveMedia(file, fileName));
        default:
            return null;
        }
    }

    /** A payment service's notice that a bill was paid (the bill's AlipayNotify / WxpayNotify path). */
    static Map<String, Object> notifyPaid(String way, Map<String, String> p) {
        Map<String, Object> o = find("orders", "BillNumber", s(p, "billnumber"));
        if (o == null || integer(o.get("OrderState")) != 1) {
            return fail("账单不存在或已支付");
        }
        paid(o, way);
        return ok("");
    }

    /** Staff approval of a user's shop or proprieter application. */
    static boolean approve(String kind, String userid) {
        Map<String, Object> u = find("user", "ID", userid);
        Map<String, Object> r = find(kind, "UserID", userid, "VState", 1);
        if (u == null || r == null) {
            return false;
        }
        r.put("VState", 2);
        u.put(kind.equals("shop") ? "Shop_State" : "ProprieterState", 2);
        return true;
    }

    // ======================= envelope and generic table operations =======================

    static Map<String, Object> ok(Object data) {
        return reply(200, "操作成功", data);
    }

    static Map<String, Object> fail(String msg) {
        return reply(400, msg, "");
    }

    static Map<String, Object> reply(int code, String msg, Object data) {
        return row("code", code, "msg", msg, "message", msg, "data", data);
    }

    private static int code(Map<String, Object> reply) {
        return (Integer) reply.get("code");
    }

    static String s(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    /** Copies the form fields but id, token, paging and the named ones into their columns. */
    static Map<String, Object> fill(Map<String, Object> r, Map<String, String> p, String... except) {
        for (Map.Entry<String, String> e : p.entrySet()) {
            String f = e.getKey();
            if (!NOT_KEPT.contains(f) && !Arrays.asList(except).contains(f)) {
                r.put(col(f), IMAGES.contains(f) ? images(e.getValue()) : e.getValue());
            }
        }
        return r;
    }

    /** The rows matching the keys ("field:Column": the column equals the form field), newest first. */
    private static List<Map<String, Object>> rows(String t, Map<String, String> p, String... keys) {
        List<Object> cv = new ArrayList<Object>();
        for (String k : keys) {
            cv.add(k.substring(k.indexOf(':') + 1));
            cv.add(s(p, k.substring(0, k.indexOf(':'))));
        }
        return newest(where(t, cv.toArray()));
    }

    private static String[] fields(String... keys) {
        String[] f = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            f[i] = keys[i].substring(0, keys[i].indexOf(':'));
        }
        return f;
    }

    /** x_add: a row of the form's fields over the given defaults. */
    static Map<String, Object> add(String t, Map<String, String> p, Object... defaults) {
        insert(t, fill(row(defaults), p));
        return ok("");
    }

    /** x_update: the form's fields set on the matching rows. */
    static Map<String, Object> set(String t, Map<String, String> p, String... keys) {
        List<Map<String, Object>> l = rows(t, p, keys);
        for (Map<String, Object> r : l) {
            fill(r, p, fields(keys));
        }
        return l.isEmpty() ? fail("记录不存在") : ok("");
    }

    static Map<String, Object> del(String t, Map<String, String> p, String... keys) {
        List<Map<String, Object>> l = rows(t, p, keys);
        table(t).removeAll(l);
        return l.isEmpty() ? fail("记录不存在") : ok("");
    }

    /** x_list: the matching rows, a page of them when the form asks for one. */
    static Map<String, Object> list(String t, Map<String, String> p, String... keys) {
        return ok(page(views(t, rows(t, p, keys), p), p));
    }

    /** x_get / x_info: the matching row as a one-row list; none is a failure. */
    static Map<String, Object> get(String t, Map<String, String> p, String... keys) {
        List<Map<String, Object>> l = rows(t, p, keys);
        return l.isEmpty() ? fail("暂无数据") : ok(one(view(t, l.get(0), p)));
    }

    /** Page pageindex (from 1) of pagesize rows; the whole list when the form sends no pagesize. */
    static <T> List<T> page(List<T> l, Map<String, String> p) {
        int size = integer(s(p, "pagesize"));
        if (size <= 0) {
            return l;
        }
        int from = (Math.max(1, integer(s(p, "pageindex"))) - 1) * size;
        return from >= l.size() ? new ArrayList<T>() : new ArrayList<T>(l.subList(from, Math.min(l.size(), from + size)));
    }

    static List<Map<String, Object>> one(Map<String, Object> r) {
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        l.add(r);
        return l;
    }

    static List<Map<String, Object>> newest(List<Map<String, Object>> l) {
        List<Map<String, Object>> r = new ArrayList<Map<String, Object>>(l);
        Collections.reverse(r);
        return r;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object o) {
        return (List<Object>) o;
    }

    static List<Map<String, Object>> views(String t, List<Map<String, Object>> l, Map<String, String> p) {
        List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> r : l) {
            out.add(view(t, r, p));
        }
        return out;
    }

    /**
     * A row as a reply shows it: with the fields computed for the asking user (userid) and place
     * (latitude, longitude), and the name and avatar of its UserID.
     */
    static Map<String, Object> view(String t, Map<String, Object> r, Map<String, String> p) {
        Map<String, Object> v = new LinkedHashMap<String, Object>(r);
        String me = s(p, "userid");
        Object id = r.get("ID");
        switch (t) {
        case "microblog":
        case "redenvelope2":
            v.put("VoteCount", where("vote", "RelateID", id).size());
            v.put("VoteState", flag(find("vote", "RelateID", id, "UserID", me)));
            v.put("ForumCount", where("forum", "MicroblogID", id).size());
            v.put("CollectionCount", where("collection", "RelateID", id).size());
            v.put("CollectionState", flag(find("collection", "RelateID", id, "UserID", me)));
            v.put("SubscribeState", flag(find("subscribe", "UserID", me, "UserID2", r.get("UserID"))));
            v.put("CategoryID1_Name", str(field("category", r.get("CategoryID1"), "Name")));
            v.put("CategoryID2_Name", str(field("category", r.get("CategoryID2"), "Name")));
            v.put("AddTimeDesc", ago(str(r.get("AddTime"))));
            v.put("TopicDesc", str(field("topic", r.get("TopicID"), "Title")));
            if (integer(r.get("ConcealState")) == 1 && !str(r.get("UserID")).equals(me)) {
                v.put("AddrDesc", ""); // the author keeps the address private
            }
            Map<String, Object> src = find("microblog", "ID", r.get("ReprintID"));
            if (src != null) {
                v.put("Reprint_CategoryID1_Name", str(field("category", src.get("CategoryID1"), "Name")));
                v.put("Reprint_PicCon", src.get("PicCon"));
                v.put("Reprint_TextCon", src.get("TextCon"));
                v.put("Reprint_GroupSign", str(src.get("GroupSign")));
                v.put("Reprint_VideoUrl", src.get("VideoUrl"));
            }
            break;
        case "shop": {
            List<Map<String, Object>> reviews = where("review", "ShopID", id);
            v.put("ForumCount", reviews.size());
            v.put("Score", average(reviews));
            v.put("CollectionState", flag(find("collection", "RelateID", id, "UserID", me)));
            v.put("CategoryName", str(field("category", r.get("CategoryID2"), "Name")));
            double today = 0, month = 0, all = 0;
            int todayCount = 0;
            for (Map<String, Object> o : shopOrders(id, 2, 3, 4, 5, 6)) {
                String day = str(o.get("PayTime"));
                all += num(o.get("PayAmount"));
                month += day.startsWith(now().substring(0, 7)) ? num(o.get("PayAmount")) : 0;
                if (day.startsWith(now().substring(0, 10))) {
                    today += num(o.get("PayAmount"));
                    todayCount++;
                }
            }
            v.put("Today_Amount", Store.money(today));
            v.put("Today_Order_Count", String.valueOf(todayCount));
            v.put("Current_Month_Amount", Store.money(month));
            // two parts of the income that the app adds: before this month, and this month
            v.put("AmountSum", round(all - month));
            v.put("AmountSum2", round(month));
            break;
        }
        case "goods": {
            List<Map<String, Object>> reviews = where("review", "GoodsID", id);
            int sum = 0;
            for (Map<String, Object> rv : reviews) {
                sum += integer(rv.get("Score"));
            }
            v.put("ForumCount", reviews.size());
            v.put("ScoreCount", reviews.size());
            v.put("ScoreSum", sum);
            v.put("ScoreAverage", average(reviews));
            v.put("CollectionState", flag(find("collection", "RelateID", id, "UserID", me)));
            v.put("CategoryName", str(field("shopcate", r.get("CategoryID"), "Name")));
            int sold = 0;
            for (Map<String, Object> o : table("orders")) {
                Map<String, Object> l = integer(o.get("OrderState")) >= 2 ? lineOfGoods(o, id) : null;
                sold += l == null ? 0 : integer(l.get("GoodsCount"));
            }
            v.put("SaleVolume", sold);
            Map<String, Object> shop = find("shop", "ID", r.get("ShopID"));
            if (shop != null) {
                v.put("ShopName", shop.get("Name"));
                v.put("ShopLogo", shop.get("Pic"));
                copy(v, shop, "DispatchingCost", "DispatchingPrice", "ContactPeople", "ContactPhone", "AddrDesc",
                        "RegionDesc", "Latitude", "Longitude");
            }
            break;
        }
        case "orders": {
            boolean skill = integer(r.get("GroupSign")) == 2;
            Map<String, Object> seller = find(skill ? "user" : "shop", "ID", r.get("ShopID"));
            Map<String, Object> buyer = find("user", "ID", r.get("UserID"));
            v.put("ShopName", seller == null ? "" : seller.get(skill ? "NickName" : "Name"));
            v.put("ShopAvatar", seller == null ? "" : seller.get(skill ? "Avatar" : "Pic"));
            v.put("User_NickName", buyer == null ? "" : buyer.get("NickName"));
            v.put("User_Avatar", buyer == null ? "" : buyer.get("Avatar"));
            v.put("Remain_Second", integer(r.get("OrderState")) == 1
                    ? Math.max(0, PAY_WINDOW - (System.currentTimeMillis() - time(r.get("AddTime"))) / 1000) : 0);
            break;
        }
        case "community":
            v.putIfAbsent("PeopleCount", members(id));
            v.put("TopicCount", where("topic", "CommunityID", id).size());
            Map<String, Object> pr = find("proprieter", "ID", r.get("ProprieterID"));
            v.put("NickName", pr == null ? "" : str(pr.get("ContactPeople")));
            break;
        case "forum":
        case "review":
            v.put("My_Forum", str(r.get("UserID")).equals(me));
            if (integer(r.get("AnonymousState")) == 1) {
                v.put("NickName", "匿名用户");
                v.put("Avatar", "");
            }
            break;
        case "redenvelope":
            v.put("Count2", where("redlogger", "RedenvelopeID", id).size());
            break;
        case "account":
            v.put("BankName", str(field("bank", r.get("BankID"), "Name")));
            v.put("Logo", str(field("bank", r.get("BankID"), "Logo")));
            break;
        case "user":
        case "team":
            v.remove("Pwd");
            break;
        default:
            break;
        }
        if (!"user".equals(t)) {
            Map<String, Object> u = find("user", "ID", r.get("UserID"));
            if (u != null) {
                v.putIfAbsent("NickName", u.get("NickName"));
                v.putIfAbsent("Avatar", u.get("Avatar"));
                v.putIfAbsent("Sex", u.get("Sex"));
                v.putIfAbsent("Age", age(u));
            }
        } else {
            v.put("Age", age(r));
        }
        double lat = num(s(p, "latitude")), lng = num(s(p, "longitude"));
        if (!s(p, "latitude").isEmpty() && !str(r.get("Latitude")).isEmpty()) {
            v.put("Distance", km(lat, lng, num(r.get("Latitude")), num(r.get("Longitude"))));
        }
        return v;
    }

    // ======================= users =======================

    private static Map<String, Object> newUser(Map<String, Object> fields) {
        Map<String, Object> u = row("NickName", "", "UserName", "", "Avatar", "", "OpenID", "", "QQID", "", "Sex", 0,
                "Birthday", "", "Phone", "", "Pwd", "", "PayPwd", "", "PropertyDesc", "", "Banner", "", "RegionDesc", "",
                "Latitude", "", "Longitude", "", "FamilyName", "", "IDNumber", "", "ProprieterState", 0, "UserGrade", 1,
                "Integral", 0, "Balance", 0.0, "LockState", 0, "Coin", 0, "UPLineID", 0, "ShopID", "", "Shop_State", 0,
                "AlertState", "1", "Constellation", "", "SignDesc", "", "JPushID", "");
        u.putAll(fields);
        String code;
        do {
            code = Integer.toString(100000 + RND.nextInt(900000), 36).toUpperCase();
        } while (find("user", "InviteCode", code) != null);
        u.put("InviteCode", code);
        return insert("user", u);
    }

    /** Whether phonemsg sent a code to the form's phone (and it is the one the form carries, if any). */
    private static boolean codeSent(Map<String, String> p) {
        Object code = memo("code").get(s(p, "phone"));
        return code != null && (s(p, "code").isEmpty() || code.equals(s(p, "code")));
    }

    private static Map<String, Object> person(Object userId) {
        Map<String, Object> u = find("user", "ID", userId);
        return row("ID", str(userId), "NickName", u == null ? "" : u.get("NickName"), "Avatar", u == null ? "" : u.get("Avatar"));
    }

    private static String age(Map<String, Object> u) {
        String b = str(u.get("Birthday"));
        if (!b.matches("\\d{4}.*")) {
            return "";
        }
        return String.valueOf(Math.max(0, Integer.parseInt(now().substring(0, 4)) - Integer.parseInt(b.substring(0, 4))));
    }

    /** Changes the user's balance and logs it. */
    private static void money(Map<String, Object> u, double amount, String intro) {
        u.put("Balance", round(num(u.get("Balance")) + amount));
        insert("moneylogger", row("UserID", u.get("ID"), "ShopID", "", "Amount", round(Math.abs(amount)), "Intro", intro,
                "GroupSign", amount >= 0 ? 1 : 2));
    }

    private static void shopMoney(Map<String, Object> shop, double amount, String intro) {
        shop.put("Balance", round(num(shop.get("Balance")) + amount));
        insert("moneylogger", row("UserID", "", "ShopID", shop.get("ID"), "Amount", round(Math.abs(amount)), "Intro",
                intro, "GroupSign", amount >= 0 ? 1 : 2));
    }

    private static void coins(Map<String, Object> u, int coin, String intro) {
        if (coin != 0) {
            u.put("Coin", integer(u.get("Coin")) + coin);
            insert("coinlogger", row("UserID", u.get("ID"), "Coin", Math.abs(coin), "Intro", intro, "GroupSign",
                    coin > 0 ? 1 : 2));
        }
    }

    // ======================= orders =======================

    private static Map<String, Object> order(Map<String, Object> u, int sign, Object shopId, double amount,
            Map<String, String> p, Map<?, ?>... lines) {
        String id = nextId();
        List<Object> goods = new ArrayList<Object>();
        for (Map<?, ?> l : lines) {
            @SuppressWarnings("unchecked")
            Map<String, Object> line = (Map<String, Object>) l;
            line.put("OrderID", id);
            line.put("UserID", u.get("ID"));
            goods.add(line);
        }
        return insert("orders", row("ID", id, "UserID", u.get("ID"), "ShopID", str(shopId), "GroupSign", sign,
                "BillNumber", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id, "OrderAmount",
                round(amount), "PayAmount", round(amount), "FreightAmount", 0.0, "CouponID", "", "CouponAmount", 0.0,
                "OrderState", 1, "PayWay", "", "PayTime", "", "PostScript", s(p, "postscript"), "RefuseDesc", "",
                "RefundDesc", "", "ContactPeople", "", "ContactPhone", "", "RegionDesc", "", "AddrDesc", "", "Latitude",
                "", "Longitude", "", "FreightName", "", "FreightNumber", "", "AlipayNotify", "/notify/alipay",
                "WxpayNotify", "/notify/wxpay", "GoodsList", goods));
    }

    private static Map<String, Object> line(Map<String, Object> g, Object shopId, Object name, Object pic, Object spec,
            double price, int count) {
        return row("ID", nextId(), "ShopID", str(shopId), "GoodsID", g.get("ID"), "GoodsName", name, "GoodsPic", pic,
                "SpecDesc", spec, "Price", round(price), "GoodsCount", count, "Integral", 0, "ForumState", 0, "AddTime",
                now(), "JN_Desc", "", "JN_SwapDesc", "");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> first(Map<String, Object> order) {
        return (Map<String, Object>) list(order.get("GoodsList")).get(0);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> lineOf(Map<String, Object> order, Object lineId) {
        for (Object l : list(order.get("GoodsList"))) {
            if (str(((Map<String, Object>) l).get("ID")).equals(str(lineId))) {
                return (Map<String, Object>) l;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> lineOfGoods(Map<String, Object> order, Object goodsId) {
        for (Object l : list(order.get("GoodsList"))) {
            if (str(((Map<String, Object>) l).get("GoodsID")).equals(str(goodsId))) {
                return (Map<String, Object>) l;
            }
        }
        return null;
    }

    private static void deliverTo(Map<String, Object> o, Map<String, Object> addr) {
        copy(o, addr, "ContactPeople", "ContactPhone", "RegionDesc", "AddrDesc", "Latitude", "Longitude");
    }

    private static Map<String, Object> bill(Map<String, Object> o) {
        return row("BillNumber", o.get("BillNumber"), "PayAmount", o.get("PayAmount"), "AlipayNotify",
                o.get("AlipayNotify"), "WxpayNotify", o.get("WxpayNotify"));
    }

    private static void paid(Map<String, Object> o, String way) {
        o.put("PayWay", way);
        o.put("PayTime", now());
        if (integer(o.get("GroupSign")) == 9) {
            o.put("OrderState", 6);
            money(find("user", "ID", o.get("UserID")), num(o.get("PayAmount")), "充值");
            return;
        }
        o.put("OrderState", 2);
        tell(o);
        if (integer(o.get("GroupSign")) == 1) {
            insert("shopmsg", row("ShopID", o.get("ShopID"), "Title", "您有新的订单：" + o.get("BillNumber")));
        }
    }

    /** Moves the order from one of the states to the next (keeping the form's reason). */
    private static Map<String, Object> move(Map<String, String> p, int to, int... from) {
        Map<String, Object> o = find("orders", "ID", s(p, "id"));
        if (o == null) {
            return fail("订单不存在");
        }
        int state = integer(o.get("OrderState"));
        for (int f : from) {
            if (f == state) {
                fill(o, p);
                o.put("OrderState", to);
                boolean skill = integer(o.get("GroupSign")) == 2;
                if (to == 8 || to == -2) {
                    money(find("user", "ID", o.get("UserID")), num(o.get("PayAmount")), "订单退款");
                } else if (to == 5 && skill) {
                    money(find("user", "ID", o.get("ShopID")), num(o.get("PayAmount")), "技能订单收入");
                } else if (to == 5) {
                    shopMoney(find("shop", "ID", o.get("ShopID")), num(o.get("PayAmount")), "订单收入");
                }
                tell(o);
                return ok("");
            }
        }
        return fail("订单状态已改变");
    }

    /** An order message for the buyer (msg_list rows carry both message shapes the app reads). */
    private static void tell(Map<String, Object> o) {
        Map<String, Object> v = view("orders", o, Collections.<String, String>emptyMap());
        Map<String, Object> l = first(o);
        String[] names = {"已拒单", "已取消", "", "待付款", "待接单", "待配送", "待完成", "待评价", "已完成", "退款申请中",
            "退款成功", "退款失败"};
        String state = names[integer(o.get("OrderState")) + 2];
        insert("msg", row("UserID", o.get("UserID"), "Title", "订单" + state, "MsgCon", "您的订单" + o.get("BillNumber")
                + state, "Pic", l.get("GoodsPic"), "VState", "0", "id", o.get("ID"), "image_cover", l.get("GoodsPic"),
                "title", l.get("GoodsName"), "shop_id", o.get("ShopID"), "shop_logo", v.get("ShopAvatar"), "shop_name",
                v.get("ShopName"), "price", Store.money(num(o.get("PayAmount"))), "order_status", state, "service_type",
                str(o.get("GroupSign")), "send_status", state));
    }

    private static List<Map<String, Object>> orders(String userId, int... states) {
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> o : where("orders", "UserID", userId)) {
            for (int st : states) {
                if (integer(o.get("OrderState")) == st && integer(o.get("GroupSign")) <= 2) {
                    l.add(o);
                }
            }
        }
        return l;
    }

    private static List<Map<String, Object>> shopOrders(Object shopId, int... states) {
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> o : where("orders", "ShopID", shopId, "GroupSign", 1)) {
            for (int st : states) {
                if (integer(o.get("OrderState")) == st) {
                    l.add(o);
                }
            }
        }
        return l;
    }

    /** The price of the goods in the chosen spec (the goods' own price without one). */
    private static double price(Map<String, Object> g, Object spec) {
        return price(g, spec, "Price");
    }

    /** The chosen spec's Price or Price2 (the goods' own without one). */
    @SuppressWarnings("unchecked")
    private static double price(Map<String, Object> g, Object spec, String column) {
        Object specs = g.get("GoodsSpec");
        if (specs instanceof List) {
            for (Object o : (List<Object>) specs) {
                if (str(((Map<String, Object>) o).get("SpecName")).equals(str(spec))) {
                    return num(((Map<String, Object>) o).get(column));
                }
            }
        }
        return num(g.get(column));
    }

    private static String couponState(Map<String, Object> c) {
        if (expired(c.get("EndTime"))) {
            return "已过期";
        }
        if (integer(c.get("Count2")) >= integer(c.get("Count1"))) {
            return "已领完";
        }
        return after(c.get("BeginTime")) ? "未开始" : "可领取";
    }

    // ======================= red envelopes =======================

    /** Splits the amount into count random shares of at least a fen, joined by commas. */
    private static String split(double amount, int count) {
        int fen = (int) Math.round(amount * 100);
        StringBuilder sb = new StringBuilder();
        for (int i = count; i > 0; i--) {
            int share = i == 1 ? fen : 1 + RND.nextInt(Math.max(1, 2 * (fen - i) / i));
            fen -= share;
            sb.append(sb.length() > 0 ? "," : "").append(Store.money(share / 100.0));
        }
        return sb.toString();
    }

    private static int left(Map<String, Object> r) {
        return str(r.get("AmountList")).split(",").length - where("redlogger", "RedenvelopeID", r.get("ID")).size();
    }

    private static double take(Map<String, Object> r, String userId) {
        String[] shares = str(r.get("AmountList")).split(",");
        double share = num(shares[shares.length - left(r)]);
        insert("redlogger", row("RedenvelopeID", r.get("ID"), "UserID", userId, "UserID2", r.get("UserID"), "Amount", share));
        return share;
    }

    // ======================= friends, groups =======================

    private static void befriend(Object a, Object b) {
        if (find("friendship", "UserID", a, "UserID2", b) == null) {
            insert("friendship", row("UserID", a, "UserID2", b, "RemarkDesc", "", "TagDesc", "", "StarSign", "0",
                    "TopState", 0, "Wall_Pic", ""));
        }
    }

    private static void join(Map<String, Object> t, String userId, String identity) {
        if (find("user", "ID", userId) != null && find("teammember", "TeamID", t.get("ID"), "UserID", userId) == null) {
            insert("teammember", row("TeamID", t.get("ID"), "UserID", userId, "IdentityState", identity, "NickName", "",
                    "TopState", "0", "Wall_Pic", ""));
        }
    }

    /** Tells the IM service the group's members now (none once dismissed), as a real server does. */
    private static void tellIm(Object teamId) {
        List<String> hx = new ArrayList<String>();
        for (Map<String, Object> m : where("teammember", "TeamID", teamId)) {
            hx.add("jqb" + m.get("UserID"));
        }
        com.hyphenate.chat.EMClient.getInstance().groupManager().membersFromServer(
                str(field("team", teamId, "HX_GroupID")), hx);
    }

    private static int members(Object communityId) {
        return where("member", "CommunityID", communityId, "VState", 2).size();
    }

    // ======================= posts =======================

    private static Map<String, Object> post(Map<String, Object> u, Map<String, String> p, int sign, String channel,
            Object... more) {
        if (u == null) {
            return fail("用户不存在");
        }
        if (s(p, "textcon").trim().isEmpty() && s(p, "piccon").isEmpty() && s(p, "videourl").isEmpty()) {
            return fail("请输入内容");
        }
        Map<String, Object> m = fill(row("UserID", u.get("ID"), "Title", "", "PicCon", "", "VideoUrl", "", "ReadCount", 0,
                "TopState", 0, "ConcealState", 0, "Price", 0.0, "ReprintID", "", "Channel", channel), p);
        m.put("GroupSign", sign);
        m.putAll(row(more));
        insert("microblog", m);
        return ok(m.get("ID"));
    }

    /** The post lists: which posts each shows, and in which order. */
    private static Map<String, Object> posts(String name, Map<String, String> p) {
        String me = s(p, "userid"), type = s(p, "type");
        int sign = 1;
        String channel = "", author = "";
        boolean near = false, hot = false, followed = false;
        switch (name) {
        case "microblog_list": // tabs 0 newest, 1 nearest, 2 the people I follow
            near = type.equals("1");
            followed = type.equals("2");
            break;
        case "microblog_list2": // type 1 nearby messages, 2 skills
            sign = type.equals("2") ? 4 : 2;
            break;
        case "microblog_list3": // type 1 recommended (most liked), 2 same city
            sign = 3;
            hot = type.equals("1");
            break;
        case "microblog_list4": // type 1 skill stars (most liked), 2 newest
            sign = 4;
            hot = type.equals("1");
            break;
        case "microblog_list5": // one community's (and topic's) posts, newest or hottest
            channel = "5";
            hot = type.equals("最热");
            break;
        case "microblog_list6":
            channel = "6";
            break;
        default: // friend_microblog_list: type 1 skills, 2 videos, 3 messages, 4 bicycle riders, else dynamics
            author = s(p, "userid2");
            sign = type.equals("1") ? 4 : type.equals("2") ? 3 : type.equals("3") ? 2 : 1;
            channel = type.equals("4") ? "6" : null;
            break;
        }
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> m : newest(table("microblog"))) {
            Map<String, Object> v = view("microblog", m, p);
            if (integer(m.get("GroupSign")) != sign || channel != null && !channel.equals(str(m.get("Channel")))
                    || !author.isEmpty() && !author.equals(str(m.get("UserID")))
                    || followed && find("subscribe", "UserID", me, "UserID2", m.get("UserID")) == null
                    || !contains(m, s(p, "keyword"), "TextCon", "Title")
                    || !s(p, "cate1").isEmpty() && !s(p, "cate1").equals(str(m.get("CategoryID1")))
                    || !s(p, "cate2").isEmpty() && !s(p, "cate2").equals(str(m.get("CategoryID2")))
                    || !s(p, "communityid").isEmpty() && !s(p, "communityid").equals(str(m.get("CommunityID")))
                    || !s(p, "topicid").isEmpty() && !s(p, "topicid").equals(str(m.get("TopicID")))
                    || name.equals("microblog_list3") && type.equals("2") && !contains(m, s(p, "city"), "RegionDesc",
                            "AddrDesc")) {
                continue;
            }
            l.add(v);
        }
        if (near) {
            Collections.sort(l, byDistance());
        } else if (hot) {
            Collections.sort(l, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    return integer(b.get("VoteCount")) + integer(b.get("ForumCount")) - integer(a.get("VoteCount"))
                            - integer(a.get("ForumCount"));
                }
            });
        }
        return ok(page(l, p));
    }

    /** What a collection or footmark of this type points at. */
    private static Map<String, Object> related(String type, Object id, String t) {
        // collections: 1 goods, 2 shop, 3 skill, 4 video, 6 nearby message, 7 coin goods;
        // footmarks: 2 nearby message, 3 skill, 4 video
        int[] signs = t.equals("collection") ? new int[] {0, 0, 0, 4, 3, 0, 2} : new int[] {0, 0, 2, 4, 3};
        int k = integer(type);
        if (t.equals("collection") && (k == 1 || k == 7)) {
            return find("goods", "ID", id);
        }
        if (t.equals("collection") && k == 2) {
            return find("shop", "ID", id);
        }
        return k > 0 && k < signs.length && signs[k] > 0 ? find("microblog", "ID", id, "GroupSign", signs[k]) : null;
    }

    // ======================= small helpers =======================

    private static String flag(Object found) {
        return found != null ? "1" : "0";
    }

    private static int flagInt(Object found) {
        return found != null ? 1 : 0;
    }

    private static Object field(String t, Object id, String column) {
        Map<String, Object> r = find(t, "ID", id);
        return r == null ? null : r.get(column);
    }

    private static void copy(Map<String, Object> to, Map<String, Object> from, String... columns) {
        for (String c : columns) {
            to.put(c, from == null ? "" : from.get(c));
        }
    }

    private static String first(Object csv) {
        return str(csv).split(",")[0];
    }

    private static boolean contains(Map<String, Object> r, String key, String... columns) {
        if (key.isEmpty()) {
            return true;
        }
        for (String c : columns) {
            if (str(r.get(c)).contains(key)) {
                return true;
            }
        }
        return false;
    }

    private static List<JSONObject> parseArray(String json) {
        List<JSONObject> l = new ArrayList<JSONObject>();
        try {
            for (Object o : JSON.parseArray(json)) {
                l.add((JSONObject) o);
            }
        } catch (RuntimeException e) {
            // not a JSON array: nothing in it
        }
        return l;
    }

    private static double average(List<Map<String, Object>> reviews) {
        double sum = 0;
        for (Map<String, Object> r : reviews) {
            sum += num(r.get("Score"));
        }
        return reviews.isEmpty() ? 0 : Math.round(sum / reviews.size() * 10) / 10.0;
    }

    private static Comparator<Map<String, Object>> byNumber(final String column) {
        return new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Double.compare(num(b.get(column)), num(a.get(column)));
            }
        };
    }

    private static Comparator<Map<String, Object>> byDistance() {
        return new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Double.compare(a.containsKey("Distance") ? num(a.get("Distance")) : Double.MAX_VALUE,
                        b.containsKey("Distance") ? num(b.get("Distance")) : Double.MAX_VALUE);
            }
        };
    }

    /** Great-circle distance in km, to 2 decimals. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(6371 * 2 * Math.asin(Math.sqrt(a)) * 100) / 100.0;
    }

    /** The time a date text names (yyyy-MM-dd[ HH:mm[:ss]]), or 0. */
    private static long time(Object text) {
        String t = str(text).trim();
        for (String f : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(f).parse(t).getTime();
            } catch (ParseException e) {
                // try the next form
            }
        }
        return 0;
    }

    /** Whether the date is still to come. */
    private static boolean after(Object text) {
        return time(text) > System.currentTimeMillis();
    }

    /** Whether the end date (a whole day when no time is given) has passed. */
    private static boolean expired(Object text) {
        long t = time(text);
        return t > 0 && t + (str(text).trim().length() <= 10 ? 24 * 3600 * 1000L : 0) < System.currentTimeMillis();
    }

    private static String ago(String addTime) {
        long s = (System.currentTimeMillis() - time(addTime)) / 1000;
        return s < 60 ? "刚刚" : s < 3600 ? s / 60 + "分钟前" : s < 86400 ? s / 3600 + "小时前"
                : s < 30 * 86400 ? s / 86400 + "天前" : addTime.substring(0, 10);
    }
}
