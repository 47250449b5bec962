/*
 * Lets the user pick a place on a Baidu map and returns it to the calling screen. The first
 * location fix centers the map. Each time the map stops moving, its center is reverse-geocoded,
 * and the nearby points of interest fill the list. Tapping a row sends back city, address name,
 * province, district and coordinates with RESULT_OK. province, city, district and latlng are
 * shared state, written by the location callback and by each successful geocode result, and read
 * as fallbacks when a row is tapped. mGeoSearch is created in initView and must exist before
 * onMapStatusChangeFinish uses it.
 */
package cn.melvirio.juquanbao.ui.third.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.base.BMapLocationViewActivity;
import cn.melvirio.juquanbao.utils.BMapAnimationListener;
import cn.melvirio.juquanbao.utils.BMapUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.scwang.smartrefresh.layout.divider.ListItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ChooseAddressActivity extends BMapLocationViewActivity implements BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener {

	/**
	 * Read from the "isSingle" intent extra, which defaults to false when absent.
	 */
	private boolean isSingle;// 是否只显示第一个地址，默认显示全部

	private ImageView center_location, map_to_location;
	private RecyclerView rv_address;// 地址列表
	private GeoCoder mGeoSearch = null;
	/**
	 * Only the first location fix moves the map, so later fixes never pull the view away from
	 * where the user has panned.
	 */
	private boolean isFirstLocation = true;

	@Override
	public void initIntent(Intent intent) {
		isSingle = intent.getBooleanExtra("isSingle", false);
	}

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("位置").setTitleBold()
				.setBackImage(R.drawable.back_black).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_choose_address);
	}

	@Override
	public void initView() {
		// The GeoCoder is created only once, even if initView runs again, but the result listener
		// is re-registered each time.
		if (mGeoSearch == null) {
			mGeoSearch = GeoCoder.newInstance();
		}
		mGeoSearch.setOnGetGeoCodeResultListener(this);

		mMapView = (MapView) findViewById(R.id.mMapView);
		center_location = (ImageView) findViewById(R.id.center_location);
		map_to_location = (ImageView) findViewById(R.id.map_to_location);
		rv_address = (RecyclerView) findViewById(R.id.rv_address);

		rv_address.setLayoutManager(new LinearLayoutManager(mActivity));
		rv_address.addItemDecoration(new ListItemDecoration(mActivity));

		map_to_location.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Recenters on the coordinates held in MyApplication's static fields rather than
				// on this screen's own first fix.
				toLatLngMap(MyApplication.latitude, MyApplication.longitude);
			}
		});
	}

	@Override
	public void initData() {
		initMap(mMapView);
	}

	@Override
	public void initMapListener(BaiduMap mBaiduMap) {
		mBaiduMap.setOnMapStatusChangeListener(this);
	}

	@Override
	public void onLocationSuccess(BDLocation location, MyLocationData locData) {
		// Later fixes fall through untouched, so a moving device does not overwrite the region the
		// user has chosen.
		if (isFirstLocation) {
			province = location.getProvince();
			city = location.getCity();
			district = location.getDistrict();
			latlng = new LatLng(location.getLatitude(), location.getLongitude());
			toLatLngMap(location.getLatitude(), location.getLongitude());
			isFirstLocation = false;
		}
	}

	/**
	 * These hold the last known region and center; they back-fill a tapped row whose own city or
	 * location is missing.
	 */
	private String province, city, district;// 省、城市、地区
	private LatLng latlng;// 经纬度

	@Override
	public void onMapStatusChangeStart(MapStatus status) {
	}

	@Override
	public void onMapStatusChange(MapStatus status) {
	}

	// 地图状态发生变化完成后，进行反地址编码
	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		// status.target is the map center after the gesture ends; it is kept in latlng and sent
		// for reverse geocoding, whose answer comes back in onGetReverseGeoCodeResult.
		if (status != null) {
			latlng = status.target;
			BMapUtils.searchLatLngToAddress(mGeoSearch, latlng);
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	// 获取反地址编码的结果
	@Override
	public void onGetReverseGeoCodeResult(final ReverseGeoCodeResult result) {
		// Failed or empty results are ignored, so the list keeps showing the previous rows.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR && result.getAddressDetail() != null) {
			// 设置动画效果
			BMapUtils.startTranslateAnim(center_location, new BMapAnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					// Runs only when the center pin animation has ended, so the region fields and
					// list change after the pin settles; result is final so it can be read here.
					ReverseGeoCodeResult.AddressComponent info = result.getAddressDetail();
					province = info.province;
					city = info.city;
					district = info.district;
					latlng = result.getLocation();
					List<PoiInfo> list = result.getPoiList();
					final List<PoiInfo> poiList = new ArrayList<>();
					// With isSingle and, say, ten POIs, only the first becomes a row; a null or
					// empty list gives an empty adapter in either mode.
					if (isSingle) {
						if (list != null && list.size() > 0) {
							poiList.add(list.get(0));
						}
					} else if (list != null) {
						poiList.addAll(list);
					}
					// A new adapter replaces the old one on every successful geocode, discarding
					// previous rows.
					rv_address.setAdapter(new BaseQuickAdapter<PoiInfo, BaseViewHolder>(R.layout.item_choose_address,
							poiList) {

						@Override
						protected void convert(BaseViewHolder helper, final PoiInfo item) {
							TextView tv_name = helper.getView(R.id.tv_name);
							TextView tv_address = helper.getView(R.id.tv_address);
							if (item != null) {
								tv_name.setText(item.name);
								tv_address.setText(item.address);
								helper.itemView.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent data = new Intent();
										// The POI's own city wins; an empty one falls back to the
										// city from the latest geocode.
										data.putExtra("city", TextUtils.isEmpty(item.city) ? city : item.city);
										data.putExtra("address", item.name);
										data.putExtra("province", province);
										data.putExtra("district", district);
										// A POI without a location returns the reverse-geocoded
										// center instead.
										if (item.location == null) {
											data.putExtra("latitude", latlng.latitude);
											data.putExtra("longitude", latlng.longitude);
										} else {
											data.putExtra("latitude", item.location.latitude);
											data.putExtra("longitude", item.location.longitude);
										}
										// The caller reads the extras "city", "address",
										// "province", "district", "latitude" and "longitude" from
										// this result.
										setResult(RESULT_OK, data);
										finish();
									}
								});
							}
						}

					});
				}
			});
		}
	}

}
