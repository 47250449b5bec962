/*
 * Loads one order by id and renders its shared header, status text and action buttons, while
 * subclasses supply and fill the order body through three abstract hooks. initData cancels any
 * running countdown, clears the screen and asks the presenter for API.order_info.
 * onSuccessResponse passes the first parsed row to the private setData, which picks labels and
 * buttons from OrderState, GroupSign and whether the order's UserID equals API.getUserId().
 * clickLeft and clickRight repeat that same test to choose the presenter call. Each successful
 * action posts an OrderState event on the shared bus and reloads, and a Handler ticks the payment
 * countdown once a second through the shared seconds field.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BasePayActivity;
import cn.melvirio.juquanbao.bean.OrderGoodsList;
import cn.melvirio.juquanbao.bean.OrderList;
import cn.melvirio.juquanbao.model.OrderState;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.presenter.OrderPresenter;
import cn.melvirio.juquanbao.view.OrderView;

import com.alibaba.fastjson.JSON;
import com.squareup.otto.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.bus.event.BusProvider;

/**
 * Subclasses supply the order body view and fill it through setData and setDataNull; mPresenter,
 * mActivity and dialogPay used here are inherited from BasePayActivity.
 */
public abstract class OrderDetailsActivity extends BasePayActivity<OrderPresenter> implements OrderView, View.OnClickListener {

    /**
     * Status title and explanatory line; both are blanked and rewritten on every setData call.
     */
    protected TextView tv_order_state;
    protected TextView tv_order_state_msg;
    /**
     * ll_button1 holds the cancel link and the pay label with countdown, shown only for a payable
     * order in state 1; ll_button2 holds the generic left and right state buttons.
     */
    protected LinearLayout ll_button1;
    protected TextView tv_order_cancel;
    protected TextView tv_order_countdown;
    protected LinearLayout ll_button2;
    protected TextView tv_button_left;
    protected TextView tv_button_right;

    /**
     * Container that receives the subclass view returned by initOrderContent.
     */
    protected FrameLayout fl_order;

    private TextView tv_order_number;
    private TextView tv_order_payway;
    private TextView tv_order_addtime;

    /**
     * Order id from the launching Intent; it is also the id carried by every OrderState event this
     * screen posts.
     */
    protected String id;
    /**
     * Last loaded order, or null before the first response and after each reset; onClick does
     * nothing while it is null, and subclasses read it in setData.
     */
    protected OrderList item;

    /**
     * Called once from initView; a null return leaves fl_order empty.
     */
    public abstract View initOrderContent();

    /**
     * Called only when an order is present, after number, pay way and time are filled and before
     * the status switch, so subclasses can read item.
     */
    public abstract void setData();

    /**
     * Called on every reset, whether or not an order follows, so the subclass can blank its own
     * views before new data is drawn.
     */
    public abstract void setDataNull();

    @Override
    public void initIntent(Intent intent) {
        // An empty or missing id closes the screen, since every request and event here is keyed on
        // it.
        id = intent.getStringExtra("id");
        if (TextUtils.isEmpty(id)) {
            finish();
        }
    }

    @Override
    public BaseTitlebar initTitlebar() {
        return new DefaultTitlebar.Builder(mActivity).setTitle("订单详情").setTitleBold().setBackImage(R.drawable.back_black).create();
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContent(R.layout.activity_order_details);
    }

