/*
 * Shows news search results in a paged list, with an optional topic header above it. The query
 * text comes from the fragment arguments. A first-page request, with time 0, is posted shortly
 * after setup, and each later page is requested with the time value returned by the previous
 * response. Search results and follow/unfollow outcomes arrive as EventBus events, which reach
 * this fragment only between onResume and onPause. The shared limittime field both marks a
 * response as the first page (while it is 0) and carries the paging cursor.
 */
package com.nb.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavano.R;
import com.nb.bean.SearchNewsList;
import com.nb.bean.SearchTopic;
import com.nb.common.UiCommon;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.ApiTools;
import com.nb.utils.GlideUtil;
import com.nb.utils.StringUtil;
import com.nb.utils.Tst;
import com.nb.utils.WeplantApi;
import com.nb.view.LoadMoreFooterView;
import com.nb.view.LoadingView;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.List;

import joanzapata.android.BaseAdapterHelper;
import joanzapata.android.QuickAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SearchNewsFragment extends NestedFragment {

    private Activity context;
    private ListView listview;
    private QuickAdapter<SearchNewsList> mAdapter;
    private List<SearchNewsList> listData = new ArrayList<SearchNewsList>();
    private LoadingView mLoadingView;
    /**
     * Paging cursor sent with each load-more request. It stays 0 until a first-page response gets
     * past the early returns in the result handler, and is then replaced by event.data.time after
     * each processed response.
     */
    private long limittime;
    private String searchText;
    //话题
    private LinearLayout topicView;
    private TextView topicName;
    private ImageView topicImage;
    private TextView isFocus;
    /**
     * Topic taken from the first-page response; while it is null, clicks on the header do nothing.
     */
    private SearchTopic topicData;

    private LoadMoreListViewContainer mLmContainer;

    public static SearchNewsFragment newInstance() {
        SearchNewsFragment fragment = new SearchNewsFragment();
        return fragment;
    }

    public SearchNewsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_news_fragment, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        if (view == null) return;
        // newInstance sets no arguments, so a Bundle with "searchtext" has to be set separately
        // before this runs; otherwise getArguments() returns null here.
        searchText = getArguments().getString("searchtext");

        listview = (ListView) view.findViewById(R.id.search_news_list);
        // The first-page request runs 50 ms later, after this method has finished creating the
        // adapter, loading view and load-more container that the response handler uses.
        listview.postDelayed(new Runnable() {
            @Override
            public void run() {
                WeplantApi.getInstance().apiGetSearchNews(searchText, 0);
            }
        }, 50);
        context = getActivity();
        mLoadingView = new LoadingView(getActivity());
        // The loading view sits in the list's parent; clicking it, for example in the retry state,
        // requests the first page again with cursor 0.
        mLoadingView.AttachToParent((ViewGroup) listview.getParent(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeplantApi.getInstance().apiGetSearchNews(searchText, 0);
            }
        });

        mLmContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_news);
        mLmContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Image requests are paused during a fling and resumed when the list is idle or
                // dragged by touch, so loads do not pile up while rows scroll past quickly.
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                    case SCROLL_STATE_TOUCH_SCROLL:
                        Glide.with(getActivity()).resumeRequests();
                        break;
                    case SCROLL_STATE_FLING:
                        Glide.with(getActivity()).pauseRequests();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });

        initLoadMoreContainer();
        fillData();


        topicView = (LinearLayout) view.findViewById(R.id.search_topic);
        topicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (topicData != null)
                    getActivity().startActivity(UiCommon.newIntentTopicContent(getActivity(), topicData.tid, topicData.name));
            }
        });

        topicImage = (ImageView) view.findViewById(R.id.search_topic_image);
        topicName = (TextView) view.findViewById(R.id.search_topic_name);
        isFocus = (TextView) view.findViewById(R.id.search_topic_focus);
        // Hidden until a first-page response carries a topic.
        topicView.setVisibility(View.GONE);
    }

    private void fillData() {
        // The adapter is built over the shared listData list, which the search-result handler
        // appends each page to.
        mAdapter = new QuickAdapter<SearchNewsList>(getActivity(), R.layout.row_news_newslist, listData) {
            @Override
            protected void convert(BaseAdapterHelper helper, SearchNewsList item) {
                helper.setText(R.id.tv_news_title, item.title);
                helper.setText(R.id.tv_news_refer, item.from);
                if (item.user_image != null)
                    helper.setCircleImageByUrl(SearchNewsFragment.this, R.id.my_image3, item.user_image);
                helper.setText(R.id.my_name3, item.user_name);
                if (item.liked)
                    helper.getView().findViewById(R.id.imagelike).setBackgroundResource(R.mipmap.like2);
                helper.setText(R.id.comment, item.commentcount + "");
                helper.setImageByUrl(SearchNewsFragment.this, R.id.iv_newsimg, item.image);

            }
        };
        listview.setAdapter(mAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchNewsList item = mAdapter.getItem(position);
                if (item == null)
                    return;
                // Type 1 and type 2 open different content screens; any other type value does
                // nothing.
                if (item.type == 1)
                    startActivity(UiCommon.newIntentNewsContent(getActivity(), item.nid));
                if (item.type == 2)
                    startActivity(UiCommon.newIntentNewsContent2(getActivity(), item.nid));

            }
        });
    }

    /**
     * The follow button sends the topic's current isFocus state, and the label only flips when the
     * follow handler receives "ok". The topic passed in is the same object as topicData, so a
     * later click reads the state that handler has toggled.
     */
    private void initTopicView(final SearchTopic topic) {
        GlideUtil.setCircleImageByUrl(getActivity(), topicImage, topic.image);
        topicName.setText(topic.name);
        if (topic.isFocus)
            isFocus.setText("已关注");
        else
            isFocus.setText("+ 关注");
        isFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeplantApi.getInstance().apiFocusNewsChannal(topic.tid, topic.isFocus);
            }
        });


    }

    private void initLoadMoreContainer() {
        LoadMoreFooterView loadMoreFooterView = new LoadMoreFooterView(getActivity());
        mLmContainer.setLoadMoreView(loadMoreFooterView);
        mLmContainer.setLoadMoreUIHandler(loadMoreFooterView);
        mLmContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Each further page uses the cursor stored from the last processed response.
                WeplantApi.getInstance().apiGetSearchNews(searchText, limittime);
            }
        });
    }

    /**
     * A failed request shows the error, switches the loading view to retry, and ends the load-more
     * without marking it empty or finished, so scrolling can try again. The server messages
     * "tokenerror" and "error" open the login dialog or show a toast, and both return before the
     * cursor moves.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.GetSearchNews event) {
        if (!event.isSuccess) {
            Tst.showShort(getActivity(), event.errorMsg);
            mLoadingView.setStatusAsRetry();
            // The arguments are the empty-result flag and the has-more flag; passing true for
            // has-more keeps loading possible after an error.
            mLmContainer.loadMoreFinish(false, true);
            return;
        }
        if (event == null) return;
        if (event.data == null) return;
        if (!StringUtil.isEmpty(event.data.message)) {
            if (event.data.message.equals("tokenerror")) {
                ApiTools.getInstance().gotoLoginDialog(getActivity(), getActivity());
                return;
            } else if (event.data.message.equals("error")) {
                Tst.showShort(getActivity(), "数据加载失败！");
                return;
            }
        }

        // A null list is reported as an empty result, and the server's hasmore flag decides
        // whether the footer keeps requesting pages.
        mLmContainer.loadMoreFinish((event.data.list == null) ? true : false, event.data.hasmore);

        // Only the first page sets the topic. If that page has neither a topic nor a list, the
        // no-data state is shown and the method returns with limittime still 0.
        if (limittime == 0) {
            topicData = event.data.topic;

            if (topicData != null) {
                topicView.setVisibility(View.VISIBLE);
                initTopicView(topicData);
            } else {
                topicView.setVisibility(View.GONE);
                if (event.data.list == null) {
                    mLoadingView.setStatusAsNoData();
                    return;
                }
            }

        }
        // Reached once there is a topic or a later page, so the loading overlay is removed even
        // when this page's list is null.
        mLoadingView.Detach();
        if (event.data.list != null) {
            for (int i = 0; i < event.data.list.size(); i++) {
                SearchNewsList item = event.data.list.get(i);
                listData.add(item);
            }
            mAdapter.setDataList(listData);
            mAdapter.notifyDataSetChanged();

        }
        // For example, if this response carries time T, the next onLoadMore requests (searchText,
        // T).
        limittime = event.data.time;


    }

    /**
     * On "ok" the stored topic's focus flag and the button label are toggled to match the request
     * just confirmed; "error" shows a toast and "tokenerror" opens the login dialog.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.FocusNewsChannal event) {
        if (!event.isSuccess) {
            Tst.showShort(getActivity(), event.errorMsg);
            return;
        }
        if (event != null && event.data != null && !StringUtil.isEmpty(event.data.message)) {
            if (event.data.message.equals("ok")) {
                if (topicData == null) return;
                if (topicData.isFocus) {
                    topicData.isFocus = false;
                    isFocus.setText("+ 关注");
                    return;
                } else {
                    topicData.isFocus = true;
                    isFocus.setText("已关注");
                    return;
                }
            } else if (event.data.message.equals("error")) {
                Tst.showShort(getActivity(), "操作失败！");
                return;
            } else if (event.data.message.equals("tokenerror")) {
                ApiTools.getInstance().gotoLoginDialog(getActivity(), getActivity());
                return;
            }

        }
    }

    @Override
    public void onPause() {
        // While the fragment is paused, result events posted by the bus are not delivered to it,
        // so a response arriving then is not applied to the list.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }
}
