/*
 * Lets the user pick an address on a Tencent map and hands the result back through EventBus. The
 * map starts either at a LocationMessage passed in the intent or, without one, at a device
 * location fix. After each finger lift on the map, a reverse geocode of the map center is posted
 * to a background HandlerThread, and its reply returns to the main thread as mHandler messages.
 * Those paths, the server address list and the search screen all overwrite one set of static
 * fields. The list click and title bar handlers read those fields when posting UiEvent.AddrMessage
 * and finishing.
 */
package com.nb.activity;

import android.content.Context;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavano.R;
import com.nb.bean.AddrSearchResult;
import com.nb.event.ApiHttpEvent;
import com.nb.event.UiEvent;
import com.nb.event.UiEventData;
import com.nb.utils.LocationMessage;
import com.nb.utils.ParcelUtils;
import com.nb.utils.StringUtil;
import com.nb.utils.Tst;
import com.nb.utils.WeplantApi;
import com.nb.view.TitleBarView1;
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

import java.util.ArrayList;
import java.util.List;

import joanzapata.android.BaseAdapterHelper;
import joanzapata.android.QuickAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectAddrActivity extends MapActivity implements TencentLocationListener, View.OnClickListener, Handler.Callback, View.OnTouchListener {
    /**
     * Message codes for handleMessage. RENDER_POI records the point and drops a marker. SHWO_TIPS
     * also shows the title, rebuilds mMsg and requests nearby addresses from the server.
     */
    private final static int RENDER_POI = 0x1;
    private static final int SHWO_TIPS = 0x2;
    MapView mMapView;
    /**
     * Bound to the main looper with this activity as its callback, so messages sent from the
     * location and search callbacks are handled by handleMessage on the UI thread.
     */
    Handler mHandler;
    private HandlerThread mHandlerThread;
    /**
     * Runs POISearchRunnable on mHandlerThread. onTouch keeps the last posted runnable in
     * mLastSearchRunnable so the next touch-down can remove it before it runs.
     */
    Handler mWorkHandler;
    POISearchRunnable mLastSearchRunnable;
    /**
     * Location taken from the intent extra "location". When it is null the activity asks for a
     * device fix, and SHWO_TIPS or a search event later fills it. The title bar confirm refuses to
     * post while it is null.
     */
    LocationMessage mMsg;
    TextView mTitle;
    TitleBarView1 titlebar;
    private ListView weather_city_list;
    /**
     * Rows of the address list; replaced as a whole when the server answer arrives in onEvent.
     */
    private List<AddrSearchResult> listData = new ArrayList<>();
    private QuickAdapter<AddrSearchResult> mAdapter;
    private LinearLayout btn_search_weather_city;
    /**
     * Static selection shared by every handler and by newIntent. jd holds the longitude and wd the
     * latitude, both multiplied by 1e6, so 30.5 is stored as 30500000.0. Being static, the values
     * outlive the activity and are seen by the next instance unless overwritten.
     */
    private static double jd;
    private static double wd;
    /**
     * The title bar confirm finishes without posting when district is empty, so district acts as
     * the readiness check for the whole selection.
     */
    private static String district;
    private static String M_city;
    private static String M_addr;
    private static String M_province;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, because requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_weather_map2);
        // 创建一个线程，该线程绑定了一个looper，通过这个workhandler能让操作在此线程中进行
        mHandlerThread = new HandlerThread("LocationThread");
        // The thread is started before getLooper is called, since getLooper waits for the looper
        // of a running thread and returns null for one never started.
        mHandlerThread.start();
        mWorkHandler = new Handler(mHandlerThread.getLooper());
        mHandler = new Handler(this);
        // The map view and title text are found by platform ids from the layout. mTitle shows the
        // current place name and is hidden while dragging.
        mMapView = (MapView) findViewById(android.R.id.widget_frame);
        mTitle = (TextView) findViewById(android.R.id.title);
        titlebar = (TitleBarView1) findViewById(R.id.ten_map_titlebar);
        btn_search_weather_city = (LinearLayout) findViewById(R.id.btn_search_weather_city);
        btn_search_weather_city.setOnClickListener(this);
        weather_city_list = (ListView) findViewById(R.id.weather_city_list);
        weather_city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // Selecting a row takes that server result as the choice. A result without a
                // location, or with an empty district, closes the screen without posting anything.
                AddrSearchResult poi = mAdapter.getItem(pos);
                if (poi != null) {
                    if (poi.location == null) {
                        finish();
                        return;
                    }
                    // Converted to millionths of a degree to match every other writer of wd and
                    // jd, so lat 30.5 gives 30500000.0. These statics are overwritten before the
                    // district check, so they stay changed even when nothing is posted.
                    wd = poi.location.lat * 1E6;
                    jd = poi.location.lng * 1E6;
                    district = poi.ad_info.district;
                    M_city = poi.ad_info.city;
                    M_province = poi.ad_info.province;
                    M_addr = poi.address;

                    if (StringUtil.isEmpty(district)) {
                        finish();
                        return;
                    }
                    // The event carries coordinates, address, province and city. District only
                    // serves as the gate above and is not copied into it.
                    UiEvent.AddrMessage addr = new UiEvent.AddrMessage();
                    addr.data = new UiEventData.AddrMessage();
                    addr.data.new_jd = jd;
                    addr.data.new_wd = wd;
                    addr.data.new_addr = M_addr;
                    addr.data.new_province = M_province;
                    addr.data.new_city = M_city;
                    EventBus.getDefault().post(addr);
                    finish();
                }

            }
        });
        initAdapter();
        if (getIntent().hasExtra("location")) {
            mMsg = getIntent().getParcelableExtra("location");
        }

        // Title bar action that confirms whatever selection the statics currently hold. mMsg is
        // only a precondition here; its own values are not what gets posted.
        titlebar.setClickListener(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a LocationMessage, from the intent or built later by SHWO_TIPS or the
                // search event, the change is reported as failed and the screen closes.
                if (mMsg == null) {
                    Tst.showShort(SelectAddrActivity.this, "修改地址失败！");
                    finish();
                } else {
                    if (StringUtil.isEmpty(district)) {
                        finish();
                        return;
                    }
                    UiEvent.AddrMessage addr = new UiEvent.AddrMessage();
                    addr.data = new UiEventData.AddrMessage();
                    addr.data.new_jd = jd;
                    addr.data.new_wd = wd;
                    addr.data.new_addr = M_addr;
                    addr.data.new_province = M_province;
                    addr.data.new_city = M_city;
                    EventBus.getDefault().post(addr);
                    finish();
                }
            }
        });
        // 启用地图动画
        mMapView.getUiSettings().setAnimationEnabled(true);
        // Without an incoming location, the map opens at a fixed point given in microdegrees and a
        // device fix is requested. Only this branch attaches the touch listener, so with an
        // incoming location dragging never starts a center lookup.
        if (mMsg == null) {
            GeoPoint point = new GeoPoint(39909230, 116397428);
            mMapView.getController().setCenter(point);
            mMapView.getMap().setZoom(16);
            mMapView.setOnTouchListener(this);
            // 申请定位，本activity实现了TencentLocationListener
            TencentLocationRequest request = TencentLocationRequest.create()
                    .setRequestLevel(3);
            // Updates stop in onLocationChanged after the first successful fix, and again in
            // onDestroy.
            TencentLocationManager.getInstance(this).requestLocationUpdates(request, this);
        } else {

            // 展示地图
            LatLng latlng = new LatLng(mMsg.getLat(), mMsg.getLng());
            mMapView.getMap().setZoom(16);
            // The item gets only a name and coordinates. The city, address, province and district
            // statics are therefore set to null below, replacing anything newIntent stored, and
            // the title bar confirm then finishes without posting.
            SOSOPoiItem item = new SOSOPoiItem();
            item.setName(mMsg.getPoi());
            item.setLat(mMsg.getLat() * 1E6);
            item.setLng(mMsg.getLng() * 1E6);

            wd = item.getLat();
            jd = item.getLng();
            M_city = item.getCity();
            M_addr = item.getAddr();
            M_province = item.getProvince();
            district = item.getDistrict();
            // Handled on a later pass of the main loop, so the marker is added after onCreate
            // returns. handleMessage copies the same null fields into the statics again.
            mHandler.obtainMessage(RENDER_POI, item).sendToTarget();
            findViewById(android.R.id.icon).setVisibility(View.GONE);
            mMapView.getMap().animateTo(latlng);

        }
    }

    /**
     * Binds each AddrSearchResult to a row showing its title and address. The adapter is later
     * refilled through setDataList rather than rebuilt.
     */
    private void initAdapter() {
        mAdapter = new QuickAdapter<AddrSearchResult>(this, R.layout.weather_city_search_list_item, listData) {
            @Override
            protected void convert(BaseAdapterHelper helper, AddrSearchResult item) {
                helper.setText(R.id.addr_title, item.title);
                helper.setText(R.id.addr_content, item.address);

            }
        };
        weather_city_list.setAdapter(mAdapter);
    }


    /**
     * 实现了handle这样我就能轻松对象图标能动态更新位置并且获取poi
     */
    @Override
    public boolean handleMessage(Message message) {
        // 创建一个自定义的UI对象中心点标记图标，用户将要显示这个对象在SOSOMap上。
        if (message.what == RENDER_POI) {
            // Both codes first copy the item into the static selection, so whichever message
            // arrives last decides what the list click and title bar post.
            SOSOPoiItem item = (SOSOPoiItem) message.obj;
            wd = item.getLat();
            jd = item.getLng();
            M_city = item.getCity();
            M_addr = item.getAddr();
            M_province = item.getProvince();
            district = item.getDistrict();
            // Stored values are microdegrees, so dividing by 1e6 restores degrees; 30500000 gives
            // 30.5. Each RENDER_POI adds another draggable marker, and earlier markers are not
            // removed here.
            LatLng position = new LatLng(item.getLat() / 1e6,
                    item.getLng() / 1e6);
            // assume calling in ui thread, or add mutex by yourself.
            mMapView.getMap().addMarker(
                    new MarkerOptions().icon(
                            BitmapDescriptorFactory.fromResource(R.mipmap.location)
                    ).position(position).draggable(true));
        } else if (message.what == SHWO_TIPS) {
            SOSOPoiItem item = (SOSOPoiItem) message.obj;
            wd = item.getLat();
            jd = item.getLng();
            M_city = item.getCity();
            M_addr = item.getAddr();
            M_province = item.getProvince();
            district = item.getDistrict();
            // item.name holds the address text from the location fix or the reverse geocode.
            mTitle.setText(item.name);
            mTitle.setVisibility(View.VISIBLE);

            // Static map image link for the chosen center, with fixed size and zoom, stored inside
            // mMsg.
            Uri uri = Uri.parse("http://apis.map.qq.com/ws/staticmap/v2").buildUpon()
                    .appendQueryParameter("size", "240*240")
                    .appendQueryParameter("key", "YOUR_TENCENT_MAP_KEY")
                    .appendQueryParameter("zoom", "16")
                    .appendQueryParameter("center", item.getLat() / 1e6 + "," + item.getLng() / 1e6)
                    .build();

            // Rebuilding mMsg here is what lets the title bar confirm succeed when the screen
            // started without an intent location.
            mMsg = LocationMessage.obtain(
                    item.getLat() / 1e6,
                    item.getLng() / 1e6,
                    item.name,
                    uri);
            // Asks the server for addresses near the point, longitude first and both still in
            // millionths of a degree. The reply arrives as ApiHttpEvent.GetSearchZB and fills the
            // list in onEvent.
            WeplantApi.getInstance().apiGetSearchZB(jd, wd);
        }
        // Returning false passes the message on to the Handler's own handleMessage. The Handler
        // was created without a subclass, so that call does nothing.
        return false;
    }

    @Override
    public void onLocationChanged(final TencentLocation tencentLocation, int error, String errorDesc) {
        // Any error code other than ERROR_OK only shows a toast and keeps updates running, so a
        // later callback can still succeed.
        if (TencentLocation.ERROR_OK == error) {
            Toast.makeText(this, "定位成功", Toast.LENGTH_SHORT).show();
            // The map and view work is queued onto the main looper through mHandler, so it runs
            // after this callback returns.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The cast truncates to whole microdegrees, so 30.1234567 becomes 30123456.
                    GeoPoint point = new GeoPoint((int) (tencentLocation.getLatitude() * 1e6),
                            (int) (tencentLocation.getLongitude() * 1e6));
                    mMapView.getController().setCenter(point);

                    SOSOPoiItem item = new SOSOPoiItem();
                    item.setName(tencentLocation.getAddress());
                    item.setCity(tencentLocation.getCity());
                    item.setAddr(tencentLocation.getAddress());
                    item.setProvince(tencentLocation.getProvince());
                    item.setDistrict(tencentLocation.getDistrict());
                    item.setLat((int) (tencentLocation.getLatitude() * 1e6));
                    item.setLng((int) (tencentLocation.getLongitude() * 1e6));
                    wd = item.getLat();
                    jd = item.getLng();
                    M_city = item.getCity();
                    M_addr = item.getAddr();
                    M_province = item.getProvince();
                    district = item.getDistrict();
                    // The message code depends on the intent extra. With it, only the marker is
                    // placed; without it, SHWO_TIPS also sets the title, mMsg and the server
                    // lookup.
                    if (getIntent().hasExtra("location")) {
                        mHandler.obtainMessage(RENDER_POI, item).sendToTarget();
                    } else {
                        mHandler.obtainMessage(SHWO_TIPS, item).sendToTarget();
                    }

                }
            });
            // Only the first successful fix recenters the map and sets the selection.
            TencentLocationManager.getInstance(this).removeUpdates(this);
        } else {
            Toast.makeText(this, "定位失败", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations made in onCreate and onResume. Quitting the work thread's
        // looper drops any search runnables still queued there.
        TencentLocationManager.getInstance(this).removeUpdates(this);
        EventBus.getDefault().unregister(this);
        mHandlerThread.quit();
        super.onDestroy();
    }

    /**
     * SOSOPoiItem is a user defined data structure for poi information
     */
    private class SOSOPoiItem implements Parcelable {
        /**
         * Rebuilds an item from a parcel through the private Parcel constructor.
         */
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
        private String name;
        private String addr;
        private String district;
        private String city;
        private String province;
        /**
         * lat and lng hold millionths of a degree in every writer shown here.
         */
        private double lat;
        private double lng;

        public SOSOPoiItem() {

        }

        /**
         * Reads fields in the order writeToParcel writes them: name, district, city, addr,
         * province, then lat and lng. Changing one side without the other misaligns every later
         * field. The coordinates come back as text and are parsed with Double.parseDouble.
         */
        private SOSOPoiItem(Parcel in) {
            name = ParcelUtils.readFromParcel(in);
            district = ParcelUtils.readFromParcel(in);
            city = ParcelUtils.readFromParcel(in);
            addr = ParcelUtils.readFromParcel(in);
            province = ParcelUtils.readFromParcel(in);
            lat = Double.parseDouble(ParcelUtils.readFromParcel(in));
            lng = Double.parseDouble(ParcelUtils.readFromParcel(in));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            ParcelUtils.writeToParcel(dest, name);
            ParcelUtils.writeToParcel(dest, district);
            ParcelUtils.writeToParcel(dest, city);
            ParcelUtils.writeToParcel(dest, addr);
            ParcelUtils.writeToParcel(dest, province);
            ParcelUtils.writeToParcel(dest, lat);
            ParcelUtils.writeToParcel(dest, lng);
        }

        public String getName() {
            return name;
        }

        public String getDistrict() {
            return district;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCity() {
            return this.city;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public String getAddr() {
            return this.addr;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getProvince() {
            return this.province;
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
     * POISearchRunnable searches the POI at the map center, run on the work thread
     *
     */
    private class POISearchRunnable implements Runnable {

        @Override
        public void run() {
            try {
                // Reads the center once for the query. onSuccess stores these same coordinates,
                // so they match the address in the reply.
                final double lat = mMapView.getMap().getMapCenter().getLatitude();
                final double lng = mMapView.getMap().getMapCenter().getLongitude();

                // The query location narrows the coordinates to float, while the stored item below
                // uses the original double values.
                Location location = new com.tencent.lbssearch.object.Location((float) lat, (float) lng);

                // A new TencentSearch is built on each run. The request also asks for nearby POIs,
                // but only the address and administrative names are read from the reply.
                TencentSearch tencentSearch = new TencentSearch(SelectAddrActivity.this);
                Geo2AddressParam geo2AddressParam = new Geo2AddressParam().location(location).get_poi(true);
                tencentSearch.geo2address(geo2AddressParam, new HttpResponseListener() {
                    @Override
                    public void onSuccess(int statusCode, BaseObject baseObject) {
                        // A null reply leaves the previous selection in place.
                        if (baseObject == null) {
                            return;
                        } else {
                            Geo2AddressResultObject obj = (Geo2AddressResultObject) baseObject;
                            if (obj != null) {
                                SOSOPoiItem item = new SOSOPoiItem();
                                item.setName(obj.result.address);
                                item.setDistrict(obj.result.ad_info.district);
                                item.setCity(obj.result.ad_info.city);
                                item.setAddr(obj.result.address);
                                item.setProvince(obj.result.ad_info.province);
                                // Same truncation to whole microdegrees as in onLocationChanged.
                                item.setLat((int) (lat * 1e6));
                                item.setLng((int) (lng * 1e6));
                                // The statics are set here directly, and again by handleMessage
                                // when the message arrives on the main thread.
                                wd = item.getLat();
                                jd = item.getLng();
                                district = item.getDistrict();
                                M_city = item.getCity();
                                M_addr = item.getAddr();
                                M_province = item.getProvince();
                                // As in onLocationChanged, the message code depends on the intent
                                // extra, so without it SHWO_TIPS also triggers the nearby address
                                // request.
                                if (SelectAddrActivity.this.getIntent().hasExtra("location")) {
                                    mHandler.obtainMessage(RENDER_POI, item).sendToTarget();
                                } else {
                                    mHandler.obtainMessage(SHWO_TIPS, item).sendToTarget();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int i, String s, Throwable throwable) {
                        // A failed lookup clears district, so the title bar confirm closes the
                        // screen without posting until a later success fills it again.
                        district = null;
                    }
                });

            } catch (Exception e) {
                // Any exception from reading the map center or starting the request is only
                // logged.
                e.printStackTrace();
            }
        }
    }

    /**
     * Seeds the static selection before the activity starts. The returned intent has no extras, so
     * the screen opens without a location and asks for a device fix. Coordinates arrive as decimal
     * degree strings and are stored times 1e6, so "30.5" becomes 30500000.0. An empty string keeps
     * the previous value, and non-numeric text throws NumberFormatException.
     */
    public static Intent newIntent(Context context, String jds, String wds, String distrits, String city, String province, String addrs) {
        Intent intent = new Intent(context, SelectAddrActivity.class);
        if (!StringUtil.isEmpty(jds)) {
            jd = Double.valueOf(jds) * 1e6;
        }
        if (!StringUtil.isEmpty(wds)) {
            wd = Double.valueOf(wds) * 1e6;
        }
        district = distrits;
        M_city = city;
        M_addr = addrs;
        M_province = province;
        return intent;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens on resume but is undone only in onDestroy. The isRegistered check
        // stops repeated resumes from registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search_weather_city:
                // Opens the search screen with the current city.
                startActivity(WeatherMapSearchActivity.newIntent(SelectAddrActivity.this, M_city));
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 停止后台查询操作
                if (mLastSearchRunnable != null)
                    mWorkHandler.removeCallbacks(mLastSearchRunnable);
                // Hides the old title and drops pending marker and tips messages while the user
                // moves the map.
                mTitle.setVisibility(View.INVISIBLE);
                mHandler.removeMessages(RENDER_POI);
                mHandler.removeMessages(SHWO_TIPS);
                break;
            case MotionEvent.ACTION_UP:
                // 在后台查找地图中心点的POI
                mLastSearchRunnable = new POISearchRunnable();
                mWorkHandler.post(mLastSearchRunnable);
                break;
            // Cancel starts no lookup, so any search removed at touch-down stays removed.
            case MotionEvent.ACTION_CANCEL:

                break;
        }
        // Returning false leaves the event unconsumed, so the map still receives it and panning
        // keeps working.
        return false;
    }

    /**
     * Uses the default thread mode, so it runs on the thread that posted the event. A failed call
     * shows the error text and keeps the old list.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.GetSearchZB event) {
        if (!event.isSuccess) {
            Tst.showShort(SelectAddrActivity.this, event.errorMsg);
            return;
        }
        // A reply with no data leaves the previous rows shown.
        if (event.data == null || event.data.data == null) {
            return;
        }
        // The field and the adapter are pointed at the same new list before the redraw.
        listData = event.data.data;
        mAdapter.setDataList(listData);
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UiEvent.SearchAddrMessage event) {
        // A search_jd of exactly 0.0 counts as no result and is ignored.
        if (event.data == null || event.data.search_jd == 0.0) {
            return;
        }

        // Search coordinates arrive in microdegrees: they go straight into GeoPoint here and are
        // divided by 1e6 for the static map link.
        GeoPoint point = new GeoPoint((int) event.data.search_wd, (int) event.data.search_jd);
        mMapView.getController().setCenter(point);
        // When province equals city, the new center is reverse geocoded as after a drag, and that
        // reply sets the selection. Otherwise the search event's own values become the selection
        // directly.
        if (event.data.search_province.equals(event.data.search_wcity)) {
            mLastSearchRunnable = new POISearchRunnable();
            mWorkHandler.post(mLastSearchRunnable);
        } else {
            if (!StringUtil.isEmpty(event.data.search_province)) {
                StringUtil.isEmpty(event.data.search_wcity);
            }
            wd = event.data.search_wd;
            jd = event.data.search_jd;
            district = event.data.search_district;
            M_city = event.data.search_wcity;
            M_addr = event.data.search_addr;
            M_province = event.data.search_province;
            // The title falls back to the city name when the search gave no address.
            if (StringUtil.isEmpty(event.data.search_addr)) {
                mTitle.setText(event.data.search_wcity);
            } else {
                mTitle.setText(event.data.search_addr);
            }

            mTitle.setVisibility(View.VISIBLE);

            Uri uri = Uri.parse("http://apis.map.qq.com/ws/staticmap/v2").buildUpon()
                    .appendQueryParameter("size", "240*240")
                    .appendQueryParameter("key", "YOUR_TENCENT_MAP_KEY")
                    .appendQueryParameter("zoom", "16")
                    .appendQueryParameter("center", event.data.search_wd / 1e6 + "," + event.data.search_jd / 1e6)
                    .build();

            // As in SHWO_TIPS, mMsg is rebuilt so the title bar confirm accepts the selection. The
            // nearby address list is then requested for the new point.
            mMsg = LocationMessage.obtain(
                    event.data.search_wd / 1e6,
                    event.data.search_jd / 1e6,
                    event.data.search_addr,
                    uri);
            WeplantApi.getInstance().apiGetSearchZB(jd, wd);
        }
    }

}
