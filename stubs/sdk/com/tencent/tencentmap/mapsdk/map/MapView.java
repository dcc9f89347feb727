// Stand-in for the Tencent raster map SDK (com.tencent.tencentmap.mapsdk.map): the map widget.
// There is no map rendering here: a plain View whose map state (centre, zoom, markers) lives in
// its TencentMap. Usable from layouts.
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private final TencentMap map = new TencentMap();
    private final MapController controller = new MapController(map);
    private final UiSettings uiSettings = new UiSettings();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TencentMap getMap() {
        return map;
    }

    public MapController getController() {
        return controller;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }
}
