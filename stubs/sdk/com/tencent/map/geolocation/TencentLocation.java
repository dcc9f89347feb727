// Stand-in for the Tencent location SDK (com.tencent.map.geolocation): one location fix. See
// TencentLocationManager for where the stand-in's fix comes from.
package com.tencent.map.geolocation;

public interface TencentLocation {
    /** Error code of a successful fix. */
    int ERROR_OK = 0;

    double getLatitude();

    double getLongitude();

    String getAddress();

    String getCity();

    String getProvince();

    String getDistrict();
}