    @Override
    public void initView() {
        tv_order_state = (TextView) findViewById(R.id.tv_order_state);
        tv_order_state_msg = (TextView) findViewById(R.id.tv_order_state_msg);

        ll_button1 = (LinearLayout) findViewById(R.id.ll_button1);
        tv_order_cancel = (TextView) findViewById(R.id.tv_order_cancel);
        tv_order_countdown = (TextView) findViewById(R.id.tv_order_countdown);

        ll_button2 = (LinearLayout) findViewById(R.id.ll_button2);
        tv_button_left = (TextView) findViewById(R.id.tv_button_left);
        tv_button_right = (TextView) findViewById(R.id.tv_button_right);

        fl_order = (FrameLayout) findViewById(R.id.fl_order);
        // The subclass view is added once fl_order is found, so it sits inside the shared layout
        // above the footer fields.
        View orderView = initOrderContent();
        if (orderView != null) {
            fl_order.addView(orderView);
        }

        tv_order_number = (TextView) findViewById(R.id.tv_order_number);
        tv_order_payway = (TextView) findViewById(R.id.tv_order_payway);
        tv_order_addtime = (TextView) findViewById(R.id.tv_order_addtime);

        // All four clickable views route to onClick, which ignores clicks until an order has
        // loaded.
        tv_order_cancel.setOnClickListener(this);
        tv_order_countdown.setOnClickListener(this);
        tv_button_left.setOnClickListener(this);
        tv_button_right.setOnClickListener(this);
    }

    @Override
    public OrderPresenter initPresenter() {
        return new OrderPresenter(mActivity);
    }

    @Override
    public void onAttachView() {
        mPresenter.onAttach(this);
    }

    /**
     * Reloads the order from scratch; it also runs after every successful action, after countdown
     * expiry and on a type 7 bus event.
     */
    @Override
    public void initData() {
        // A pending tick must be dropped before reloading; otherwise the old chain and the one
        // started by the new data would both decrement seconds, making the countdown run twice as
        // fast.
        if (handler.hasMessages(MSG_WHAT_COUNT_DOWN)) {
            handler.removeMessages(MSG_WHAT_COUNT_DOWN);
        }
        // Clearing first means a failed or empty response never leaves stale buttons acting on the
        // previous order.
        setData(null);
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        if (mPresenter != null) {
            mPresenter.getData(API.order_info, params);
        }
    }

    @Override
    public void onSuccessResponse(String result) {
        // Only the first row is used. A result that passes filterJson but parses to null or an
        // empty list leaves the cleared screen in place, while a result rejected by filterJson
        // closes the activity.
        if (API.filterJson(result)) {
            List<OrderList> rows = API.parseJson(result, OrderList.class);
            if (rows != null && rows.size() > 0) {
                setData(rows.get(0));
            }
        } else {
            finish();
        }
    }

    @Override
    public void onFailedResponse(String reason) {
        finish();
    }

