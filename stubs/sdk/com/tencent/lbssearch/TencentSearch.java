// Stand-in for the Tencent map search SDK (com.tencent.lbssearch). There is no map web service
// here. Reverse geocoding answers from the same Java system properties as the stand-in location
// SDK (see com.tencent.map.geolocation.TencentLocationManager): when tencent.location.latitude/
// longitude are set and the asked point lies within 1 km of them, onSuccess(200, ...) gets
// tencent.location.address/province/city/district ("" when unset); otherwise onFailure(404, ...).
// The answer comes on the main looper.
package com.tencent.lbssearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;

public class TencentSearch {
    private static final double KNOWN_RADIUS_METRES = 1000;
    private static final double EARTH_RADIUS_METRES = 6371000;

    public TencentSearch(Context context) {
    }

    public void geo2address(Geo2AddressParam param, final HttpResponseListener listener) {
        final Geo2AddressResultObject reply = answer(param.getLocation());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (reply != null) {
                    listener.onSuccess(200, reply);
                } else {
                    listener.onFailure(404, "no address known for this point in this run", null);
                }
            }
        });
    }

    private static Geo2AddressResultObject answer(Location asked) {
        if (asked == null) {
            return null;
        }
        double lat;
        double lng;
        try {
            String latText = System.getProperty("tencent.location.latitude");
            String lngText = System.getProperty("tencent.location.longitude");
            if (latText == null || lngText == null) {
                return null;
            }
            lat = Double.parseDouble(latText.trim());
            lng = Double.parseDouble(lngText.trim());
        } catch (NumberFormatException e) {
            return null;
        }
        if (distanceMetres(lat, lng, asked.lat, asked.lng) > KNOWN_RADIUS_METRES) {
            return null;
        }
        Geo2AddressResultObject reply = new Geo2AddressResultObject();
        reply.result = new Geo2AddressResultObject.ReverseAddressResult();
        reply.result.address = System.getProperty("tencent.location.address", "");
        reply.result.ad_info = new Geo2AddressResultObject.AdInfo();
        reply.result.ad_info.province = System.getProperty("tencent.location.province", "");
        reply.result.ad_info.city = System.getProperty("tencent.location.city", "");
        reply.result.ad_info.district = System.getProperty("tencent.location.district", "");
        return reply;
    }

    /** Great-circle (haversine) distance between two points given in degrees. */
    private static double distanceMetres(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
