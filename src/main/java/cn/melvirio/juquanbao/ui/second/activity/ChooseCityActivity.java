/*
 * Lets the user pick a region four levels deep (province, city, district, street) and stores each
 * choice in MyApplication's static fields. Four RadioButtons act as tabs over four ListViews, and
 * each list is fed by a RegionListAdapter for its level. Picking an item at one level clears every
 * lower level, loads the next level's list from API and switches to that tab. Choosing a city also
 * starts a Baidu geocode, whose result updates the stored coordinates and posts a RegionList event
 * on the bus. Picking a street ends the activity with RESULT_OK.
 */
package cn.melvirio.juquanbao.ui.second.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.melvirio.aframework.adapter.ZmAdapter;
import cn.melvirio.aframework.adapter.ZmHolder;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.aframework.utils.AtyUtils;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BaseActivity;
import cn.melvirio.juquanbao.bean.RegionList;
import cn.melvirio.juquanbao.net.API;
import cn.melvirio.juquanbao.utils.BMapUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.List;

import zm.bus.event.BusProvider;

public class ChooseCityActivity extends BaseActivity
		implements CompoundButton.OnCheckedChangeListener, OnGetGeoCoderResultListener {

	private TextView tv_local_city;
	/**
	 * Tab buttons; each shows the stored name for its level and, when checked, reveals the
	 * matching list.
	 */
	private RadioButton btn_province, btn_city, btn_district, btn_street;
	private ListView lv_province, lv_city, lv_district, lv_street;
	/**
	 * Lists and adapters are numbered 1–4 for province, city, district and street, matching the
	 * adapter's type argument and the tab type in onCheckedChanged.
	 */
	private List<RegionList> itemList1, itemList2, itemList3, itemList4;
	private RegionListAdapter adapter1, adapter2, adapter3, adapter4;
	private GeoCoder mGeoSearch;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("请选择城市").setTitleBold()
				.setBackImage(R.drawable.back_close).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_choose_city);
	}

	@Override
	public void initView() {
		// This activity is the geocoder's listener, so searches started by a city tap report back
		// in onGetGeoCodeResult.
		mGeoSearch = GeoCoder.newInstance();
		mGeoSearch.setOnGetGeoCodeResultListener(this);
		tv_local_city = (TextView) findViewById(R.id.tv_local_city);
		btn_province = (RadioButton) findViewById(R.id.btn_province);
		btn_city = (RadioButton) findViewById(R.id.btn_city);
		btn_district = (RadioButton) findViewById(R.id.btn_district);
		btn_street = (RadioButton) findViewById(R.id.btn_street);
		lv_province = (ListView) findViewById(R.id.lv_province);
		lv_city = (ListView) findViewById(R.id.lv_city);
		lv_district = (ListView) findViewById(R.id.lv_district);
		lv_street = (ListView) findViewById(R.id.lv_street);
		btn_province.setOnCheckedChangeListener(this);
		btn_city.setOnCheckedChangeListener(this);
		btn_district.setOnCheckedChangeListener(this);
		btn_street.setOnCheckedChangeListener(this);
		// Empty placeholder lists; the getX methods later swap in the lists returned by API.
		itemList1 = new ArrayList<RegionList>();
		itemList2 = new ArrayList<RegionList>();
		itemList3 = new ArrayList<RegionList>();
		itemList4 = new ArrayList<RegionList>();
		adapter1 = new RegionListAdapter(mActivity, itemList1, 1);
		adapter2 = new RegionListAdapter(mActivity, itemList2, 2);
		adapter3 = new RegionListAdapter(mActivity, itemList3, 3);
		adapter4 = new RegionListAdapter(mActivity, itemList4, 4);
		lv_province.setAdapter(adapter1);
		lv_city.setAdapter(adapter2);
		lv_district.setAdapter(adapter3);
		lv_street.setAdapter(adapter4);
	}

	@Override
	public void initData() {
		// Restores the last stored selection into the tab labels, so a reopened screen shows the
		// previous choice.
		btn_province.setText(MyApplication.local_province_name);
		tv_local_city.setText(MyApplication.local_city_name);
		btn_city.setText(MyApplication.local_city_name);
		btn_district.setText(MyApplication.local_district_name);
		btn_street.setText(MyApplication.local_street_name);
		// All four levels are requested from the stored parent ids, even when a parent id is
		// empty; a tab whose parent id is empty stays blocked by onCheckedChanged.
		getProvince();
		getCity();
		getDistrict();
		getStreet();
		// Checking the province tab fires onCheckedChanged with type 1, which leaves only the
		// province list visible.
		btn_province.setChecked(true);
	}

	/**
	 * The field is reassigned to API's list, which is handed to the adapter, so the field and the
	 * adapter refer to the same new list.
	 */
	private void getProvince() {
		itemList1 = API.getProvinceList(mActivity);
		adapter1.setList(itemList1);
	}

	private void getCity() {
		itemList2 = API.getCityList(mActivity, MyApplication.local_province_id);
		adapter2.setList(itemList2);
	}

	private void getDistrict() {
		itemList3 = API.getDistrictList(mActivity, MyApplication.local_city_id);
		adapter3.setList(itemList3);
	}

	private void getStreet() {
		itemList4 = API.getStreetList(mActivity, MyApplication.local_district_id);
		adapter4.setList(itemList4);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Uncheck events are ignored, so the setChecked(false) calls below do not re-enter any
		// branch.
		if (isChecked) {
			int type = 0;
			switch (buttonView.getId()) {
			case R.id.btn_province:
				type = 1;
				break;
			case R.id.btn_city:
				type = 2;
				break;
			case R.id.btn_district:
				type = 3;
				break;
			case R.id.btn_street:
				type = 4;
				break;
			}
			// A level opens only when its parent id is set. For example, tapping the city tab
			// while local_province_id is empty shows a toast and unchecks btn_city, and the
			// visible list stays as it was.
			if (type == 2 && TextUtils.isEmpty(MyApplication.local_province_id)) {
				AtyUtils.showShort(mActivity, "请选择所在省", false);
				btn_city.setChecked(false);
			} else if (type == 3 && TextUtils.isEmpty(MyApplication.local_city_id)) {
				AtyUtils.showShort(mActivity, "请选择所在市", false);
				btn_district.setChecked(false);
			} else if (type == 4 && TextUtils.isEmpty(MyApplication.local_district_id)) {
				AtyUtils.showShort(mActivity, "请选择所在县", false);
				btn_street.setChecked(false);
			} else {
				// Only the list whose type matches stays visible; an unmatched id leaves type at 0
				// and hides all four.
				lv_province.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
				lv_city.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
				lv_district.setVisibility(type == 3 ? View.VISIBLE : View.GONE);
				lv_street.setVisibility(type == 4 ? View.VISIBLE : View.GONE);
			}
		}
	}

	/**
	 * Renders one level of regions; type (1–4) decides which MyApplication name marks the
	 * highlighted row and which fields a tap writes.
	 */
	public class RegionListAdapter extends ZmAdapter<RegionList> {

		private int type;

		public RegionListAdapter(Context mContext, List<RegionList> itemList, int type) {
			super(mContext, itemList);
			this.type = type;
		}

		@Override
		public int setLayout() {
			return R.layout.item_region_list;
		}

		/**
		 * Replacing the list also redraws it, so callers need no separate notify.
		 */
		@Override
		public void setList(List<RegionList> itemList) {
			super.setList(itemList);
			this.notifyDataSetChanged();
		}

		@Override
		public void init(ZmHolder zmHolder, final RegionList item, int position) {
			TextView tv_name = zmHolder.getView(R.id.tv_name);
			tv_name.setText(item.name);
			// isSelected is recomputed from the stored name on every bind, so the red highlight
			// follows MyApplication rather than earlier taps; rows are matched by name, not id.
			item.isSelected = false;
			switch (type) {
			case 1:
				item.isSelected = TextUtils.equals(item.name, MyApplication.local_province_name);
				break;
			case 2:
				item.isSelected = TextUtils.equals(item.name, MyApplication.local_city_name);
				break;
			case 3:
				item.isSelected = TextUtils.equals(item.name, MyApplication.local_district_name);
				break;
			case 4:
				item.isSelected = TextUtils.equals(item.name, MyApplication.local_street_name);
				break;
			}
			tv_name.setTextColor(ContextCompat.getColor(mContext,
					item.isSelected ? R.color.colorPointRed : R.color.colorText));
			tv_name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the row that is already highlighted does nothing, so re-selecting a
					// level does not clear its children.
					if (!item.isSelected) {
						switch (type) {
						case 1:
							MyApplication.local_province_id = item.id;
							MyApplication.local_province_name = item.name;
							// 清空下一级信息
							MyApplication.local_city_id = "";
							MyApplication.local_city_name = "";
							MyApplication.local_district_id = "";
							MyApplication.local_district_name = "";
							MyApplication.local_street_id = "";
							MyApplication.local_street_name = "";
							// 清空经纬度信息
							MyApplication.local_latitude = 0;
							MyApplication.local_longitude = 0;
							// Redrawing all four adapters re-runs init, so highlights in the lower
							// lists disappear now that their stored names are empty.
							adapter1.notifyDataSetChanged();
							adapter2.notifyDataSetChanged();
							adapter3.notifyDataSetChanged();
							adapter4.notifyDataSetChanged();
							btn_province.setText(MyApplication.local_province_name);
							tv_local_city.setText(MyApplication.local_city_name);
							btn_city.setText(MyApplication.local_city_name);
							btn_district.setText(MyApplication.local_district_name);
							btn_street.setText(MyApplication.local_street_name);
							// Only the city list is reloaded here; the district and street lists
							// keep their old entries, but their tabs stay blocked because their
							// ids are now empty.
							getCity();
							// Checking btn_city passes the guard in onCheckedChanged, because
							// local_province_id now holds item.id, and the city list becomes
							// visible.
							btn_city.setChecked(true);
							break;
						case 2:
							MyApplication.local_city_id = item.id;
							MyApplication.local_city_name = item.name;
							// 清空下一级信息
							MyApplication.local_district_id = "";
							MyApplication.local_district_name = "";
							MyApplication.local_street_id = "";
							MyApplication.local_street_name = "";
							adapter2.notifyDataSetChanged();
							adapter3.notifyDataSetChanged();
							adapter4.notifyDataSetChanged();
							tv_local_city.setText(MyApplication.local_city_name);
							btn_city.setText(MyApplication.local_city_name);
							btn_district.setText(MyApplication.local_district_name);
							btn_street.setText(MyApplication.local_street_name);
							// 地址转坐标
							BMapUtils.searchAddressToLatLng(mGeoSearch, item.name, item.name);
							getDistrict();
							btn_district.setChecked(true);
							break;
						case 3:
							MyApplication.local_district_id = item.id;
							MyApplication.local_district_name = item.name;
							// 清空下一级信息
							MyApplication.local_street_id = "";
							MyApplication.local_street_name = "";
							adapter3.notifyDataSetChanged();
							adapter4.notifyDataSetChanged();
							btn_district.setText(MyApplication.local_district_name);
							btn_street.setText(MyApplication.local_street_name);
							getStreet();
							btn_street.setChecked(true);
							break;
						case 4:
							MyApplication.local_street_id = item.id;
							MyApplication.local_street_name = item.name;
							adapter4.notifyDataSetChanged();
							btn_street.setText(MyApplication.local_street_name);
							// The returned Intent has no extras, so the chosen region is available
							// only through MyApplication's static fields.
							setResult(RESULT_OK, new Intent());
							finish();
							break;
						}
					}
				}
			});
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A null or failed result posts no event and leaves the coordinates unchanged, for example
		// still 0 after a province change.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
			LatLng latlng = result.getLocation();
			MyApplication.local_latitude = latlng.latitude;
			MyApplication.local_longitude = latlng.longitude;
			// 发送通知
			BusProvider.getInstance()
					.post(new RegionList(MyApplication.local_city_id, MyApplication.local_city_name));
		}
	}

	/**
	 * Only forward geocoding is started in this class, so nothing is handled here.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
	}
}
