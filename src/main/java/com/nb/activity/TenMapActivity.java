/*
 * Lets the user pick or view a point on a Tencent map and hands the chosen address back through
 * EventBus. With a "location" extra, it marks the given point. Without one, it centres on a
 * default point, asks for a single location fix, and after each drag queues a reverse-geocode of
 * the map centre on a worker thread. Fixes and geocode results become SOSOPoiItem messages handled
 * on the main thread, which either drop a marker or show the address in the title and rebuild
 * mMsg. The title-bar click posts addr, jd and wd and closes the screen, reporting failure when
 * mMsg is still null.
 */
package com.nb.activity;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.quavano.R;
import com.nb.event.UiEvent;
import com.nb.event.UiEventData;
import com.nb.utils.LocationMessage;
import com.nb.utils.ParcelUtils;
import com.nb.utils.Tst;
import com.nb.view.TitleBarView;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.BaseObject;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.Location;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.GeoPoint;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapActivity;
import com.tencent.tencentmap.mapsdk.map.MapView;

import org.greenrobot.eventbus.EventBus;

public class TenMapActivity  extends MapActivity implements TencentLocationListener,View.OnClickListener, Handler.Callback ,View.OnTouchListener {
    /**
     * Created in onCreate on the main thread with this activity as callback, so results from the
     * worker thread and the geocode listener reach the views on the UI thread.
     */
    Handler mHandler;
    /**
     * Runs POISearchRunnable on mHandlerThread so the geocode request is started off the UI
     * thread.
     */
    Handler mWorkHandler;
    HandlerThread mHandlerThread;
    TextView mTitle;
    MapView mMapView;
    /**
     * Set either from the intent extra or by the last tips message; onClick treats null as
     * failure.
     */
    LocationMessage mMsg;
    private String addr;
    /**
     * Set by handleMessage from the last item: wd is its latitude and jd its longitude, both still
     * multiplied by 1e6.
     */
    private double jd,wd;
    private static final int RENDER_POI = 1;
    private static final int SHWO_TIPS = 2;
    TitleBarView titlebar;

