/*
 * Shows a paged list of the user's fans, each with an avatar, a name and a follow button, and lets
 * the user follow back from the row. Paging works like the other list screens: a delayed first
 * request and the load-more requests pass the lastTime cursor to WeplantApi, and GetMyFocusPer
 * events append rows to fans. A follow tap records the row in selectedPer and selectedPosition,
 * sets focusPending and calls focusUser. The FocusUser event then clears the flag and flips
 * isfocus on that row. Tapping a row opens a company page or a personal page, chosen by its uid.
 */
package com.nb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavano.R;
import joanzapata.android.BaseAdapterHelper;
import joanzapata.android.QuickAdapter;
import com.nb.bean.MyRelatedPer;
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

public class MyFansActivity extends BaseActivity{
	private ListView listView;
	private List<MyRelatedPer> fans =new ArrayList<MyRelatedPer>();
	QuickAdapter<MyRelatedPer> adapter;

	private LoadMoreListViewContainer loadMoreContainer;
	/**
	 * Cursor for the next page: starts at 0 and is replaced by event.data.time after each
	 * successful page.
	 */
	long lastTime=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_fans);

		listView = (ListView) findViewById(R.id.my_fans_list);

		// Queued on the view so the first request goes out after onStart has registered this
		// activity with EventBus.
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				WeplantApi.getInstance().getMyFans(lastTime);
			}
		}, 50);

		loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_fans);
		// Glide loads are paused during a fling and resumed when the list is idle or dragged.
		loadMoreContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		        // 列表停止或手指拖动时
				if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					Glide.with(MyFansActivity.this).resumeRequests();
		        }
		        // 列表惯性滑动时
				if (scrollState == SCROLL_STATE_FLING) {
		        	Glide.with(MyFansActivity.this).pauseRequests();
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
		loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				WeplantApi.getInstance().getMyFans(lastTime);
			}
		});
	}

	/**
	 * The row whose button was tapped last. onEvent(FocusUser) updates this row; further taps are
	 * ignored until the first response arrives.
	 */
	MyRelatedPer selectedPer;
	/**
	 * Index into fans of the tapped row, taken from helper.getPosition() at tap time; the
	 * FocusUser reply writes selectedPer back at this index.
	 */
	int selectedPosition;
	/**
	 * True from a follow tap until a FocusUser event arrives; also reset in onStart.
	 */
	boolean focusPending;

	private void setupAdapter() {
		adapter = new QuickAdapter<MyRelatedPer>(this, R.layout.my_focus_user_item, fans) {
			@Override
			protected void convert(BaseAdapterHelper helper, MyRelatedPer myRelatedPer) {
				bindView(helper,(MyRelatedPer)myRelatedPer);
			}

			protected void bindView(final BaseAdapterHelper helper,final MyRelatedPer data) {
				ImageView imageView=(ImageView) helper.getView().findViewById(R.id.user_image);
				GlideUtil.loadImage(MyFansActivity.this,imageView, data.uimage);
				helper.setText(R.id.user_name,data.uname);

				TextView cancelFocusView = (TextView) helper.getView().findViewById(R.id.cancel_focus);
				// The label follows isfocus as last stored on the row, so after a successful
				// toggle the redraw switches between the yellow mutual label and the green follow
				// label.
				if(data.isfocus){
					cancelFocusView.setText("已互相关注");
					cancelFocusView.setBackgroundResource(R.drawable.btn_bg_yellow);
				}else{
					cancelFocusView.setText("关注ta");
					cancelFocusView.setBackgroundResource(R.drawable.btn_bg_green);
				}
				cancelFocusView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Drops taps while a request is in flight, so selectedPer and
						// selectedPosition cannot be overwritten before the reply that uses them.
						if(focusPending){
							return;
						}
						focusPending=true;
						selectedPosition=helper.getPosition();
						selectedPer=data;
						WeplantApi.getInstance().focusUser(selectedPer.uid);
					}
				});
			}
		};

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				MyRelatedPer info = adapter.getItem(i);
				// A uid at or below 10000000 opens the company index, a larger one the personal
				// home: uid 5000 goes to newIntentCompanyIndex, uid 20000000 to newIntentPerHome.
				if(info.uid<=10000000L){
					startActivity(UiCommon.newIntentCompanyIndex(MyFansActivity.this,info.uid));
				}else{
					startActivity(UiCommon.newIntentPerHome(MyFansActivity.this,info.uid));
				}
			}
		});
	}

	@Subscribe
	public void onEvent(ApiHttpEvent.GetMyFocusPer event) {
		if (!event.isSuccess) {
			Tst.showShort(this, event.errorMsg);
			// Reports a non-empty result with more to come, so a later scroll retries with the
			// same cursor.
			loadMoreContainer.loadMoreFinish(false, true);
		} else {
			// A null myfocusper marks the page empty, hasmore decides whether loading continues,
			// and the cursor advances even for an empty page.
			loadMoreContainer.loadMoreFinish(event.data.myfocusper==null, event.data.hasmore);
			lastTime=event.data.time;
			if(event.data.myfocusper!=null){
				for (int i=0;i<event.data.myfocusper.size();i++) {
					MyRelatedPer myRelatedPer = event.data.myfocusper.get(i);
					fans.add(myRelatedPer);
				}
				adapter.setDataList(fans);
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Subscribe
	public void onEvent(ApiHttpEvent.FocusUser event) {
		// Cleared first, on failure too, so the next tap is accepted whatever the outcome.
		focusPending=false;
		if (!event.isSuccess) {
			Tst.showShort(this, event.errorMsg);
		} else {
			// Flips the stored state: a followed row becomes unfollowed with the cancel toast, any
			// other row becomes followed. selectedPer is changed in place, so fans.set only puts
			// the same object back at selectedPosition.
			if(selectedPer.isfocus){
				Tst.showShort(this, "取消关注成功");
				selectedPer.isfocus=false;
			}else{
				Tst.showShort(this, "关注成功");
				selectedPer.isfocus=true;
			}
			fans.set(selectedPosition, selectedPer);
			adapter.setDataList(fans);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reset because the subscriber is unregistered in onStop: a FocusUser reply posted while
		// the screen is stopped never reaches onEvent, and without this reset every later tap
		// would be ignored.
		focusPending=false;
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}
}
