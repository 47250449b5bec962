// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): how the my-location layer is shown.
// The stand-in draws the device position as a plain dot, so nothing is configured here.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
}
