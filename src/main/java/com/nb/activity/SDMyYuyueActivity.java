/*
 * Shows a paged list of the current user's reservations, with every row drawn in the presell
 * layout. The first request, the retry button and the load-more footer all call apiGetMyYuyue with
 * the shared start_time cursor. The GetMyYuyue event handler appends each returned page to
 * listData, refreshes the adapter and advances the cursor. Tapping a row opens the presell or
 * supply detail screen, chosen by sd_type.
 */
package com.nb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.quavano.R;
import com.nb.bean.SDList;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.ApiTools;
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
import joanzapata.android.QuickAdapter;

import org.greenrobot.eventbus.Subscribe;

public class SDMyYuyueActivity extends BaseNetEvenActivity {

    private FrameLayout frameLayout;

    private LoadMoreListViewContainer mLmContainer;

    private QuickAdapter<SDList> mAdapter;
    private ListView listView;

    /**
     * The adapter is given this list when it is built. Every page is appended here, and nothing on
     * this screen clears it.
     */
    private List<SDList> listData = new ArrayList<>();
    /**
     * Paging cursor: 0 asks for the first page. It is replaced by event.data.time only after a
     * page passes the message checks in onEvent.
     */
    private long start_time = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdmy_yuyue);

        listView = (ListView) findViewById(R.id.my_yuyue_list);
        // Posted so that it runs after onCreate has created mAdapter and the load-more container
        // that onEvent uses.
        listView.post(new Runnable() {
            @Override
            public void run() {
                WeplantApi.getInstance().apiGetMyYuyue(start_time);
            }
        });

        frameLayout = (FrameLayout) findViewById(R.id.my_yuyue_fl);
        // The retry click switches back to loading and repeats the request from the current
        // cursor.
        mLoadingView.AttachToParent((ViewGroup) frameLayout.getParent(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLoadingView.setStatusAsLoading();
                WeplantApi.getInstance().apiGetMyYuyue(start_time);
            }
        });

        mLmContainer = (LoadMoreListViewContainer) findViewById(R.id.my_yuyue_lm_container);
        // Glide image requests are paused during a fling and resumed on touch scroll or idle.
        mLmContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        Glide.with(SDMyYuyueActivity.this).resumeRequests();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        Glide.with(SDMyYuyueActivity.this).pauseRequests();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        fillData();
        initLoadMoreContainer();
    }

    private void fillData() {
        // A single-layout adapter built on listData, so rows appended to listData appear after
        // notifyDataSetChanged.
        mAdapter = new QuickAdapter<SDList>(this, R.layout.presell_list_item, listData) {
            @Override
            protected void convert(BaseAdapterHelper helper, SDList item) {
                PresellItemView(helper, item);
            }
        };

        listView.setAdapter(mAdapter);
        // A row with no item or with sd_id 0 shows an error toast. "booking" items open the
        // presell detail screen, and every other type opens the supply detail screen.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SDList item = (SDList) mAdapter.getItem(position);
                if (item == null) {
                    Tst.showShort(SDMyYuyueActivity.this, "消息出错啦");
                    return;
                }
                if (item.sd_id == 0) {
                    Tst.showShort(SDMyYuyueActivity.this, "消息出错啦");
                    return;
                }

                Intent intent;
                if (item.sd_type.equals("booking")) {
                    intent = SDPresellInfoActivity.newIntent(SDMyYuyueActivity.this, item.sd_id, item.sd_type);
                } else {
                    intent = SupplyInfoActivity.newIntent(SDMyYuyueActivity.this, item.sd_id, item.sd_type);
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Reaching the list end calls onLoadMore, which asks for the page after start_time.
     */
    private void initLoadMoreContainer() {
        final LoadMoreFooterView lmfv = new LoadMoreFooterView(this);
        mLmContainer.setLoadMoreView(lmfv);
        mLmContainer.setLoadMoreUIHandler(lmfv);

        mLmContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                WeplantApi.getInstance().apiGetMyYuyue(start_time);
            }
        });
    }

    /**
     * Fills a reservation row with image, title, price, address, post time, listing date and
     * reservation count, and hides the ismyinfo_ll block.
     */
    private void PresellItemView(BaseAdapterHelper helper, SDList item) {
        ImageView img = (ImageView) helper.getView().findViewById(R.id.presell_list_item_img);

        GlideUtil.setBackgroundImage(this, img, item.sd_image);

        helper.setText(R.id.presell_list_item_title, item.sd_title);
        helper.setText(R.id.presell_list_item_price, item.sd_price);
        helper.setText(R.id.presell_list_item_addr, item.sd_addr);
        helper.setText(R.id.presell_list_item_time, StringUtil.tsToHumanShortShort(item.sd_time));
        helper.setText(R.id.presell_list_item_mtime, "上市时间:" + StringUtil.tsToHumanYYMMDD(item.sd_listTime));
        helper.setText(R.id.presell_list_item_yuyue_num, item.sd_num + "人已预约");

        View ismyinfo_ll = helper.getView().findViewById(R.id.ismyinfo_ll);
        ismyinfo_ll.setVisibility(View.GONE);
    }

    /**
     * Handles replies to apiGetMyYuyue. Failure, "tokenerror" and "error" replies each leave the
     * loading view in retry, settle the footer and keep the current rows and cursor. Only a clean
     * payload adds rows and moves start_time.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.GetMyYuyue event) {
        if (!event.isSuccess) {
            mLoadingView.setStatusAsRetry();
            // The empty flag is true only while nothing has loaded yet, and hasMore is passed as
            // true so the footer can request again. For example, after two pages have loaded, a
            // failure reports "not empty, more available".
            mLmContainer.loadMoreFinish(listData.isEmpty(), true);
            Tst.showShort(this, event.errorMsg);
            return;
        }

        if (event == null) {
            mLoadingView.setStatusAsNoData();
            return;
        }
        if (event.data == null) {
            mLoadingView.setStatusAsNoData();
            return;
        }
        // The loading view is removed only after the message check, so the token and error paths
        // below leave it in the retry state.

        if (!StringUtil.isEmpty(event.data.message)) {
            // "tokenerror" sends the user to the login dialog, and "error" only shows a toast.
            // Neither path updates the list or the cursor.
            if (event.data.message.equals("tokenerror")) {
                mLoadingView.setStatusAsRetry();
                mLmContainer.loadMoreFinish(listData.isEmpty(), true);
                ApiTools.getInstance().gotoLoginDialog(this, this);
                return;
            } else if (event.data.message.equals("error")) {
                mLoadingView.setStatusAsRetry();
                mLmContainer.loadMoreFinish(listData.isEmpty(), true);
                Tst.showShort(this, "数据加载失败！");
                return;
            }
        }
        mLoadingView.Detach();
        // The page is reported empty when mylist is null, and hasmore decides whether the footer
        // keeps offering more pages.
        mLmContainer.loadMoreFinish((event.data.mylist == null) ? true : false, event.data.hasmore);

        if (event.data.mylist != null) {
            listData.addAll(event.data.mylist);
        }

        mAdapter.setDataList(listData);
        mAdapter.notifyDataSetChanged();
        start_time = event.data.time;
    }
}