    /**
     * Kept so the next press can remove the search still queued on mWorkHandler.
     */
    POISearchRunnable mLastSearchRunnable;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_ten_map);

        // The thread is started before getLooper is read, and onDestroy quits it.
        mHandlerThread = new HandlerThread("LocationThread");
        mHandlerThread.start();
        mWorkHandler = new Handler(mHandlerThread.getLooper());
        mHandler =  new Handler(this);

        mMapView = (MapView)findViewById(android.R.id.widget_frame);
        mTitle = (TextView) findViewById(android.R.id.title);
        titlebar = (TitleBarView)findViewById(R.id.ten_map_titlebar);
        if(getIntent().hasExtra("location")){
            mMsg = getIntent().getParcelableExtra("location");
        }
        titlebar.setClickListener(null,this);
        mMapView.getUiSettings().setAnimationEnabled(true);
        // With no point given, the screen is in pick mode: only here is the touch listener set and
        // a location fix requested, so drag searches happen only in this mode.
        if(mMsg == null){
            // coordinates in microdegrees
            GeoPoint mapCenter = new GeoPoint(39909230, 116397428);
            mMapView.getController().setCenter(mapCenter);
            mMapView.getMap().setZoom(16); // 设置缩放级别
            mMapView.setOnTouchListener(this);
            TencentLocationRequest request = TencentLocationRequest.create();
            TencentLocationManager mLocationManager = TencentLocationManager.getInstance(this);
            mLocationManager.requestLocationUpdates(request, this);
        }else{

            LatLng mLatLng = new LatLng(mMsg.getLat(),mMsg.getLng());
            mMapView.getMap().setZoom(16); // 设置缩放级别
            SOSOPoiItem poiItem = new SOSOPoiItem();
            poiItem.setName(mMsg.getPoi());
            // Items carry coordinates multiplied by 1e6 to match the other senders, and
            // handleMessage divides them back: 31.5 becomes 31500000.0 and returns to 31.5 for the
            // marker.
            poiItem.setLat(mMsg.getLat()*1e6);
            poiItem.setLng(mMsg.getLng()*1e6);
            // Sent as a message, so the marker is added after onCreate has finished, on a later
            // pass of the main looper.
            mHandler.obtainMessage(RENDER_POI,poiItem).sendToTarget();
            findViewById(android.R.id.icon).setVisibility(View.GONE);
            mMapView.getMap().animateTo(mLatLng);
        }
    }

    /**
     * RENDER_POI only adds a draggable marker and records the point. SHWO_TIPS also shows the name
     * in the title and replaces mMsg, which is what lets onClick succeed in pick mode. Returning
     * false lets the Handler's own handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == RENDER_POI) {
            SOSOPoiItem poiItem = (SOSOPoiItem) msg.obj;
            wd = poiItem.getLat();
            jd = poiItem.getLng();
            addr = poiItem.getName();
            // Dividing by 1e6 gives degrees again, so a stored 31500000 becomes 31.5.
            LatLng mLatLng = new LatLng(poiItem.getLat()/1e6,poiItem.getLng()/1e6);
            mMapView.getMap().addMarker(new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.red_location))
                    .position(mLatLng)
                    .draggable(true));
        }else if(msg.what == SHWO_TIPS) {
            SOSOPoiItem poiItem = (SOSOPoiItem) msg.obj;
            wd = poiItem.getLat();
            jd = poiItem.getLng();
            addr = poiItem.getName();
            mTitle.setText(poiItem.name);
            mTitle.setVisibility(View.VISIBLE);


            // The static-map link is centred on the point in degrees, at zoom 16 and size 240*240,
            // and travels in the new LocationMessage together with the name.
            Uri uri = Uri.parse("http://apis.map.qq.com/ws/staticmap/v2")
                    .buildUpon()
                    .appendQueryParameter("size","240*240")
                    .appendQueryParameter("key","YOUR_TENCENT_MAP_KEY")
                    .appendQueryParameter("zoom","16")
                    .appendQueryParameter("center",(poiItem.getLat()/1e6)+","+(poiItem.getLng()/1e6))
                    .build();
            mMsg = LocationMessage.obtain(poiItem.getLat()/1e6,poiItem.getLng()/1e6,poiItem.name,uri);
        }
        return false;
    }

    @Override
    public void onLocationChanged(final TencentLocation tencentLocation, int i, final String s) {
        // On the first successful fix, the map is recentred and the point is sent as a message;
        // updates are then removed, so only one fix is used. A failed fix only shows a toast and
        // leaves updates running.
        if (i == TencentLocation.ERROR_OK) {
            Toast.makeText(this, "定位成功", Toast.LENGTH_SHORT).show();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Casting to int truncates below one microdegree, so latitude 31.2345678 gives
                    // 31234567.
                    GeoPoint mapCenter = new GeoPoint((int) (tencentLocation.getLatitude() * 1E6), (int) (tencentLocation.getLongitude() * 1E6));
                    mMapView.getController().setCenter(mapCenter);
                    SOSOPoiItem poiItem = new SOSOPoiItem();
                    poiItem.setName(tencentLocation.getAddress());
                    poiItem.setLat((int) (tencentLocation.getLatitude() * 1E6));
                    poiItem.setLng((int) (tencentLocation.getLongitude() * 1E6));
                    // Chooses by the intent extra, as POISearchRunnable does: with the extra the
                    // point only gets a marker, otherwise the title and a fresh mMsg.
                    if(getIntent().hasExtra("location")){
                        mHandler.obtainMessage(RENDER_POI,poiItem).sendToTarget();
                    }else{
                        mHandler.obtainMessage(SHWO_TIPS,poiItem).sendToTarget();
                    }
                }
            });
            TencentLocationManager mLocationManager = TencentLocationManager.getInstance(this);
            mLocationManager.removeUpdates(this);
        } else {
            Toast.makeText(this, "定位失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }
    @Override
    protected void onDestroy() {
        // Removes updates again for the case where no fix ever arrived, and quits the worker
        // looper, so any search still queued never runs.
        TencentLocationManager mLocationManager = TencentLocationManager.getInstance(this);
        mLocationManager.removeUpdates(this);
        mHandlerThread.quit();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // In pick mode, mMsg stays null until a tips message has been handled, so a click before
        // any fix or search result reports failure and closes without posting.
        if(mMsg != null){
            UiEvent.AddrMessage mAddrMessage = new UiEvent.AddrMessage();
            mAddrMessage.data = new UiEventData.AddrMessage();
            mAddrMessage.data.new_addr = addr;
            mAddrMessage.data.new_jd = jd;
            mAddrMessage.data.new_wd = wd;
            // Subscribers receive the address with coordinates still scaled by 1e6.
            EventBus.getDefault().post(mAddrMessage);
            finish();
        }else{
            Tst.showShort(this,"修改地址失败！");
            finish();
        }
    }
    /**
     * Reads the current map centre and reverse-geocodes it with POIs requested, then sends the
     * result's address and that centre to mHandler as one item. Exceptions while building or
     * sending the request are printed and dropped, and a failed response does nothing, so the
     * title stays hidden.
     */
    private class POISearchRunnable implements Runnable {
        @Override
        public void run() {
            try {

                final double centreLat = mMapView.getMap().getMapCenter().getLatitude();
                final double centreLng = mMapView.getMap().getMapCenter().getLongitude();
                // The request uses float copies of the centre, which keep about seven significant
                // digits, while the item keeps the double values.
                float lat = (float) mMapView.getMap().getMapCenter().getLatitude();
                float lng = (float) mMapView.getMap().getMapCenter().getLongitude();

                Location location = new Location(lat , lng);
                TencentSearch tencentSearch = new TencentSearch(TenMapActivity.this);
                Geo2AddressParam geo2AddressParam = new Geo2AddressParam()
                        .location(location)
                        .get_poi(true);


                tencentSearch.geo2address(geo2AddressParam, new HttpResponseListener() {
                    @Override
                    public void onSuccess(int statusCode, BaseObject object) {
                        // A null result sends nothing, so no marker or title appears for this
                        // drag.
                        if (object == null) {
                            return;
                        }

                        Geo2AddressResultObject obj = (Geo2AddressResultObject) object;
                        SOSOPoiItem poiItem = new SOSOPoiItem();
                        poiItem.setName(obj.result.address);
                        // The centre taken when the search started is kept with the address, so
                        // the position always matches the address it was looked up for.
                        poiItem.setLat((int) (centreLat* 1E6));
                        poiItem.setLng((int) (centreLng* 1E6));
                        if(getIntent().hasExtra("location")){
                            mHandler.obtainMessage(RENDER_POI,poiItem).sendToTarget();
                        }else{
                            mHandler.obtainMessage(SHWO_TIPS,poiItem).sendToTarget();
                        }
                    }

                    @Override
                    public void onFailure(int i, String s, Throwable throwable) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }
    /**
     * Carries a name and coordinates scaled by 1e6 between threads in Message.obj. Its parcel form
     * writes name, lat and lng through ParcelUtils in that order. The Parcel constructor reads
     * them back in the same order and parses the numbers from strings, so the two orders must stay
     * matched.
     */
    private class SOSOPoiItem implements Parcelable{
        private String name;
        private double lat;
        private double lng;

        public SOSOPoiItem(){}

        private SOSOPoiItem(Parcel source){
            name = ParcelUtils.readFromParcel(source);
            lat = Double.parseDouble(ParcelUtils.readFromParcel(source));
            lng = Double.parseDouble(ParcelUtils.readFromParcel(source));
        }
        public final Creator<SOSOPoiItem> CREATOR = new Creator<SOSOPoiItem>() {

            @Override
            public SOSOPoiItem createFromParcel(Parcel source) {
                return new SOSOPoiItem(source);
            }

            @Override
            public SOSOPoiItem[] newArray(int size) {
                return new SOSOPoiItem[size];
            }
        };
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            ParcelUtils.writeToParcel(dest,name);
            ParcelUtils.writeToParcel(dest,Double.valueOf(lat));
            ParcelUtils.writeToParcel(dest,Double.valueOf(lng));
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }
    }

    /**
     * A press cancels a search that is queued but not started, hides the tip and drops pending
     * marker and tips messages. A running search is not stopped. Release queues a search for the
     * new centre. Returning false lets the map still pan.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:

                if (mLastSearchRunnable != null){
                    mWorkHandler.removeCallbacks(mLastSearchRunnable);
                }

                mTitle.setVisibility(View.INVISIBLE);
                mHandler.removeMessages(RENDER_POI);
                mHandler.removeMessages(SHWO_TIPS);
                break;
            case MotionEvent.ACTION_UP:
                // A fresh runnable is made on each release, so removeCallbacks on the next press
                // targets only the latest queued search.
                mLastSearchRunnable = new POISearchRunnable();
                mWorkHandler.post(mLastSearchRunnable);
                break;
        }
        return false;
    }
}
