/*
 * Shows red envelopes near the user's location on a Baidu map and lets the user grab them. The
 * first location fix, the refresh icon and a successful return from AddRedenvelopeActivity all go
 * through onClick(iv_refresh), which recentres the map and reloads the list. Each envelope becomes
 * a marker whose z-index is its list index and whose extra Bundle holds the item. Tapping a marker
 * opens GrabRedEnvelopeDialog, whose callback replaces the marker and opens the details screen.
 */
package cn.melvirio.juquanbao.ui.first.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.melvirio.aframework.listener.OnCallbackListener;
import cn.melvirio.aframework.listener.VolleyDatasListener;
import cn.melvirio.aframework.listener.VolleyErrorListener;
import cn.melvirio.aframework.titlebar.BaseTitlebar;
import cn.melvirio.aframework.titlebar.DefaultTitlebar;
import cn.melvirio.juquanbao.R;
import cn.melvirio.juquanbao.base.BMapLocationViewActivity;
import cn.melvirio.juquanbao.bean.RedEnvelopeList;
import cn.melvirio.juquanbao.dialog.GrabRedEnvelopeDialog;
import cn.melvirio.juquanbao.net.API;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zm.http.volley.ZmVolley;
import zm.http.volley.request.ZmStringRequest;

/**
 * 抢红包列表 地图
 * 
 */
