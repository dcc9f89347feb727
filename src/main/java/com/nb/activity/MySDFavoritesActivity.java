/*
 * Shows the user's favourited supply, demand and presell listings in one paged list. onCreate
 * wires the list, its adapter and a load-more footer, then posts the first request through
 * WeplantApi. Results arrive on the event bus in onEvent, which appends them to listData and
 * stores the server time as the cursor for the next request. The start_time field is the only
 * paging state, so each request, first page or load-more, sends the value left by the last
 * successful response. Tapping a row opens a detail screen chosen by its sd_type.
 */
package com.nb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.quavano.R;
import com.nb.bean.SDList;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.GlideUtil;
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
import joanzapata.android.MultiItemTypeSupport;
import joanzapata.android.QuickAdapter;

import org.greenrobot.eventbus.Subscribe;

public class MySDFavoritesActivity extends BaseNetEvenActivity implements AdapterView.OnItemClickListener {

    /**
     * Paging cursor sent with each favourites request; it is 0 for the first page and is replaced
     * by the time in each successful response.
     */
    private long start_time;
    private ListView mListView;
    private QuickAdapter<SDList> mAdapter;
    private LoadMoreListViewContainer mLmContainer;

    /**
     * Accumulates every page received; rows are only appended, never replaced.
     */
    private List<SDList> listData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sdfavorites);
        mLmContainer = (LoadMoreListViewContainer)findViewById(R.id.my_favorites_sd_lm_container);

        mLmContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Glide loads are paused while flinging and resumed once scrolling is slow or
                // stopped, so images are not fetched for rows that fly past.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    Glide.with(MySDFavoritesActivity.this).resumeRequests();
                }
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        Glide.with(MySDFavoritesActivity.this).pauseRequests();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        mListView = (ListView) findViewById(R.id.my_favorites_sd_list);
        mListView.setOnItemClickListener(this);
        // The first request is posted to the view's queue, so it is sent only after onCreate has
        // built the adapter and load-more footer below.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                WeplantApi.getInstance().apiGetMySDFavorites(start_time);
            }
        });

        fillData();

        initLoadMoreContainer();
    }

    private void fillData(){
        // The list starts with no data; the adapter picks each row's layout through
        // multiItemTypeSupport, and convert dispatches on that layout id, with any layout other
        // than supply or demand going to the presell binder.
        mAdapter = new QuickAdapter<SDList>(this, null, multiItemTypeSupport) {
            @Override
            public void convert(BaseAdapterHelper helper, SDList item) {
                if (helper.layoutId == R.layout.my_favorite_supply_list_item) {
                    SupplyItemView(helper, item);
                }else if (helper.layoutId == R.layout.my_favorite_demand_list_item) {
                    DemandItemView(helper, item);
                }else {
                    PresellItemView(helper, item);
                }
            }
        };
        mListView.setAdapter(mAdapter);
    }

    private void initLoadMoreContainer() {

        LoadMoreFooterView loadMoreFooterView = new LoadMoreFooterView(this);
        mLmContainer.setLoadMoreView(loadMoreFooterView);
        mLmContainer.setLoadMoreUIHandler(loadMoreFooterView);
        // Load-more requests reuse start_time, so each continues from the time returned by the
        // previous successful page.
        mLmContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                WeplantApi.getInstance().apiGetMySDFavorites(start_time);
            }
        });
    }

    /**
     * Maps sd_type to view type and layout: "demand" is 0, "supply" is 1, and any other value,
     * such as "booking", is 2 with the presell layout. getViewTypeCount must stay at 3 to match,
     * and sd_type must not be null since equals is called on it.
     */
    private MultiItemTypeSupport<SDList> multiItemTypeSupport = new MultiItemTypeSupport<SDList>() {
        @Override
        public int getViewTypeCount() {
            return 3;
        }

        @Override
        public int getItemViewType(int i, SDList t) {
            if (t.sd_type.equals("demand")) {
                return 0;
            }else if (t.sd_type.equals("supply")) {
                return 1;
            }else {
                return 2;
            }
        }

        @Override
        public int getLayoutId(int i, SDList t) {
            if (t.sd_type.equals("demand")) {
                return R.layout.my_favorite_demand_list_item;
            }else if (t.sd_type.equals("supply")) {
                return R.layout.my_favorite_supply_list_item;
            }else {
                return R.layout.my_favorite_presell_list_item;
            }
        }
    };

    private void DemandItemView(BaseAdapterHelper helper, SDList sd) {
        helper.setText(R.id.demand_list_item_title, sd.sd_title);
        helper.setText(R.id.demand_list_item_price, sd.sd_price);
        helper.setText(R.id.demand_list_item_addr, sd.sd_addr);
        helper.setText(R.id.demand_list_item_time, StringUtil.tsToHumanShortShort(sd.sd_time));
    }

    private void SupplyItemView(BaseAdapterHelper helper, SDList sd) {
        // Supply and presell rows load sd_image into their image view; demand rows have no image.
        GlideUtil.setBackgroundImage(MySDFavoritesActivity.this, (ImageView) helper.getView().findViewById(R.id.supply_list_item_img),
                sd.sd_image);
        helper.setText(R.id.supply_list_item_title, sd.sd_title);
        helper.setText(R.id.supply_list_item_price, sd.sd_price);
        helper.setText(R.id.supply_list_item_addr, sd.sd_addr);
        helper.setText(R.id.supply_list_item_time, StringUtil.tsToHumanShortShort(sd.sd_time));
    }

    private void PresellItemView(BaseAdapterHelper helper, SDList sd) {
        GlideUtil.setBackgroundImage(MySDFavoritesActivity.this, (ImageView) helper.getView().findViewById(R.id.presell_list_item_img),
                sd.sd_image);
        helper.setText(R.id.presell_list_item_title, sd.sd_title);
        helper.setText(R.id.presell_list_item_price, sd.sd_price);
        helper.setText(R.id.presell_list_item_addr, sd.sd_addr);
        helper.setText(R.id.presell_list_item_time, StringUtil.tsToHumanShortShort(sd.sd_time));
        // Presell rows add the listing date, formatted by tsToHumanYYMMDD, and the count from
        // sd_num with a fixed suffix.
        helper.setText(R.id.presell_list_item_mtime, "上市时间:" + StringUtil.tsToHumanYYMMDD(sd.sd_listTime));
        helper.setText(R.id.presell_list_item_yuyue_num, sd.sd_num + "人已预约");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only "booking" items open the presell detail screen; every other type opens
        // SupplyInfoActivity, passing the item's id and type.
        SDList sd = mAdapter.getItem(position);
        if (sd.sd_type.equals("booking")) {
            startActivity(SDPresellInfoActivity.newIntent(this, sd.sd_id, sd.sd_type));
        }else {
            startActivity(SupplyInfoActivity.newIntent(this, sd.sd_id, sd.sd_type));
        }
    }

    /**
     * Handles every favourites response, first page and load-more alike, since both go through the
     * same API call.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.GetMySDFavorites http){
        if (http.isSuccess) {
            // The first argument marks an empty result when sdlist is null, and the server's
            // hasmore decides whether the footer keeps offering more.
            mLmContainer.loadMoreFinish(http.data.sdlist == null, http.data.hasmore);
            // the server's time is the cursor for the next page
            start_time = http.data.time;
            if (http.data.sdlist != null) {
                listData.addAll(http.data.sdlist);
                // The whole accumulated list is handed over each time so the adapter stays in step
                // with listData before the redraw.
                mAdapter.setDataList(listData);
                mAdapter.notifyDataSetChanged();
            }
        }else {
            Tst.showShort(this, http.errorMsg);
            // On failure the error is shown and the footer is reset as a non-empty page with more
            // to load, so the user can retry with the unchanged start_time.
            mLmContainer.loadMoreFinish(false, true);
        }
    }
}
