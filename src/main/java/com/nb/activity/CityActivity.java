/*
 * Shows the located city and a letter-grouped list of cities to choose from. The list is requested
 * through WeplantApi 50 ms after creation, and the reply comes back as an EventBus GetCity event.
 * That event is only delivered while the activity is registered, between onStart and onStop. The
 * reply is grouped and bound to a CityAdapter. Tapping a letter in the SwitchGroup scrolls the
 * list to that section. Tapping a city stores it in SPUtils with two change flags and closes the
 * screen, while the switch state is kept in preferences under "citySwitchOn".
 */
package com.nb.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.quavano.R;
import com.nb.adaper.CityAdapter;
import com.nb.bean.City;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.WeplantApi;
import com.nb.utils.SPUtils;
import com.nb.utils.Tst;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.nb.view.PinnedHeaderListView;
import com.nb.view.SwitchGroup;
import com.nb.view.SwitchItemView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Shows the located city, lists cities grouped by letter, and stores the chosen city as the news
 * city ("useNewscity") before closing.
 */
public class CityActivity extends BaseActivity implements AdapterView.OnItemClickListener, SwitchGroup.ItemHander {

    /**
     * Located city read from the "city=" preference; it is only shown in locationText.
     */
    private String cityName;
    private TextView locationText;
    private Switch citySwitch;
    private PinnedHeaderListView cityList;
    private TextView pinnedHeaderText;
    private SwitchGroup messageGroup;
    /**
     * Filled from each successful GetCity event, then replaced by the grouped copy that the
     * adapter is built from.
     */
    private List<City> cities = new ArrayList<>();
    /**
     * Stays null until the first successful GetCity reply, which is why onClick checks it before
     * using the section indexer.
     */
    private CityAdapter cityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city);
        locationText = (TextView) findViewById(R.id.location_city);
        // Defaults to an empty string when no located city is stored, so the label then shows only
        // its prefix.
        cityName = (String) SPUtils.getInstance().get("city=", "");
        locationText.setText("当前定位城市为：" + cityName);
        citySwitch = (Switch) findViewById(R.id.switch_city);
        citySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                syncCityFlag();
            }
        });
        cityList = (PinnedHeaderListView) findViewById(R.id.city_list);
        cityList.setPinnedHeaderView(LayoutInflater.from(this).inflate(R.layout.de_item_friend_index, cityList, false));
        pinnedHeaderText = (TextView) cityList.getPinnedHeaderView();
        messageGroup = (SwitchGroup) findViewById(R.id.city_message);
        cityList.setFastScrollEnabled(false);
        cityList.setOnItemClickListener(this);
        messageGroup.setItemHander(this);
        cityList.setHeaderDividersEnabled(false);
        cityList.setFooterDividersEnabled(false);
        // The request runs after onCreate returns, and its reply is handled by onEvent(GetCity).
        cityList.postDelayed(new Runnable() {
            @Override
            public void run() {
                WeplantApi.getInstance().getCityList();
            }
        }, 50L);
        // The change listener fires only on toggles, so the switch's starting state is stored
        // here once.
        syncCityFlag();
    }

    /**
     * Writes the switch's current checked state under "citySwitchOn"; it is called from the change
     * listener and once at creation.
     */
    final void syncCityFlag() {
        SPUtils.getInstance().put("citySwitchOn", citySwitch.isChecked());
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.GetCity event) {
        if (event.isSuccess) {
            for (int i = 0; i < event.data.citylist.size(); i++) {
                City cityItem = event.data.citylist.get(i);
                cityItem.setcityname(cityItem.cityname);
                this.cities.add(cityItem);
            }
            // Reorders the accumulated items by search letter before they reach the adapter.
            cities = groupByLetter(cities);
            cityAdapter = new CityAdapter(this, cities);
            cityList.setAdapter(cityAdapter);
        } else {
            Tst.showShort(this, event.errorMsg);
        }
    }

    // Orders the cities by the search letters defined in resources.
    private ArrayList<City> groupByLetter(List<City> city) {
        // The resource array fixes both which letters are kept and the order of the groups.
        String[] letters = getResources().getStringArray(R.array.de_search_letters);
        HashMap<String, ArrayList<City>> mapList = new HashMap<>();
        ArrayList<City> result = new ArrayList<>();
        for (City bean : city) {
            // Each city is bucketed by its single search-key character; for example a key of 'B'
            // goes into the "B" list.
            String letter = new String(new char[]{bean.getSearchKey()});
            if (mapList.containsKey(letter)) {
                mapList.get(letter).add(bean);
            } else {
                ArrayList beans = new ArrayList<City>();
                beans.add(bean);
                mapList.put(letter, beans);
            }
        }

        // Buckets are appended in resource order, and cities keep their arrival order within a
        // bucket. A city whose key matches no letter in the array does not appear in the result.
        for (int i = 0; i < letters.length; i++) {
            ArrayList<City> friends = mapList.get(letters[i]);
            if (friends != null) {
                result.addAll(friends);
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        // Only SwitchItemView clicks are handled; the item text is matched against the adapter's
        // section objects.
        if (v instanceof SwitchItemView) {
            CharSequence text = ((SwitchItemView) v).getText();
            Tst.showShort(this, text);
            if (cityAdapter != null && cityAdapter.getSectionIndexer() != null) {
                Object[] sections = cityAdapter.getSectionIndexer().getSections();
                for (int i = 0, length = sections.length; i < length; i++) {
                    if (text.equals(sections[i])) {
                        int position = cityAdapter.getPositionForSection(i);
                        // List positions count header views, so the adapter position is shifted by
                        // them; for example, a section at adapter position 12 with one header
                        // selects list position 13.
                        cityList.setSelection(position + cityList.getHeaderViewsCount());
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        City city = (City) cityAdapter.getItem(position);
        String cityName = city.cityname;
        // Besides the chosen name, the "cityChanged" and "cityRefresh" flags are both set true for
        // the code that reads them after this screen finishes.
        SPUtils.getInstance().put("useNewscity", cityName);
        SPUtils.getInstance().put("cityChanged", true);
        SPUtils.getInstance().put("cityRefresh", true);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is guarded because onStart runs again after every stop, and EventBus
        // rejects a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Once stopped, the activity no longer receives GetCity replies.
        EventBus.getDefault().unregister(this);
    }
}
