/*
 * Shows a paged list of the users the current account follows and lets each row cancel that
 * follow. Requests go out through the WeplantApi singleton, and their results come back as
 * EventBus events, which the two onEvent handlers receive only between onStart and onStop. The
 * GetMyFocusPer handler appends each page to perList and advances lastTime, the cursor that every
 * later page request sends. The FocusUser handler drops selectedPer from the list. selectedPer is
 * shared between the row buttons and that handler, and it marks a cancel that is still in flight.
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
import com.nb.event.ApiData;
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

public class MyFocusUserActivity extends BaseActivity {
    private ListView listView;													// 用户列表
    private LoadMoreListViewContainer loadMoreContainer;						// 加载更多容器
    /**
     * The list handed to the adapter. Pages are appended here, and the adapter is pointed back at
     * it after each change.
     */
    private List<MyRelatedPer> perList = new ArrayList<MyRelatedPer>();			// 关注用户数据
    QuickAdapter<MyRelatedPer> adapter;											// 适配器
    /**
     * Non-null while a cancel request awaits its reply. It is cleared by the reply handler on
     * success or failure, and by onStop.
     */
    MyRelatedPer selectedPer;													// 选择的关注用户
    /**
     * Starts at 0 for the first page and is replaced by the time field of each successful reply,
     * so the next load-more continues from there.
     */
    long lastTime = 0;															// 最后取数据的时间
    
	/**
	 * 创建
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_focus_user); 
		
		listView = (ListView)findViewById(R.id.my_focus_user_list);
		// Posting the first fetch delays it 50 ms on the main-thread queue, past onCreate and the
		// onStart registration, so its reply has a subscriber.
		listView.postDelayed(new Runnable() {
            @Override
            public void run() {
            	WeplantApi.getInstance().getMyFocusUsers(lastTime);
            }
        }, 50L);
		
		loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_user);
		loadMoreContainer.setOnScrollListener(new AbsListView.OnScrollListener() {		
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Image loading pauses during a fling and resumes once the list is idle or dragged
				// by touch, so rows that fly past do not start downloads.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
	                Glide.with(MyFocusUserActivity.this).resumeRequests();
	            }
	            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
	                Glide.with(MyFocusUserActivity.this).pauseRequests();
	            }
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		// initAdapter needs listView and initLoadMore needs loadMoreContainer, so both must run
		// after the lookups above.
		initAdapter();	
		initLoadMore();
	}
	
	/**
     * 初始化点击加载更多
     */
    private void initLoadMore() {
    	LoadMoreFooterView loadMoreFooterView = new LoadMoreFooterView(this);
    	loadMoreContainer.setLoadMoreView(loadMoreFooterView);
    	loadMoreContainer.setLoadMoreUIHandler(loadMoreFooterView);
    	loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// Each load-more request reuses lastTime as set by the previous reply. The result
				// arrives in the GetMyFocusPer handler, which ends the footer's loading state.
				WeplantApi.getInstance().getMyFocusUsers(lastTime);
			}
        });
    }
	
    /**
	 * 初始化适配器
	 */
	private void initAdapter() {
		adapter = new QuickAdapter<MyRelatedPer>(this, R.layout.my_focus_user_item, perList) {
			@Override
			protected void convert(BaseAdapterHelper helper, MyRelatedPer item) {
				fillItem(helper, (MyRelatedPer) item);
			}
			protected void fillItem(BaseAdapterHelper helper, final MyRelatedPer per) {
				// 用户图像
				ImageView imageView = ((ImageView) helper.getView().findViewById(R.id.user_image));
				GlideUtil.loadImage(MyFocusUserActivity.this, imageView, per.uimage);
				// 用户名
				helper.setText(R.id.user_name, per.uname);
				
				// 取消关注按钮
				TextView cancelFocus = ((TextView) helper.getView().findViewById(R.id.cancel_focus));
				cancelFocus.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only one cancel is in flight at a time. The FocusUser reply removes
						// whichever person this field holds when it arrives.
						if (MyFocusUserActivity.this.selectedPer != null) {
							return;
						}
						MyFocusUserActivity.this.selectedPer = per;
						WeplantApi.getInstance().focusUser(MyFocusUserActivity.this.selectedPer.uid);
					}
				});
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyRelatedPer per = adapter.getItem(position);
				// 按用户ID范围打开不同的用户页面
				if(per.uid <= 10000000){
					startActivity(UiCommon.newIntentCompanyIndex(MyFocusUserActivity.this, per.uid));
				} else {
					startActivity(UiCommon.newIntentPerHome(MyFocusUserActivity.this, per.uid));
				}
			}
		});	
	}
	
	/**
	 * 获取我关注的用户
	 */
	@Subscribe
	public void onEvent(ApiHttpEvent.GetMyFocusPer event) {
		if (!event.isSuccess) {
			Tst.showShort(this, event.errorMsg);
			// On failure the footer is told the result was not empty and more may remain, so
			// another load-more can be tried.
			loadMoreContainer.loadMoreFinish(false, true);
		} else {
			// The first argument marks an empty result only when the list is null. The reply's
			// hasmore decides whether the footer keeps offering more.
			loadMoreContainer.loadMoreFinish(((ApiData.GetMyFocusPer) event.data).myfocusper == null, ((ApiData.GetMyFocusPer) event.data).hasmore);		
			lastTime = ((ApiData.GetMyFocusPer) event.data).time;
			// A null list still advances lastTime above but leaves the rows unchanged.
			if(((ApiData.GetMyFocusPer) event.data).myfocusper != null){
				for (int i = 0; i < ((ApiData.GetMyFocusPer) event.data).myfocusper.size(); i ++) {
					MyRelatedPer per = ((ApiData.GetMyFocusPer) event.data).myfocusper.get(i);
					perList.add(per);
				}
				adapter.setDataList(perList);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 取消关注用户
	 */
	@Subscribe
	public void onEvent(ApiHttpEvent.FocusUser event) {
		if (!event.isSuccess) {
			Tst.showShort(this, event.errorMsg);
			// Clearing the field on failure lets every cancel button send again.
			selectedPer = null;
		} else {
			Tst.showShort(this, "取消关注成功");
			// Removal matches the object held in selectedPer, which is the row whose button was
			// tapped. The field is then cleared so another row can be cancelled.
			perList.remove(selectedPer);
			selectedPer = null;
			adapter.setDataList(perList);
			adapter.notifyDataSetChanged();
		}
	}
    
	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 启动
	 */
	@Override
	public void onStart() {
	    super.onStart();
	    EventBus.getDefault().register(this);
	}
	
	/**
	 * 停止
	 */
	@Override
	public void onStop() {
	    // Replies are not delivered after unregistering, so the in-flight marker is reset here.
	    // Otherwise all cancel buttons would stay blocked after returning.
	    selectedPer = null;
	    EventBus.getDefault().unregister(this);
	    super.onStop();
	}
}
