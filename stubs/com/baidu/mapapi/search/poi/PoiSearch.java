// Stand-in for the Baidu map SDK (com.baidu.mapapi.search.poi): place search. Answers come on the
// main thread, computed from the question. With no place database here, a keyword search finds
// one place named by the keyword: in a city at the city's centre (as PlaceIndex knows it, else
// RESULT_NOT_FOUND), in a rectangle at its centre, nearby at the given point; only page 0 has it.
// A place's uid holds its coordinates, so a detail search answers with them. Nothing is known
// inside buildings.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceIndex;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PoiSearch {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        return option != null && answer(option.keyword, PlaceIndex.find(option.city), option.city, option.pageNum);
    }

    public boolean searchInBound(PoiBoundSearchOption option) {
        return option != null && option.bound != null
                && answer(option.keyword, option.bound.getCenter(), null, option.pageNum);
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        return option != null && answer(option.keyword, option.location, null, option.pageNum);
    }

    private boolean answer(String keyword, LatLng point, String city, int pageNum) {
        if (TextUtils.isEmpty(keyword)) {
            return false;
        }
        final PoiResult result = new PoiResult();
        if (point == null || pageNum > 0) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            PoiInfo info = new PoiInfo();
            info.name = keyword;
            info.city = city;
            info.address = city == null ? keyword : city + keyword;
            info.location = point;
            info.uid = String.format(Locale.US, "%.6f,%.6f", point.latitude, point.longitude);
            List<PoiInfo> list = new ArrayList<>();
            list.add(info);
            result.allPoi = list;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        if (option == null || TextUtils.isEmpty(option.poiUid)) {
            return false;
        }
        final PoiDetailResult result = new PoiDetailResult();
        result.uid = option.poiUid;
        String[] parts = option.poiUid.split(",");
        try {
            result.location = new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
        } catch (RuntimeException e) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiDetailResult(result);
                }
            }
        });
        return true;
    }

    public boolean searchPoiIndoor(PoiIndoorOption option) {
        if (option == null) {
            return false;
        }
        final PoiIndoorResult result = new PoiIndoorResult();
        // This error is fixed for every option, whereas the SDK searches the given building.
        result.error = SearchResult.ERRORNO.POIINDOOR_BID_ERROR;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiIndoorResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
