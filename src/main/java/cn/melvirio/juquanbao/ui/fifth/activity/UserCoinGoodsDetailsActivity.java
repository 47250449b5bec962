/*
 * Read-only details for a points-exchange order, identified by the id extra. initIntent takes the
 * id, and initData posts it to the order info endpoint. The first OrderList in the reply fills the
 * contact block and the first goods line through setData, which depends on the views bound in
 * initView.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.OrderGoodsList;
import cn.melvirio.juquanbao.bean.OrderList;
import cn.melvirio.juquanbao.net.API;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class UserCoinGoodsDetailsActivity extends BaseActivity {

	/**
	 * Order id from the launching intent; initData sends it as the only request parameter.
	 */
	private String id;

	private TextView tv_add_address;
	private LinearLayout ll_order_contact;
	private TextView tv_order_contact_name;
	private TextView tv_order_contact_phone;
	private TextView tv_order_contact_address;
	private ImageView iv_goods_cover;
	private TextView tv_goods_name;
	private TextView tv_goods_price;
	private TextView tv_goods_count;
	private TextView tv_order_price;

	@Override
	public void initIntent(Intent intent) {
		// An absent or empty id ends the screen, since the detail request is keyed only on it.
		id = intent.getStringExtra("id");
		if (TextUtils.isEmpty(id)) {
			finish();
		}
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("订单详情").setTitleBold().setBackImage(R.drawable.back_black)
				.create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_user_coin_goods_details);
	}

	@Override
	public void initView() {
		tv_add_address = (TextView) findViewById(R.id.tv_add_address);
		ll_order_contact = (LinearLayout) findViewById(R.id.ll_order_contact);
		tv_order_contact_name = (TextView) findViewById(R.id.tv_order_contact_name);
		tv_order_contact_phone = (TextView) findViewById(R.id.tv_order_contact_phone);
		tv_order_contact_address = (TextView) findViewById(R.id.tv_order_contact_address);
		iv_goods_cover = (ImageView) findViewById(R.id.iv_goods_cover);
		tv_goods_name = (TextView) findViewById(R.id.tv_goods_name);
		tv_goods_price = (TextView) findViewById(R.id.tv_goods_price);
		tv_goods_count = (TextView) findViewById(R.id.tv_goods_count);
		tv_order_price = (TextView) findViewById(R.id.tv_order_price);
	}

	@Override
	public void initData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", id);
		ZmVolley.request(new ZmStringRequest(API.order_info, map,
				new VolleyDatasListener<OrderList>(this, "订单详情", OrderList.class) {
			@Override
			public void onDatasResponse(List<OrderList> datas) {
				// A null or empty list leaves the layout as inflated; any entries after the first
				// are ignored.
				if (datas != null && datas.size() > 0) {
					setData(datas.get(0));
				}
			}
		}, new VolleyErrorListener(this, "订单详情")));
	}

	private void setData(OrderList data) {
		if (data != null) {
			tv_order_contact_name.setText(data.ContactPeople);
			tv_order_contact_phone.setText(data.ContactPhone);
			tv_order_contact_address.setText(data.RegionDesc + data.AddrDesc);
			// Only the first goods item is shown; with no goods the contact fields are still
			// filled, but the goods views keep their layout defaults.
			OrderGoodsList goods = null;
			if (data.GoodsList != null && data.GoodsList.size() > 0) {
				goods = data.GoodsList.get(0);
			}
			if (goods != null) {
				// GoodsPic is a path appended to the shared image base URL.
				MyApplication.imageLoader.loadImage(API.IMAGE_URL + goods.GoodsPic, iv_goods_cover);
				tv_goods_name.setText(goods.GoodsName);
				tv_goods_count.setText("x" + goods.GoodsCount);
				tv_goods_price.setText(goods.Integral + "积分");
				// Multiplication binds tighter than string concatenation, so the subtotal is the
				// numeric product: GoodsCount 2 and Integral 150 give 小计：300积分, with colorPointRed
				// set after the amount is appended.
				tv_order_price.setText(SpannableStringUtils.getBuilder("小计：")
						.append(goods.GoodsCount * goods.Integral + "积分")
						.setForegroundColor(ContextCompat.getColor(mActivity, R.color.colorPointRed)).create());
			}
		}
	}
}
