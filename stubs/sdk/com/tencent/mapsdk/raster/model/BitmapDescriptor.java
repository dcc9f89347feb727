// Stand-in for the Tencent raster map SDK (com.tencent.mapsdk.raster.model): a marker image. The
// stand-in map draws nothing, so it only keeps where the image comes from.
package com.tencent.mapsdk.raster.model;

public class BitmapDescriptor {
    private final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
