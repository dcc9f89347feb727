/*
 * Lists the questions asked by one user, page by page, and opens a question's detail when a row is
 * tapped. The user id comes from the launching Intent built by newIntent. Comparing it with the
 * stored "uid" picks the title for the viewer's own questions or for another user's. The first
 * request and each load-more request both call getMyAsk with lastTime. onEvent appends each
 * returned page to questions, saves the reply's time as the next cursor and tells the load-more
 * container whether more remain. Replies arrive only while registered on EventBus between onStart
 * and onStop, and Glide image requests pause during a fling.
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
import com.nb.bean.MyQuestionsList;
import com.nb.common.UiCommon;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.StringUtil;
import com.nb.utils.WeplantApi;
import com.nb.view.LoadMoreFooterView;
import com.nb.view.TitleBarView;
import com.nb.utils.SPUtils;
import com.nb.utils.Tst;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的提问 ,他的提问
 */
public class MyAskActivity extends BaseActivity {
    private TitleBarView titleBar;
    private ListView listView;
    private LoadMoreListViewContainer loadMoreContainer;
    /**
     * Static, so every instance shares it and the last newIntent call wins. Each screen reads its
     * own id from the Intent into askUserId.
     */
    static long userId;

    private static final String EXTRA_USER_ID = "user_id";

    /** The user whose questions this screen shows, taken from its own Intent. */
    private long askUserId;

    QuickAdapter<MyQuestionsList> adapter;
    private List<MyQuestionsList> questions = new ArrayList<>();

    /**
     * Paging cursor: 0 asks for the first page, and each successful reply overwrites it with that
     * reply's time, which the next getMyAsk call sends.
     */
    long lastTime = 0;
    /**
     * Writes the id to both the static field and the Intent extra, so onCreate can fall back to
     * the static if the extra is missing.
     */
    public static Intent newIntent(Context context,long user) {

    	Intent intent = new Intent(context, MyAskActivity.class);
    	MyAskActivity.userId = user;
    	intent.putExtra(EXTRA_USER_ID, user);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ask);
        // Falls back to the static userId, the value from the most recent newIntent call, only
        // when the extra is absent.
        askUserId = getIntent().getLongExtra(EXTRA_USER_ID, userId);
        titleBar = (TitleBarView) findViewById(R.id.my_ask_titlebar);
        Long defaultUid = 0L;
        // The stored uid defaults to 0 and is unboxed to compare with askUserId. A match shows the
        // own-questions title, otherwise the other-user title.
        Long uid = (Long) SPUtils.getInstance().get("uid", defaultUid);
        // Example: if no uid was stored, uid is 0 and only an askUserId of 0 shows the
        // own-questions title.
        if(askUserId==uid){
        	titleBar.setTitle("我的提问");
        }
        else{
        	titleBar.setTitle("ta的提问");
        }
        listView = (ListView) findViewById(R.id.my_ask_list);
        // The first page is requested 50 ms later with lastTime still 0.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
            	WeplantApi.getInstance().getMyAsk(lastTime,askUserId);
            }
        }, 50);
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_my_ask);
        loadMoreContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Touch scrolling also resumes loading, so only a fling pauses image requests.
                    if (scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                        Glide.with(MyAskActivity.this).resumeRequests();
                    }
                    if (scrollState == SCROLL_STATE_FLING) {
                        Glide.with(MyAskActivity.this).pauseRequests();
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
        // Repeats the same request with lastTime as advanced by the last successful onEvent, so
        // each call fetches the following page.
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
            	WeplantApi.getInstance().getMyAsk(lastTime,askUserId);
            }
        });
    }

    private void initAdapter() {
        adapter = new QuickAdapter<MyQuestionsList>(this, R.layout.my_question_list_item, questions) {
            @Override
            protected void convert(BaseAdapterHelper helper, MyQuestionsList item) {
                fillItem(helper, item);
            }

            protected void fillItem(BaseAdapterHelper helper, MyQuestionsList myQuestion) {
            	helper.getView().findViewById(R.id.cancel_focus).setVisibility(View.GONE);//把取消bannner取消掉
            	helper.setImageByUrl(MyAskActivity.this, R.id.my_question_image, myQuestion.qimage);
                helper.setText(R.id.my_question_title, myQuestion.qtitle);
                // Example: focused_count 3 and answer_count 2 give "3人关注，2人回答".
                helper.setText(R.id.my_question_count, myQuestion.focused_count + "人关注，" + myQuestion.answer_count + "人回答");
                helper.setText(R.id.my_question_time, StringUtil.tsToHuman(myQuestion.qtime));
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyQuestionsList item = adapter.getItem(position);
                // Only the tapped question's qid is passed on to build the detail Intent.
                startActivity(UiCommon.newIntentQAContent(MyAskActivity.this, item.qid));
            }
        });
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.GetMyAsk event) {
        if (event.isSuccess) {
            // A null myask is reported as an empty result, and the reply's hasmore tells the
            // footer whether further loads are possible.
            loadMoreContainer.loadMoreFinish(((ApiData.GetMyAsk) event.data).myask == null, ((ApiData.GetMyAsk) event.data).hasmore);
            // The cursor advances even for a reply with no list, before the early return below.
            lastTime = ((ApiData.GetMyAsk) event.data).time;
            if (((ApiData.GetMyAsk) event.data).myask == null) {
                return;
            }
            // Pages are appended rather than replacing earlier ones, so the list grows with each
            // load and the same list object is handed back to the adapter.
            for (int i = 0; i < ((ApiData.GetMyAsk) event.data).myask.size(); i++) {
                MyQuestionsList myQuestion = ((ApiData.GetMyAsk) event.data).myask.get(i);
                questions.add(myQuestion);
            }
            adapter.setDataList(questions);
            adapter.notifyDataSetChanged();
        } else {
        	// On failure lastTime is unchanged, so a later load-more repeats the same request.
        	Tst.showShort(this, event.errorMsg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so GetMyAsk replies reach this activity only while
        // it is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
