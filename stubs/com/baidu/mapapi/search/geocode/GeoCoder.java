// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.geocode): the geocoder. Answers come on
// the main thread, computed from the question:
// - geocode: the place named by the address (or else the city) as PlaceIndex knows it, else
//   RESULT_NOT_FOUND;
// - reverseGeoCode: the given point, with the address parts of the place the device is set to
//   (DevicePlace, the only address the stand-in knows) and three places at and just north and
//   east of the point, named by their coordinates.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.DevicePlace;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceIndex;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        if (option == null) {
            return false;
        }
        final GeoCodeResult result = new GeoCodeResult();
        LatLng location = PlaceIndex.find(option.address);
        if (location == null) {
            location = PlaceIndex.find(option.city);
        }
        if (location == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.location = location;
            result.address = option.address;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        LatLng point = option.location;
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        result.location = point;
        ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
        detail.province = DevicePlace.province();
        detail.city = DevicePlace.city();
        detail.district = DevicePlace.district();
        detail.street = DevicePlace.street();
        detail.streetNumber = DevicePlace.streetNumber();
        result.addressDetail = detail;
        result.address = detail.province + detail.city + detail.district + detail.street;
        List<PoiInfo> pois = new ArrayList<>();
        pois.add(place(point.latitude, point.longitude, detail));
        pois.add(place(point.latitude + 0.0005, point.longitude, detail));
        pois.add(place(point.latitude, point.longitude + 0.0005, detail));
        result.poiList = pois;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    private static PoiInfo place(double lat, double lng, ReverseGeoCodeResult.AddressComponent detail) {
        PoiInfo info = new PoiInfo();
        info.location = new LatLng(lat, lng);
        info.name = String.format(Locale.US, "%s(%.5f,%.5f)", detail.street, lat, lng);
        info.address = detail.province + detail.city + detail.district + detail.street;
        info.city = detail.city;
        info.uid = String.format(Locale.US, "%.6f,%.6f", lat, lng);
        return info;
    }

    public void destroy() {
        listener = null;
    }
}
