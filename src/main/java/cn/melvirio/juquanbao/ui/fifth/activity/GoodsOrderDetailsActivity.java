/*
 * Supplies the goods-order part of an order details screen on top of the inherited
 * OrderDetailsActivity. initOrderContent inflates the body, binds every view field and returns the
 * root view. setDataNull resets those views to placeholders. setData fills them from the inherited
 * item: shop logo and name, one row per ordered goods entry, the coupon, freight, box and paid
 * amounts, the delivery contact block and the remark. The view fields are assigned only in
 * initOrderContent, so it has to run before either of the other two methods.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.OrderGoodsList;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.third.activity.ShopDetailsActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

public class GoodsOrderDetailsActivity extends OrderDetailsActivity {

    private ImageView iv_shop_logo;
    private TextView tv_shop_name;
    private RecyclerView rv_goods;
    private TextView tv_coupon_price, tv_dispatching_cost, tv_box_amount, tv_pay_amount;
    private TextView tv_order_address, tv_order_remark, tv_call_shop;

    @Override
    public View initOrderContent() {
        View view = View.inflate(mActivity, R.layout.activity_goods_order_details, null);
        iv_shop_logo = (ImageView) view.findViewById(R.id.iv_shop_logo);
        tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
        rv_goods = (RecyclerView) view.findViewById(R.id.rv_goods);
        // The goods rows are laid out vertically with a white divider of padding_normal height
        // between them.
        rv_goods.setLayoutManager(new LinearLayoutManager(mActivity));
        ListItemDecoration decor = new ListItemDecoration(mActivity);
        decor.setDecorationColorRes(R.color.colorWhite);
        decor.setDecorationHeightRes(R.dimen.padding_normal);
        rv_goods.addItemDecoration(decor);
        tv_coupon_price = (TextView) view.findViewById(R.id.tv_coupon_price);
        tv_dispatching_cost = (TextView) view.findViewById(R.id.tv_dispatching_cost);
        tv_box_amount = (TextView) view.findViewById(R.id.tv_box_amount);
        tv_call_shop = (TextView) view.findViewById(R.id.tv_call_shop);
        tv_pay_amount = (TextView) view.findViewById(R.id.tv_pay_amount);
        tv_order_address = (TextView) view.findViewById(R.id.tv_order_address);
        tv_order_remark = (TextView) view.findViewById(R.id.tv_order_remark);
        return view;
    }

    @Override
    public void setDataNull() {
        iv_shop_logo.setImageResource(R.drawable.default_img);
        tv_shop_name.setText(null);
        // The goods list is hidden here and shown again only by setData when there is at least one
        // goods entry.
        rv_goods.setVisibility(View.GONE);
        // The placeholders use the same prefixes as setData, with the coupon line negative because
        // it is a deduction.
        tv_coupon_price.setText("-¥ 0.00");
        tv_dispatching_cost.setText("¥ 0.00");
        tv_box_amount.setText("¥ 0.00");
        tv_pay_amount.setText("实付  ¥ 0.00");
        tv_order_address.setText(null);
        tv_order_remark.setText(null);
    }

    @Override
    public void setData() {
        MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.ShopAvatar, iv_shop_logo);
        tv_shop_name.setText(item.ShopName);
        // A null or empty GoodsList leaves the list's adapter and visibility as they were.
        if (item.GoodsList != null && item.GoodsList.size() > 0) {
            rv_goods.setAdapter(new BaseQuickAdapter<OrderGoodsList, BaseViewHolder>(R.layout.item_order_details_goods_list, item.GoodsList) {

                @Override
                protected void convert(BaseViewHolder helper, OrderGoodsList item) {
                    // The name is followed by its spec in brackets, so name Tea with spec Large
                    // shows "Tea(Large)". String.valueOf turns a null name into the text "null".
                    helper.setText(R.id.tv_goods_name, new StringBuilder(String.valueOf(item.GoodsName)).append("(").append(item.SpecDesc).append(")").toString());
                    helper.setText(R.id.tv_goods_count, "x" + item.GoodsCount);
                    helper.setText(R.id.tv_goods_price, "¥ " + AtyUtils.get2Point(item.Price));
                }
            });
            rv_goods.setVisibility(View.VISIBLE);
        }
        // Every amount is formatted with AtyUtils.get2Point. The coupon keeps a leading minus and
        // the paid amount keeps its label, matching the placeholders in setDataNull.
        tv_coupon_price.setText("-¥ " + AtyUtils.get2Point(item.CouponAmount));
        tv_dispatching_cost.setText("¥ " + AtyUtils.get2Point(item.FreightAmount));
        tv_box_amount.setText("¥ " + AtyUtils.get2Point(item.getBoxAmount()));
        tv_pay_amount.setText("实付  ¥ " + AtyUtils.get2Point(item.PayAmount));
        // Builds three lines: the contact person, the phone, then the region and street address
        // joined with no separator.
        tv_order_address.setText(new StringBuilder(String.valueOf(item.ContactPeople)).append("\n").append(item.ContactPhone)
                .append("\n").append(item.RegionDesc).append(item.AddrDesc).toString());
        tv_order_remark.setText(item.PostScript);

        // Each call replaces the previous listener. The handler reads the item field when it is
        // clicked, so it opens the shop of the order shown at that moment, passing ShopID as the
        // extra "id".
        tv_shop_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, ShopDetailsActivity.class).putExtra("id", item.ShopID));
            }
        });
        tv_call_shop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }
}
