/*
 * Shows a paged list of answers for one question id; each row has the answer time, question image,
 * question title and answer text. Tapping a row opens that question's content screen. createIntent
 * passes the id both as an intent extra and as a static field, and onCreate reads the extra,
 * falling back to the static value. The first page is requested 50 ms after creation and further
 * pages on load-more, each call sending lastTime and the id. Replies arrive as GetTaAnswer events
 * over EventBus while the activity is started, and each successful one sets lastTime from the
 * reply and appends its list to answers.
 */
package com.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.quavano.R;
import joanzapata.android.BaseAdapterHelper;
import joanzapata.android.QuickAdapter;
import com.nb.bean.TaAnswer;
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

public class TaAnswerActivity extends BaseActivity {

	private ListView listView;
	private LoadMoreListViewContainer loadMoreContainer;


	QuickAdapter<TaAnswer> adapter;

	private List<TaAnswer> answers = new ArrayList<TaAnswer>();
	/**
	 * Paging key sent with each request: 0 for the first page, then the time value of the last
	 * successful reply.
	 */
	long lastTime = 0;
	/**
	 * Static copy of the id from the latest createIntent call, shared by all instances.
	 */
	static long questionId;
	private static final String EXTRA_QUESTION_ID = "questionId";
	private long mQuestionId;
	
	public static Intent createIntent(Context context, long questionId) {
	    Intent intent = new Intent(context, TaAnswerActivity.class);
	    TaAnswerActivity.questionId = questionId;
	    intent.putExtra(EXTRA_QUESTION_ID, questionId);
	    return intent;
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ta_answer);
		// The extra wins when present; the static field is only the default, e.g. with no extra it
		// gives the id from the latest createIntent call.
		mQuestionId = getIntent().getLongExtra(EXTRA_QUESTION_ID, questionId);

		listView = (ListView) findViewById(R.id.ta_answer_list);
		listView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// mQuestionId is set above before this runs, so the delayed request and every
				// load-more send the same id.
				WeplantApi.getInstance().getTaAnswer(lastTime,
						mQuestionId);

			}
		}, 50);

	
		loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_ta_answer);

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

					Glide.with(TaAnswerActivity.this).resumeRequests();

				}

				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {

					Glide.with(TaAnswerActivity.this).pauseRequests();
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
		this.loadMoreContainer.setLoadMoreView(loadMoreFooterView);
		this.loadMoreContainer.setLoadMoreUIHandler(loadMoreFooterView);
		loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {

			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				WeplantApi.getInstance().getTaAnswer(lastTime,
						mQuestionId);

			}
		});

	}

	/**
	 * 初始化Adapter
	 */
	private void initAdapter() {

		adapter = new QuickAdapter<TaAnswer>(this,
				R.layout.ta_answer_list_item, answers) {

			@Override
			protected void convert(BaseAdapterHelper helper, TaAnswer item) {
				bindItem(helper, item);
			}

			/**
			 * bind item
			 */
			protected void bindItem(BaseAdapterHelper helper, TaAnswer item) {

				// tsToHuman turns the raw answer_time into display text for the row.
				helper.setText(R.id.ta_answer_time,
						StringUtil.tsToHuman(item.answer_time));
				helper.setImageByUrl(TaAnswerActivity.this,
						R.id.ta_answer_question_image, item.qimage);
				helper.setText(R.id.ta_answer_question_title, item.qtitle);
				helper.setText(R.id.ta_answer, item.answer);

			}
		};

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				TaAnswer answer = adapter.getItem(position);
				// The content screen is opened with the answer's question id qid, not with
				// anything from the answer itself.
				startActivity(UiCommon.newIntentQAContent(TaAnswerActivity.this,
						answer.qid));

			}
		});

	}


	@Subscribe
	public void onEvent(ApiHttpEvent.GetTaAnswer event) {

		// On failure only a toast is shown; lastTime and the list are left as they were.
		if (!event.isSuccess) {
			Tst.showShort(this, event.errorMsg);
			return;
		}

		if (event.data != null) {
			// A null list marks the page empty, and hasmore decides whether more load-more calls
			// follow.
			loadMoreContainer.loadMoreFinish(event.data.list == null,
					event.data.hasmore);
			// lastTime moves to the reply's time even when the list is null.
			lastTime = event.data.time;
			if (event.data.list != null) {

				// Rows are appended in reply order, so earlier pages stay above later ones.
				for (int i = 0; i < event.data.list.size(); i++) {
					TaAnswer answer = event.data.list.get(i);
					answers.add(answer);
				}
				// The adapter is refreshed only when a list arrived.
				adapter.setDataList(answers);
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
		// Registered here and unregistered in onStop, so GetTaAnswer replies reach this activity
		// only while it is started.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}
}
