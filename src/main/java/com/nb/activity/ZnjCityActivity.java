/*
 * City picker: it loads a city list from the server, sorts it into letter sections for a list with
 * a pinned header, and sends the tapped city's name and coordinates back over EventBus before
 * closing. The request goes out 50 ms after creation, and its reply arrives in onEvent, which runs
 * sortCity and builds the adapter. Tapping a letter in the SwitchGroup scrolls the list to the
 * section whose title matches it. The activity is registered with EventBus only between onStart
 * and onStop, so a reply posted while it is stopped is not handled here.
 */
package com.nb.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quavano.R;
import com.nb.adaper.ZnjCityAdapter;
import com.nb.bean.NJNHCity;
import com.nb.bean.ZnjCity;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.event.UiEvent;
import com.nb.event.UiEventData;
import com.nb.utils.SPUtils;
import com.nb.utils.Tst;
import com.nb.utils.WeplantApi;
import com.nb.view.PinnedHeaderListView;
import com.nb.view.SwitchGroup;
import com.nb.view.SwitchItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ZnjCityActivity extends BaseActivity implements SwitchGroup.ItemHander, AdapterView.OnItemClickListener {

    private ZnjCityAdapter mAdapter;
    private List<ZnjCity> listData = new ArrayList<>();
    private TextView lCity;
    private PinnedHeaderListView cityListView;
    private SwitchGroup mSwitchGroup;
    private String locationCity;
    private TextView pinyinText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_znj_city);
        lCity = (TextView) findViewById(R.id.location_city);
        // The saved city is only shown as text; it is not used to preselect or filter the list.
        locationCity = (String) SPUtils.getInstance().get("city=","");
        lCity.setText("当前定位城市为："+locationCity);

        cityListView = (PinnedHeaderListView) findViewById(R.id.city_list);
        cityListView.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.de_item_friend_index, cityListView, false));
        pinyinText = (TextView) cityListView.getPinnedHeaderView();
        mSwitchGroup = (SwitchGroup) findViewById(R.id.city_message);
        cityListView.setFastScrollEnabled(false);
        cityListView.setOnItemClickListener(this);
        mSwitchGroup.setItemHander(this);
        cityListView.setHeaderDividersEnabled(false);
        cityListView.setFooterDividersEnabled(false);
        // Sent after a 50 ms delay on the list view's queue, so it runs after onCreate has
        // finished setting up the list.
        cityListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                WeplantApi.getInstance().apiGetZnjCityData();
            }
        }, 50);
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.GetZnjCity event) {
        if(!event.isSuccess){
            Tst.showShort(this,event.errorMsg);
            return;
        }
        // Cities are appended to listData without clearing it, so a second reply adds its entries
        // to those already there before sorting.
        int len = event.data.citylist.size();
        for(int i=0;i<len;i++){
            ZnjCity city = event.data.citylist.get(i);
            // Each city's own name goes back through setcityname before sorting; sortCity then
            // groups cities by getSearchKey.
            city.setcityname(city.cityname);
            listData.add(city);
        }
        listData = sortCity(listData);
        mAdapter = new ZnjCityAdapter(ZnjCityActivity.this, listData);
        cityListView.setAdapter(mAdapter);
    }

    // Groups cities by search-key letter, ordered by the letters array
    private ArrayList<ZnjCity> sortCity(List<ZnjCity> list) {
        // Cities whose key letter is not in de_search_letters are dropped. Within a letter, cities
        // keep their input order; for example, keys B, A, B come out as A, B, B.
        String[] letters = this.getResources().getStringArray(R.array.de_search_letters);
        HashMap<String, ArrayList<ZnjCity>> pMap = new HashMap<String, ArrayList<ZnjCity>>();
        ArrayList<ZnjCity> tList;
        String pinyin;
        Iterator<ZnjCity> iterator = list.iterator();
        while (iterator.hasNext()) {
            ZnjCity city = iterator.next();
            pinyin = new String(new char[]{city.getSearchKey()});
            if (pMap.containsKey(pinyin)) {
                tList = pMap.get(pinyin);
                tList.add(city);
            } else {
                tList = new ArrayList<>();
                tList.add(city);
                pMap.put(pinyin, tList);
            }
        }
        ArrayList<ZnjCity> tLst = new ArrayList<>();
        for (int i = 0; i < letters.length; i++) {
            tList = pMap.get(letters[i]);
            if (tList != null) {
                tLst.addAll(tList);
            }
        }
        return tLst;
    }

    @Override
    public void onClick(View view) {
        if (view instanceof SwitchItemView) {
            SwitchItemView itemView = (SwitchItemView) view;
            CharSequence text = itemView.getText();
            Tst.showShort(this, text);
            if (mAdapter != null && mAdapter.getSectionIndexer() != null) {
                Object sections[] = mAdapter.getSectionIndexer().getSections();
                for (int i = 0; i < sections.length; i++) {
                    if (text.equals(sections[i])) {
                        int c = mAdapter.getPositionForSection(i);
                        // The section position is counted within the adapter, so the list's header
                        // count is added to get the ListView position.
                        cityListView.setSelection(c + cityListView.getHeaderViewsCount());
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Name, longitude and latitude are copied into an NJNHCity and posted as a ZnjCityMessage,
        // then the picker closes.
        ZnjCity city = mAdapter.getItem(i);
        String str = city.cityname;
        NJNHCity njnhCity = new NJNHCity();
        njnhCity.znj_city = city.cityname;
        njnhCity.znj_jd = city.znj_jd;
        njnhCity.znj_wd = city.znj_wd;
        UiEvent.ZnjCityMessage mmsg = new UiEvent.ZnjCityMessage();
        mmsg.data = new UiEventData.ZnjCityMessage();
        mmsg.data.njnhCity = njnhCity;
        EventBus.getDefault().post(mmsg);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onStart() {
        super.onStart();
        if(! EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }
    @Override
    public void onStop() {
        super.onStop();
        // Unregistering on every stop pairs with the isRegistered check in onStart, which
        // registers again when the screen becomes visible.
        EventBus.getDefault().unregister(this);
    }
}
