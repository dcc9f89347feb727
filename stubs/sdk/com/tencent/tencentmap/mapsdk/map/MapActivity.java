// Stand-in for the Tencent raster map SDK (com.tencent.tencentmap.mapsdk.map): the base of screens
// that hold a MapView. The stand-in MapView needs no lifecycle calls, so this is a plain Activity.
package com.tencent.tencentmap.mapsdk.map;

import android.app.Activity;

public abstract class MapActivity extends Activity {
}
