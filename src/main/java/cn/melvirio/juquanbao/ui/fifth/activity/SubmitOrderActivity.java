/*
 * Confirms a points-priced order for one goods item in a given count, lets the user pick a
 * delivery address, and submits the order. The chosen address lives in address_id, and
 * setDefaultAddress keeps it and the address views in step. The address comes from the first entry
 * of the address list request, from an address picked in AddressListActivity, or from an Otto
 * AddressList event for the shown address. Submitting is refused while no address is set; on
 * success the screen returns RESULT_OK and closes.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.aframework.utils.SpannableStringUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.AddressList;
import cn.melvirio.juquanbao.bean.ShopGoodsList;
import cn.melvirio.juquanbao.net.API;

import com.squareup.otto.Subscribe;

import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

// 提交订单
public class SubmitOrderActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Item passed as the "goods" extra; when null the goods views stay unset.
	 */
	private ShopGoodsList goods;
	/**
	 * Quantity from the "count" extra, 0 if absent; used in the displayed subtotal and sent as
	 * goodscount.
	 */
	private int count;

	@Override
	public void initIntent(Intent intent) {
		goods = (ShopGoodsList) intent.getSerializableExtra("goods");
		count = intent.getIntExtra("count", 0);
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("提交订单")
				.setTitleBold().setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_submit_order);
	}

	private TextView tv_add_address;
	private LinearLayout ll_order_contact;
	private TextView tv_order_contact_name;// 收货人姓名
	private TextView tv_order_contact_phone;// 收货人电话
	private TextView tv_order_contact_address;// 收货人地址
	private ImageView iv_goods_cover;// 商品封面
	private TextView tv_goods_name;// 商品名字
	private TextView tv_goods_price;// 商品价格
	private TextView tv_goods_count;// 商品数量
	private TextView tv_order_price;// 订单价格
	private TextView tv_submit_order;// 提交订单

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
		tv_submit_order = (TextView) findViewById(R.id.tv_submit_order);

		tv_add_address.setOnClickListener(this);
		ll_order_contact.setOnClickListener(this);
		tv_submit_order.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// The address load starts whether or not goods is present.
		getDefaultAddress();
		if (goods != null) {
			MyApplication.imageLoader.loadImage(API.IMAGE_URL + goods.Pic,
					iv_goods_cover);
			tv_goods_name.setText(goods.Name);
			tv_goods_count.setText("x" + count);
			tv_goods_price.setText(goods.Integral + "积分");
			// Worked example: count 3 and Integral 200 give "小计：600积分", since the multiplication
			// happens before the string is joined.
			tv_order_price.setText(SpannableStringUtils.getBuilder("小计：")
					.append(count * goods.Integral + "积分")
					.setForegroundColor(
							ContextCompat.getColor(mActivity, R.color.colorPointRed))
					.create());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add_address:
			// Request code 1: after a new address is added, the address list is fetched again
			// instead of reading a result extra.
			startActivityForResult(new Intent(mActivity,
					AddAddressActivity.class), 1);
			break;
		case R.id.ll_order_contact:
			// Request code 2: isReturn asks the list screen to hand back the picked address in the
			// "address" extra.
			startActivityForResult(new Intent(mActivity,
					AddressListActivity.class).putExtra("isReturn", true), 2);
			break;
		case R.id.tv_submit_order:
			submitOrder();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result or missing data changes nothing.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 1:
				getDefaultAddress();
				break;
			case 2:
				AddressList address = (AddressList) data
						.getSerializableExtra("address");
				setDefaultAddress(address);
				break;
			}
		}
	}

	private void getDefaultAddress() {
		// Resets to the no-address state first, so a failed or empty response leaves the
		// add-address prompt shown and submitting blocked.
		setDefaultAddress(null);
		Map<String, String> maps = API.getTokenMap(API.getUserId());
		maps.put("userid", API.getUserId());
		ZmVolley.request(new ZmStringRequest(API.address_list,
				maps, new VolleyDatasListener<AddressList>(this, "收货地址",
						AddressList.class) {

					@Override
					public void onDatasResponse(List<AddressList> datas) {
						if (datas != null && datas.size() > 0) {
							// The first entry of the list is taken as the default address.
							setDefaultAddress(datas.get(0));
						}
					}
				}, new VolleyErrorListener(this, "收货地址")), REQUEST_TAG);
	}

	/**
	 * Empty means no address is chosen; submitOrder checks only this field.
	 */
	private String address_id;

	/**
	 * Clears every field and shows the add prompt, then fills the contact views and address_id
	 * only for a non-null address.
	 */
	private void setDefaultAddress(AddressList address) {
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
			// Region and detail text are joined with no separator.
			tv_order_contact_address.setText(address.RegionDesc
					+ address.AddrDesc);
		}
	}

	@Subscribe
	public void editDefaultAddress(AddressList address) {
		// Reacts only to an event for the address now shown; appending "" turns ID into a string
		// for the comparison. State 1 refetches the list, state 2 shows the event's address
		// directly, and other states are ignored.
		if (address != null && !TextUtils.isEmpty(address_id)
				&& TextUtils.equals(address.ID + "", address_id)) {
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

	private void submitOrder() {
		// No request is sent without an address; a short toast asks for one.
		if (TextUtils.isEmpty(address_id)) {
			AtyUtils.showShort(mActivity, "请添加收货地址", false);
		} else {
			// The order carries the goods ID, the chosen address ID and the count as a string.
			Map<String, String> maps = API.getTokenMap(API.getUserId());
			maps.put("userid", API.getUserId());
			maps.put("goodsid", goods.ID);
			maps.put("addressid", address_id);
			maps.put("goodscount", count + "");
			showLoading("正在提交订单...");
			ZmVolley.request(
					new ZmStringRequest(API.order_add4, maps,
							new VolleySuccessListener(this, "提交订单",
									3) {

								@Override
								public void onSuccessResponse(String result) {
									// An empty intent with RESULT_OK tells the caller the order
									// was submitted.
									setResult(RESULT_OK, new Intent());
									finish();
								}
							}, new VolleyErrorListener(this, "提交订单失败！")),
					REQUEST_TAG);
		}
	}
}
