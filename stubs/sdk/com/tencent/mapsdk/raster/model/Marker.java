// Stand-in for the Tencent raster map SDK (com.tencent.mapsdk.raster.model): a marker added to the
// map (TencentMap.addMarker), kept with the options it was made from.
package com.tencent.mapsdk.raster.model;

public class Marker {
    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }
}
