/*
 * Loads one shop's details from the server, fills a fixed set of text views with them, and lets
 * the user open the address on a map or dial the contact number. The shop id comes from
 * setArguments and is sent with the current user id in initData. The first item of the response
 * goes to setData, which must run after initView because it writes to the views that initView
 * looks up. setData also keeps the shop in a field. The address and phone click handlers read that
 * stored shop, so they are only wired up once a response has filled it.
 */
package cn.melvirio.juquanbao.ui.third.fragment;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.melvirio.aframework.dialog.DefaultHintDialog;
import cn.melvirio.aframework.listener.ConfirmHintDialogListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BaseFragment;
import cn.melvirio.juquanbao.bean.ShopInfo;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.third.activity.SeeMapActivity;

import com.anthonycr.grant.PermissionsResultAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * Shows one shop's details. The shop id comes through the one-argument constructor, and through
 * the arguments that the system hands back when it recreates the fragment.
 */
public class ShopDetailsInfoFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Shop id sent with the request. Only setArguments assigns it, so it stays null if the
	 * fragment never receives a bundle.
	 */
	private String id;
	
	public ShopDetailsInfoFragment() {
		super();
	}

	/**
	 * Puts the id in the argument bundle rather than only in a field, so it survives when the
	 * system rebuilds the fragment through the no-argument constructor.
	 */
	public ShopDetailsInfoFragment(String id) {
		super();
		Bundle args = new Bundle();
		args.putString("id", id);
		setArguments(args);
	}

	/**
	 * Overridden so that both the constructor and any restored bundle fill id. A null bundle
	 * leaves the current id as it was.
	 */
	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		if (args != null) {
			this.id = args.getString("id");
		}
	}

	private TextView tv_shop_name;
	private TextView tv_shop_category;
	private TextView tv_shop_busstime;
	private TextView tv_shop_dispatchingprice;
	private TextView tv_shop_dispatchingcost;
	private TextView tv_shop_dispatchingtime;
	private TextView tv_shop_address;
	private TextView tv_shop_people;
	private TextView tv_shop_phone;
	private TextView tv_shop_average_price;
	private TextView tv_shop_destine;
	private TextView tv_shop_o2o;

	@Override
	public View initFragment(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout_* attributes from the XML are not
		// resolved against the container.
		return inflater.inflate(R.layout.fragment_shop_details_info, null);
	}

	@Override
	public void initView(View view) {
		tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
		tv_shop_category = (TextView) view.findViewById(R.id.tv_shop_category);
		tv_shop_busstime = (TextView) view.findViewById(R.id.tv_shop_busstime);
		tv_shop_dispatchingprice = (TextView) view.findViewById(R.id.tv_shop_dispatchingprice);
		tv_shop_dispatchingcost = (TextView) view.findViewById(R.id.tv_shop_dispatchingcost);
		tv_shop_dispatchingtime = (TextView) view.findViewById(R.id.tv_shop_dispatchingtime);
		tv_shop_address = (TextView) view.findViewById(R.id.tv_shop_address);
		tv_shop_people = (TextView) view.findViewById(R.id.tv_shop_people);
		tv_shop_phone = (TextView) view.findViewById(R.id.tv_shop_phone);
		tv_shop_average_price = (TextView) view.findViewById(R.id.tv_shop_average_price);
		tv_shop_destine = (TextView) view.findViewById(R.id.tv_shop_destine);
		tv_shop_o2o = (TextView) view.findViewById(R.id.tv_shop_o2o);
	}

	@Override
	public void initData() {
		Map<String, String> params = new HashMap<String, String>();
		// The request carries the shop id together with the current user id, and the listener
		// parses the response as a list of ShopInfo.
		params.put("id", id);
		params.put("userid", API.getUserId());
		ZmVolley.request(new ZmStringRequest(API.shop_info, params,
				new VolleyDatasListener<ShopInfo>(ShopDetailsInfoFragment.this, "店铺详情", ShopInfo.class) {
					@Override
					public void onDatasResponse(List<ShopInfo> datas) {
						// Only the first entry is shown. A null or empty list leaves the views at
						// their layout defaults and leaves shop unset.
						if (datas != null && datas.size() > 0) {
							setData(datas.get(0));
						}
					}
				}, new VolleyErrorListener(ShopDetailsInfoFragment.this, "店铺详情")), REQUEST_TAG);
	}

	private ShopInfo shop;

	/**
	 * Stores the shop for the click handlers, which later read its coordinates, address and phone
	 * number.
	 */
	private void setData(ShopInfo shop) {
		this.shop = shop;
		if (shop != null) {
			tv_shop_name.setText(shop.Name);
			tv_shop_category.setText(shop.CategoryName);
			tv_shop_busstime.setText(shop.BussTime);
			// Money fields are formatted by AtyUtils.get2Point and given the 元 suffix; the
			// dispatching cost and the average price below follow the same pattern.
			tv_shop_dispatchingprice.setText(AtyUtils.get2Point(shop.DispatchingPrice) + "元");
			tv_shop_dispatchingcost.setText(AtyUtils.get2Point(shop.DispatchingCost) + "元");
			tv_shop_dispatchingtime.setText(shop.DispatchingTime);
			// Region and address descriptions are joined with no separator between them.
			tv_shop_address.setText(shop.RegionDesc + shop.AddrDesc);
			tv_shop_people.setText(shop.ContactPeople);
			tv_shop_phone.setText(shop.ContactPhone);
			tv_shop_average_price.setText(AtyUtils.get2Point(shop.AveragePrice) + "元");
			// Only a state of exactly 1 shows 是. Any other value, including 0, shows 否.
			tv_shop_destine.setText(shop.DestineState == 1 ? "是" : "否");
			tv_shop_o2o.setText(shop.O2OState == 1 ? "是" : "否");

			// The listeners are attached only after a non-null shop is stored, so taps on these
			// views reach onClick with shop already set.
			tv_shop_address.setOnClickListener(this);
			tv_shop_phone.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// A user who is not logged in is sent to login whichever view was tapped.
		if (isLogin()) {
			switch (v.getId()) {
			case R.id.tv_shop_address:
				startActivity(new Intent(mActivity, SeeMapActivity.class)
						.putExtra("lat", shop.Latitude).putExtra("lng", shop.Longitude)
						.putExtra("address", shop.AddrDesc));
				break;
			case R.id.tv_shop_phone:
				String[] permissions = { Manifest.permission.CALL_PHONE };
				// Dialing needs the CALL_PHONE runtime permission. The confirmation dialog appears
				// only after the permission is granted, and the call is placed only when the user
				// presses the confirm button.
				requestPermissions(permissions, new PermissionsResultAction() {
					
					@Override
					public void onGranted() {
						new DefaultHintDialog(mActivity).showHintDialog2("取消", "拨打", "联系电话", shop.ContactPhone, new ConfirmHintDialogListener() {
							
							@Override
							public void clickConfirmButton() {
								AtyUtils.callPhone(mActivity, shop.ContactPhone);
							}
						});
					}
					
					@Override
					public void onDenied(String permission) {
						// If the permission is refused, a short message asks the user to enable
						// it, and no dialog is shown.
						AtyUtils.showShort(mActivity, "请开启拨打电话权限", false);
					}
				});
				break;
			}
		} else {
			toLoginActivity();
		}
	}

}
