package cn.melvirio.juquanbao.base;

import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.juquanbao.app.MyApplication;
import cn.melvirio.juquanbao.utils.BMapUtils;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

/**
 * Location activity that also shows a Baidu map: the subclass hands its MapView to initMap, gets
 * initMapListener to set up markers and listeners, and moves the map with toLatLngMap. Every valid
 * fix also moves the my-location dot.
 */
public abstract class BMapLocationViewActivity<P extends BasePresenter> extends BMapLocationActivity<P> {

	/** 地图缩放级别 */
	protected static final float MAP_ZOOM = 16f;

	protected MapView mMapView;
	protected BaiduMap mBaiduMap;

	/**
	 * 初始化地图：隐藏logo和控件，显示已有的定位，然后交给initMapListener
	 */
	public void initMap(MapView mapView) {
		mMapView = mapView;
		mBaiduMap = mapView.getMap();
		BMapUtils.hideMapViewLogo(mapView);
		// Draws the fix already held in MyApplication.locData right away, so the dot shows before
		// the next location callback.
		BMapUtils.setMyLocationData(mBaiduMap, MyApplication.locData);
		initMapListener(mBaiduMap);
	}

	/**
	 * 设置地图的监听、覆盖物
	 */
	public abstract void initMapListener(BaiduMap mBaiduMap);

	/**
	 * 地图移到该经纬度（地图状态变化会回调OnMapStatusChangeListener）
	 */
	public void toLatLngMap(double lat, double lng) {
		// mBaiduMap stays null until initMap runs, so a move requested before that is dropped.
		if (mBaiduMap != null) {
			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(lat, lng), MAP_ZOOM));
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// super runs first because it updates MyApplication.locData, which the next line draws.
		super.onReceiveLocation(location);
		// 定位成功时MyApplication.locData已更新
		BMapUtils.setMyLocationData(mBaiduMap, MyApplication.locData);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mMapView != null) {
			mMapView.onResume();
		}
	}

	@Override
	protected void onPause() {
		// The map is paused before the activity and destroyed before super.onDestroy, the reverse
		// of onResume.
		if (mMapView != null) {
			mMapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		super.onDestroy();
	}
}
