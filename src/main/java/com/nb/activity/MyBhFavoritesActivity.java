/*
 * Shows the BHBase items returned by getMyBhFavorites in a paged list and opens a detail screen
 * when a row is tapped. The first page is requested 50 ms after onCreate, and each later page is
 * requested by the load-more footer. Both requests send lastTime as the cursor. onEvent receives
 * replies only while the activity is registered on EventBus between onStart and onStop. It appends
 * each page to items, advances lastTime and tells the container whether the page was empty and
 * whether more remain.
 */
package com.nb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.quavano.R;
import joanzapata.android.BaseAdapterHelper;
import joanzapata.android.QuickAdapter;
import com.nb.bean.BHBase;
import com.nb.common.UiCommon;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.WeplantApi;
import com.nb.view.LoadMoreFooterView;
import com.nb.utils.Tst;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own row click listener, registered in onCreate and handled by onItemClick.
 */
public class MyBhFavoritesActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private LoadMoreListViewContainer loadMoreContainer;

    private QuickAdapter<BHBase> adapter;
    private List<BHBase> items = new ArrayList<BHBase>();
    
    /**
     * Paging cursor: 0 for the first page, then replaced by each successful reply's time.
     */
    long lastTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorites_bh);
        listView = (ListView) findViewById(R.id.my_bh_favorites_list);
        listView.setOnItemClickListener(this);
        // The first page is requested 50 ms later with lastTime still 0.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
            	WeplantApi.getInstance().getMyBhFavorites(lastTime);
            }
        }, 50);
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_my_bh_favorites);
        loadMoreContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Touch scrolling also resumes loading, so only a fling pauses image requests.
                if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    Glide.with(MyBhFavoritesActivity.this).resumeRequests();
                }
                if (scrollState == SCROLL_STATE_FLING) {
                    Glide.with(MyBhFavoritesActivity.this).pauseRequests();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        initAdapter();

        initLoadMore();
    }

    private void initLoadMore() {
        LoadMoreFooterView footer = new LoadMoreFooterView(this);
        loadMoreContainer.setLoadMoreView(footer);
        loadMoreContainer.setLoadMoreUIHandler(footer);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
            	// Reuses lastTime as set by the last successful reply, so each call asks for the
            	// page after the ones already shown.
            	WeplantApi.getInstance().getMyBhFavorites(lastTime);
            }
        });
    }

    private void initAdapter() {
        adapter = new QuickAdapter<BHBase>(this, R.layout.my_bh_favorites_list_item, items) {
            @Override
            protected void convert(BaseAdapterHelper helper, BHBase item) {
                fillItem(helper, item);
            }

            protected void fillItem(BaseAdapterHelper helper, BHBase bHBase) {
                // Each row shows only the item's image, name and detail text.
                helper.setImageByUrl(MyBhFavoritesActivity.this, R.id.my_favorites_bh_image, bHBase.image);
                helper.setText(R.id.my_favorites_bh_name, bHBase.name);
                helper.setText(R.id.my_favorites_bh_detail, bHBase.detail);
            }
        };
        listView.setAdapter(adapter);
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.GetMyBhFavorites event) {
        if (event.isSuccess) {
            // A null list is reported as an empty result, and hasmore from the reply decides
            // whether the footer keeps offering more.
            loadMoreContainer.loadMoreFinish(((ApiData.GetMyBhFavorites) event.data).list == null, ((ApiData.GetMyBhFavorites) event.data).hasmore);
            // The cursor advances before the null check, so even an empty reply moves it on.
            lastTime = ((ApiData.GetMyBhFavorites) event.data).time;
            if (((ApiData.GetMyBhFavorites) event.data).list == null) {
                return;
            }
            // Each page is added to the end of items, and the whole accumulated list is rebound.
            for (int i = 0; i < ((ApiData.GetMyBhFavorites) event.data).list.size(); i++) {
                BHBase bhBase = ((ApiData.GetMyBhFavorites) event.data).list.get(i);
                items.add(bhBase);
            }
            adapter.setDataList(items);
            adapter.notifyDataSetChanged();
        } else {
        	Tst.showShort(this, event.errorMsg);
        	// Ends the loading state while still reporting more data, so the footer can try again
        	// with the unchanged lastTime.
        	loadMoreContainer.loadMoreFinish(false, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so replies reach this activity only while it is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A null item is skipped; otherwise its id and the constant 1 are passed on to build the
		// detail Intent.
		BHBase item = adapter.getItem(position);
		if(item!=null)
		startActivity(UiCommon.newIntentBHDetail(this, item.id, 1));

	}


}
