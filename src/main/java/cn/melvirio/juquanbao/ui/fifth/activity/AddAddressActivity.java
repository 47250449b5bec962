/*
 * Provides a form that creates a new delivery address or edits one passed in as the "address"
 * extra. That extra decides the title, whether fields are prefilled, the endpoint, and whether the
 * request is keyed by user id or address id. Coordinates come from one of three sources: the
 * existing address, the first location fix (new addresses only), or the region picker's result.
 * Radio-button callbacks keep the sex and tag strings current. A successful save updates the
 * passed object in place, broadcasts it on the bus, and returns it through setResult.
 */
package cn.melvirio.juquanbao.ui.fifth.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.listener.VolleySuccessListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BMapLocationActivity;
import cn.melvirio.juquanbao.bean.AddressList;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.ui.third.activity.ChooseAddressActivity;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MyLocationData;

import java.util.Map;

import zm.bus.event.BusProvider;
import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

public class AddAddressActivity extends BMapLocationActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	private AddressList address;
	private EditText et_contact_people, et_contact_phone;
	private RadioButton btn_man, btn_woman, btn_home, btn_company, btn_school;
	private TextView tv_region_desc;
	private EditText et_address_desc;
	private TextView tv_add_address;

	/**
	 * These are filled by onCheckedChanged, whether initData checks a button or the user taps one,
	 * and are sent as-is on save.
	 */
	private String sexalias, tagdesc;
	/**
	 * This stays 0 for a new address and is copied from DefaultState when editing. No control on
	 * this screen changes it.
	 */
	private int moren;
	// -1 means no location has been chosen yet
	private double latitude = -1, longitude = -1;
	/**
	 * Only the first location fix may fill the form, so later fixes cannot overwrite what the user
	 * has picked or typed.
	 */
	private boolean isFirstLocation = true;

	@Override
	public void initIntent(Intent intent) {
		// The extra is null when adding, and every mode check below tests this field.
		address = (AddressList) intent.getSerializableExtra("address");
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity)
				.setTitle(address == null ? "新增收货地址" : "修改收货地址")
				.setTitleBold().setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_add_address);
	}

	@Override
	public void initView() {
		et_contact_people = (EditText) findViewById(R.id.et_contact_people);
		btn_man = (RadioButton) findViewById(R.id.btn_man);
		btn_woman = (RadioButton) findViewById(R.id.btn_woman);
		et_contact_phone = (EditText) findViewById(R.id.et_contact_phone);
		tv_region_desc = (TextView) findViewById(R.id.tv_region_desc);
		et_address_desc = (EditText) findViewById(R.id.et_address_desc);
		btn_home = (RadioButton) findViewById(R.id.btn_home);
		btn_company = (RadioButton) findViewById(R.id.btn_company);
		btn_school = (RadioButton) findViewById(R.id.btn_school);
		tv_add_address = (TextView) findViewById(R.id.tv_add_address);

		btn_man.setOnCheckedChangeListener(this);
		btn_woman.setOnCheckedChangeListener(this);
		btn_home.setOnCheckedChangeListener(this);
		btn_company.setOnCheckedChangeListener(this);
		btn_school.setOnCheckedChangeListener(this);

		tv_region_desc.setOnClickListener(this);
		tv_add_address.setOnClickListener(this);
	}

	@Override
	public void initData() {
		if (address != null) {
			et_contact_people.setText(address.ContactPeople);
			et_contact_phone.setText(address.ContactPhone);
			tv_region_desc.setText(address.RegionDesc);
			et_address_desc.setText(address.AddrDesc);
			moren = address.DefaultState;

			// An empty coordinate string maps to the -1 "unset" marker, which makes the save
			// blocked until a location is picked.
			latitude = TextUtils.isEmpty(address.Latitude) ? -1
					: Double.parseDouble(address.Latitude);
			longitude = TextUtils.isEmpty(address.Longitude) ? -1
					: Double.parseDouble(address.Longitude);

			// Any SexAlias other than the male value, including null, checks the female button.
			if (TextUtils.equals(address.SexAlias, "男士")) {
				btn_man.setChecked(true);
			} else {
				btn_woman.setChecked(true);
			}

			// Any TagDesc that is neither home nor company, including null, falls through to
			// school.
			if (TextUtils.equals(address.TagDesc, "家")) {
				btn_home.setChecked(true);
			} else if (TextUtils.equals(address.TagDesc, "公司")) {
				btn_company.setChecked(true);
			} else {
				btn_school.setChecked(true);
			}
		} else {
			// A new address starts as male and home.
			btn_man.setChecked(true);
			btn_home.setChecked(true);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecked events are ignored, so each field holds the label of the last button checked
		// in its group.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.btn_man:
				sexalias = "男士";
				break;
			case R.id.btn_woman:
				sexalias = "女士";
				break;
			case R.id.btn_home:
				tagdesc = "家";
				break;
			case R.id.btn_company:
				tagdesc = "公司";
				break;
			case R.id.btn_school:
				tagdesc = "学校";
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_region_desc:// 地区
			// Request code 1 is matched in onActivityResult to read the picked region and
			// coordinates.
			startActivityForResult(new Intent(mActivity,
					ChooseAddressActivity.class), 1);
			break;
		case R.id.tv_add_address:
			addAddress();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case 1:
				String regiondesc = data.getStringExtra("province")
						+ data.getStringExtra("city")
						+ data.getStringExtra("district");
				String addrdesc = data.getStringExtra("address");

				// If the picker omits the coordinate extras they become -1, and addAddress then
				// asks the user to choose an address.
				latitude = data.getDoubleExtra("latitude", -1);
				longitude = data.getDoubleExtra("longitude", -1);

				tv_region_desc.setText(regiondesc);
				et_address_desc.setText(addrdesc);
				break;
			}
		}
	}

	@Override
	public void onLocationSuccess(BDLocation location, MyLocationData locData) {
		// The fix only fills the form when adding, so an edited address keeps its stored location.
		if (address == null && isFirstLocation) {
			tv_region_desc.setText(location.getProvince() + location.getCity()
					+ location.getDistrict());
			et_address_desc.setText(location.getStreet()
					+ location.getStreetNumber());

			latitude = location.getLatitude();
			longitude = location.getLongitude();

			isFirstLocation = false;
		}
	}

	/**
	 * Checks run in order: contact name, phone, coordinates, then address detail. The first
	 * failure shows a toast and nothing is sent.
	 */
	private void addAddress() {
		if (AtyUtils.isTextEmpty(et_contact_people)) {
			AtyUtils.showShort(mActivity, et_contact_people.getHint(), false);
		} else if (AtyUtils.isTextEmpty(et_contact_phone)) {
			AtyUtils.showShort(mActivity, et_contact_phone.getHint(), false);
		} else if (latitude == -1 || longitude == -1) {
			AtyUtils.showShort(mActivity, "请选择收货地址", false);
		} else if (AtyUtils.isTextEmpty(et_address_desc)) {
			AtyUtils.showShort(mActivity, "请填写门牌号", false);
		} else {
			showLoading("正在保存地址...");
			Map<String, String> maps = null;
			// Adding signs the token with the user id and sends "userid". Editing signs it with
			// the address ID and sends "id" instead.
			if (address == null) {
				maps = API.getTokenMap(API.getUserId());
				maps.put("userid", API.getUserId());
			} else {
				maps = API.getTokenMap(address.ID);
				maps.put("id", address.ID);
			}
			if (maps != null) {
				maps.put("sexalias", sexalias);
				maps.put("tagdesc", tagdesc);
				maps.put("contactpeople", AtyUtils.getText(et_contact_people));
				maps.put("contactphone", AtyUtils.getText(et_contact_phone));
				maps.put("regiondesc", AtyUtils.getText(tv_region_desc));
				maps.put("addrdesc", AtyUtils.getText(et_address_desc));
				// Coordinates are sent as plain double strings; for example, 31.2 becomes "31.2".
				maps.put("latitude", latitude + "");
				maps.put("longitude", longitude + "");
				maps.put("moren", moren + "");
			}
			String url = address == null ? API.address_add
					: API.address_update;
			ZmVolley.request(new ZmStringRequest(url, maps,
					new VolleySuccessListener(this, "保存地址", 3) {

						@Override
						public void onSuccessResponse(String json) {
							// In edit mode the same object gets the submitted values and State 2,
							// then is posted on BusProvider so subscribers see the change without
							// a reload.
							if (address != null) {
								address.ContactPeople = AtyUtils.getText(et_contact_people);
								address.ContactPhone = AtyUtils.getText(et_contact_phone);
								address.RegionDesc = AtyUtils.getText(tv_region_desc);
								address.AddrDesc = AtyUtils.getText(et_address_desc);
								address.DefaultState = moren;
								address.SexAlias = sexalias;
								address.Longitude = longitude + "";
								address.Latitude = latitude + "";
								address.TagDesc = tagdesc;
								address.State=2;
								BusProvider.getInstance().post(address);
							}
							// The result carries the updated address when editing, and a null
							// extra when adding.
							setResult(Activity.RESULT_OK, new Intent().putExtra("address", address));
							finish();
						}
					}, new VolleyErrorListener(this, "保存地址", "保存地址失败，请稍后再试！")),
					REQUEST_TAG);
		}
	}
}
