/*
 * Lists breeds that match filter conditions, one page at a time. createIntent puts the conditions,
 * region and category in static fields rather than in the intent, and every request reads them
 * from there. The first request is posted 50 ms after creation, and each load-more repeats it with
 * the current cursor. Replies come back as GetBreedResult events over EventBus, which this
 * activity subscribes to only between onStart and onStop. Each successful reply appends its rows
 * to breeds, moves the cursor to the returned id and tells the load-more container whether more
 * pages remain.
 */
package com.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.AbsListView;

import com.bumptech.glide.Glide;
import com.quavano.R;
import joanzapata.android.BaseAdapterHelper;
import joanzapata.android.QuickAdapter;
import com.nb.bean.BreedList;
import com.nb.bean.ScreenConditions;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.WeplantApi;
import com.nb.view.LoadMoreFooterView;
import com.nb.view.TitleBarView;
import com.nb.utils.Tst;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.List;

public class ScreenResultActivity extends BaseActivity {
	private TitleBarView titleBar;
	private ListView listView;
	private LoadMoreListViewContainer loadMoreContainer;

	QuickAdapter<BreedList> breedAdapter;

	private List<BreedList> breeds = new ArrayList<BreedList>();
	/**
	 * Paging cursor sent with each request: 0 for the first page, then the id returned by the last
	 * successful reply.
	 */
	long pageCursor = 0;
	/**
	 * These are static, so all instances share them, and they hold their values until the next
	 * createIntent call overwrites them.
	 */
	static List<ScreenConditions> screenConditions;
	static String category;
	static String region;

	public static Intent createIntent(Context context,
			List<ScreenConditions> screenConditions, String region,
			String category) {
		Intent intent = new Intent(context, ScreenResultActivity.class);
		// The values go onto the class, not into the intent extras, so the returned intent carries
		// no filter data itself.
		ScreenResultActivity.screenConditions = screenConditions;
		ScreenResultActivity.category = category;
		ScreenResultActivity.region = region;
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screen_result);

		titleBar = (TitleBarView) findViewById(R.id.screen_result_titlebar);
		loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_result);
		listView = (ListView) findViewById(R.id.screen_result_list);
		// The posted request runs only after onCreate returns, by which point the adapter and
		// load-more handler set up below exist.
		listView.postDelayed(new Runnable() {

			@Override
			public void run() {
				WeplantApi.getInstance().getBreedResult(screenConditions, region, category, pageCursor);

			}
		}, 50);

		loadMoreContainer.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// 滚动时暂停加载图片
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						|| scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {

					// Both the idle and the finger-drag states resume Glide requests; only a fling
					// pauses them, so images are not fetched for rows flying past.
					Glide.with(ScreenResultActivity.this).resumeRequests();

				}

				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {

					Glide.with(ScreenResultActivity.this).pauseRequests();
				}
			}
		});

		initAdapter();
		initLoadMore();
	}

	/**
	 * 初始化加载更多的控件
	 */
	private void initLoadMore() {
		LoadMoreFooterView loadMoreFooterView = new LoadMoreFooterView(this);
		// The same footer is both the shown load-more view and its UI handler, so it displays
		// whatever state loadMoreFinish reports.
		this.loadMoreContainer.setLoadMoreView(loadMoreFooterView);
		this.loadMoreContainer.setLoadMoreUIHandler(loadMoreFooterView);
		loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {

			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// Same call as the first load; only pageCursor, which onEvent updates, moves the
				// request to the next page.
				WeplantApi.getInstance().getBreedResult(screenConditions, region, category, pageCursor);

			}
		});

	}

	/**
	 * 初始化Adapter
	 */
	private void initAdapter() {

		breedAdapter = new QuickAdapter<BreedList>(this,
				R.layout.screen_result_list_item, breeds) {

			@Override
			protected void convert(BaseAdapterHelper helper, BreedList item) {
				bindItem(helper, item);
			}

			/**
			 * bind item
			 */
			protected void bindItem(BaseAdapterHelper helper, BreedList item) {
				// Each row shows the breed image from bimage and the name from bname; the tap
				// handler below uses bid.
				helper.setImageByUrl(ScreenResultActivity.this,
						R.id.breed_image, item.bimage);
				helper.setText(R.id.breed_name, item.bname);

			}
		};

		listView.setAdapter(breedAdapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				BreedList breed = breedAdapter.getItem(position);
				startActivity(ProductIndexActivity
						.createIntent(ScreenResultActivity.this, breed.bid));

			}
		});

	}

	@Subscribe
	public void onEvent(ApiHttpEvent.GetBreedResult event) {
		if (!event.isSuccess) {
			// On failure the container is told the load finished, not empty, with more to come,
			// and the cursor and the list stay unchanged.
			loadMoreContainer.loadMoreFinish(false, true);
			Tst.showShort(this, event.errorMsg);
			return;
		}

		if (event.data != null) {
			// A null result marks the page empty, and hasmore from the reply decides whether
			// further load-more calls follow.
			loadMoreContainer.loadMoreFinish(event.data.result == null,
					event.data.hasmore);
			// The cursor moves to the returned id even when result is null.
			pageCursor = event.data.id;
			if (event.data.result != null)
				breeds.addAll(event.data.result);
			// breeds is the list the adapter was built on; setting it again and notifying redraws
			// the rows after the append.
			breedAdapter.setDataList(breeds);
			breedAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered here and unregistered in onStop, so replies arriving while the activity is
		// stopped are not delivered to it.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

}
