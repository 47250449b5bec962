/*
 * Ties a Baidu LocationClient to the activity lifecycle for subclasses. The client is built before
 * onCreate, started in onStart and asked for a fix in onResume. It is stopped in onStop and torn
 * down in onDestroy. Each fix reaches onReceiveLocation, which sorts the result type into success
 * or failure. On success it stores the address and coordinates in static MyApplication fields,
 * then calls onLocationSuccess; otherwise it calls onLocationFailed.
 */
package cn.melvirio.juquanbao.base;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import cn.melvirio.aframework.presenter.BasePresenter;
import cn.melvirio.juquanbao.app.MyApplication;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;

public abstract class BMapLocationActivity<P extends BasePresenter> extends BaseImageActivity<P> implements BDLocationListener {
	
	/** 百度地图声明定位服务 */
	protected LocationClient mLocClient = null;
	/** 百度地图声明定位属性 */
	protected LocationClientOption mLocOption = null;
	/** 百度地图定位间隔（秒） */
	protected int mLocSecond = 30;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so the client and its options already exist when the base
		// class's creation runs.
		initLocation();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		startLocation();
		super.onStart();
	}

	@Override
	protected void onResume() {
		requestLocation();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		stopLocation();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		destoryLocation();
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	protected void initLocation() {
		// An existing client is reused; a new one is created only after destoryLocation has
		// cleared the field.
		if (mLocClient == null) {
			mLocClient = new LocationClient(this);
		}
		mLocClient.registerLocationListener(this);
		// The option object is built once. mLocSecond is read only then, so changing it after
		// onCreate does not alter the scan interval.
		if (mLocOption == null) {
			mLocOption = initLocationOption();
		}
		mLocClient.setLocOption(mLocOption);
	}

	/**
	 * 初始化定位属性
	 */
	private LocationClientOption initLocationOption() {
		LocationClientOption option = new LocationClientOption();
		// bd09ll requests latitude and longitude in Baidu's coordinate system.
		option.setCoorType("bd09ll");
		option.setEnableSimulateGps(false);
		option.SetIgnoreCacheException(false);
		option.setIgnoreKillProcess(true);
		option.setIsNeedAddress(true);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setNeedDeviceDirect(true);
		option.setOpenGps(true);
		// With the default mLocSecond of 30, the scan span is 30 × 1000 = 30000 ms between
		// repeated fixes.
		option.setScanSpan(mLocSecond * 1000);// 秒转毫秒
		option.disableCache(true);
		return option;
	}

	/**
	 * 开始定位
	 */
	protected void startLocation() {
		// The isStarted check stops a second start when onStart runs again after onRestart.
		if (mLocClient != null && !mLocClient.isStarted()) {
			mLocClient.start();
		}
	}
	
	/**
	 * 发起定位请求
	 */
	protected void requestLocation() {
		// Normally true here, since onStart has already started the client before onResume.
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.requestLocation();
		}
	}

	/**
	 * 离线定位
	 */
	protected void requestOfflineLocation() {
		// Not called by this class; subclasses can use it as a fallback request.
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.requestOfflineLocation();
		}
	}
	
	/**
	 * 停止定位
	 */
	protected void stopLocation() {
		if (mLocClient != null && mLocClient.isStarted()) {
			mLocClient.stop();
		}
	}
	
	/**
	 * 停止定位并注销服务
	 */
	protected void destoryLocation() {
		// The null guard makes teardown repeatable. Clearing the field lets a later initLocation
		// build a fresh client.
		if (mLocClient != null) {
			if (mLocClient.isStarted()) {
				mLocClient.stop();
			}
			mLocClient.unRegisterLocationListener(this);
			mLocClient = null;
		}
	}
	
	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null location triggers neither callback.
		if (location != null) {
			boolean isLocationSuccess = false;
			// Only GPS (61), network (161) and offline (66) results count as success. Every other
			// type, including 68 and any unlisted code, leaves isLocationSuccess false.
			switch (location.getLocType()) {
			case BDLocation.TypeGpsLocation:// 61 GPS定位结果
				isLocationSuccess = true;
				Log.i("定位结果描述", "GPS定位结果 ，GPS定位结果需要手机打开GPS开关或者设置手机为高精度定位模式，GPS定位结果需要一定的搜星时间才能获得， 连接网络的情况下会加速GPS定位速度");
				break;
			case BDLocation.TypeNetWorkLocation:// 161 网络定位结果
				isLocationSuccess = true;
				Log.i("定位结果描述", "网络定位结果 ，表示网络定位成功，属于有效的定位结果");
				break;
			case BDLocation.TypeOffLineLocation:// 66 离线定位成功结果
				isLocationSuccess = true;
				Log.i("定位结果描述", "离线定位成功结果 ，一般由于手机网络不通，会请求定位SDK内部的离线定位策略，这种定位也属于有效的定位结果");
				break;
			case BDLocation.TypeServerError:// 167 server定位失败
				isLocationSuccess = false;
				Log.i("定位结果描述", "server定位失败，没有对应的位置信息");
				break;
			case BDLocation.TypeNetWorkException:// 63 网络连接失败
				isLocationSuccess = false;
				Log.i("定位结果描述", "网络连接失败，一般由于手机无有效网络连接导致，请检查手机是否能够正常上网");
				break;
			case BDLocation.TypeCriteriaException:// 62 无法定位结果
				isLocationSuccess = false;
				Log.i("定位结果描述", "无法定位结果，一般由于定位SDK内部检测到没有有效的定位依据，比如在飞行模式下就会返回该定位类型， 一般关闭飞行模式或者打开wifi就可以再次定位成功");
				break;
			case BDLocation.TypeCacheLocation:// 65 缓存定位结果
				isLocationSuccess = false;
				Log.i("定位结果描述", "缓存定位结果，目前该功能已经取消，由离线定位来代替");
				break;
			case BDLocation.TypeNone:// 0 无效定位结果
				isLocationSuccess = false;
				Log.i("定位结果描述", "无效定位结果，一般由于定位SDK内部逻辑异常时出现");
				break;
			case BDLocation.TypeOffLineLocationFail:// 67 离线定位失败结果
				isLocationSuccess = false;
				Log.i("定位结果描述", "离线定位失败结果 ，一般由于手机网络不通，会请求定位SDK内部的离线定位策略但失败了，这种定位也属于无效的定位结果");
				break;
			case BDLocation.TypeOffLineLocationNetworkFail:// 68
				Log.i("定位结果描述", "离线定位成功结果 ，已取消");
				break;
			}
			// Even a success type is treated as failure if either coordinate equals
			// Double.MIN_VALUE.
			if (isLocationSuccess && 
					location.getLongitude() != Double.MIN_VALUE && 
					location.getLatitude() != Double.MIN_VALUE) {
				// 记录当前城市定位信息
				MyApplication.province = location.getProvince();
				MyApplication.city = location.getCity();
				MyApplication.district = location.getDistrict();
				// Street name and number are joined with no separator.
				MyApplication.street = location.getStreet()+location.getStreetNumber();
				MyApplication.address = location.getAddrStr();
				// All globals are written before onLocationSuccess runs, so subclasses reading
				// MyApplication there see the new fix.
				MyApplication.latitude = location.getLatitude();
				MyApplication.longitude = location.getLongitude();
				// 记录百度地图定位信息
				MyApplication.locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())// 精度
						.direction(location.getDirection())// 方向
						.latitude(location.getLatitude())// 纬度
						.longitude(location.getLongitude())// 经度
						.satellitesNum(location.getSatelliteNumber())// 卫星数目
						.speed(location.getSpeed())// 速度
						.build();
				// A separate MyLocationData with the same values is passed, rather than the
				// instance just stored in MyApplication.locData.
				onLocationSuccess(location, new MyLocationData.Builder()
						.accuracy(location.getRadius())// 精度
						.direction(location.getDirection())// 方向
						.latitude(location.getLatitude())// 纬度
						.longitude(location.getLongitude())// 经度
						.satellitesNum(location.getSatelliteNumber())// 卫星数目
						.speed(location.getSpeed())// 速度
						.build());
			} else {
				// Failure covers every non-success type and success types with Double.MIN_VALUE
				// coordinates.
				onLocationFailed();
			}
		}
	}

	/**
	 * 定位成功
	 */
	public abstract void onLocationSuccess(BDLocation location, MyLocationData locData);
	
	/**
	 * 定位失败
	 */
	public void onLocationFailed() {
		
	}

	/**
	 * Empty bodies let location subclasses skip the image callbacks unless they need them.
	 */
	@Override
	public void getImageBitmap(Uri imageUri, String imagePath, Bitmap imageBitmap) {
		
	}

	@Override
	public void getImageBitmap(Bitmap imageBitmap) {
		
	}
}
