// Stand-in for the Baidu map search service (com.baidu.mapapi.search): the names it knows. With no
// search server here, the stand-in knows the place the device is set to (DevicePlace: its city and
// district) and the centres of the provincial capitals and a few other large cities (bd09ll,
// approximate). Names match with or without their 市/省/区 ending.
package com.baidu.mapapi.search.core;

import android.text.TextUtils;

import com.baidu.location.DevicePlace;
import com.baidu.mapapi.model.LatLng;

import java.util.HashMap;
import java.util.Map;

/**
 * find strips at most one administrative ending, trying 特别行政区 first, and keeps a name that is
 * nothing but that ending, so 北京市 becomes 北京. A null or blank name gives null, and a match on the
 * device's district or city comes before the city table.
 */
public final class PlaceIndex {

    private static final Map<String, LatLng> CITIES = new HashMap<>();

    static {
        city("北京", 39.9151, 116.4040);
        city("上海", 31.2363, 121.4803);
        city("天津", 39.1316, 117.2065);
        city("重庆", 29.5688, 106.5577);
        city("广州", 23.1354, 113.2708);
        city("深圳", 22.5494, 114.0661);
        city("杭州", 30.2799, 120.1617);
        city("南京", 32.0662, 118.8026);
        city("武汉", 30.5985, 114.3118);
        city("成都", 30.5798, 104.0720);
        city("西安", 34.3473, 108.9469);
        city("郑州", 34.7534, 113.6313);
        city("长沙", 28.2344, 112.9454);
        city("济南", 36.6567, 117.1268);
        city("青岛", 36.0733, 120.3891);
        city("沈阳", 41.8120, 123.4391);
        city("大连", 38.9200, 121.6210);
        city("哈尔滨", 45.8094, 126.5424);
        city("长春", 43.8229, 125.3310);
        city("石家庄", 38.0483, 114.5214);
        city("太原", 37.8770, 112.5558);
        city("呼和浩特", 40.8482, 111.7555);
        city("合肥", 31.8266, 117.2340);
        city("福州", 26.0804, 119.3031);
        city("厦门", 24.4855, 118.0961);
        city("南昌", 28.6877, 115.8645);
        city("南宁", 22.8230, 108.3731);
        city("海口", 20.0500, 110.2057);
        city("贵阳", 26.6530, 106.6368);
        city("昆明", 24.8859, 102.8393);
        city("拉萨", 29.6582, 91.1797);
        city("兰州", 36.0665, 103.8405);
        city("西宁", 36.6232, 101.7846);
        city("银川", 38.4932, 106.2378);
        city("乌鲁木齐", 43.8310, 87.6235);
        city("苏州", 31.3049, 120.5917);
        city("宁波", 29.8745, 121.5563);
        city("香港", 22.3256, 114.1755);
        city("澳门", 22.2049, 113.5505);
        city("台北", 25.0389, 121.5718);
    }

    private PlaceIndex() {
    }

    private static void city(String name, double lat, double lng) {
        CITIES.put(name, new LatLng(lat, lng));
    }

    /** 地名去掉行政区划的后缀 */
    private static String bare(String name) {
        String s = name == null ? "" : name.trim();
        for (String suffix : new String[]{"特别行政区", "市", "省", "区", "县"}) {
            if (s.length() > suffix.length() && s.endsWith(suffix)) {
                return s.substring(0, s.length() - suffix.length());
            }
        }
        return s;
    }

    /** 地名所在的位置，不认识的地名返回null */
    public static LatLng find(String name) {
        String key = bare(name);
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        if (key.equals(bare(DevicePlace.district())) || key.equals(bare(DevicePlace.city()))) {
            return new LatLng(DevicePlace.latitude(), DevicePlace.longitude());
        }
        return CITIES.get(key);
    }
}
