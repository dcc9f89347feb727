// Stand-in for the Tencent raster map SDK (com.tencent.tencentmap.mapsdk.map): the map state of a
// MapView. Nothing is rendered; the centre, zoom level and markers are kept in fields. animateTo
// moves the centre at once.
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {
    private volatile LatLng center = new LatLng(0, 0);
    private int zoom;
    private final List<Marker> markers = new ArrayList<Marker>();

    TencentMap() {
    }

    void setCenter(LatLng center) {
        this.center = center;
    }

    public LatLng getMapCenter() {
        return center;
    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void animateTo(LatLng center) {
        setCenter(center);
    }
}
