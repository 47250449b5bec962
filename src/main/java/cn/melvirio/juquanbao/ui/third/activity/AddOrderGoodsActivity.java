/*
 * Builds and submits a goods order for the single shop cart passed in the launching intent, then
 * hands the server's bill to the payment dialog inherited from BasePayActivity. The delivery
 * address, coupon and remark are collected through child screens started for result with request
 * codes 1 to 4. onActivityResult writes what they return into address_id, coupon_id, coupon_price
 * and postscript, which the submit request reads later. setDefaultAddress is the only method that
 * assigns address_id and fills the contact views. A bus subscriber keeps the shown address in step
 * with edits made on other screens.
 */
package cn.melvirio.juquanbao.ui.third.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.adapter.AddOrderGoodsAdapter;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BasePayActivity;
import cn.melvirio.juquanbao.bean.AddOrder;
import cn.melvirio.juquanbao.bean.AddressList;
import cn.melvirio.juquanbao.bean.ShoppingCarList;
import cn.melvirio.juquanbao.model.GoodsOrderState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.fifth.activity.AddAddressActivity;
import cn.melvirio.juquanbao.ui.fifth.activity.AddressListActivity;
import cn.melvirio.juquanbao.ui.fifth.activity.CouponListActivity;
import cn.melvirio.juquanbao.ui.fifth.activity.InputTextActivity;

import com.scwang.smartrefresh.layout.divider.ListItemDecoration;
import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 提交订单
 */
public class AddOrderGoodsActivity extends BasePayActivity implements View.OnClickListener {

    private TextView tv_add_address;
    private LinearLayout ll_order_contact;
    private TextView tv_order_contact_name;
    private TextView tv_order_contact_phone;
    private TextView tv_order_contact_address;
    private ImageView iv_shop_logo;
    private TextView tv_shop_name;
    private RecyclerView rv_goods;
    private TextView tv_coupon_price;
    private TextView tv_dispatching_cost;
    private TextView tv_box_amount;
    private TextView tv_order_price;
    private TextView tv_order_remark;
    private TextView tv_order_price2;
    private TextView tv_add_order;

    /**
     * Null or empty means no address is chosen, and submitting is refused; only setDefaultAddress
     * assigns it.
     */
    private String address_id;
    /**
     * Starts empty, so the request sends an empty couponloggerid when no coupon has been picked.
     */
    private String coupon_id = "";
    private String postscript = "";// 备注
    /**
     * Defaults to 0, so the totals show no discount until a coupon result arrives under request
     * code 3.
     */
    private double coupon_price; // 优惠价

    /**
     * Source of the shop, goods, delivery and box amounts used by the display, the price maths and
     * the submit parameters.
     */
    private ShoppingCarList cart;

