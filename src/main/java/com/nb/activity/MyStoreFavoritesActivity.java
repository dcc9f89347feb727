/*
 * Lists the stores the user has favorited. Pages are requested through WeplantApi, and each reply
 * comes back as a GetMyStoreFavorites event on the event bus. The shared limittime cursor starts
 * at 0 for the first page and is sent with each load-more request. After every "ok" reply it is
 * replaced by the server's time field, so each request continues from the last page. Replies
 * append to listData, which backs the QuickAdapter, and tapping a row opens that store's page.
 */
package com.nb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.quavano.R;
import com.nb.bean.StoreList;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.ApiTools;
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

public class MyStoreFavoritesActivity extends BaseNetEvenActivity {

    private ListView listview;
    private QuickAdapter<StoreList> mAdapter;
    private List<StoreList> listData = new ArrayList<>();
    /**
     * Paging cursor sent with every favorites request; 0 asks for the first page, and later values
     * come from event.data.time.
     */
    private long limittime = 0;
    private LoadMoreListViewContainer mLmContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_store_favorites);
        listview = findViewById(R.id.my_favorites_store_list);
        // The first request is posted 50 ms later on the list's message queue instead of being
        // made inline, so it runs after onCreate has returned.
        listview.postDelayed(new Runnable() {
            @Override
            public void run() {
                WeplantApi.getInstance().apiGetMyStoreFavorites(limittime);
            }
        }, 50);

        mLmContainer = findViewById(R.id.my_favorites_store_lm_container);
        mLmContainer.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Idle and touch scrolling resume image requests; only a fling pauses them, so
                // rows passed during a fast swipe start no downloads.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {

                    Glide.with(MyStoreFavoritesActivity.this).resumeRequests();
                }
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    Glide.with(MyStoreFavoritesActivity.this).pauseRequests();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });


        fillData();
        initLoadMoreContainer();
    }

    private void initLoadMoreContainer() {
        LoadMoreFooterView footerView = new LoadMoreFooterView(this);
        mLmContainer.setLoadMoreView(footerView);
        mLmContainer.setLoadMoreUIHandler(footerView);

        mLmContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(final LoadMoreContainer loadMoreContainer) {
                // Requests the next page from the stored cursor; the reply arrives in onEvent,
                // which also ends the footer's loading state.
                WeplantApi.getInstance().apiGetMyStoreFavorites(limittime);
            }
        });
    }

    private void fillData() {
        // The adapter is built on listData itself, so rows appended in onEvent appear once
        // notifyDataSetChanged runs.
        mAdapter = new QuickAdapter<StoreList>(this, R.layout.my_store_favorites_list_item, listData) {
            @Override
            protected void convert(BaseAdapterHelper helper, StoreList item) {
                helper.setCircleImageByUrl(MyStoreFavoritesActivity.this, R.id.store_image, item.store_uimage);
                helper.setText(R.id.store_name, item.store_uname);
                helper.setText(R.id.store_count, item.store_count);
            }
        };
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                StoreList item = mAdapter.getItem(position);
                if (item == null) return;
                // A zero store_uid marks an entry with no store to open, so a toast is shown
                // instead of starting SDStoreActivity.
                if(item.store_uid == 0){
                    Tst.showShort(MyStoreFavoritesActivity.this, "该用户不是示例平台用户！");
                    return;
                }
                Intent intent = SDStoreActivity.newIntent(MyStoreFavoritesActivity.this, item.store_uid);
                startActivity(intent);
            }
        });
    }


    @Subscribe
    public void onEvent(ApiHttpEvent.GetMyStoreFavorites event) {
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
            // A failed call still finishes the footer with hasMore true, so scrolling to the end
            // can trigger another request.
            mLmContainer.loadMoreFinish(false, true);
            return;
        }
        if (event == null) return;               // 如果event为空，返回
        if (event.data == null) {                   // 如果event.data为空,返回
            mLmContainer.loadMoreFinish(false, true);
            return;
        }
        // The footer is finished before the message is checked: a null storelist counts as an
        // empty result, and hasmore decides whether further loads are allowed.
        mLmContainer.loadMoreFinish(event.data.storelist == null, event.data.hasmore);
        if (StringUtil.isEmpty(event.data.message)) {
            return;
        }
        if (event.data.message.equals("ok")) {
            // The cursor only advances on an "ok" reply; for example, a reply with time 1200 makes
            // the next load-more send 1200.
            limittime = event.data.time;
            if (event.data.storelist != null) {
                listData.addAll(event.data.storelist);
                mAdapter.setDataList(listData);
                mAdapter.notifyDataSetChanged();
            }

        } else {
            if (event.data.message.equals("tokenerror")) {
                // A "tokenerror" message opens the login dialog instead of the generic failure
                // toast.
                ApiTools.getInstance().gotoLoginDialog(this, this);
            } else {
                Tst.showShort(this, "信息获取失败！");
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
