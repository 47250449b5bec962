/*
 * Robolectric test that BMapUtils.searchLatLngToAddress reverse-geocodes a latitude and longitude
 * given as text and passes the result to the GeoCoder's listener, whose point, city and first POI
 * must match the input.
 */
package cn.melvirio.juquanbao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The address lookups of BMapUtils against the geocoder stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BMapUtilsTest {

    @Test
    public void reverseGeocodeAnswersForThePointGiven() {
        // A one-element array, so the anonymous listener can hand back the result it receives.
        final ReverseGeoCodeResult[] answer = new ReverseGeoCodeResult[1];
        GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                answer[0] = result;
            }
        });

        BMapUtils.searchLatLngToAddress(geoCoder, "30.5985", "114.3118");
        // Runs what is queued on the main looper, where the result reaches the listener, before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(answer[0]);
        assertEquals(SearchResult.ERRORNO.NO_ERROR, answer[0].error);
        // A delta of 0 means the coordinates must come back exactly as the strings parse, not just
        // close to them.
        assertEquals(30.5985, answer[0].getLocation().latitude, 0);
        assertEquals(114.3118, answer[0].getLocation().longitude, 0);
        assertNotNull(answer[0].getAddressDetail().city);
        assertFalse(answer[0].getPoiList().isEmpty());
        assertEquals(30.5985, answer[0].getPoiList().get(0).location.latitude, 0);
    }
}
