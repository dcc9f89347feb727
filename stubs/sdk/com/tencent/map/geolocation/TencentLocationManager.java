// Stand-in for the Tencent location SDK (com.tencent.map.geolocation). There is no positioning
// here; the fix comes from Java system properties, read at each request:
//     tencent.location.latitude, tencent.location.longitude   (degrees; both needed for a fix)
//     tencent.location.province, tencent.location.city, tencent.location.district,
//     tencent.location.address                                 (text; "" when unset)
// requestLocationUpdates returns 0 (listener registered) and then, on the main looper, calls the
// listener once: onStatusUpdate("gps", 3 = GPS available | 4 = GPS unavailable, ...) and
// onLocationChanged with that fix and error 0 (ERROR_OK), or, when latitude/longitude are unset
// or unreadable, with a null location and error 2 (the SDK's code for "no GPS, Wi-Fi or cell
// evidence"). Fixes are not repeated at the request's interval. removeUpdates drops a pending call.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class TencentLocationManager {
    private static final int ERROR_NO_EVIDENCE = 2;
    private static final int STATUS_GPS_AVAILABLE = 3;
    private static final int STATUS_GPS_UNAVAILABLE = 4;

    private static final TencentLocationManager INSTANCE = new TencentLocationManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int coordinateType;

    public static TencentLocationManager getInstance(Context context) {
        return INSTANCE;
    }

    public void setCoordinateType(int coordinateType) {
        this.coordinateType = coordinateType;
    }

    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        final TencentLocation fix = readFix();
        mainHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                if (fix != null) {
                    listener.onStatusUpdate("gps", STATUS_GPS_AVAILABLE, "location set for this run");
                    listener.onLocationChanged(fix, TencentLocation.ERROR_OK, "OK");
                } else {
                    listener.onStatusUpdate("gps", STATUS_GPS_UNAVAILABLE, "no location set for this run");
                    listener.onLocationChanged(null, ERROR_NO_EVIDENCE,
                            "no location set (tencent.location.latitude/longitude)");
                }
            }
        }, listener, SystemClock.uptimeMillis());
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        mainHandler.removeCallbacksAndMessages(listener);
    }

    /** The fix the system properties describe, or null when latitude or longitude is missing. */
    static Fix readFix() {
        try {
            String lat = System.getProperty("tencent.location.latitude");
            String lng = System.getProperty("tencent.location.longitude");
            if (lat == null || lng == null) {
                return null;
            }
            return new Fix(Double.parseDouble(lat.trim()), Double.parseDouble(lng.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static final class Fix implements TencentLocation {
        private final double latitude;
        private final double longitude;
        private final String address = System.getProperty("tencent.location.address", "");
        private final String city = System.getProperty("tencent.location.city", "");
        private final String province = System.getProperty("tencent.location.province", "");
        private final String district = System.getProperty("tencent.location.district", "");

        Fix(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        public double getLatitude() {
            return latitude;
        }

        @Override
        public double getLongitude() {
            return longitude;
        }

        @Override
        public String getAddress() {
            return address;
        }

        @Override
        public String getCity() {
            return city;
        }

        @Override
        public String getProvince() {
            return province;
        }

        @Override
        public String getDistrict() {
            return district;
        }
    }
}
