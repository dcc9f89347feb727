// Stand-in for the Tencent raster map SDK (com.tencent.tencentmap.mapsdk.map): a MapView's UI
// options, kept in fields.
package com.tencent.tencentmap.mapsdk.map;

public class UiSettings {
    private boolean animationEnabled;

    UiSettings() {
    }

    public void setAnimationEnabled(boolean enabled) {
        this.animationEnabled = enabled;
    }
}
