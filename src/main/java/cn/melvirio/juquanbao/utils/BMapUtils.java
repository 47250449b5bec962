package cn.melvirio.juquanbao.utils;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.poi.PoiBoundSearchOption;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiIndoorOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

/**
 * Wrappers around map and search calls. Each one does nothing when a required argument is null,
 * empty or out of range, so no search starts and no result callback follows.
 */
public final class BMapUtils {

	/**
	 * Plays a short pulse. The view moves up by 40% of its own height over 100 ms. The second step
	 * starts at 100 ms and moves it down 40%, so the net offset is -0.4 + 0.4 = 0. A null view
	 * does nothing.
	 */
	public static void startTranslateAnim(View v, Animation.AnimationListener listener) {
		if (v != null) {
			// 创建脉冲动画动画
			AnimationSet animup = new AnimationSet(true);
			// 创建向上动画
			TranslateAnimation mytranslateanimup0 = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, -0.4f);
			mytranslateanimup0.setDuration(100);
			// 创建向下动画
			TranslateAnimation mytranslateanimup1 = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0f,
					Animation.RELATIVE_TO_SELF, 0.4f);
			mytranslateanimup1.setDuration(100);
			// 设置动画间的延迟
			mytranslateanimup1.setStartOffset(100);
			// The listener is attached only to the downward step, so its end callback fires after
			// about 200 ms, when the whole pulse is over.
			mytranslateanimup1.setAnimationListener(listener);
			animup.addAnimation(mytranslateanimup0);
			animup.addAnimation(mytranslateanimup1);
			v.startAnimation(animup);
		}
	}

	public static void hideMapViewLogo(MapView mMapView) {
		if (mMapView != null) {
			// This assumes the logo is child index 1 of the MapView. That child is hidden only if
			// it is an ImageView or ZoomControls.
			View child = mMapView.getChildAt(1);
			if (child != null
					&& (child instanceof ImageView || child instanceof ZoomControls)) {
				child.setVisibility(View.GONE);
			}
			mMapView.showScaleControl(false);// 隐藏比例尺
			mMapView.showZoomControls(false);// 隐藏缩放控件
		}
	}

	/**
	 * 显示定位图标，开启定位图层
	 * 
	 * @param mBaiduMap
	 * @param locData
	 */
	public static void setMyLocationData(BaiduMap mBaiduMap,
			MyLocationData locData) {
		if (mBaiduMap != null && locData != null) {
			// 开启定位图层
			mBaiduMap.setMyLocationEnabled(true);
			mBaiduMap.setMyLocationData(locData);
		}
	}

	/**
	 * 配置定位图层显示方式
	 * 
	 * @param mBaiduMap
	 * @param locConfig
	 * @param locData
	 */
	public static void setMyLocationData(BaiduMap mBaiduMap,
			MyLocationConfiguration locConfig, MyLocationData locData) {
		// All three arguments are required; if any is null, neither the configuration nor the data
		// is applied. The configuration is set before the location data.
		if (mBaiduMap != null && locConfig != null && locData != null) {
			mBaiduMap.setMyLocationConfigeration(locConfig);
			setMyLocationData(mBaiduMap, locData);
		}
	}

	/**
	 * 获取地图截屏快照
	 * 
	 * @param mBaiduMap
	 *            BaiduMap
	 * @param latLng
	 *            LatLng
	 * @param widthPx
	 *            矩形快照宽度
	 * @param heightPx
	 *            矩形快照高度
	 * @param callback
	 *            SnapshotReadyCallback
	 */
	public static void snapshotLatLng(BaiduMap mBaiduMap, LatLng latLng,
			int widthPx, int heightPx, BaiduMap.SnapshotReadyCallback callback) {
		if (mBaiduMap != null && latLng != null && widthPx > 0 && heightPx > 0
				&& callback != null) {
			Projection mProjection = mBaiduMap.getProjection();
			if (mProjection != null) {
				Point point = mProjection.toScreenLocation(latLng);
				if (point != null) {
					// The rect is centred on the point's screen position. Integer halving drops an
					// odd pixel: a width of 101 gives 50 on each side, so the rect is 100 px wide.
					Rect rect = new Rect(point.x - widthPx / 2, point.y
							- heightPx / 2, point.x + widthPx / 2, point.y
							+ heightPx / 2);
					mBaiduMap.snapshotScope(rect, callback);
				}
			}
		}
	}

	/**
	 * 根据经纬度搜索地址信息
	 * 
	 * @param mGeoSearch
	 *            地理编码检索实例
	 * @param location
	 *            反Geo检索参数类
	 */
	public static void searchLatLngToAddress(GeoCoder mGeoSearch,
			LatLng location) {
		if (mGeoSearch != null && location != null) {
			mGeoSearch.reverseGeoCode(new ReverseGeoCodeOption()
					.location(location));
		}
	}

	/**
	 * 根据经纬度搜索地址信息
	 * 
	 * @param mGeoSearch
	 *            地理编码检索实例
	 * @param lat
	 *            纬度
	 * @param lng
	 *            经度
	 */
	public static void searchLatLngToAddress(GeoCoder mGeoSearch, double lat,
			double lng) {
		LatLng location = new LatLng(lat, lng);
		searchLatLngToAddress(mGeoSearch, location);
	}

	/**
	 * 根据经纬度搜索地址信息
	 * 
	 * @param mGeoSearch
	 *            地理编码检索实例
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 */
	public static void searchLatLngToAddress(GeoCoder mGeoSearch,
			String latitude, String longitude) {
		// Empty coordinate strings skip the search. A non-numeric string makes Double.parseDouble
		// throw NumberFormatException, and it is not caught.
		if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
			double lat = Double.parseDouble(latitude);
			double lng = Double.parseDouble(longitude);
			searchLatLngToAddress(mGeoSearch, lat, lng);
		}
	}

	/**
	 * 根据地址信息搜索经纬度
	 * 
	 * @param mGeoSearch
	 *            地理编码检索实例
	 * @param city
	 *            查询地址所在的城市
	 * @param address
	 *            地址名称
	 */
	public static void searchAddressToLatLng(GeoCoder mGeoSearch, String city,
			String address) {
		// The city and the address are both required. If either is empty, no geocode request is
		// made.
		if (mGeoSearch != null && !TextUtils.isEmpty(city)
				&& !TextUtils.isEmpty(address)) {
			mGeoSearch.geocode(new GeoCodeOption().city(city).address(address));
		}
	}

	/**
	 * 城市内检索
	 * 
	 * @param mPoiSearch
	 *            搜索实例
	 * @param city
	 *            城市名称
	 * @param keyword
	 *            关键字
	 * @param pageNum
	 *            分页编号
	 */
	public static void searchInCity(PoiSearch mPoiSearch, String city,
			String keyword, int pageNum) {
		if (mPoiSearch != null && !TextUtils.isEmpty(city)
				&& !TextUtils.isEmpty(keyword)) {
			// pageNum is passed through without any range check.
			mPoiSearch.searchInCity(new PoiCitySearchOption().city(city)
					.keyword(keyword).pageNum(pageNum));
		}
	}

	/**
	 * 区域内检索
	 * 
	 * @param mPoiSearch
	 *            搜索实例
	 * @param bound
	 *            检索的矩形区域
	 * @param keyword
	 *            关键字
	 * @param pageNum
	 *            分页编号
	 */
	public static void searchInBound(PoiSearch mPoiSearch, LatLngBounds bound,
			String keyword, int pageNum) {
		if (mPoiSearch != null && bound != null && !TextUtils.isEmpty(keyword)) {
			mPoiSearch.searchInBound(new PoiBoundSearchOption().bound(bound)
					.keyword(keyword).pageNum(pageNum));
		}
	}

	/**
	 * 区域内检索
	 * 
	 * @param mPoiSearch
	 *            搜索实例
	 * @param northEastLo
	 *            东北角坐标
	 * @param southWestLo
	 *            西南角坐标
	 * @param keyword
	 *            关键字
	 * @param pageNum
	 *            分页编号
	 */
	public static void searchInBound(PoiSearch mPoiSearch, LatLng northEastLo,
			LatLng southWestLo, String keyword, int pageNum) {
		if (northEastLo != null && southWestLo != null) {
			// The bounds are built by including both corners. If either corner is null, the search
			// is skipped.
			LatLngBounds bound = new LatLngBounds.Builder()
					.include(northEastLo).include(southWestLo).build();
			searchInBound(mPoiSearch, bound, keyword, pageNum);
		}
	}

	/**
	 * 区域内检索
	 * 
	 * @param mPoiSearch
	 *            搜索实例
	 * @param northEastLat
	 *            东北角纬度
	 * @param northEastLng
	 *            东北角经度
	 * @param southWestLat
	 *            西南角纬度
	 * @param southWestLng
	 *            西南角经度
	 * @param keyword
	 *            关键字
	 * @param pageNum
	 *            分页编号
	 */
	public static void searchInBound(PoiSearch mPoiSearch, double northEastLat,
			double northEastLng, double southWestLat, double southWestLng,
			String keyword, int pageNum) {
		LatLng northEastLo = new LatLng(northEastLat, northEastLng);
		LatLng southWestLo = new LatLng(southWestLat, southWestLng);
		searchInBound(mPoiSearch, northEastLo, southWestLo, keyword, pageNum);
	}

	/**
	 * 区域内检索
	 * 
	 * @param mPoiSearch
	 *            搜索实例
	 * @param northEastLat
	 *            东北角纬度
	 * @param northEastLng
	 *            东北角经度
	 * @param southWestLat
	 *            西南角纬度
	 * @param southWestLng
	 *            西南角经度
	 * @param keyword
	 *            关键字
	 * @param pageNum
	 *            分页编号
	 */
	public static void searchInBound(PoiSearch mPoiSearch,
			String northEastLat, String northEastLng, String southWestLat,
			String southWestLng, String keyword, int pageNum) {
		// All four strings must be non-empty. As above, a non-numeric value throws
		// NumberFormatException from parseDouble.
		if (!TextUtils.isEmpty(northEastLat) && !TextUtils.isEmpty(northEastLng)
				&& !TextUtils.isEmpty(southWestLat)
				&& !TextUtils.isEmpty(southWestLng)) {
			double lat1 = Double.parseDouble(northEastLat);
			double lng1 = Double.parseDouble(northEastLng);
			double lat2 = Double.parseDouble(southWestLat);
			double lng2 = Double.parseDouble(southWestLng);
			searchInBound(mPoiSearch, lat1, lng1, lat2, lng2, keyword, pageNum);
		}
	}

	/**
	 * 周边检索
	 * 
	 * @param mPoiSearch
	 *            搜索实例
	 * @param location
	 *            检索中心点
	 * @param keyword
	 *            关键字
	 * @param radius
	 *            检索半径，单位米
	 * @param sortType
	 *            排序规则
	 * @param pageNum
	 *            分页编号
	 */
	public static void searchNearby(PoiSearch mPoiSearch, LatLng location,
			String keyword, int radius, PoiSortType sortType, int pageNum) {
		// The radius is in metres and must be positive. Zero or a negative radius skips the
		// search, as does a null sortType.
		if (mPoiSearch != null && location != null
				&& !TextUtils.isEmpty(keyword) && radius > 0
				&& sortType != null) {
			mPoiSearch.searchNearby(new PoiNearbySearchOption()
					.location(location).keyword(keyword).radius(radius)
					.sortType(sortType).pageNum(pageNum));
		}
	}

	/**
	 * 周边检索
	 * 
	 * @param mPoiSearch
	 *            搜索实例
	 * @param lat
	 *            纬度
	 * @param lng
	 *            经度
	 * @param keyword
	 *            关键字
	 * @param radius
	 *            检索半径，单位米
	 * @param sortType
	 *            排序规则
	 * @param pageNum
	 *            分页编号
	 */
	public static void searchNearby(PoiSearch mPoiSearch, double lat,
			double lng, String keyword, int radius, PoiSortType sortType,
			int pageNum) {
		LatLng location = new LatLng(lat, lng);
		searchNearby(mPoiSearch, location, keyword, radius, sortType, pageNum);
	}

	/**
	 * 周边检索
	 * 
	 * @param mPoiSearch
	 *            搜索实例
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 * @param keyword
	 *            关键字
	 * @param radius
	 *            检索半径，单位米
	 * @param sortType
	 *            排序规则
	 * @param pageNum
	 *            分页编号
	 */
	public static void searchNearby(PoiSearch mPoiSearch, String latitude,
			String longitude, String keyword, int radius,
			PoiSortType sortType, int pageNum) {
		if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
			double lat = Double.parseDouble(latitude);
			double lng = Double.parseDouble(longitude);
			searchNearby(mPoiSearch, lat, lng, keyword, radius, sortType,
					pageNum);
		}
	}

	/**
	 * 根据poi的UID检索poi详情
	 * 
	 * @param mPoiSearch
	 *            搜索实例
	 * @param poiUid
	 *            poi的uid
	 */
	public static void searchPoiDetail(PoiSearch mPoiSearch, String poiUid) {
		if (mPoiSearch != null && !TextUtils.isEmpty(poiUid)) {
			mPoiSearch.searchPoiDetail(new PoiDetailSearchOption()
					.poiUid(poiUid));
		}
	}

	/**
	 * 根据ID检索室内Poi，每页10条
	 * 
	 * @param mPoiSearch
	 *            搜索实例
	 * @param bid
	 *            poi_indoor中的bid字段
	 * @param wd
	 *            检索关键字
	 * @param floor
	 *            poi_indoor的floor字段
	 * @param currentPage
	 *            当前页码
	 */
	public static void searchPoiIndoor(PoiSearch mPoiSearch, String bid,
			String wd, String floor, int currentPage) {
		if (mPoiSearch != null && !TextUtils.isEmpty(bid)
				&& !TextUtils.isEmpty(wd) && !TextUtils.isEmpty(floor)) {
			// The page size is fixed at 10. currentPage is passed unchecked.
			mPoiSearch.searchPoiIndoor(new PoiIndoorOption().poiIndoorBid(bid)
					.poiIndoorWd(wd).poiFloor(floor)
					.poiCurrentPage(currentPage).poiPageSize(10));
		}
	}

	/**
	 * 发起建议查询请求
	 * 
	 * @param mSuggestionSearch
	 * @param city
	 * @param keyword
	 * @param location
	 */
	public void searchSuggestion(SuggestionSearch mSuggestionSearch,
			String city, String keyword, LatLng location) {
		// Unlike the other helpers, the searchSuggestion methods are instance methods, so they
		// need a BMapUtils object.
		if (mSuggestionSearch != null && !TextUtils.isEmpty(city)
				&& !TextUtils.isEmpty(keyword) && location != null) {
			mSuggestionSearch
					.requestSuggestion(new SuggestionSearchOption().city(city)
							.keyword(keyword).location(location));
		}
	}

	/**
	 * 发起建议查询请求
	 * 
	 * @param mSuggestionSearch
	 * @param city
	 * @param keyword
	 * @param latitude
	 * @param longitude
	 */
	public void searchSuggestion(SuggestionSearch mSuggestionSearch,
			String city, String keyword, double latitude, double longitude) {
		LatLng location = new LatLng(latitude, longitude);
		searchSuggestion(mSuggestionSearch, city, keyword, location);
	}

	/**
	 * 发起建议查询请求
	 * 
	 * @param mSuggestionSearch
	 * @param city
	 * @param keyword
	 * @param latitude
	 * @param longitude
	 */
	public void searchSuggestion(SuggestionSearch mSuggestionSearch,
			String city, String keyword, String latitude, String longitude) {
		// Empty strings skip the request. Non-numeric strings throw from parseDouble.
		if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
			double lat = Double.parseDouble(latitude);
			double lng = Double.parseDouble(longitude);
			searchSuggestion(mSuggestionSearch, city, keyword, lat, lng);
		}
	}

	/**
	 * 获取检索错误码信息
	 * 
	 * @param result
	 *            SearchResult
	 */
	public static String getSearchErrorMsg(SearchResult result) {
		// Returns an empty string for a null result or for any error code not listed below.
		// Callers treat an empty string as nothing to report.
		String errorMsg = "";
		if (result != null) {
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
				errorMsg = "检索词有岐义";
			} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
				errorMsg = "检索地址有岐义";
			} else if (result.error == SearchResult.ERRORNO.KEY_ERROR) {
				errorMsg = "key有误";
			} else if (result.error == SearchResult.ERRORNO.NETWORK_ERROR) {
				errorMsg = "网络错误";
			} else if (result.error == SearchResult.ERRORNO.NETWORK_TIME_OUT) {
				errorMsg = "网络超时";
			} else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				// NO_ERROR also maps to a non-empty text, so showErrorToast shows a toast even for
				// a normal result.
				errorMsg = "检索结果正常返回";
			} else if (result.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS) {
				errorMsg = "该城市不支持公交搜索";
			} else if (result.error == SearchResult.ERRORNO.NOT_SUPPORT_BUS_2CITY) {
				errorMsg = "不支持跨城市公交";
			} else if (result.error == SearchResult.ERRORNO.PERMISSION_UNFINISHED) {
				errorMsg = "授权未完成";
			} else if (result.error == SearchResult.ERRORNO.POIINDOOR_BID_ERROR) {
				errorMsg = "poi室内检索bid错误";
			} else if (result.error == SearchResult.ERRORNO.POIINDOOR_FLOOR_ERROR) {
				errorMsg = "poi室内检索floor错误";
			} else if (result.error == SearchResult.ERRORNO.POIINDOOR_SERVER_ERROR) {
				errorMsg = "poi室内检索服务错误";
			} else if (result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
				errorMsg = "没有找到检索结果";
			} else if (result.error == SearchResult.ERRORNO.ST_EN_TOO_NEAR) {
				errorMsg = "起终点太近";
			}
		}
		return errorMsg;
	}

	/**
	 * 检索错误码信息
	 * 
	 * @param context
	 *            Context
	 * @param result
	 *            SearchResult
	 */
	public static void showErrorToast(Context context, SearchResult result) {
		if (result != null) {
			String errorMsg = getSearchErrorMsg(result);
			if (!TextUtils.isEmpty(errorMsg)) {
				Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
