/*
 * Binds order-message records to one row layout chosen by the caller. Images load from
 * API.IMAGE_URL plus the stored path, text fields are copied as they are, and the price follows a
 * smaller gray label.
 */
package cn.melvirio.juquanbao.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.bean.MsgOrderList;
import cn.melvirio.juquanbao.net.API;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 订单消息
 */
public class MsgOrderListAdapter extends BaseQuickAdapter<MsgOrderList, BaseViewHolder> {

	/**
	 * The layout must contain every view id looked up in convert.
	 */
	public MsgOrderListAdapter(int layoutResId, List<MsgOrderList> data) {
		super(layoutResId, data);
	}

	@Override
	protected void convert(BaseViewHolder helper, final MsgOrderList item) {
		ImageView iv_shop_logo = helper.getView(R.id.iv_shop_logo);
		TextView tv_shop_name = helper.getView(R.id.tv_shop_name);
		TextView tv_order_status = helper.getView(R.id.tv_order_status);
		ImageView iv_image_cover = helper.getView(R.id.iv_image_cover);
		TextView tv_msg_title = helper.getView(R.id.tv_msg_title);
		TextView tv_order_price = helper.getView(R.id.tv_order_price);
		TextView tv_service_type = helper.getView(R.id.tv_service_type);
		TextView tv_send_status = helper.getView(R.id.tv_send_status);
		// A null item leaves the holder's views as they were last bound.
		if (item != null) {
			MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.shop_logo, iv_shop_logo);
			tv_shop_name.setText(item.shop_name);
			tv_order_status.setText(item.order_status);
			MyApplication.imageLoader.loadImage(API.IMAGE_URL + item.image_cover, iv_image_cover);
			tv_msg_title.setText(item.title);
			// The label "实付款：" is styled gray and scaled to 0.8 before the price segment is
			// appended; a price of "12.50" reads "实付款：¥ 12.50".
			tv_order_price.setText(SpannableStringUtils.getBuilder("实付款：").setForegroundColor(ContextCompat.getColor(mContext, R.color.colorTextLighterGray)).setProportion(0.8f).append("¥ " + item.price).create());
			tv_service_type.setText(item.service_type);
			tv_send_status.setText(item.send_status);
			tv_shop_name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		}
	}

}
