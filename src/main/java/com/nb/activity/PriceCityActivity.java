/*
 * Lets the user pick a city for price lookups. After a 50 ms delay it asks WeplantApi for the city
 * list, and the reply arrives as an EventBus GetPriceCity event. That handler fills up to three
 * recent-city shortcuts and a list grouped by the letters in de_search_letters, while the
 * SwitchGroup letter bar jumps to a letter's section. Choosing a city from either place calls
 * getPriceMarket, and the GetPriceMarket reply finishes this screen and opens the market list with
 * the returned markets. Events are received only between onStart and onStop, while the activity is
 * registered with the default EventBus.
 */
package com.nb.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavano.R;
import com.nb.adaper.CityAdapter;
import com.nb.bean.City;
import com.nb.bean.PriceMarket;
import com.nb.common.UiCommon;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.WeplantApi;
import com.nb.utils.Tst;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.nb.view.PinnedHeaderListView;
import com.nb.view.SwitchGroup;
import com.nb.view.SwitchItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PriceCityActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, SwitchGroup.ItemHander {

    private PinnedHeaderListView cityList;
    private CityAdapter cityAdapter;
    private SwitchGroup switchGroup;

    private TextView pinnedHeader;
    private List<City> cities;
    private List<City> historyCities;

    private LinearLayout historyCitiesLayout;
    private TextView historyCity1;
    private TextView historyCity2;
    private TextView historyCity3;

    /**
     * cities starts empty because the GetPriceCity handler appends to it. historyCities starts
     * empty until the response replaces it.
     */
    public PriceCityActivity() {
        this.cities = new ArrayList<City>();
        this.historyCities = new ArrayList<City>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_city);

        historyCitiesLayout = (LinearLayout)this.findViewById(R.id.price_history_cities);
        historyCity1 = (TextView)this.findViewById(R.id.price_history_city1);
        historyCity2 = (TextView)this.findViewById(R.id.price_history_city2);
        historyCity3 = (TextView)this.findViewById(R.id.price_history_city3);
        historyCity1.setVisibility(View.GONE);
        historyCity2.setVisibility(View.GONE);
        historyCity3.setVisibility(View.GONE);

        cityList = (PinnedHeaderListView) findViewById(R.id.price_city_list);
        cityList.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.de_item_friend_index, cityList, false));
        pinnedHeader = (TextView) cityList.getPinnedHeaderView();
        switchGroup = (SwitchGroup) findViewById(R.id.price_city_message);

        cityList.setFastScrollEnabled(false);
        cityList.setOnItemClickListener(this);
        switchGroup.setItemHander(this);
        cityList.setHeaderDividersEnabled(false);
        cityList.setFooterDividersEnabled(false);

        // 稍后请求城市列表
        cityList.postDelayed(new Runnable() {
            public void run() {
                WeplantApi.getInstance().getPriceCity();
            }
        }, 50);

    }

    @Subscribe
    public void onEvent(ApiHttpEvent.GetPriceCity event) {
        if (event.isSuccess) {
            // 添加历史信息
            historyCities = event.data.historycitylist;
            // historyCities is taken straight from the response and may be null, which
            // updateHistoryCities treats as no history and hides the row.
            updateHistoryCities();
            for (int i = 0; i < event.data.citylist.size(); i++) {
                City city = event.data.citylist.get(i);
                city.setcityname(city.cityname);
                cities.add(city);
            }
            // Cities are appended to the existing list and then regrouped by letter. A new adapter
            // is built from the sorted list and replaces any previous one.
            cities = this.sortCitiesBySearchKey(cities);

            cityAdapter = new CityAdapter(this, cities);
            cityList.setAdapter(cityAdapter);
        }else{
            Tst.showShort(this, event.errorMsg);
        }
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.GetPriceMarket event) {
        if (event.isSuccess) {
            List<PriceMarket> markets = event.data.list;
            // 切换到市场的列表
            finish();
            // finish is called first so this picker closes rather than staying beneath the market
            // list.
            startActivity(UiCommon.newIntentPriceMarket(this, markets));
        }else{
            Tst.showShort(this, event.errorMsg);
        }
    }
    //显示历史城市
    private void updateHistoryCities() {
        // A null list hides the whole row. A non-null list shows the row, and each of its first
        // three entries fills one of the views hidden in onCreate. Entries past the third are
        // ignored, and with fewer than three the remaining views stay hidden.
        if (historyCities == null) {
            historyCitiesLayout.setVisibility(View.GONE);
        }else {
            historyCitiesLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < historyCities.size(); i++) {
                if(i == 0){
                    // Each listener captures its own final City, so a tap requests markets for the
                    // city shown in that slot.
                    final City city = historyCities.get(i);
                    historyCity1.setVisibility(View.VISIBLE);
                    historyCity1.setText(city.cityname);
                    historyCity1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WeplantApi.getInstance().getPriceMarket(city);
                        }
                    });
                }else if(i == 1){
                    final City city = historyCities.get(i);
                    historyCity2.setVisibility(View.VISIBLE);
                    historyCity2.setText(city.cityname);
                    historyCity2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WeplantApi.getInstance().getPriceMarket(city);
                        }
                    });
                }else if(i == 2){
                    final City city = historyCities.get(i);
                    historyCity3.setVisibility(View.VISIBLE);
                    historyCity3.setText(city.cityname);
                    historyCity3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WeplantApi.getInstance().getPriceMarket(city);
                        }
                    });
                }
            }
        }
    }

    // 按索引字母的顺序分组排列城市
    private ArrayList<City> sortCitiesBySearchKey(List<City> cities) {
        // Cities are bucketed by the first character of their search key, and the buckets are then
        // emitted in the order of the letters array, keeping input order inside each bucket. For
        // keys B, A, B the result is the A city, then the two B cities in their original order. A
        // city whose key is not in the array is left out of the result.
        String[] keys = getResources().getStringArray(R.array.de_search_letters);
        HashMap<String, ArrayList<City>> map = new HashMap<String, ArrayList<City>>();
        ArrayList<City> result = new ArrayList<City>();
        for (City city : cities) {
            String firstKey = new String(new char[] { city.getSearchKey() });
            if (map.containsKey(firstKey)) {
                map.get(firstKey).add(city);
            } else {
                ArrayList<City> list = new ArrayList<City>();
                list.add(city);
                map.put(firstKey, list);
            }
        }
        for (int i = 0; i < keys.length; i++) {
            ArrayList<City> arr = map.get(keys[i]);
            if (arr != null)
                result.addAll(arr);
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        // Handles a tap on the letter bar. It shows a toast with the letter and, if the adapter
        // exists and has a section indexer, scrolls to the first section whose title equals the
        // tapped text. Before the city list has loaded, cityAdapter is null and only the toast
        // appears.
        if (view instanceof SwitchItemView) {
            CharSequence text = ((SwitchItemView) view).getText();
            Tst.showShort(this, text);
            if (cityAdapter != null && cityAdapter.getSectionIndexer() != null) {
                Object[] sections = cityAdapter.getSectionIndexer().getSections();
                for (int i = 0, length = sections.length; i < length; i++) {
                    if (text.equals(sections[i])) {
                        int index = cityAdapter.getPositionForSection(i);
                        // The section's position is offset by the header view count because
                        // setSelection counts header rows.
                        cityList.setSelection(index + cityList.getHeaderViewsCount());
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The tapped row's City goes to getPriceMarket, and the answer comes back as the
        // GetPriceMarket event handled above.
        City city = (City)cityAdapter.getItem(position);
        String name = city.cityname;
        WeplantApi.getInstance().getPriceMarket(city);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus rejects registering the same subscriber twice, so registration is guarded.
        // onStop unregisters again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

}