public class RedEnvelopeListActivity extends BMapLocationViewActivity implements View.OnClickListener,
		BaiduMap.OnMarkerClickListener, OnCallbackListener {

	private ImageView iv_refresh;
	private GrabRedEnvelopeDialog dialogGrab;

	@Override
	public BaseTitlebar initTitlebar() {
		return new DefaultTitlebar.Builder(mActivity).setTitle("抢红包").setTitleBold().setBackImage(R.drawable.back_black)
				.setMenuText("发红包").setMenuListener(new BaseTitlebar.OnClickMenuListener() {

					@Override
					public void onClickMenu(View view) {
						// Request code 1 is matched in onActivityResult, so a successful publish
						// reloads the map.
						startActivityForResult(new Intent(mActivity, AddRedenvelopeActivity.class), 1);
					}
				}).create();
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		setContent(R.layout.activity_red_envelope_list);
	}

	@Override
	public void initView() {
		dialogGrab = new GrabRedEnvelopeDialog(mActivity, this);
		iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
		iv_refresh.setOnClickListener(this);
		findViewById(R.id.iv_logo).setOnClickListener(this);
		initMap((MapView) findViewById(R.id.mMapView));
	}

	@Override
	public void onClick(View v) {
		// location is null until the first fix arrives, and clicks are ignored until then. Each
		// onLocationSuccess call updates it.
		if (location != null) {
			switch (v.getId()) {
			case R.id.iv_refresh:
				toLatLngMap(location.getLatitude(), location.getLongitude());
				getRedEnvelopeList(location.getLatitude(), location.getLongitude());
				break;
			}
		}
	}

	@Override
	public void initData() {}

	@Override
	public void initMapListener(BaiduMap mBaiduMap) {
		mBaiduMap.setOnMarkerClickListener(this);
	}

	private BDLocation location;
	// 是否第一次定位
	private boolean isFirstLocation = true;

	@Override
	public void onLocationSuccess(BDLocation location, MyLocationData locData) {
		this.location = location;
		// 第一次定位时，设置地图显示到我的位置并加载红包
		if (isFirstLocation) {
			onClick(iv_refresh);
			isFirstLocation = false;
		}
	}

	/**
	 * Radius of the drawn circle in metres. The request's scope value "一公里" (one kilometre)
	 * matches it only while radius stays 1000.
	 */
	private int radius = 1000;

	/**
	 * 获取红包列表
	 */
	private void getRedEnvelopeList(double latitude, double longitude) {
		// Clearing removes the previous circle and all markers, so a reload shows only the latest
		// results.
		if (mBaiduMap != null) {
			mBaiduMap.clear();
		}
		// 画一个圆，中心点是定位的中心点，半径为radius米
		mBaiduMap.addOverlay(new CircleOptions().zIndex(-1)
				.fillColor(0)
				.stroke(new Stroke(5, 434375440))
				.radius(radius)
				.center(new LatLng(location.getLatitude(), location.getLongitude())));

		// Built from a plain HashMap rather than API.getTokenMap, and sent without REQUEST_TAG.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userid", API.getUserId());
		map.put("latitude", latitude + "");
		map.put("longitude", longitude + "");
		map.put("scope", "一公里");
		ZmStringRequest request = new ZmStringRequest(API.redenvelope2_list, map,
				new VolleyDatasListener<RedEnvelopeList>(this, "地图红包列表", RedEnvelopeList.class) {

			@Override
			public void onDatasResponse(List<RedEnvelopeList> datas) {
				setRedEnvelopeList(datas);
			}
		}, new VolleyErrorListener(this, "地图红包列表"));
		ZmVolley.request(request);
	}

	/**
	 * 地图上显示红包
	 */
	private void setRedEnvelopeList(List<RedEnvelopeList> list) {
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				RedEnvelopeList item = list.get(i);
				addRedEnvelopeMarker(i, item);
			}
		}
	}

	/**
	 * 地图上显示红包
	 */
	private void addRedEnvelopeMarker(int index, RedEnvelopeList item) {
		if (index >= 0 && item != null) {
			// An empty coordinate string becomes 0, which places that marker at latitude 0 or
			// longitude 0.
			double latitude = TextUtils.isEmpty(item.Latitude) ? 0 : Double.parseDouble(item.Latitude);
			double longitude = TextUtils.isEmpty(item.Longitude) ? 0 : Double.parseDouble(item.Longitude);
			LatLng point = new LatLng(latitude, longitude);
			Bundle d = new Bundle();
			d.putSerializable("data", item);
			// The list index doubles as the marker's z-index so that onMarkerClick can recover it.
			// Rotation is 0, and addMarker centres the icon on the point.
			addMarker(point, BitmapDescriptorFactory.fromResource(R.drawable.red_envelope_marker), index, 0, d);
		}
	}

	/**
	 * Returns null and adds nothing when the map, point or icon is missing.
	 */
	public Marker addMarker(LatLng latlng, BitmapDescriptor descriptor, int zIndex, float rotate, Bundle bundle) {
		Marker marker = null;
		if (mBaiduMap != null && latlng != null && descriptor != null) {
			marker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(latlng).icon(descriptor).zIndex(zIndex)
					.extraInfo(bundle).anchor(0.5f, 0.5f).rotate(rotate));
		}
		return marker;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// The z-index holds the list index set in addRedEnvelopeMarker. The dialog receives it and
		// hands it back as type.
		int index = marker.getZIndex();
		if (index >= 0) {
			Bundle d = marker.getExtraInfo();
			if (d != null) {
				RedEnvelopeList data = (RedEnvelopeList) d.getSerializable("data");
				if (data != null) {
					dialogGrab.showGrabRedEnvelopeDialog(index, data, marker);
				}
			}
		}
		// Returning true reports every marker tap as handled.
		return true;
	}

	@Override
	public void onCallback(int type, Object... obj) {
		// The dialog calls back with type as the list index, obj[0] as the envelope data and
		// obj[1] as the tapped marker. That marker is replaced by a fresh one built from the data
		// at the same index, and then the details screen opens by data.ID.
		RedEnvelopeList data = (RedEnvelopeList) obj[0];
		Marker marker = (Marker) obj[1];
		marker.remove();
		addRedEnvelopeMarker(type, data);
		startActivity(new Intent(mActivity, RedEnvelopeDetailsActivity.class).putExtra("id", data.ID));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 1:
				// Reloads the map around the current location after a publish.
				onClick(iv_refresh);
				break;
			}
		}
	}
}
