/*
 * Lists the user's favorited news items page by page and opens the content screen of a tapped
 * item. Each page is requested with WeplantApi using limittime as a cursor. The reply arrives as a
 * GetMyNewsFavorites event, which appends the items, stores the next cursor and tells the
 * load-more container whether more pages exist. The first request is posted from onCreate and
 * later ones come from the load-more footer.
 */
package com.nb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.quavano.R;
import com.nb.bean.NewsBase;
import com.nb.common.UiCommon;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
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

public class MyNewsFavoritesActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	private List<NewsBase> listData = new ArrayList<NewsBase>();
	private QuickAdapter<NewsBase> mAdapter;
	private LoadMoreListViewContainer mLmContainer;
	/**
	 * Paging cursor: 0 for the first page, then replaced by the time field of each reply and sent
	 * unchanged with the next request.
	 */
	private long limittime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_favorites_news);

		listView = (ListView) findViewById(R.id.my_news_favorites_list);
		listView.setOnItemClickListener(this);

		// Delayed 50 ms on the list's message queue instead of being sent directly inside
		// onCreate.
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				WeplantApi.getInstance().apiGetMyNewsFavorites(limittime);
			}
		}, 50);

		mLmContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_my_news_favorites);
		mLmContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int i) {
				// Image loads pause during a fling and resume on touch scroll or idle, so rows
				// flying past fetch no images.
				switch (i) {
					case SCROLL_STATE_IDLE:
					case SCROLL_STATE_TOUCH_SCROLL:
						Glide.with(MyNewsFavoritesActivity.this).resumeRequests();
						break;

					case SCROLL_STATE_FLING:
						Glide.with(MyNewsFavoritesActivity.this).pauseRequests();
						break;
				}
			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {

			}
		});

		initView();

		initLoadMoreContainer();

	}

	private void initLoadMoreContainer() {
		final LoadMoreFooterView footer = new LoadMoreFooterView(this);
		mLmContainer.setLoadMoreView(footer);
		mLmContainer.setLoadMoreUIHandler(footer);
		mLmContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// Reuses limittime, so each load-more asks for the page after the last one
				// received.
				WeplantApi.getInstance().apiGetMyNewsFavorites(limittime);
			}
		});
	}

	private void initView() {
		mAdapter = new QuickAdapter<NewsBase>(this, R.layout.row_news_newslist, listData) {
			@Override
			protected void convert(BaseAdapterHelper helper, NewsBase item) {
				helper.setImageByUrl(MyNewsFavoritesActivity.this, R.id.iv_newsimg, item.image);
				helper.setText(R.id.tv_news_title, item.title);
				helper.setText(R.id.tv_news_refer, item.from);
			}
		};
		listView.setAdapter(mAdapter);
	}

	@Subscribe
	public void onEvent(ApiHttpEvent.GetMyNewsFavorites ev){
		if (ev.isSuccess == false){
			Tst.showShort(this,ev.errorMsg);
			// On failure the container is told the result was not empty and more is available, so
			// the footer can request again.
			mLmContainer.loadMoreFinish(false, true);
		}else{
			// A null list counts as an empty result, and the server's hasmore decides whether
			// another page is offered.
			mLmContainer.loadMoreFinish((ev.data.list == null), ev.data.hasmore);
			limittime = ev.data.time;
			if (ev.data.list != null) {
				for (int i = 0; i < ev.data.list.size(); i++) {
					NewsBase info = ev.data.list.get(i);
					// Appends rather than replaces, so pages pile up in listData in arrival order.
					listData.add(info);
				}
				mAdapter.setDataList(listData);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NewsBase item = mAdapter.getItem(position);
		if (item == null) {
			return;
		}
		// Opens the content screen by the item's nid.
		startActivity(UiCommon.newIntentNewsContent(this, item.nid));
	}
}
