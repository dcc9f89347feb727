/*
 * Shows the user's favorites as a paged list of image-and-name rows and opens a detail screen when
 * a row is tapped. Pages are fetched through WeplantApi with the lastTime cursor: first from a
 * delayed post in onCreate, then each time the load-more container reaches the end. Each reply
 * comes back as a GetMyChFavorites event on EventBus and is appended to favorites, the list the
 * adapter was built on. The subscriber is registered only between onStart and onStop, so replies
 * posted while the screen is stopped are not delivered here.
 */
package com.nb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.quavano.R;
import joanzapata.android.BaseAdapterHelper;
import joanzapata.android.QuickAdapter;
import com.nb.bean.WormList;
import com.nb.common.UiCommon;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.GlideUtil;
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

public class MyChFavoritesActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	private ListView listView;
	private List<WormList> favorites=new ArrayList<WormList>();
	private QuickAdapter<WormList> adapter;
	
	private LoadMoreListViewContainer loadMoreContainer;
	/**
	 * Paging cursor sent with every request: 0 asks for the first page, then each successful reply
	 * replaces it with event.data.time so the next load-more continues from there.
	 */
	long lastTime=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_favorites_ch);
		
		listView = (ListView) findViewById(R.id.my_ch_favorites_list);
		listView.setOnItemClickListener(this);
		// Queued on the view so the first request goes out after onStart has registered this
		// activity with EventBus.
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				WeplantApi.getInstance().getMyChFavorites(lastTime);
			}
		}, 50);
		
		loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_my_ch_favorites);
		// Pauses Glide image loads during a fling and resumes them when the list stops or is
		// dragged, so rows flying past do not start downloads.
		loadMoreContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		        // 列表停止或手指拖动时
				if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					Glide.with(MyChFavoritesActivity.this).resumeRequests();
		        }
		        // 列表惯性滑动时
				if (scrollState == SCROLL_STATE_FLING) {
		        	Glide.with(MyChFavoritesActivity.this).pauseRequests();
		        }
			}

			@Override
			public void onScroll(AbsListView absListView, int i, int i1, int i2) {}
		});
		setupAdapter();
		setupLoadMore();
	}
	
	private void setupLoadMore() {
		final LoadMoreFooterView loadMoreFooterView = new LoadMoreFooterView(this);
		loadMoreContainer.setLoadMoreView(loadMoreFooterView);
		loadMoreContainer.setLoadMoreUIHandler(loadMoreFooterView);
		// Called when the list is scrolled to its end; it reuses lastTime, so a request fired
		// before the previous reply arrives carries the same cursor.
		loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				WeplantApi.getInstance().getMyChFavorites(lastTime);
			}
		});
	}
	
	private void setupAdapter() {
		adapter = new QuickAdapter<WormList>(this, R.layout.my_ch_favorites_list_item, favorites) {
			@Override
			protected void convert(BaseAdapterHelper helper, WormList myAskList) {
				bindView(helper,(WormList)myAskList);
			}

			protected void bindView(BaseAdapterHelper helper, WormList data) {
				ImageView imageView=(ImageView) helper.getView().findViewById(R.id.my_ch_favorites_image);
				GlideUtil.loadImage(MyChFavoritesActivity.this,imageView, data.image);
				helper.setText(R.id.my_ch_favorites_name,data.name);
			}
		};

		listView.setAdapter(adapter);
	}
	
	@Subscribe
	public void onEvent(ApiHttpEvent.GetMyChFavorites event) {
		if (!event.isSuccess) {
			Tst.showShort(this, event.errorMsg);
			// loadMoreFinish(false, true) reports a non-empty result that still has more, so the
			// footer can retry with the unchanged cursor on a later scroll.
			loadMoreContainer.loadMoreFinish(false, true);
		} else {
			// A null list marks the page as empty, and hasmore from the server decides whether the
			// footer keeps loading; the cursor is updated even when list is null.
			loadMoreContainer.loadMoreFinish(event.data.list==null, event.data.hasmore);
			lastTime=event.data.time;
			if(event.data.list!=null){
				for (int i=0;i<event.data.list.size();i++) {
					WormList myCommentQuestionList = event.data.list.get(i);
					favorites.add(myCommentQuestionList);
				}
				// favorites is already the adapter's backing list, so the rows are in place;
				// notifyDataSetChanged makes the ListView redraw them.
				adapter.setDataList(favorites);
				adapter.notifyDataSetChanged();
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
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// The row's id opens the detail screen only when getItem returns an entry for the tapped
		// position.
		WormList info = adapter.getItem(i);
		
		if(info!=null){
			Intent intent=UiCommon.newIntentBHDetail(this,info.id,2);
			startActivity(intent);
		}
	}
}
