/*
 * Lets the user pick a place for the weather map and hands the choice back over EventBus. Typing
 * in the field asks the API for suggestions in the current city. Pressing the search button
 * switches to a paged result list that loads more as it scrolls. Results arrive through the two
 * onEvent subscribers: the suggestion handler replaces its list, while the search handler appends
 * to its list. Tapping a row in either list fills a SearchAddrMessage and posts it on the default
 * EventBus, then closes. The static rcity is set by newIntent before launch and sent with every
 * request.
 */
package com.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavano.R;
import com.nb.bean.AddrSearchResult;
import com.nb.bean.AddrSuggestionResult;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.event.UiEvent;
import com.nb.event.UiEventData;
import com.nb.utils.StringUtil;
import com.nb.utils.Tst;
import com.nb.utils.WeplantApi;
import com.nb.view.LoadMoreFooterView;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.List;

import joanzapata.android.BaseAdapterHelper;
import joanzapata.android.QuickAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WeatherMapSearchActivity extends BaseNetEvenActivity {

    /**
     * Rows of suggestion_list; each successful suggestion response replaces the whole list.
     */
    private List<AddrSuggestionResult> listData_suggeation;
    private QuickAdapter<AddrSuggestionResult> mAdapter_suggeation;
    private ListView suggestion_list;

    /**
     * Rows gathered over all pages of one search; restarted when the response for page 1 arrives.
     */
    private List<AddrSearchResult> listData_search_city;
    private QuickAdapter<AddrSearchResult> mAdapter_search_city;
    private ListView search_city_list;

    private EditText search_city_et;

    /**
     * Latest text from the field, used as the keyword by both requests; stays null until the user
     * types.
     */
    private String s_text;
    private TextView btn_search_city;

    /**
     * page is the next page to ask for and page_save the page last asked for. Example: the button
     * sets both to 1, the response raises page to 2, and scrolling to the end then sees 2 != 1,
     * requests page 2 and sets page_save to 2. Further scrolls are ignored until the next response
     * arrives.
     */
    private int page;
    private int page_save;

    private LoadMoreListViewContainer mLmContainer;

    /**
     * Static, so a city set by newIntent stays in force for later launches whose city is empty.
     */
    private static String rcity="北京";

    /**
     * The city goes into the static field, not into the intent; a null or empty city keeps the
     * previous value.
     */
    public static Intent newIntent(Context context,String city){
        Intent intent=new Intent(context,WeatherMapSearchActivity.class);
        if(!StringUtil.isEmpty(city)){
            rcity=city;
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_map_search);

        listData_suggeation=new ArrayList<>();
        listData_search_city=new ArrayList<>();

        page=1;

        search_city_et=(EditText)findViewById(R.id.search_city_et);
        suggestion_list=(ListView)findViewById(R.id.suggestion_list);
        suggestion_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For each field the title stands in when the suggestion's own value is empty.
                AddrSuggestionResult addr=mAdapter_suggeation.getItem(position);
                if(addr!=null) {
                    UiEvent.SearchAddrMessage searchAddrMessage=new UiEvent.SearchAddrMessage();
                    searchAddrMessage.data = new UiEventData.SearchAddrMessage();
                    if(!StringUtil.isEmpty(addr.province)) {
                        searchAddrMessage.data.search_province = addr.province;
                    }else {
                        searchAddrMessage.data.search_province = addr.title;
                    }
                    if(StringUtil.isEmpty(addr.district)) {
                        searchAddrMessage.data.search_district = addr.title;
                    }else{
                        searchAddrMessage.data.search_district = addr.district;
                    }
                    // Coordinates are scaled by 1E6, so a longitude of 116.5 is sent as 116500000.
                    // A missing location sends 0 for both.
                    if(addr.location == null){
                        searchAddrMessage.data.search_jd = 0;
                        searchAddrMessage.data.search_wd = 0;
                    }else{
                        searchAddrMessage.data.search_jd = addr.location.lng * 1E6;
                        searchAddrMessage.data.search_wd = addr.location.lat * 1E6;
                    }
                    if(StringUtil.isEmpty(addr.city)) {
                        searchAddrMessage.data.search_wcity = addr.title;
                    }else{
                        searchAddrMessage.data.search_wcity = addr.city;
                    }

                    if(StringUtil.isEmpty(addr.address)) {
                        searchAddrMessage.data.search_addr = addr.title;
                    }else{
                        searchAddrMessage.data.search_addr = addr.address;
                    }
                    // Posted before finish so subscribers get the chosen place as this screen
                    // closes.
                    EventBus.getDefault().post(searchAddrMessage);
                    finish();
                }
            }
        });
        search_city_list=(ListView)findViewById(R.id.search_city_list);
        search_city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddrSearchResult addr=mAdapter_search_city.getItem(position);
                if(addr!=null) {
                    UiEvent.SearchAddrMessage searchAddrMessage=new UiEvent.SearchAddrMessage();
                    searchAddrMessage.data = new UiEventData.SearchAddrMessage();
                    if(addr.location == null){
                        searchAddrMessage.data.search_jd = 0;
                        searchAddrMessage.data.search_wd = 0;
                    }else{
                        searchAddrMessage.data.search_jd = addr.location.lng * 1E6;
                        searchAddrMessage.data.search_wd = addr.location.lat * 1E6;
                    }
                    // Without ad_info the title fills province, district and city alike.
                    if(addr.ad_info == null) {
                        searchAddrMessage.data.search_district = addr.title;
                        searchAddrMessage.data.search_wcity = addr.title;
                        searchAddrMessage.data.search_province = addr.title;
                    }else{
                        if(!StringUtil.isEmpty(addr.ad_info.province)) {
                            searchAddrMessage.data.search_province = addr.ad_info.province;
                        }else{
                            searchAddrMessage.data.search_province = addr.title;
                        }
                        if(StringUtil.isEmpty(addr.ad_info.district)) {
                            searchAddrMessage.data.search_district = addr.title;
                        }else{
                            searchAddrMessage.data.search_district = addr.ad_info.district;
                        }
                        if(StringUtil.isEmpty(addr.ad_info.city)) {
                            searchAddrMessage.data.search_wcity = addr.title;
                        }else{
                            searchAddrMessage.data.search_wcity = addr.ad_info.city;
                        }
                    }
                    if(StringUtil.isEmpty(addr.address)) {
                        searchAddrMessage.data.search_addr = addr.title;
                    }else{
                        searchAddrMessage.data.search_addr = addr.address;
                    }
                    EventBus.getDefault().post(searchAddrMessage);
                    finish();
                }
            }
        });

        mLmContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_search);
        mLmContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Glide image loads pause while the list flings and resume when it is idle or
                // being dragged.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    Glide.with(WeatherMapSearchActivity.this).resumeRequests();
                }
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    Glide.with(WeatherMapSearchActivity.this).pauseRequests();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        btn_search_city=(TextView)findViewById(R.id.btn_search_city);
        btn_search_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new search restarts at page 1 with page_save equal to page. This keeps the
                // load-more handler from asking for page 1 again before the first response comes
                // in.
                page=1;
                page_save=page;
                suggestion_list.setVisibility(View.GONE);
                mLmContainer.setVisibility(View.VISIBLE);
                WeplantApi.getInstance().apiGetSearchAddr(rcity,s_text,page);
            }
        });
        initListView();
        editTextChangeListener();
        initLoadMoreContainer();
    }

    private void initLoadMoreContainer() {
        LoadMoreFooterView footerView = new LoadMoreFooterView(this);
        mLmContainer.setLoadMoreView(footerView);
        mLmContainer.setLoadMoreUIHandler(footerView);
        mLmContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Skips the request when this page was already asked for, which stops repeated
                // scroll events from sending duplicates.
                if(page!=page_save) {
                    page_save = page;
                    WeplantApi.getInstance().apiGetSearchAddr(rcity,s_text, page);
                }
            }
        });
    }

    private void initListView() {
        // Both adapters use the same row layout, showing the title and the address.
        mAdapter_suggeation=new QuickAdapter<AddrSuggestionResult>(this,R.layout.weather_city_search_list_item,listData_suggeation) {
            @Override
            protected void convert(BaseAdapterHelper baseAdapterHelper, AddrSuggestionResult s) {
                baseAdapterHelper.setText(R.id.addr_title,s.title);
                baseAdapterHelper.setText(R.id.addr_content,s.address);
            }
        };
        suggestion_list.setAdapter(mAdapter_suggeation);

        mAdapter_search_city=new QuickAdapter<AddrSearchResult>(this,R.layout.weather_city_search_list_item,listData_search_city) {
            @Override
            protected void convert(BaseAdapterHelper baseAdapterHelper, AddrSearchResult s) {
                baseAdapterHelper.setText(R.id.addr_title,s.title);
                baseAdapterHelper.setText(R.id.addr_content,s.address);
            }
        };
        search_city_list.setAdapter(mAdapter_search_city);
    }

    //EditText的监听器
    private void editTextChangeListener() {
        search_city_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit resets paging, shows the suggestion list and requests suggestions for
                // the new text. The search list stays hidden until the button is pressed again.
                page=1;
                s_text=String.valueOf(s);
                suggestion_list.setVisibility(View.VISIBLE);
                mLmContainer.setVisibility(View.GONE);
                WeplantApi.getInstance().apiSearchCityBySuggestion(rcity,s_text);
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.SearchCityBySuggestion event){
        if(event.isSuccess){
            if(event.data!=null&& event.data.data!=null){
                // The response list is handed to the adapter as is; when data is missing the old
                // suggestions stay on screen.
                listData_suggeation=event.data.data;
                mAdapter_suggeation.setDataList(listData_suggeation);
                mAdapter_suggeation.notifyDataSetChanged();
            }
        }else{
            Tst.showShort(this,event.errorMsg);
        }
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.GetSearchAddr event){
        if(event.isSuccess){
            // page is still 1 only for the first response after a button press, so only that
            // response starts a fresh list. page is raised on every success, even when no rows
            // came back.
            if(page==1)
                listData_search_city=new ArrayList<>();
            page++;
            if(event.data!=null&& event.data.data!=null){
                listData_search_city.addAll(event.data.data);
                mAdapter_search_city.setDataList(listData_search_city);
                mAdapter_search_city.notifyDataSetChanged();
            }
            // The first argument reports an empty result when no data came back. The second
            // reports more to load while the gathered size differs from the server's count: 20
            // rows of a count of 45 gives true.
            mLmContainer.loadMoreFinish(event.data == null || event.data.data == null,
                    event.data != null && listData_search_city.size() != event.data.count);
        }else{
            Tst.showShort(this,event.errorMsg);
        }
    }
}