    @Override
    public void initIntent(Intent intent) {
        cart = (ShoppingCarList) intent.getSerializableExtra("cart");
        // Without a cart there is nothing to show or order, so the screen closes.
        if (cart == null) {
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity).setTitle("提交订单")
                .setTitleBold().setBackImage(R.drawable.back_black).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_add_order_goods);
    }

    @Override
    public void initView() {
        tv_add_address = (TextView) findViewById(R.id.tv_add_address);
        ll_order_contact = (LinearLayout) findViewById(R.id.ll_order_contact);
        tv_order_contact_name = (TextView) findViewById(R.id.tv_order_contact_name);
        tv_order_contact_phone = (TextView) findViewById(R.id.tv_order_contact_phone);
        tv_order_contact_address = (TextView) findViewById(R.id.tv_order_contact_address);
        iv_shop_logo = (ImageView) findViewById(R.id.iv_shop_logo);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        rv_goods = (RecyclerView) findViewById(R.id.rv_goods);
        // A RecyclerView lays out no items until it has a layout manager, so this is set before
        // initData attaches the adapter.
        rv_goods.setLayoutManager(new LinearLayoutManager(mActivity));
        rv_goods.addItemDecoration(new ListItemDecoration(mActivity));
        tv_coupon_price = (TextView) findViewById(R.id.tv_coupon_price);
        tv_dispatching_cost = (TextView) findViewById(R.id.tv_dispatching_cost);
        tv_box_amount = (TextView) findViewById(R.id.tv_box_amount);
        tv_order_price = (TextView) findViewById(R.id.tv_order_price);
        tv_order_remark = (TextView) findViewById(R.id.tv_order_remark);
        tv_order_price2 = (TextView) findViewById(R.id.tv_order_price2);
        tv_add_order = (TextView) findViewById(R.id.tv_add_order);

        tv_add_address.setOnClickListener(this);
        ll_order_contact.setOnClickListener(this);
        tv_coupon_price.setOnClickListener(this);
        tv_order_remark.setOnClickListener(this);
        tv_add_order.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The address arrives asynchronously; until then setDefaultAddress(null) leaves the
        // add-address prompt visible.
        getDefaultAddress();
        MyApplication.imageLoader.loadImage(API.IMAGE_URL + cart.ShopLogo, iv_shop_logo);
        tv_shop_name.setText(cart.ShopName);
        rv_goods.setAdapter(new AddOrderGoodsAdapter(0, cart.GoodsList));
        setPrice();
    }

    /**
     * 设置订单价格
     */
    private void setPrice() {

        tv_coupon_price.setText("-¥ " + AtyUtils.get2Point(coupon_price));
        tv_dispatching_cost.setText("¥ " + AtyUtils.get2Point(cart.DispatchingCost));
        tv_box_amount.setText("¥ " + AtyUtils.get2Point(cart.getBoxAmount()));
        // Total is goods plus delivery plus box fee minus coupon; for example 30 + 5 + 2 - 3 gives
        // 34.00. Nothing clamps it at zero.
        double pay_price = cart.getOrderPrice() + cart.DispatchingCost + cart.getBoxAmount() - coupon_price;
        // The same styled text goes to both price views, so both always show the same discount and
        // subtotal.
        SpannableStringBuilder text = SpannableStringUtils.getBuilder("已优惠 ¥ " + AtyUtils.get2Point(coupon_price))
                .setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorTextLighterGray))
                .append("    小计：").append("¥ " + AtyUtils.get2Point(pay_price))
                .setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorPointRed))
                .create();
        tv_order_price.setText(text);
        tv_order_price2.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Each request code here must match the case in onActivityResult that reads that screen's
        // result.
        switch (v.getId()) {
            case R.id.tv_add_address:
                startActivityForResult(new Intent(mActivity, AddAddressActivity.class), 1);
                break;
            case R.id.ll_order_contact:
                // The isReturn flag goes with request code 2, whose result is read from the
                // "address" extra.
                startActivityForResult(new Intent(mActivity, AddressListActivity.class).putExtra("isReturn", true), 2);
                break;
            case R.id.tv_coupon_price:
                // The price sent is the total before any coupon, so an earlier coupon does not
                // lower the amount the coupon list receives.
                startActivityForResult(new Intent(mActivity, CouponListActivity.class).putExtra("shop_id", cart.ShopID)
                        .putExtra("price", cart.getOrderPrice() + cart.DispatchingCost + cart.getBoxAmount()).putExtra("isReturn", true), 3);
                break;
            case R.id.tv_order_remark:
                startActivityForResult(new Intent(mActivity, InputTextActivity.class).putExtra("text", postscript)
                        .putExtra("hint", "请输入备注").putExtra("title", "备注"), 4);
                break;
            case R.id.tv_add_order:
                // Submission needs an address id; when it is null or empty only a toast is shown.
                if (TextUtils.isEmpty(address_id)) {
                    AtyUtils.showShort(mActivity, "请添加收货地址", false);
                    return;
                }
                // Cart item IDs are joined with commas. IDs 7 and 9 give "7,9," and the trailing
                // comma is then cut to "7,9". An empty or null goods list leaves "".
                String cartid = "";
                if (cart.GoodsList != null && cart.GoodsList.size() > 0) {
                    for (int i = 0; i < cart.GoodsList.size(); i++) {
                        cartid += cart.GoodsList.get(i).ID + ",";
                    }
                }
                if (!TextUtils.isEmpty(cartid) && cartid.endsWith(",")) {
                    cartid = cartid.substring(0, cartid.length() - 1);
                }
                showLoading("正在提交订单...");
                // The map starts from the token parameters for the current user, and the order
                // fields are added to it.
                Map<String, String> params = API.getTokenMap(API.getUserId());
                params.put("userid", API.getUserId());
                params.put("shopid", cart.ShopID);
                params.put("cartid", cartid);
                params.put("addressid", address_id);
                params.put("couponloggerid", coupon_id);
                params.put("postscript", postscript);
                AtyUtils.i("商品下单", params.toString());
                ZmVolley.request(new ZmStringRequest(API.order_add3, params,
                                new VolleyDatasListener<AddOrder>(this,
                                        "提交订单", 3, AddOrder.class) {

                                    @Override
                                    public void onDatasResponse(
                                            List<AddOrder> datas) {
                                        // Only the first returned record is used. An order-state
                                        // event is posted on the bus before the pay-type dialog
                                        // opens with the bill number, amount and notify values.
                                        if (datas != null && datas.size() > 0) {
                                            BusProvider.getInstance().post(
                                                    new GoodsOrderState(1));
                                            AddOrder data = datas.get(0);
                                            dialogPay.showPayTypeDialog(true,
                                                    data.BillNumber,
                                                    data.PayAmount,
                                                    data.AlipayNotify,
                                                    data.WxpayNotify);
                                        }
                                    }
                                }, new VolleyErrorListener(this,
                                "提交订单", "提交订单失败，请稍后再试！")),
                        REQUEST_TAG);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen or a missing intent is ignored, so the current address, coupon
        // and remark stay as they are.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 1:
                    // After a new address is added, the list is fetched again rather than the
                    // result intent being read.
                    getDefaultAddress();
                    break;
                case 2:
                    AddressList address = (AddressList) data.getSerializableExtra("address");
                    setDefaultAddress(address);
                    break;
                case 3:
                    coupon_id = data.getStringExtra("coupon_id");
                    // A missing extra gives 0, and setPrice then redraws every total with the new
                    // discount.
                    coupon_price = data.getDoubleExtra("coupon_price", 0);
                    setPrice();
                    break;
                case 4:
                    postscript = data.getStringExtra("text");
                    tv_order_remark.setText(postscript);
                    break;
            }
        }
    }

    /**
     * 获取默认收货地址
     */
    private void getDefaultAddress() {
        // The old address is cleared first, so a stale id cannot be submitted while the request
        // runs. An empty list keeps the cleared state.
        setDefaultAddress(null);
        Map<String, String> params = API.getTokenMap(API.getUserId());
        params.put("userid", API.getUserId());
        ZmVolley.request(new ZmStringRequest(API.address_list, params, new VolleyDatasListener<AddressList>(this
                , "收货地址", AddressList.class) {

            @Override
            public void onDatasResponse(List<AddressList> addresss) {
                if (addresss != null && addresss.size() > 0) {
                    // The first entry of the server's list is taken as the default.
                    setDefaultAddress(addresss.get(0));
                }
            }
        }, new VolleyErrorListener(this, "收货地址")), REQUEST_TAG);
    }

    /**
     * 设置收货地址信息
     */
    private void setDefaultAddress(AddressList address) {
        // Every field is reset before the new address is applied, so passing null returns the
        // screen to the add-address prompt.
        address_id = "";
        tv_add_address.setVisibility(View.VISIBLE);
        ll_order_contact.setVisibility(View.GONE);
        tv_order_contact_name.setText(null);
        tv_order_contact_phone.setText(null);
        tv_order_contact_address.setText(null);
        if (address != null) {
            tv_add_address.setVisibility(View.GONE);
            ll_order_contact.setVisibility(View.VISIBLE);
            address_id = address.ID;
            tv_order_contact_name.setText(address.ContactPeople);
            tv_order_contact_phone.setText(address.ContactPhone);
            // Region and street text are joined with no separator.
            tv_order_contact_address.setText(address.RegionDesc + address.AddrDesc);
        }
    }

    /**
     * 编辑地址信息后，更新地址信息
     */
    @Subscribe
    public void editDefaultAddress(AddressList address) {
        // Only an event for the address now selected has any effect. address.ID + "" turns the id
        // into a string before the comparison.
        if (address != null && !TextUtils.isEmpty(address_id)
                && TextUtils.equals(address.ID + "", address_id)) {
            // State 1 fetches the list again, state 2 shows the edited address directly, and any
            // other state is ignored.
            switch (address.State) {
                case 1:
                    getDefaultAddress();
                    break;
                case 2:
                    setDefaultAddress(address);
                    break;
            }
        }
    }

    @Override
    public void onDismiss(boolean isConfirm) {
        // When onDismiss reports no confirmation, the order screen closes instead of staying open
        // for another payment attempt.
        if (!isConfirm) {
            finish();
        }
    }

    @Override
    public void paySuccess() {

    }

    @Override
    public void payFailed() {

    }

    @Override
    public void payFinish() {
        // After payment finishes, the screen is closed.
        finish();
    }
}
