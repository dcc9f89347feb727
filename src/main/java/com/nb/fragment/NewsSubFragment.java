/*
 * Shows a paged news list with pull-to-refresh at the top and load-more at the bottom, using
 * arguments set by the two factory methods. A NewsChContentListDataModel of 20-row pages fetches
 * the data. Results reach the list in two ways: through the model's page data handler, and through
 * ApiHttpEvent.GetNews events. Those events also drive the loading view, the load-more footer, the
 * channel header and a message bubble. onEvent stores the bubble text in mBubbleMsg, and
 * ptrUIHandler shows and clears it once a refresh finishes. Events are received only between
 * onResume and onPause.
 */
package com.nb.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavano.R;
import com.nb.bean.Enum.NewsModuleType;
import com.nb.bean.NewsCh;
import com.nb.bean.NewsList;
import com.nb.common.UiCommon;
import com.nb.db.NewsChTable;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.model.NewsChContentListDataModel;
import com.nb.model.NewsListDataModelBase;
import com.nb.utils.GlideUtil;
import com.nb.utils.L;
import com.nb.utils.PtrUIRefreshCompleteHandler;
import com.nb.utils.StringUtil;
import com.nb.utils.WeplantApi;
import com.nb.utils.WidgetUtil;
import com.nb.view.LoadMoreFooterView;
import com.nb.view.LoadingView;

import de.hdodenhof.circleimageview.CircleImageView;

