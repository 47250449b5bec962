/*
 * Bottom sheet for picking a goods spec. showChooseGoodsSpecDialog fills the cover, name and price
 * from the goods, preselects its first spec and lays all specs out as tags. Tapping a tag moves
 * the highlight and updates the chosen spec, its label and the price. The choose button reports
 * the type, goods and chosen spec to the callback, and a click on either registered view dismisses
 * the sheet.
 */
package cn.melvirio.juquanbao.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.BaseDialog;
import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.widget.flowlayout.FlowLayout;
import cn.melvirio.aframework.widget.flowlayout.TagAdapter;
import cn.melvirio.aframework.widget.flowlayout.TagFlowLayout;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.ShopGoodsList;
import cn.melvirio.juquanbao.bean.ShopGoodsSpec;
import cn.melvirio.juquanbao.net.API;

public class ChooseGoodsSpecDialog extends BaseDialog {

    private TextView tv_goods_name;
    private ImageView iv_close;
    private TextView tv_goods_spec;
    private TextView tv_goods_price;
    private ImageView iv_goods_cover;
    private TagFlowLayout tagLayout;
    private TextView tv_choose_spec;
    private int type;
    private ShopGoodsList goods;
    /**
     * Spec currently chosen; set to the first spec on show, replaced on each tag tap, and passed
     * back as is on confirm.
     */
    private ShopGoodsSpec spec;

    public ChooseGoodsSpecDialog(Context context, OnCallbackListener onCallbackListener) {
        super(context, onCallbackListener);
    }

    @Override
    public Dialog initDialog(Context context) {
        View view = View.inflate(context, R.layout.dialog_choose_goods_spec, null);
        tv_goods_name = (TextView) view.findViewById(R.id.tv_goods_name);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        tv_goods_spec = (TextView) view.findViewById(R.id.tv_goods_spec);
        tv_goods_price = (TextView) view.findViewById(R.id.tv_goods_price);
        iv_goods_cover = (ImageView) view.findViewById(R.id.iv_goods_cover);
        tagLayout = (TagFlowLayout) view.findViewById(R.id.tagLayout);
        tv_choose_spec = (TextView) view.findViewById(R.id.tv_choose_spec);

        iv_close.setOnClickListener(this);
        tv_choose_spec.setOnClickListener(this);
        return initBottomInputMethodDialog(view, context);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_choose_spec) {
            if (onCallbackListener != null) {
                onCallbackListener.onCallback(type, goods, spec);
            }
        }
        // Runs for the close icon as well as the choose button, so either click closes the sheet.
        dismissDialog();
    }

    public void showChooseGoodsSpecDialog(int type, ShopGoodsList goods) {
        this.type = type;
        this.goods = goods;
        // With null goods nothing is filled in and the dialog is not shown.
        if (this.goods != null) {
            MyApplication.imageLoader.loadImage(API.IMAGE_URL + this.goods.Pic, iv_goods_cover);
            tv_goods_name.setText(this.goods.Name);
            tv_goods_price.setText("¥ " + AtyUtils.get2Point(this.goods.Price));
            // The spec's price replaces the goods price set just above; goods without specs keep
            // the goods price and get no tag adapter.
            if (this.goods.GoodsSpec != null && this.goods.GoodsSpec.size() > 0) {
                spec = this.goods.GoodsSpec.get(0);
                tv_goods_spec.setText("已选：" + spec.SpecName);
                tv_goods_price.setText("¥ " + AtyUtils.get2Point(spec.Price));
                // A fresh adapter per show starts with lastIndex 0, matching the preselected first
                // spec, so each showing resets the highlight to the first tag.
                tagLayout.setAdapter(new TagAdapter<ShopGoodsSpec>(context, this.goods.GoodsSpec) {
                    private TextView lastTv;
                    private int lastIndex;

                    @Override
                    public View getView(FlowLayout parent, int position, ShopGoodsSpec item) {
                        TextView tv = (TextView) View.inflate(context, R.layout.item_choose_goods_spec, null);
                        tv.setText(item.SpecName);
                        setSelected(position, tv);
                        tv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (lastIndex != position) {
                                    // lastIndex still holds the old index here, so passing the
                                    // tapped position makes setSelected paint lastTv as
                                    // unselected; e.g. tapping index 2 while 0 is selected greys
                                    // the tag at 0, then lastIndex becomes 2 and the tapped tag is
                                    // painted selected.
                                    setSelected(position, lastTv);
                                    lastIndex = position;
                                    setSelected(lastIndex, tv);
                                    spec = item;
                                    tv_goods_spec.setText("已选：" + spec.SpecName);
                                    tv_goods_price.setText("¥ " + AtyUtils.get2Point(spec.Price));
                                }
                            }
                        });
                        return tv;
                    }

                    // Paints tv with the theme background and white text when position equals
                    // lastIndex, recording it as lastTv, and with gray styling otherwise; a null
                    // tv is skipped.
                    private void setSelected(int position, TextView tv) {
                        if (tv != null) {
                            tv.setTextColor(ContextCompat.getColor(context, position == lastIndex ? R.color.colorWhite : R.color.colorTextLighterGray));
                            tv.setBackgroundResource(position == lastIndex ? R.drawable.login_button_theme_5dp_small : R.drawable.login_button_gray_5dp_small);
                            if (position == lastIndex) {
                                lastTv = tv;
                            }
                        }
                    }
                });
            }
            showDialog();
        }
    }
}
