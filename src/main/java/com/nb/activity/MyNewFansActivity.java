/*
 * Lists the accounts that recently followed the current user, with a button on each row that
 * follows or unfollows them back. Pages are fetched through the WeplantApi singleton with the
 * lastTime cursor. Replies reach the onEvent handlers through EventBus while the activity is
 * between onStart and onStop. Page replies append to perList, and a follow reply flips isfocus on
 * the person chosen at tap time and rewrites the row at selectedPosition. focusPending,
 * selectedPer and selectedPosition together hold the single follow request allowed in flight.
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

/**
 * 新粉丝列表
 *
 */
public class MyNewFansActivity extends BaseActivity {
    private ListView listView;													// 用户列表
    private LoadMoreListViewContainer loadMoreContainer;						// 加载更多容器
    private List<MyRelatedPer> perList = new ArrayList<MyRelatedPer>();			// 粉丝数据
    QuickAdapter<MyRelatedPer> adapter;											// 适配器
    MyRelatedPer selectedPer;													// 选择的关注用户
    long lastTime = 0;															// 最后取数据的时间
    /**
     * Adapter position of the row whose button was tapped. The reply handler uses it to write the
     * updated person back.
     */
    int selectedPosition;														// 被点击的位置
    /**
     * True from a button tap until any FocusUser reply arrives. It is reset in onStart because
     * replies sent during a stop are not delivered.
     */
    boolean focusPending;														// 关注请求是否未返回
    
	/**
	 * 创建
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_new_fans); 
		
		listView = (ListView)findViewById(R.id.my_new_fans_list);
		// The first fetch is posted 50 ms later, so it runs after onCreate and the onStart
		// registration.
		listView.postDelayed(new Runnable() {
            @Override
            public void run() {
            	WeplantApi.getInstance().getMyNewFans(lastTime);
            }
        }, 50L);
		
		loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_new_fans);
		loadMoreContainer.setOnScrollListener(new AbsListView.OnScrollListener() {		
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Glide pauses image requests while flinging and resumes them when the list is
				// idle or touch-scrolled.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
	                Glide.with(MyNewFansActivity.this).resumeRequests();
	            }
	            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
	                Glide.with(MyNewFansActivity.this).pauseRequests();
	            }
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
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
				// Each load-more sends the cursor saved from the last successful page reply.
				WeplantApi.getInstance().getMyNewFans(lastTime);
			}
        });
    }
	
    /**
	 * 初始化适配器
	 */
	private void initAdapter() {
		// Rows reuse the followed-users item layout, including its cancel_focus button, which here
		// toggles between follow and unfollow.
		adapter = new QuickAdapter<MyRelatedPer>(this, R.layout.my_focus_user_item, perList) {
			@Override
			protected void convert(BaseAdapterHelper helper, MyRelatedPer item) {
				fillItem(helper, (MyRelatedPer) item);
			}
			protected void fillItem(final BaseAdapterHelper helper, final MyRelatedPer per) {
				// 用户图像
				ImageView imageView = ((ImageView) helper.getView().findViewById(R.id.user_image));
				GlideUtil.loadImage(MyNewFansActivity.this, imageView, per.uimage);
				// 用户名
				helper.setText(R.id.user_name, per.uname + "关注了你");
				
				// 关注或取消关注按钮
				TextView focusUser = ((TextView) helper.getView().findViewById(R.id.cancel_focus));
				// The label and colour are derived from isfocus each time a row is bound, so
				// flipping the field and notifying the adapter redraws the button. Example: when
				// isfocus is true, the button shows 已互相关注 on btn_bg_yellow.
				if(per.isfocus){
					focusUser.setText("已互相关注");
					focusUser.setBackgroundResource(R.drawable.btn_bg_yellow);
				} else {
					focusUser.setText("关注ta");
					focusUser.setBackgroundResource(R.drawable.btn_bg_green);
				}
				focusUser.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position and person are taken at tap time. Taps are ignored until the
						// reply to the previous one arrives.
						if (MyNewFansActivity.this.focusPending) {
							return;
						}
						MyNewFansActivity.this.focusPending = true;
						MyNewFansActivity.this.selectedPosition = helper.getPosition();
						MyNewFansActivity.this.selectedPer = per;
						// The same focusUser call is sent whether or not the person is already
						// followed. The reply handler infers which one happened from isfocus.
						WeplantApi.getInstance().focusUser(MyNewFansActivity.this.selectedPer.uid);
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
					startActivity(UiCommon.newIntentCompanyIndex(MyNewFansActivity.this, per.uid));
				} else {
					startActivity(UiCommon.newIntentPerHome(MyNewFansActivity.this, per.uid));
				}
			}
		});	
	}
	
	/**
	 * 获取新粉丝列表
	 */
	@Subscribe
	public void onEvent(ApiHttpEvent.GetMyFocusPer event) {
		// Replies to getMyNewFans are handled as GetMyFocusPer events. The footer's empty flag is
		// set only when the list is null, and lastTime advances on every success.
		if (!event.isSuccess) {
			Tst.showShort(this, event.errorMsg);
			loadMoreContainer.loadMoreFinish(false, true);
		} else {
			loadMoreContainer.loadMoreFinish(((ApiData.GetMyFocusPer) event.data).myfocusper == null, ((ApiData.GetMyFocusPer) event.data).hasmore);		
			lastTime = ((ApiData.GetMyFocusPer) event.data).time;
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
	 * 新粉丝关注或取消关注用户
	 */
	@Subscribe
	public void onEvent(ApiHttpEvent.FocusUser event) {
		// Cleared before the success check, so a failed request also unblocks the buttons.
		focusPending = false;
		if (!event.isSuccess) {
			Tst.showShort(this, event.errorMsg);
		} else {
			// The message reflects the state before the request. If isfocus was false, the toast
			// says 关注成功, isfocus becomes true, and the button flips to the yellow mutual label.
			if(selectedPer.isfocus){
				Tst.showShort(this, "取消关注成功");
				selectedPer.isfocus = false;
			} else {
				Tst.showShort(this, "关注成功");
				selectedPer.isfocus = true;
			}
			// selectedPer is the same object already stored at selectedPosition, so this write
			// keeps it in place, and notifyDataSetChanged redraws the row.
			perList.set(selectedPosition, selectedPer);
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
	    // Reset before registering, because a reply that came while the activity was stopped was
	    // not delivered and would otherwise leave every button ignored.
	    focusPending = false;
	    EventBus.getDefault().register(this);
	}
	
	/**
	 * 停止
	 */
	@Override
	public void onStop() {
	    EventBus.getDefault().unregister(this);
	    super.onStop();
	}
}