import in.srain.cube.views.list.ListPageInfo;
import in.srain.cube.views.list.PagedListDataModel;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import joanzapata.android.BaseAdapterHelper;
import joanzapata.android.MultiItemTypeSupport;
import joanzapata.android.QuickAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewsSubFragment extends NestedFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Rebuilt in onActivityCreated from the stored enum ordinal; NEWS_CHANNAL adds a channel
     * header and channel data after each successful load.
     */
    private NewsModuleType mModuleType;
    private ListView mListView;
    private LoadMoreListViewContainer mLmContainer; // 上滑加载Container
    private PtrClassicFrameLayout mPtrContainer; //下拉刷新Container
    private LoadingView mLoadingView;
    private QuickAdapter<NewsList> mLvAdapter;
    /**
     * Owns the ListPageInfo; the adapter, the load-more footer and item clicks all read rows and
     * paging state from it.
     */
    private NewsListDataModelBase mDataModel;

    /**
     * Written by onEvent and read by ptrUIHandler after a refresh completes; null means there is
     * nothing to show.
     */
    private String mBubbleMsg = null;
    /**
     * Non-null only in NEWS_CHANNAL mode; setHeaderData fills it after each successful load.
     */
    private View mListViewHeader = null;
    /**
     * Does nothing when the message is empty or the fragment has no view.
     */
    private void makeBubble(String msg) {
        View view = getView();

        if (!StringUtil.isEmpty(msg) && view!=null) {
            final TextView tv = (TextView) view.findViewById(R.id.tv_bubble);
            tv.setText(msg);

            // 透明动画
            ObjectAnimator oa = ObjectAnimator.ofFloat(tv, "alpha", 0.5f, 1.0f, 0.0f);

            // The three alpha values are evenly spaced keyframes, so the text rises from 0.5 to
            // fully opaque in about 2000 ms, then fades to invisible over the next 2000 ms.
            oa.setDuration(4000);
            oa.start();
        }
    }

    /**
     * Runs after the pull-to-refresh header finishes, so the bubble appears once the refresh ends.
     * Clearing the message keeps a later refresh from showing it again.
     */
    private PtrUIRefreshCompleteHandler ptrUIHandler = new PtrUIRefreshCompleteHandler() {
        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame) {
            makeBubble(mBubbleMsg);
            mBubbleMsg = null;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.sub_fragment_feed, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        L.d("FeedsFragment", "onActivityCreated");
        super.onActivityCreated(savedInstanceState);

        // Reverses the ordinal stored by the factory methods. A missing "NewsType" key gives 0 and
        // so the first enum value.
        mModuleType = NewsModuleType.values()[getArguments().getInt("NewsType")];
        // 0 when the argument is absent; NEWS_CHANNAL mode also reads it to fetch the channel row.
        long ncrid = getArguments().getLong("ncrid",0);
        int page_size = 20;

        mDataModel = new NewsChContentListDataModel(page_size,mModuleType,ncrid);
        // Replaces the adapter's rows with the current page info's list; a null page info leaves
        // the list unchanged.
        mDataModel.setPageListDataHandler(new PagedListDataModel.PagedListDataHandler () {
            @Override
            public void onPageDataLoaded(ListPageInfo<?> currPageInfo) {
                if (null != currPageInfo) {
                    mLvAdapter.setDataList((java.util.List<NewsList>) currPageInfo.getDataList());
                    mLvAdapter.notifyDataSetChanged();
                }
            }
        });

        // Without a view there is nothing to wire up, so the list and containers stay unset.
        View root = getView();

        if (root == null)
        {
            return;
        }

        // Must run before initListView, which reads mPtrContainer's parent for the loading view
        // and sets the scroll listener on mLmContainer.
        initLoadMoreContainer(root);
        initListView(root);
    }

    private void initListView(View root) {
        L.d("FeedsFragment", "initListView");

        // The header is added before setAdapter, which older Android versions require for
        // addHeaderView.
        mListView = (ListView) root.findViewById(R.id.lv_timeline2);

        // header view
        mListViewHeader = initListViewHeader(mListView);

        // Starts with no data. Every row uses row_news_newslist (see multiItemTypeSupport), so
        // each row goes through setRowNewsList.
        mLvAdapter = new QuickAdapter<NewsList>(getActivity(), null,multiItemTypeSupport){
            @Override
            public void convert(BaseAdapterHelper helper, NewsList newsList) {
                final  int layoutId = helper.layoutId;
                if (layoutId == R.layout.row_news_newslist){
                    setRowNewsList(helper, newsList);
                }
            }
        };
        mListView.setAdapter(mLvAdapter);

        // Placed in the parent of the refresh container. Tapping it to retry reloads through
        // queryFirstPage rather than the network-only query.
        mLoadingView= new LoadingView(getActivity());
        mLoadingView.AttachToParent((ViewGroup)mPtrContainer.getParent(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingView.setStatusAsLoading();
                mDataModel.queryFirstPage();
            }
        });

        // start loading data after page is loaded
        mListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The first network load is posted 50 ms later, after the view setup above has
                // finished.
                mDataModel.queryFirstPageByNet();
            }
        }, 50);

        mListView.setOnItemClickListener(this);

        // 解决图片滚动时卡的问题
        mLmContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Pauses Glide image requests during a fling and resumes them when the list is idle or
            // dragged by touch.
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                if (i == SCROLL_STATE_IDLE || i == SCROLL_STATE_TOUCH_SCROLL) {
                    Glide.with(NewsSubFragment.this).resumeRequests();
                }
                if(i == SCROLL_STATE_FLING) {
                    Glide.with(NewsSubFragment.this).pauseRequests();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    /**
     * Each enum value of newsLayoutType is its own view type, so getItemViewType stays within 0 to
     * getViewTypeCount() - 1. All types still use the same row layout.
     */
    private MultiItemTypeSupport<NewsList> multiItemTypeSupport = new MultiItemTypeSupport<NewsList>() {
        // 不一定会用到这个方法，用于决定列表中有多少中Item View Type。
        @Override
        public int getViewTypeCount() {
            return NewsList.NewsLayoutType.values().length;
        }

        // 用于判断当前行的Item View Type，最终会在getView()方法中判断不同的Item View Type做不同处理
        @Override
        public int getItemViewType(int position, NewsList newsList) {

            return newsList.newsLayoutType.ordinal();
        }

        // 返回item的布局资源文件（最终在getView()中会实现不同Item View Type用不同布局去渲染）
        @Override
        public int getLayoutId(int position, NewsList newsList) {
            // 选择的布局文件都是一样的
            return R.layout.row_news_newslist;
        }
    };

    /**
     * Stays null in modes other than NEWS_CHANNAL, so no header is added.
     */
    private View headerView;
    private View initListViewHeader(ListView lvTimeline) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflates with the list as parent only for layout params and does not attach;
        // addHeaderView below attaches it. The same avatar URL is shown as a bordered circle and
        // as the header's blurred background.
        if (mModuleType == NewsModuleType.NEWS_CHANNAL) {
            headerView = inflater.inflate(R.layout.header_news_channal_content, lvTimeline, false);
            long ncrid = getArguments().getLong("ncrid",0);
            CircleImageView avatar = (CircleImageView) headerView.findViewById(R.id.iv_headimg);
            String avatar_url = "http://ttimg2.tuicool.com/10050562.png!middle";
            GlideUtil.setCircleBorderedImageByUrl(getActivity(), avatar, avatar_url);
            GlideUtil.setViewBackgroundByUrlWithBlur(getActivity(), headerView, avatar_url);
        }
        if ( null != headerView ) {
            lvTimeline.addHeaderView(headerView);
        }
        return headerView;
    }

    /**
     * The footer acts as both the load-more view and its UI handler. Reaching the bottom asks the
     * model for the next page, and pulling down reloads the first page from the network.
     */
    private void initLoadMoreContainer(View view) {
        mLmContainer = (LoadMoreListViewContainer) view.findViewById(R.id.lm_container);
        LoadMoreFooterView footer = new LoadMoreFooterView(getActivity());
        mLmContainer.setLoadMoreView(footer);
        mLmContainer.setLoadMoreUIHandler(footer);
        mLmContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                mDataModel.queryNextPage();
            }
        });

        mPtrContainer = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_container);
        WidgetUtil.ptrAddUIHeader(getActivity(), mPtrContainer);
        mPtrContainer.setPtrHandler(new PtrHandler() {

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Reads mListView only when a pull happens, after initListView has assigned it; a
                // refresh starts only if the list cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mListView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                    mDataModel.queryFirstPageByNet();
            }
        });

        mPtrContainer.addPtrUIHandler(ptrUIHandler);
    }

    /**
     * Clears the image first so a recycled row does not keep the previous item's picture when the
     * new item has none.
     */
    private void setRowNewsList(BaseAdapterHelper helper, NewsList item){
        ((ImageView) helper.getView().findViewById(R.id.iv_newsimg)).setImageDrawable(null);
        if( ! StringUtil.isEmpty(item.image) ) {
            helper.setImageByUrlLong(this, R.id.iv_newsimg, item.image);
        }
        helper.setText(R.id.tv_news_title, item.newsTitle);
        helper.setText(R.id.tv_news_refer, item.referText);
        if( ! StringUtil.isEmpty(item.img1) ) {
            helper.setImageByUrlLong(this, R.id.iv_newsimg, item.img1);
        }
        helper.setText(R.id.tv_news_title, item.title);
        helper.setText(R.id.my_name3, item.user_name);
        helper.setCircleImageByUrl(this,R.id.my_image3,item.user_image);
        NewNewsFragment.setLiked(helper.getView().findViewById(R.id.imagelike), item.liked);
        // Converts the count to a string before it is shown.
        helper.setText(R.id.comment, item.commentcount+"");
    }
    @Override
    public void onClick(View v) {
        
    }

    /**
     * tv1 shows the follower count and tv2 the article count. The button label follows isFocus,
     * and a tap sends the channel id and current isFocus to the API without changing the label
     * here.
     */
    private void setHeaderData(View view,final NewsCh newsCh) {
        TextView newsNum = (TextView) view.findViewById(R.id.tv1);
        newsNum.setText(newsCh.countFocus + "人关注");
        TextView focusNum = (TextView) view.findViewById(R.id.tv2);
        focusNum.setText(newsCh.countNews + "篇文章");
        TextView focus = (TextView) view.findViewById(R.id.iv_focus);
        if ( newsCh.isFocus ) {
            focus.setText("已关注");
        }else {
            focus.setText("+ 关注");
        }
        focus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeplantApi.getInstance().apiFocusNewsChannal(newsCh.ncrid,newsCh.isFocus);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        int head_num = mListView.getHeaderViewsCount();
        // pos counts header rows, so the header count is removed first; with one channel header,
        // pos 1 maps to data item 0.
        NewsList item = (NewsList) mDataModel.getListPageInfo().getItem(pos - head_num);
        if ( null == item )
        {
            return;
        }

        // Type 1 opens one content screen and every other type opens the second, both by news id.
        if (item.type == 1) {
            startActivity(UiCommon.newIntentNewsContent(getActivity(), item.nid));
        } else {
            startActivity(UiCommon.newIntentNewsContent2(getActivity(), item.nid));
        }
    }

    @Override
    public void onPause() {
        // Events posted while paused are not received; the isRegistered checks avoid unregistering
        // or registering twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Handles every GetNews result. An empty success or a failure sets the loading view's state,
     * while a success with data updates the footer, the rows and the header. Each path finishes an
     * active refresh so ptrUIHandler can show mBubbleMsg.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.GetNews ev) {
        mBubbleMsg = null;
        if (ev.isSuccess) {
            if(null == ev.data){
                mLoadingView.setStatusAsNoData();
                mBubbleMsg = "没有新闻数据！敬请期待！！";
                if (mPtrContainer.isRefreshing())
                {
                    mPtrContainer.refreshComplete();
                }
                return;
            }
            mLoadingView.Detach();

            // Tells the footer whether the list is empty and whether more pages remain, which
            // decides if load-more can fire again.
            mLmContainer.loadMoreFinish(mDataModel.getListPageInfo().isEmpty(), mDataModel.getListPageInfo().hasMore());

            mLvAdapter.setDataList(mDataModel.getListPageInfo().getDataList());
            mLvAdapter.notifyDataSetChanged();

            // 显示更新条数
            if (mDataModel.getListPageInfo().getStart() == 0 && ((ApiData.GetNews) ev.data).updateCount > 0) {
                // Only for the first page (start 0); for example updateCount 5 gives "更新了5条动态".
                mBubbleMsg = String.format("更新了%d条动态", ((ApiData.GetNews) ev.data).updateCount);
            }
            if (mModuleType == NewsModuleType.NEWS_CHANNAL){
                long ncrid = getArguments().getLong("ncrid",0);

                // Channel header data comes from the local table by ncrid, not from the event.
                NewsCh newsCh = NewsChTable.getNewsChFingByid(ncrid);
                setHeaderData(mListViewHeader,newsCh);
            }

        } else {
            mLoadingView.setStatusAsRetry();
            mBubbleMsg = "加载失败! " + ev.errorMsg;
        }

        if (mPtrContainer.isRefreshing())
        {
            mPtrContainer.refreshComplete();
        }
    }

    /**
     * Opens in NEWS_CHANNAL mode, which shows the channel header.
     */
    public static NewsSubFragment newInstanceTopicContent(long ncrid, String title) {
        NewsSubFragment fragment = new NewsSubFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("NewsType",NewsModuleType.NEWS_CHANNAL.ordinal());
        bundle.putLong("ncrid", ncrid);
        bundle.putString("name", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Opens in TOPICNEWS mode, with no header.
     */
    public static NewsSubFragment newInstanceTopicList(long ncrid, String title) {
        NewsSubFragment fragment = new NewsSubFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("NewsType",NewsModuleType.TOPICNEWS.ordinal());
        bundle.putLong("ncrid", ncrid);
        bundle.putString("name", title);
        fragment.setArguments(bundle);
        return fragment;
    }

}
