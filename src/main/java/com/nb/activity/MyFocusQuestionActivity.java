/*
 * Lists the questions the user follows, page by page, each with an image, a title, follower and
 * answer counts, a time and a cancel button. The first request and the load-more requests go
 * through getMyFocusQuestions with the lastTime cursor. Pages are taken from GetMyAsk events and
 * appended to questions, the adapter's backing list. The cancel button stores its row in
 * selectedQuestion and calls favoritesQA, and a successful FavoritesQA event removes that row.
 * Tapping a row opens the question content screen for its qid.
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
import com.nb.bean.MyQuestionsList;
import com.nb.common.UiCommon;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.StringUtil;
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

public class MyFocusQuestionActivity extends BaseActivity{
	private ListView listView;
	private List<MyQuestionsList> questions =new ArrayList<MyQuestionsList>();
	QuickAdapter<MyQuestionsList> adapter;

	private LoadMoreListViewContainer loadMoreContainer;
	/**
	 * Cursor for the next page: 0 for the first request, then the time from each successful
	 * GetMyAsk reply.
	 */
	long lastTime=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myfocus_question);

		listView = (ListView) findViewById(R.id.myfocus_question_list);

		// Queued on the view so the first request goes out after onStart has registered this
		// activity with EventBus.
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				WeplantApi.getInstance().getMyFocusQuestions(lastTime);
			}
		}, 50);

		loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_myfocus_question);
		// Glide loads are paused during a fling and resumed when the list is idle or dragged.
		loadMoreContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
		        // 列表停止或手指拖动时
				if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					Glide.with(MyFocusQuestionActivity.this).resumeRequests();
		        }
		        // 列表惯性滑动时
				if (scrollState == SCROLL_STATE_FLING) {
		        	Glide.with(MyFocusQuestionActivity.this).pauseRequests();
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
				// Sends the current lastTime, so each page continues from the last successful
				// reply's time.
				WeplantApi.getInstance().getMyFocusQuestions(lastTime);
			}
		});
	}

	/**
	 * Row whose cancel button was tapped last; each tap overwrites it, and the next successful
	 * FavoritesQA event removes whichever row it holds.
	 */
	MyQuestionsList selectedQuestion;

	private void setupAdapter() {
		adapter = new QuickAdapter<MyQuestionsList>(this, R.layout.my_question_list_item, questions) {
			@Override
			protected void convert(BaseAdapterHelper helper, MyQuestionsList myAskList) {
				bindView(helper,myAskList);
			}

			protected void bindView(BaseAdapterHelper helper, final MyQuestionsList data) {
				// Set on every bind, so each recycled row also shows the cancel area.
				helper.getView().findViewById(R.id.cancel_focus).setVisibility(View.VISIBLE);

				View cancelFocusView = helper.getView().findViewById(R.id.btn_cancel_focus);
				cancelFocusView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						selectedQuestion=data;
						WeplantApi.getInstance().favoritesQA(selectedQuestion.qid,true);
					}
				});

				helper.setImageByUrl(MyFocusQuestionActivity.this, R.id.my_question_image, data.qimage);
				helper.setText(R.id. my_question_title,  data. qtitle);
				// For example, focused_count 3 and answer_count 5 give "3人关注，5人回答".
				helper.setText(R.id. my_question_count,  data. focused_count+"人关注，"+data.answer_count+"人回答");
				helper.setText(R.id. my_question_time,  StringUtil.tsToHuman(data. qtime));
			}
		};

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The tapped row's qid selects which question the content screen opens.
				MyQuestionsList info = adapter.getItem(i);
				startActivity(UiCommon.newIntentQAContent(MyFocusQuestionActivity.this,info.qid));
			}
		});
	}


	/**
	 * Appends one page. A null myask shows the empty notice only while the list is still empty.
	 */
	@Subscribe
	public void onEvent(ApiHttpEvent.GetMyAsk event) {
		// On failure only the error toast is shown; loadMoreFinish is not called here.
		if (!event.isSuccess) {
			Tst.showShort(this, event.errorMsg);
		} else {
			// A null myask marks the page empty and hasmore decides whether loading continues; the
			// cursor advances in both cases.
			loadMoreContainer.loadMoreFinish(event.data.myask==null, event.data.hasmore);
			lastTime=event.data.time;
			if(event.data.myask!=null){
				for (int i=0;i<event.data.myask.size();i++) {
					MyQuestionsList myQuestionsList = event.data.myask.get(i);
					questions.add(myQuestionsList);
				}
				// questions is the adapter's own list, so notifyDataSetChanged is what makes the
				// new rows appear.
				adapter.setDataList(questions);
				adapter.notifyDataSetChanged();
			}else if (questions.isEmpty()){
				Tst.showShort(this, "您还没有关注任何问题！");
			}
		}
	}


	@Subscribe
	public void onEvent(ApiHttpEvent.FavoritesQA event) {
		if (!event.isSuccess) {
			Tst.showShort(this, event.errorMsg);
		} else {
			// List.remove(Object) drops the first element equal to selectedQuestion; if none
			// matches, nothing is removed and the list is only redrawn.
			questions.remove(selectedQuestion);
			adapter.setDataList(questions);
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
		// Registered here, and the first request is queued from onCreate, so the subscriber exists
		// before that reply is posted.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		// Unregistered here, so replies that arrive while the screen is stopped are dropped rather
		// than applied to the list.
		EventBus.getDefault().unregister(this);
		super.onStop();
	}
}