    /**
     * Resets every shared view to a blank default and lets the subclass blank its own views. Then,
     * when item is non-null, it fills the footer and chooses status text and buttons. For
     * GroupSign 2 each state branches on whether item.UserID equals API.getUserId(); GroupSign 1
     * has a single path per state. An OrderState outside the cases below leaves only the footer
     * and subclass data shown.
     */
    private void setData(OrderList item) {
        // Stored before any view work, so onClick and the subclass setData see the same order that
        // is drawn.
        this.item = item;

        tv_order_state.setText(null);
        tv_order_state_msg.setText(null);

        ll_button1.setVisibility(View.GONE);
        // Resets the pay label to zero time; the handler overwrites it on its first tick.
        tv_order_countdown.setText("去支付(还剩0分0秒)");

        ll_button2.setVisibility(View.GONE);
        tv_button_left.setText(null);
        // White text on a white background keeps an unused button blank in addition to being GONE;
        // setStateButton replaces both colors.
        tv_button_left.setBackgroundColor(Color.WHITE);
        tv_button_left.setTextColor(Color.WHITE);
        tv_button_left.setVisibility(View.GONE);
        tv_button_right.setText(null);
        tv_button_right.setBackgroundColor(Color.WHITE);
        tv_button_right.setTextColor(Color.WHITE);
        tv_button_right.setVisibility(View.GONE);

        tv_order_number.setText(null);
        tv_order_payway.setText(null);
        tv_order_addtime.setText(null);

        setDataNull();

        if (this.item != null) {
            tv_order_number.setText(this.item.BillNumber);
            tv_order_payway.setText(this.item.PayWay);
            tv_order_addtime.setText(this.item.AddTime);
            setData();
            // Each case shows ll_button2, except the payable branch of state 1, which shows
            // ll_button1 instead.
            switch (this.item.OrderState) {
                // Rejected: status text plus a right button in the inactive style that clickRight
                // ignores; the nested GroupSign tests set the same message on every path.
                case -2:
                    tv_order_state.setText("已拒单");
                    if (this.item.GroupSign == 1) {
                        tv_order_state_msg.setText("订单已拒单");
                    } else if (this.item.GroupSign == 2) {
                        if (TextUtils.equals(this.item.UserID, API.getUserId())) {
                            tv_order_state_msg.setText("订单已拒单");
                        } else {
                            tv_order_state_msg.setText("订单已拒单");
                        }
                    }
                    setStateButton(tv_button_right, "已拒单", false);
                    ll_button2.setVisibility(View.VISIBLE);
                    break;
                case -1:
                    tv_order_state.setText("已取消");
                    if (this.item.GroupSign == 1) {
                        tv_order_state_msg.setText("订单已取消");
                    } else if (this.item.GroupSign == 2) {
                        if (TextUtils.equals(this.item.UserID, API.getUserId())) {
                            tv_order_state_msg.setText("订单已取消");
                        } else {
                            tv_order_state_msg.setText("订单已取消");
                        }
                    }
                    setStateButton(tv_button_right, "已取消", false);
                    ll_button2.setVisibility(View.VISIBLE);
                    break;
                // Unpaid: when GroupSign is 1, or the order's UserID is the current user, cancel,
                // pay and a live countdown are shown; any other GroupSign 2 viewer only sees a
                // waiting label.
                case 1:
                    tv_order_state.setText("待付款");
                    if (this.item.GroupSign == 1) {
                        setStateButton(tv_button_left, "取消订单", true);
                        setStateButton(tv_button_right, "立即付款", true);
                        tv_order_state_msg.setText("逾期未支付,订单将自动取消");
                        // Seeds the shared countdown from the server's remaining seconds. With 0
                        // or less no tick is queued, and the label keeps its zero reset text.
                        seconds = this.item.Remain_Second;
                        if (seconds > 0) {
                            // The first tick runs at once and decrements immediately, so a
                            // Remain_Second of 126 shows 02分05秒 right away, then one second less
                            // each second.
                            handler.sendEmptyMessage(MSG_WHAT_COUNT_DOWN);
                        }
                        ll_button1.setVisibility(View.VISIBLE);
                    } else if (this.item.GroupSign == 2) {
                        if (TextUtils.equals(this.item.UserID, API.getUserId())) {
                            setStateButton(tv_button_left, "取消订单", true);
                            setStateButton(tv_button_right, "立即付款", true);
                            tv_order_state_msg.setText("逾期未支付,订单将自动取消");
                            seconds = this.item.Remain_Second;
                            if (seconds > 0) {
                                handler.sendEmptyMessage(MSG_WHAT_COUNT_DOWN);
                            }
                            ll_button1.setVisibility(View.VISIBLE);
                        } else {
                            setStateButton(tv_button_right, "待付款", false);
                            tv_order_state_msg.setText("等待买家付款,逾期未支付,订单将自动取消");
                            ll_button2.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                // Awaiting acceptance: the ordering side gets an inactive wait label and a refund
                // button. The other side of GroupSign 2 gets accept and reject, which clickLeft
                // and clickRight map to agreeOrder and refuseOrder.
                case 2:
                    tv_order_state.setText("待接单");
                    if (this.item.GroupSign == 1) {
                        setStateButton(tv_button_left, "等待接单", false);
                        setStateButton(tv_button_right, "申请退款", true);
                        tv_order_state_msg.setText("订单等待卖家接单");
                    } else if (this.item.GroupSign == 2) {
                        if (TextUtils.equals(this.item.UserID, API.getUserId())) {
                            setStateButton(tv_button_left, "等待接单", false);
                            setStateButton(tv_button_right, "申请退款", true);
                            tv_order_state_msg.setText("订单等待卖家接单");
                        } else {
                            setStateButton(tv_button_left, "确认接单", true);
                            setStateButton(tv_button_right, "拒绝接单", true);
                            tv_order_state_msg.setText("请确定是否接单");
                        }
                    }
                    ll_button2.setVisibility(View.VISIBLE);
                    break;
                // State 3 titles differ per group: GroupSign 1 waits for delivery with no action,
                // while GroupSign 2 lets the matching user confirm completion.
                case 3:
                    if (this.item.GroupSign == 1) {
                        tv_order_state.setText("待配送");
                        tv_order_state_msg.setText("订单等待配送");
                        setStateButton(tv_button_right, "等待配送", false);
                    } else if (this.item.GroupSign == 2) {
                        tv_order_state.setText("待完成");
                        if (TextUtils.equals(this.item.UserID, API.getUserId())) {
                            setStateButton(tv_button_right, "确认完成", true);
                            tv_order_state_msg.setText("订单等待确认");
                        } else {
                            setStateButton(tv_button_right, "等待确认", false);
                            tv_order_state_msg.setText("订单等待买家确认");
                        }
                    }
                    ll_button2.setVisibility(View.VISIBLE);
                    break;
                // Only GroupSign 1 is handled. For other groups the title stays blank, and
                // ll_button2 is shown with both buttons still hidden.
                case 4:
                    if (this.item.GroupSign == 1) {
                        tv_order_state.setText("待完成");
                        setStateButton(tv_button_right, "确认完成", true);
                        tv_order_state_msg.setText("订单等待确认");
                    }
                    ll_button2.setVisibility(View.VISIBLE);
                    break;
                // Awaiting review: the active review button leads to evaluateOrder in clickRight,
                // which also needs a non-empty GoodsList.
                case 5:
                    tv_order_state.setText("待评价");
                    if (this.item.GroupSign == 1) {
                        setStateButton(tv_button_right, "立即评价", true);
                        tv_order_state_msg.setText("订单已完成请评价");
                    } else if (this.item.GroupSign == 2) {
                        if (TextUtils.equals(this.item.UserID, API.getUserId())) {
                            setStateButton(tv_button_right, "立即评价", true);
                            tv_order_state_msg.setText("订单已完成请评价");
                        } else {
                            setStateButton(tv_button_right, "待评价", false);
                            tv_order_state_msg.setText("订单已完成等待买家评价");
                        }
                    }
                    ll_button2.setVisibility(View.VISIBLE);
                    break;
                // States 6 to 9, like -1 and -2, show a single inactive right button whose label
                // repeats the status; clickRight has no case for them.
                case 6:
                    tv_order_state.setText("已完成");
                    if (this.item.GroupSign == 1) {
                        tv_order_state_msg.setText("订单已完成");
                    } else if (this.item.GroupSign == 2) {
                        if (TextUtils.equals(this.item.UserID, API.getUserId())) {
                            tv_order_state_msg.setText("订单已完成");
                        } else {
                            tv_order_state_msg.setText("订单已完成");
                        }
                    }
                    setStateButton(tv_button_right, "已完成", false);
                    ll_button2.setVisibility(View.VISIBLE);

                    break;
                case 7:
                    tv_order_state.setText("退款申请中");
                    if (this.item.GroupSign == 1) {
                        tv_order_state_msg.setText("订单退款申请中");
                    } else if (this.item.GroupSign == 2) {
                        if (TextUtils.equals(this.item.UserID, API.getUserId())) {
                            tv_order_state_msg.setText("订单退款申请中");
                        } else {
                            tv_order_state_msg.setText("订单退款申请中");
                        }
                    }
                    setStateButton(tv_button_right, "退款申请中", false);
                    ll_button2.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    tv_order_state.setText("退款成功");
                    if (this.item.GroupSign == 1) {
                        tv_order_state_msg.setText("订单退款成功");
                    } else if (this.item.GroupSign == 2) {
                        if (TextUtils.equals(this.item.UserID, API.getUserId())) {
                            tv_order_state_msg.setText("订单退款成功");
                        } else {
                            tv_order_state_msg.setText("订单退款成功");
                        }
                    }
                    setStateButton(tv_button_right, "退款成功", false);
                    ll_button2.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    tv_order_state.setText("退款失败");
                    if (this.item.GroupSign == 1) {
                        tv_order_state_msg.setText("订单退款失败");
                    } else if (this.item.GroupSign == 2) {
                        if (TextUtils.equals(this.item.UserID, API.getUserId())) {
                            tv_order_state_msg.setText("订单退款失败");
                        } else {
                            tv_order_state_msg.setText("订单退款失败");
                        }
                    }
                    setStateButton(tv_button_right, "退款失败", false);
                    ll_button2.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Styles a state button and makes it visible. With buy true it gets the themed background and
     * white text; with false, the white outlined style and normal text color. A null view is
     * ignored.
     */
    private void setStateButton(TextView tv, String text, boolean buy) {
        if (tv != null) {
            tv.setText(text);
            tv.setBackgroundResource(buy ? R.drawable.login_button_theme_5dp_big : R.drawable.shape_solid_white_5dp_stroke_divider);
            tv.setTextColor(ContextCompat.getColor(mActivity, buy ? R.color.colorWhite : R.color.colorText));
            tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * What code for countdown ticks; initData and onDestroy remove pending messages with it.
     */
    private static final int MSG_WHAT_COUNT_DOWN = 0x01;
    /**
     * Remaining seconds, written by setData and decremented by the handler; it is protected, so
     * subclasses share it.
     */
    protected long seconds;
    /**
     * Bound to the Looper of the thread that constructs the activity. Each tick queues the next
     * one, so a chain runs until seconds reaches zero or its messages are removed.
     */
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_COUNT_DOWN:
                    // The decrement comes before the test, so each tick shows one second less than
                    // the value stored before it.
                    seconds--;
                    // Reaching exactly zero posts an OrderState of type 8 for this id and reloads;
                    // no further tick is queued on this path.
                    if (seconds == 0) {
                        BusProvider.getInstance().post(new OrderState(8, id));
                        initData();
                    } else {
                        // Splits the count into days, hours, minutes, seconds and a millisecond
                        // remainder; for 3725 seconds that gives days 0, hours 1, minutes 2,
                        // seconds 5 and remainder 0.
                        long mss = seconds * 1000;
                        long days = mss / (1000 * 60 * 60 * 24);
                        long hours = (mss - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                        long minutes = (mss - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
                        // This local seconds shadows the field, so the field changes only through
                        // the decrement above.
                        long seconds = (mss - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes * (1000 * 60)) / 1000;
                        long secondMSecond = mss - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes * (1000 * 60) - seconds * 1000;
                        String strDay = days < 10 ? "0" + days : days + "";
                        String strHour = hours < 10 ? "0" + hours : hours + "";
                        String strMinute = minutes < 10 ? "0" + minutes : minutes + "";
                        String strSecond = seconds < 10 ? "0" + seconds : seconds + "";
                        // Pads the remainder to three digits: 0 becomes 00 and then 000, while 45
                        // becomes 045.
                        String strMSecond = secondMSecond < 10 ? "0" + secondMSecond : secondMSecond + "";
                        strMSecond = secondMSecond < 100 ? "0" + strMSecond : strMSecond + "";
                        AtyUtils.i(mss + "格式化时间：", strDay + "天" + strHour + "时" + strMinute + "分" + strSecond + "秒" + strMSecond);
                        // Only minutes and seconds reach the label, so 3725 seconds reads 02分05秒;
                        // days and hours appear only in the log line.
                        tv_order_countdown.setText("去支付(还剩" + strMinute + "分" + strSecond + "秒" + ")");
                        // Queues the next tick one second later, keeping the chain alive.
                        handler.sendEmptyMessageDelayed(MSG_WHAT_COUNT_DOWN, 1000);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops every pending message, including a queued countdown tick, so no tick touches views
        // or posts events after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Each successful action here posts an OrderState for this order id whose type code names the
     * action: 1 cancel, 2 pay, 3 refund request, 4 accept, 5 reject, 6 confirm. It then reloads,
     * so the screen shows the order's new state from the server.
     */
    @Override
    public void cancelOrderSuccess(String orderId) {
        BusProvider.getInstance().post(new OrderState(1, id));// 取消订单
        initData();
    }

    /**
     * Creating the payment only opens the pay-type dialog with the bill number, amount and both
     * notify values; this screen reloads only when paySuccess is called.
     */
    @Override
    public void payOrderSuccess(String orderId, String billnumber, double price, String notify_ali, String notify_wx) {
        dialogPay.showPayTypeDialog(true, billnumber, price, notify_ali, notify_wx);
    }

    @Override
    public void paySuccess() {
        BusProvider.getInstance().post(new OrderState(2, id));// 付款操作
        initData();
    }

    @Override
    public void refundOrderSuccess(String orderId) {
        BusProvider.getInstance().post(new OrderState(3, id));// 申请退款
        initData();
    }

    @Override
    public void agreeOrderSuccess(String orderId) {
        BusProvider.getInstance().post(new OrderState(4, id));// 接单操作
        initData();
    }

    @Override
    public void refuseOrderSuccess(String orderId) {
        BusProvider.getInstance().post(new OrderState(5, id));// 拒绝操作
        initData();
    }

    @Override
    public void confirmOrderSuccess(String orderId) {
        BusProvider.getInstance().post(new OrderState(6, id));// 确认完成
        initData();
    }

    /**
     * Left empty: this screen issues no delivery or refund-review requests.
     */
    @Override
    public void dispatchingOrderSuccess(String orderId) {
    }

    @Override
    public void agreeRefundOrderSuccess(String orderId) {
    }

    @Override
    public void refuseRefundOrderSuccess(String orderId) {
    }

    /**
     * Bus subscriber: only type 7 triggers a reload. The types this screen posts itself (1 to 6
     * and 8) fall through, since each of its own posts is already followed by initData.
     */
    @Subscribe
    public void updateOrderState(OrderState orderState) {
        if (orderState != null) {
            switch (orderState.type) {
                case 7:
                    initData();
                    break;
            }
        }
    }

    /**
     * Pay dialog callbacks with no action here; a completed payment is handled in paySuccess.
     */
    @Override
    public void onDismiss(boolean isPaySuccess) {

    }

    @Override
    public void payFailed() {

    }

    @Override
    public void payFinish() {

    }

    /**
     * Dispatches by view id. Nothing happens while item is null, which holds from each reset until
     * a response arrives.
     */
    @Override
    public void onClick(View v) {
        if (item != null) {
            switch (v.getId()) {
                case R.id.tv_order_cancel:
                    mPresenter.cancelOrder(item.ID);
                    break;
                // The countdown label doubles as a pay button, passing the same arguments as the
                // right button does in state 1.
                case R.id.tv_order_countdown:
                    mPresenter.payOrder(item.ID, item.BillNumber, item.PayAmount, item.AlipayNotify, item.WxpayNotify);
                    break;
                case R.id.tv_button_left:
                    clickLeft();
                    break;
                case R.id.tv_button_right:
                    clickRight();
                    break;
            }
        }
    }

    /**
     * Repeats setData's tests so the action matches the drawn label. In state 1 it cancels for
     * GroupSign 1 or the matching user; in state 2 it accepts only for the non-matching user of
     * GroupSign 2. Other states and the wait labels make no call.
     */
    private void clickLeft() {
        switch (item.OrderState) {
            case 1:
                if (item.GroupSign == 1) {
                    if (mPresenter != null) {
                        mPresenter.cancelOrder(item.ID);
                    }
                } else if (item.GroupSign == 2) {
                    if (TextUtils.equals(item.UserID, API.getUserId())) {
                        if (mPresenter != null) {
                            mPresenter.cancelOrder(item.ID);
                        }
                    }
                }
                break;
            case 2:
                if (item.GroupSign == 1) {
                    // 等待接单
                } else if (item.GroupSign == 2) {
                    if (TextUtils.equals(item.UserID, API.getUserId())) {
                        // 等待接单
                    } else {
                        if (mPresenter != null) {
                            mPresenter.agreeOrder(item.ID);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Right-button actions follow the labels set in setData; states without a case, and inactive
     * labels, make no call.
     */
    private void clickRight() {
        switch (item.OrderState) {
            case 1:
                if (item.GroupSign == 1) {
                    if (mPresenter != null) {
                        mPresenter.payOrder(item.ID, item.BillNumber, item.PayAmount, item.AlipayNotify, item.WxpayNotify);
                    }
                } else if (item.GroupSign == 2) {
                    if (TextUtils.equals(item.UserID, API.getUserId())) {
                        if (mPresenter != null) {
                            mPresenter.payOrder(item.ID, item.BillNumber, item.PayAmount, item.AlipayNotify, item.WxpayNotify);
                        }
                    }
                }
                break;
            // The same button means refund for the ordering user and reject for the other side.
            case 2:
                if (item.GroupSign == 1) {
                    if (mPresenter != null) {
                        mPresenter.refundOrder(item.ID);
                    }
                } else if (item.GroupSign == 2) {
                    if (TextUtils.equals(item.UserID, API.getUserId())) {
                        if (mPresenter != null) {
                            mPresenter.refundOrder(item.ID);
                        }
                    } else {
                        if (mPresenter != null) {
                            mPresenter.refuseOrder(item.ID);
                        }
                    }
                }
                break;
            case 3:
                if (item.GroupSign == 1) {
                    // 等待配送
                } else if (item.GroupSign == 2) {
                    if (TextUtils.equals(item.UserID, API.getUserId())) {
                        if (mPresenter != null) {
                            mPresenter.confirmOrder(item.ID);
                        }
                    }
                }
                break;
            // Only GroupSign 1 confirms in state 4; both GroupSign 2 branches are empty.
            case 4:
                if (item.GroupSign == 1) {
                    if (mPresenter != null) {
                        mPresenter.confirmOrder(item.ID);
                    }
                } else if (item.GroupSign == 2) {
                    if (TextUtils.equals(item.UserID, API.getUserId())) {

                    } else {

                    }
                }
                break;
            case 5:
                if (item.GroupSign == 1) {
                    // GroupSign 1 sends the whole goods list as a fastjson string, while the
                    // GroupSign 2 branch below passes only the first item's id, picture and name.
                    if (mPresenter != null && item.GoodsList != null && item.GoodsList.size() > 0) {
                        mPresenter.evaluateOrder(mActivity, item.ID, item.ShopID, JSON.toJSONString(item.GoodsList));
                    }
                } else if (item.GroupSign == 2) {
                    if (TextUtils.equals(item.UserID, API.getUserId())) {
                        if (mPresenter != null && item.GoodsList != null && item.GoodsList.size() > 0) {
                            OrderGoodsList goods = item.GoodsList.get(0);
                            mPresenter.evaluateOrder(mActivity, item.ID, item.ShopID, goods.ID, goods.GoodsPic, goods.GoodsName);
                        }
                    }
                }
                break;
        }
    }
}
