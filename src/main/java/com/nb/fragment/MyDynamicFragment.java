/*
 * Shows the user's dynamic feed as a pull-to-refresh, load-more list of question and answer rows,
 * and a tapped row opens its question. Setup builds the refresh container first, then the list,
 * adapter, floating button and loading view, and schedules the first page query. Refresh,
 * load-more and retry all call into dataModel, and the MyDynamicListData event handler copies
 * dataModel's current page list into the adapter, updates the loading and footer views and ends
 * any pull refresh. That handler stages a message in pendingToast, which is shown as a fading
 * bubble once the refresh header finishes closing.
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
import com.ixlevex.floatingactionbutton.FloatingActionButton;
import com.quavano.R;
import joanzapata.android.BaseAdapterHelper;
import joanzapata.android.MultiItemTypeSupport;
import joanzapata.android.QuickAdapter;
import com.nb.bean.MyDynamicList;
import com.nb.common.UiCommon;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.model.MyDynamicListDataModel;
import com.nb.utils.PtrUIRefreshCompleteHandler;
import com.nb.utils.StringUtil;
import com.nb.utils.WidgetUtil;
import com.nb.view.LoadMoreFooterView;
import com.nb.view.LoadingView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class MyDynamicFragment extends NestedFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private QuickAdapter<MyDynamicList> adapter;
    ListView listView;
    private TextView fromText;
    private ImageView answerAdoptImage;
    private FloatingActionButton fab;
    LoadingView loadingView;
    MyDynamicListDataModel dataModel;

    /**
     * Message staged by the event handler; the refresh-complete callback shows it as a bubble and
     * then clears it. Null or empty means no bubble.
     */
    String pendingToast = null;

    /**
     * 加载每一项的代理接口的实现过程
     */
    private MultiItemTypeSupport<MyDynamicList> itemTypeSupport = new MultiItemTypeSupport<MyDynamicList>() {
        @Override
        public int getViewTypeCount() {
            // One view type only: every item gets row_mydynamic_list, the layout that convert
            // checks for before binding.
            return 1;
        }

        @Override
        public int getItemViewType(int i, MyDynamicList o) {
            return 0;
        }

        @Override
        public int getLayoutId(int position, MyDynamicList inviterEntity) {
            return R.layout.row_mydynamic_list;
        }
    };

    /**
     * Called by the refresh layout once a refresh finishes; clearing pendingToast after showing it
     * keeps the same message from appearing on a later refresh.
     */
    private PtrUIRefreshCompleteHandler refreshHandler = new PtrUIRefreshCompleteHandler() {
        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame) {
           /*
            * 当下拉完成的时候触发这个回调,显示一个气泡
            */
            showBubble(pendingToast);
            pendingToast = null;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.sub_fragment_qa, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = getView();
        // Created before the views so the refresh, load-more and retry callbacks wired below have
        // a model to call.
        dataModel = new MyDynamicListDataModel(20);
        if (v != null) {
            // Must run before initListView, which reads refreshLayout's parent and sets a scroll
            // listener on loadMoreContainer; both fields are only assigned here.
            initRefreshViews(v);
            initListView(v);

        }

    }

    private void initListView(View v) {
        listView = (ListView) v.findViewById(R.id.lv_timeline);
        // Starts with a null data list; rows appear only after the event handler sets the list
        // from dataModel.
        adapter = new QuickAdapter<MyDynamicList>(getActivity(), null, itemTypeSupport) {
            @Override
            protected void convert(BaseAdapterHelper helper, MyDynamicList myDynamicList) {
                if (helper.layoutId == R.layout.row_mydynamic_list) {
                    MyDynamicFragment.this.bindItem(helper, myDynamicList);
                }
            }
        };
        listView.setAdapter(adapter);
        fab = (FloatingActionButton) v.findViewById(R.id.fabbutton);
        fab.listenTo(listView);
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().startActivity(
                        UiCommon.newIntentAsk(getActivity()));
            }
        });
        // loadingView 实现了显示加载中和加载出错的处理逻辑,我们把它放在需要它的容器里
        loadingView = new LoadingView(getActivity());
        // Placed in the same parent as the refresh layout; its click handler is the retry path,
        // returning to the loading state before re-querying the first page.
        loadingView.AttachToParent((ViewGroup) refreshLayout.getParent(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.setStatusAsLoading();
                dataModel.queryFirstPage();
            }
        });
        // The first page query is posted through the list's message queue 50 ms later rather than
        // issued during setup.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dataModel.queryFirstPage();
            }
        }, 50);
        listView.setOnItemClickListener(this);

        loadMoreContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    // 停下或手指拖动时, 恢复图片加载
                    Glide.with(MyDynamicFragment.this).resumeRequests();
                }
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    // 快速滑动时, 暂停图片加载
                    Glide.with(MyDynamicFragment.this).pauseRequests();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


    }

    private void initRefreshViews(View v) {
        loadMoreContainer = (LoadMoreListViewContainer) v.findViewById(R.id.lm_container);
        LoadMoreFooterView footerView = new LoadMoreFooterView(getActivity());
        // The same footer view is both the row shown at the list end and the receiver of the
        // container's load-more UI callbacks.
        loadMoreContainer.setLoadMoreView(footerView);
        loadMoreContainer.setLoadMoreUIHandler(footerView);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {

                // The footer is brought back to rest by loadMoreFinish in the event handler.
                dataModel.queryNextPage();

            }
        });

        refreshLayout = (PtrClassicFrameLayout) v.findViewById(R.id.ptr_container);
        WidgetUtil.ptrAddUIHeader(getActivity(), refreshLayout);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the list itself can be pulled down, that is when it
                // is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The header stays open until the event handler calls refreshComplete.
                dataModel.refresh();

            }
        });

        refreshLayout.addPtrUIHandler(refreshHandler);

    }


    /**
     * Called from convert for each row as it is bound. fromText and answerAdoptImage are
     * reassigned per row, so afterwards they refer to the last row bound. For a question from user
     * A the source line reads 来自  A  问题; an answer gives 来自  A  回答.
     */
    final void bindItem(BaseAdapterHelper helper, MyDynamicList item) {

        fromText = (TextView) helper.getView().findViewById(
                R.id.my_dynamic_from);
        String okmsg = item.isquestion ? "  问题" : "  回答";
        fromText.setText("来自  " + item.focususer + okmsg);
        helper.setText(R.id.my_dynamic_time,
                StringUtil.tsToHuman(item.created));
        helper.setImageByUrl(MyDynamicFragment.this, R.id.my_dynamic_question_image,
                item.question_image);
        helper.setText(R.id.my_dynamic_question_title,
                item.question_title);
        helper.setText(R.id.my_dynamic_answer, item.answer);
        if (item.isvote)
            helper.setImageResource(R.id.my_dynamic_vote_image,
                    R.drawable.icon_voted);
        else
            helper.setImageResource(R.id.my_dynamic_vote_image,
                    R.drawable.icon_vote);
        helper.setText(R.id.my_dynamic_vote_count,
                String.valueOf(item.votecount));
        answerAdoptImage = (ImageView) helper.getView().findViewById(
                R.id.my_dynamic_answer_isadopt);
        // Both branches set visibility because row views are reused; GONE lets a non-adopted row
        // give up the mark's space.
        if (item.isadopt)
            answerAdoptImage.setVisibility(View.VISIBLE);
        else
            answerAdoptImage.setVisibility(View.GONE);
        // The count is followed by a fixed suffix: 5 replies render as 5  条回复.
        helper.setText(
                R.id.my_dynamic_replay_count,
                new StringBuilder(String.valueOf(item.replaycount))
                        .append("  条回复").toString());


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions include list header views, so the header count is subtracted: with one header,
        // a tap at position 3 reads item index 2. A null item opens nothing.
        final int headerViewCount = listView.getHeaderViewsCount();
        MyDynamicList item = dataModel.getListPageInfo().getItem(position - headerViewCount);
        if (item != null) {
            startActivity(
                    UiCommon.newIntentQAContent(getActivity(), item.qid));
        }
    }

    private void showBubble(String text) {
        View v = getView();
        // No bubble for null or empty text, or when the fragment no longer has a view.
        if (StringUtil.isEmpty(text) || v == null) {
            return;
        }
        TextView bubbleText = (TextView) v.findViewById(R.id.tv_bubble);
        bubbleText.setText(text);
        // Fades from half to full opacity and then out over 4 seconds; the text stays set but ends
        // at alpha 0.
        ObjectAnimator.ofFloat(bubbleText, "alpha", 0.5f, 1, 0).setDuration(4000)
                .start();
    }

    @Override
    public void onPause() {
        // The subscription is held only between onResume and onPause, so results posted while
        // paused are not received here.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.MyDynamicListData event) {
        // Cleared first so a message from an earlier event is not carried over.
        pendingToast = null;
        if (event.isSuccess) {
            loadingView.Detach();
            // Tells the footer whether the list is empty and whether more pages remain, ending the
            // current load-more.
            loadMoreContainer.loadMoreFinish(dataModel.getListPageInfo().isEmpty(), dataModel.getListPageInfo()
                    .hasMore());
            // The model's whole page list replaces the adapter data, so first page, refresh and
            // next page results all take this path.
            adapter.setDataList(dataModel.getListPageInfo().getDataList());
            adapter.notifyDataSetChanged();
            // An update count is announced only when the model's page start is 0: an updataCount
            // of 3 stages 更新了3条动态.
            if (dataModel.getListPageInfo().getStart() == 0 &&
                    ((ApiData.MyDynamicListData) event.data).updataCount > 0) {
                pendingToast = String.format("更新了%d条动态", ((ApiData.MyDynamicListData) event.data).updataCount);
            }
        } else {
            // The loading view offers retry, and the error is staged; the adapter keeps its
            // current rows.
            loadingView.setStatusAsRetry();
            pendingToast = "加载失败! " + event.errorMsg;
        }
        // Closing the header fires refreshHandler, which shows the staged message; with no pull
        // refresh active, the message waits until the next event clears it.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void onClick(View v) {

    }


}
