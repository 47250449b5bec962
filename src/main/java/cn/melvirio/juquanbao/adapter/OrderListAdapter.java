/*
 * Binds each order to a row card and wires the row's buttons to an OrderPresenter. convert first
 * blanks every view. It then fills the name, service line and price by GroupSign, fills a nested
 * goods list, and maps OrderState plus the viewer's role to a status label and up to two styled
 * buttons. The role comes from comparing item.UserID with API.getUserId(). The click listeners
 * read the same fields when tapped and call the presenter action that matches the label shown, so
 * the label switch and the listener switches must be changed together. Button and shop-name
 * actions run only after setPresenter; row taps open screens directly.
 */
package cn.melvirio.juquanbao.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.bean.OrderGoodsList;
import cn.melvirio.juquanbao.bean.OrderList;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.presenter.OrderPresenter;
import cn.melvirio.juquanbao.ui.fifth.activity.GoodsOrderDetailsActivity;
import cn.melvirio.juquanbao.ui.fifth.activity.SkillOrderDetailsActivity;
import cn.melvirio.juquanbao.ui.second.activity.UserDetailsActivity;
import cn.melvirio.juquanbao.ui.third.activity.ShopDetailsActivity;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class OrderListAdapter extends BaseQuickAdapter<OrderList, BaseViewHolder> {

    /**
     * Rows always inflate item_order_list, whatever layoutResId is passed; data is handed to the
     * base adapter as the initial list.
     */
    public OrderListAdapter(int layoutResId, List<OrderList> data) {
        super(R.layout.item_order_list, data);
    }

    /**
     * Target of every order action and of shop/user page opening; it stays null until
     * setPresenter, and each use is null-checked, so taps before then do nothing.
     */
    private OrderPresenter mPresenter;

    @Override
    protected void convert(BaseViewHolder helper, final OrderList item) {
        final TextView tv_shop_name = helper.getView(R.id.tv_shop_name);
        final TextView tv_order_state = helper.getView(R.id.tv_order_state);
        final RecyclerView rv_goods = helper.getView(R.id.rv_goods);
        // A new LinearLayoutManager is attached on every bind, replacing the one from the row's
        // previous use.
        rv_goods.setLayoutManager(new LinearLayoutManager(mContext));
        final TextView tv_order_serviceway = helper.getView(R.id.tv_order_serviceway);
        final TextView tv_order_price = helper.getView(R.id.tv_order_price);
        final TextView tv_button_left = helper.getView(R.id.tv_button_left);
        final TextView tv_button_right = helper.getView(R.id.tv_button_right);

        // Rows are recycled, so every view is blanked first; without this a row could keep the
        // name, price, status or buttons of the order it showed before. Buttons are hidden as
        // INVISIBLE rather than GONE so they keep their space, and they get white text on white
        // until setStateButton restyles them.
        tv_shop_name.setText(null);
        tv_order_state.setText(null);
        rv_goods.setVisibility(View.GONE);
        tv_order_serviceway.setText(null);
        tv_order_price.setText(null);
        tv_button_left.setText(null);
        tv_button_left.setBackgroundColor(Color.WHITE);
        tv_button_left.setTextColor(Color.WHITE);
        tv_button_left.setVisibility(View.INVISIBLE);
        tv_button_right.setText(null);
        tv_button_right.setBackgroundColor(Color.WHITE);
        tv_button_right.setTextColor(Color.WHITE);
        tv_button_right.setVisibility(View.INVISIBLE);
        if (item != null) {
            if (item.GroupSign == 1) {// 外卖
                // Group 1 shows the shop name and PayAmount, labelled as the amount paid; the ¥
                // sign and the AtyUtils.get2Point figure are coloured colorPointRed and scaled by
                // 1.5.
                tv_shop_name.setText(item.ShopName);
                tv_order_serviceway.setText("外卖服务");
                tv_order_price.setText(SpannableStringUtils.getBuilder("实付款：").append("¥")
                        .setForegroundColor(ContextCompat.getColor(mContext, R.color.colorPointRed))
                        .append(AtyUtils.get2Point(item.PayAmount))
                        .setForegroundColor(ContextCompat.getColor(mContext, R.color.colorPointRed))
                        .setProportion(1.5f).create());
            } else if (item.GroupSign == 2) {// 技能
                // When the signed-in user is the order's UserID, the row names the shop; otherwise
                // it names the order's contact person, the other party. Group 2 prices use
                // OrderAmount, labelled as a total.
                tv_shop_name.setText(TextUtils.equals(item.UserID, API.getUserId()) ?
                        item.ShopName : item.ContactPeople);
                tv_order_serviceway.setText("服务方式    " + item.JN_ServiceWay + "  " + item.JN_ServiceTime);
                tv_order_price.setText(SpannableStringUtils.getBuilder("合计：").append("¥")
                        .setForegroundColor(ContextCompat.getColor(mContext, R.color.colorPointRed))
                        .append(AtyUtils.get2Point(item.OrderAmount))
                        .setForegroundColor(ContextCompat.getColor(mContext, R.color.colorPointRed))
                        .setProportion(1.5f).create());
            }

            // The goods list shows only when non-empty; with a null or empty GoodsList the
            // RecyclerView stays GONE from the reset above. GroupSign is passed on to the nested
            // adapter.
            if (item.GoodsList != null && item.GoodsList.size() > 0) {
                rv_goods.setAdapter(new OrderGoodsListAdapter(0, item.GoodsList, item.GroupSign));
                rv_goods.setVisibility(View.VISIBLE);
            }

            // Maps OrderState to the status text and buttons. Each button styled active (true) has
            // a matching branch in the click listeners below, and inactive ones have none. States
            // not listed leave the status empty and both buttons hidden.
            switch (item.OrderState) {
                case -2:
                    tv_order_state.setText("已拒单");
                    if (item.GroupSign == 1) {// 外卖
                    } else if (item.GroupSign == 2) {// 技能
                        if (TextUtils.equals(item.UserID, API.getUserId())) {
                        } else {
                        }
                    }
                    // For -2, -1, 6, 7, 8 and 9 the only button is a greyed right one repeating
                    // the status, whatever the group or role.
                    setStateButton(tv_button_right, "已拒单", false);
                    break;
                case -1:
                    tv_order_state.setText("已取消");
                    if (item.GroupSign == 1) {// 外卖
                    } else if (item.GroupSign == 2) {// 技能
                        if (TextUtils.equals(item.UserID, API.getUserId())) {
                        } else {
                        }
                    }
                    setStateButton(tv_button_right, "已取消", false);
                    break;
                case 1:
                    tv_order_state.setText("待付款");
                    if (item.GroupSign == 1) {// 外卖
                        setStateButton(tv_button_left, "取消订单", true);
                        setStateButton(tv_button_right, "立即付款", true);
                    } else if (item.GroupSign == 2) {// 技能
                        // Example: a group 2 order in state 1 seen by its UserID gets cancel and
                        // pay-now buttons; seen by the other party it gets only a greyed
                        // awaiting-payment button.
                        if (TextUtils.equals(item.UserID, API.getUserId())) {
                            setStateButton(tv_button_left, "取消订单", true);
                            setStateButton(tv_button_right, "立即付款", true);
                        } else {
                            setStateButton(tv_button_right, "等待付款", false);
                        }
                    }
                    break;
                case 2:
                    tv_order_state.setText("待接单");
                    if (item.GroupSign == 1) {// 外卖
                        setStateButton(tv_button_left, "等待接单", false);
                        setStateButton(tv_button_right, "申请退款", true);
                    } else if (item.GroupSign == 2) {// 技能
                        // In state 2 the UserID side can only ask for a refund, while for group 2
                        // the other party gets accept on the left and refuse on the right.
                        if (TextUtils.equals(item.UserID, API.getUserId())) {
                            setStateButton(tv_button_left, "等待接单", false);
                            setStateButton(tv_button_right, "申请退款", true);
                        } else {
                            setStateButton(tv_button_left, "确认接单", true);
                            setStateButton(tv_button_right, "拒绝接单", true);
                        }
                    }
                    break;
                case 3:
                    // State 3 reads as awaiting delivery for group 1 but awaiting completion for
                    // group 2, where only the UserID side may confirm completion.
                    if (item.GroupSign == 1) {// 外卖
                        tv_order_state.setText("待配送");
                        setStateButton(tv_button_right, "等待配送", false);
                    } else if (item.GroupSign == 2) {// 技能
                        tv_order_state.setText("待完成");
                        if (TextUtils.equals(item.UserID, API.getUserId())) {
                            setStateButton(tv_button_right, "确认完成", true);
                        } else {
                            setStateButton(tv_button_right, "等待确认", false);
                        }
                    }
                    break;
                case 4:
                    // Only group 1 handles state 4; a group 2 order in state 4 keeps an empty
                    // status and no buttons.
                    if (item.GroupSign == 1) {// 外卖
                        tv_order_state.setText("待完成");
                        setStateButton(tv_button_right, "确认完成", true);
                    }
                    break;
                case 5:
                    tv_order_state.setText("待评价");
                    if (item.GroupSign == 1) {// 外卖
                        setStateButton(tv_button_right, "立即评价", true);
                    } else if (item.GroupSign == 2) {// 技能
                        if (TextUtils.equals(item.UserID, API.getUserId())) {
                            setStateButton(tv_button_right, "立即评价", true);
                        } else {
                            setStateButton(tv_button_right, "等待评价", false);
                        }
                    }
                    break;
                case 6:
                    tv_order_state.setText("已完成");
                    if (item.GroupSign == 1) {// 外卖
                    } else if (item.GroupSign == 2) {// 技能
                        if (TextUtils.equals(item.UserID, API.getUserId())) {
                        } else {
                        }
                    }
                    setStateButton(tv_button_right, "已完成", false);
                    break;
                case 7:
                    tv_order_state.setText("退款申请中");
                    if (item.GroupSign == 1) {// 外卖
                    } else if (item.GroupSign == 2) {// 技能
                        if (TextUtils.equals(item.UserID, API.getUserId())) {
                        } else {
                        }
                    }
                    setStateButton(tv_button_right, "退款申请中", false);
                    break;
                case 8:
                    tv_order_state.setText("退款成功");
                    if (item.GroupSign == 1) {// 外卖
                    } else if (item.GroupSign == 2) {// 技能
                        if (TextUtils.equals(item.UserID, API.getUserId())) {
                        } else {
                        }
                    }
                    setStateButton(tv_button_right, "退款成功", false);
                    break;
                case 9:
                    tv_order_state.setText("退款失败");
                    if (item.GroupSign == 1) {// 外卖
                    } else if (item.GroupSign == 2) {// 技能
                        if (TextUtils.equals(item.UserID, API.getUserId())) {
                        } else {
                        }
                    }
                    setStateButton(tv_button_right, "退款失败", false);
                    break;
            }

            // Opens the other party's page through the presenter: for group 1 the shop by ShopID
            // in ShopDetailsActivity; for group 2 a UserDetailsActivity for ShopID when the viewer
            // owns the order, else for UserID.
            tv_shop_name.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mPresenter != null) {
                        if (item.GroupSign == 1) {// 外卖
                            mPresenter.openShop(mContext, item.ShopID,
                                    ShopDetailsActivity.class);
                        } else if (item.GroupSign == 2) {// 技能
                            mPresenter.openShop(mContext, TextUtils.equals(item.UserID, API.getUserId()) ? item.ShopID : item.UserID,
                                    UserDetailsActivity.class);
                        }
                    }
                }
            });
            // Left button actions: cancel in state 1 for group 1 or the group 2 UserID side, and
            // accept in state 2 for the group 2 other party.
            tv_button_left.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The state is read at tap time from the item captured in this bind, not from
                    // the label shown.
                    switch (item.OrderState) {
                        case 1:
                            if (item.GroupSign == 1) {// 外卖
                                if (mPresenter != null) {
                                    mPresenter.cancelOrder(item.ID);
                                }
                            } else if (item.GroupSign == 2) {// 技能
                                if (TextUtils.equals(item.UserID, API.getUserId())) {
                                    if (mPresenter != null) {
                                        mPresenter.cancelOrder(item.ID);
                                    }
                                } else {
                                }
                            }
                            break;
                        case 2:
                            if (item.GroupSign == 1) {// 外卖
                            } else if (item.GroupSign == 2) {// 技能
                                if (TextUtils.equals(item.UserID, API.getUserId())) {
                                } else {
                                    if (mPresenter != null) {
                                        mPresenter.agreeOrder(item.ID);
                                    }
                                }
                            }
                            break;
                    }
                }
            });
            // Right button actions follow the labels above: pay in state 1, refund in state 2 or
            // refuse for the group 2 other party, confirm completion in state 3 (group 2 owner) or
            // 4 (group 1), and evaluate in state 5.
            tv_button_right.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch (item.OrderState) {
                        case 1:
                            if (item.GroupSign == 1) {// 外卖
                                if (mPresenter != null) {
                                    // Payment gets the order ID, bill number, amount and both
                                    // notify values carried on the order.
                                    mPresenter.payOrder(item.ID, item.BillNumber, item.PayAmount,
                                            item.AlipayNotify, item.WxpayNotify);
                                }
                            } else if (item.GroupSign == 2) {// 技能
                                if (TextUtils.equals(item.UserID, API.getUserId())) {
                                    if (mPresenter != null) {
                                        mPresenter.payOrder(item.ID, item.BillNumber, item.PayAmount,
                                                item.AlipayNotify, item.WxpayNotify);
                                    }
                                } else {
                                }
                            }
                            break;
                        case 2:
                            if (item.GroupSign == 1) {// 外卖
                                if (mPresenter != null) {
                                    mPresenter.refundOrder(item.ID);
                                }
                            } else if (item.GroupSign == 2) {// 技能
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
                            if (item.GroupSign == 1) {// 外卖
                            } else if (item.GroupSign == 2) {// 技能
                                if (TextUtils.equals(item.UserID, API.getUserId())) {
                                    if (mPresenter != null) {
                                        mPresenter.confirmOrder(item.ID);
                                    }
                                } else {
                                }
                            }
                            break;
                        case 4:
                            if (item.GroupSign == 1) {// 外卖
                                if (mPresenter != null) {
                                    mPresenter.confirmOrder(item.ID);
                                }
                            } else if (item.GroupSign == 2) {// 技能
                                if (TextUtils.equals(item.UserID, API.getUserId())) {
                                } else {
                                }
                            }
                            break;
                        case 5:
                            if (item.GroupSign == 1) {// 外卖
                                // Group 1 evaluation sends the whole goods list as a fastjson
                                // string; with a null or empty list nothing happens, though the
                                // button is still shown.
                                if (mPresenter != null && item.GoodsList != null && item.GoodsList.size() > 0) {
                                    mPresenter.evaluateOrder(mContext, item.ID, item.ShopID,
                                            JSON.toJSONString(item.GoodsList));
                                }
                            } else if (item.GroupSign == 2) {// 技能
                                if (TextUtils.equals(item.UserID, API.getUserId())) {
                                    if (mPresenter != null && item.GoodsList != null && item.GoodsList.size() > 0) {
                                        // Group 2 evaluation uses only the first goods entry,
                                        // passing its ID, picture and name.
                                        OrderGoodsList bean = item.GoodsList.get(0);
                                        mPresenter.evaluateOrder(mContext, item.ID, item.ShopID, bean.ID, bean.GoodsPic, bean.GoodsName);
                                    }
                                } else {
                                }
                            }
                            break;
                    }
                }
            });

            // A tap elsewhere on the row opens the details screen for the order's group, with the
            // order ID as the "id" extra; it needs no presenter, and other GroupSign values do
            // nothing.
            helper.itemView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (item.GroupSign == 1) {// 外卖
                        mContext.startActivity(new Intent(mContext, GoodsOrderDetailsActivity.class)
                                .putExtra("id", item.ID));
                    } else if (item.GroupSign == 2) {// 技能
                        mContext.startActivity(new Intent(mContext, SkillOrderDetailsActivity.class)
                                .putExtra("id", item.ID));
                    }
                }
            });
        }
    }

    /**
     * Styles a button as active (theme background, white text) or inactive (white with divider
     * stroke, light grey text) and always makes it visible. vis sets only the look, not the
     * visibility; a null view is ignored.
     */
    private void setStateButton(TextView tv, String name, boolean vis) {
        if (tv != null) {
            tv.setText(name);
            tv.setBackgroundResource(vis ? R.drawable.small_button_theme_50dp : R.drawable.shape_solid_white_50dp_stroke_divider);
            tv.setTextColor(ContextCompat.getColor(mContext, vis ? R.color.colorWhite : R.color.colorTextLighterGray));
            tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must be called before the user taps for button actions to run; the adapter keeps this
     * reference for all later clicks.
     */
    public void setPresenter(OrderPresenter mPresenter) {
        this.mPresenter = mPresenter;
    }
}
