/*
 * Shows search results for questions as a paged list, with an optional topic header on the first
 * page. The first request passes a time of 0, and each later page passes the time returned by the
 * previous response, so lastTime works as the paging cursor. The response handler appends rows to
 * questions, switches the loading view between retry, no-data and hidden, and binds the topic
 * header only for the first page. Tapping the header's focus button sends a request, and the reply
 * flips the local focus state. Glide image loading is paused while the list flings.
 */
package com.nb.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavano.R;
import joanzapata.android.BaseAdapterHelper;
import joanzapata.android.QuickAdapter;
import com.nb.activity.ProductIndexActivity;
import com.nb.bean.SearchQAList;
import com.nb.bean.SearchTopic;
import com.nb.common.UiCommon;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.ApiTools;
import com.nb.utils.GlideUtil;
import com.nb.utils.StringUtil;
import com.nb.utils.WeplantApi;
import com.nb.view.FlowLayout;
import com.nb.view.LoadMoreFooterView;
import com.nb.view.LoadingView;
import com.nb.utils.Tst;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.List;

public class SearchQAFragment extends NestedFragment {

    /**
     * Paging cursor. 0 means no page has arrived yet, and the value is replaced by the time of
     * each successful response that gets past the no-data check.
     */
    long lastTime;
    String searchText;
    private QuickAdapter<SearchQAList> adapter;
    private ListView listView;
    private LoadMoreListViewContainer loadMoreContainer;
    private LoadingView loadingView;
    /**
     * Holds every page received so far. The adapter is built over this list, and each new page is
     * appended to it.
     */
    private List<SearchQAList> questions = new ArrayList<SearchQAList>();
    private LinearLayout topicLayout;
    private ImageView topicImage;
    private TextView topicName;
    private TextView topicCount;
    private TextView topicFocus;
    /**
     * Topic from the first page's response. The focus reply handler flips its isFocus flag.
     */
    private SearchTopic topic;
    /**
     * Reassigned on every row bind, so it only ever refers to the views of the most recently bound
     * row.
     */
    private FlowLayout topicTags;
    private RelativeLayout solveLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.search_news_fragment, container, false);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        if (view != null) {
            searchText = getArguments().getString("searchtext");
            listView = (ListView) view.findViewById(R.id.search_news_list);
            // Runs the first-page request after the current lifecycle callbacks, including the
            // onResume registration that lets the reply be received.
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WeplantApi.getInstance().getSearchQA(searchText, 0L);

                }
            }, 50);
            loadingView = new LoadingView(getActivity());
            // Retry asks for the first page again, with a time of 0.
            loadingView.AttachToParent((ViewGroup) listView.getParent(), new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    WeplantApi.getInstance().getSearchQA(searchText, 0L);
                }
            });
            loadMoreContainer = (LoadMoreListViewContainer) view.findViewById(R.id.load_more_news);
            loadMoreContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Image requests are paused during a fling so rows that scroll past quickly
                    // start no downloads, and resumed once the list is idle or dragged by touch.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                        Glide.with(getActivity()).resumeRequests();
                    }
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                        Glide.with(getActivity()).pauseRequests();
                    }
                }
            });
            setupLoadMore();
            setupAdapter();
            topicLayout = (LinearLayout) view.findViewById(R.id.search_topic);
            topicImage = (ImageView) view.findViewById(R.id.search_topic_image);
            topicName = (TextView) view.findViewById(R.id.search_topic_name);
            topicCount = (TextView) view.findViewById(R.id.search_topic_count);
            topicFocus = (TextView) view.findViewById(R.id.search_topic_focus);
            // The header stays hidden until a first page that carries a topic arrives.
            topicLayout.setVisibility(View.GONE);
        }
    }

    private void setupAdapter() {
        adapter = new QuickAdapter<SearchQAList>(getActivity(), R.layout.row_question_list, questions) {
            @Override
            protected void convert(BaseAdapterHelper helper, SearchQAList item) {
                bindQuestion(helper, item);
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, final long id) {
                SearchQAList item = adapter.getItem(position);
                if(item!=null){
                    startActivity(UiCommon.newIntentQAContent(getActivity(),item.qid));
                }
            }
        });
    }

    /**
     * Unsolved rows are coloured by answer count. Example: isSolve false with answer_number 3
     * gives the green background and the answer label, and answer_number 0 gives the red one.
     * Solved rows are always grey.
     */
    private void bindQuestion(BaseAdapterHelper helper, final SearchQAList item) {
        topicTags = (FlowLayout) helper.getView().findViewById(R.id.list_question_topics_title);
        bindTopicTag(item, topicTags);
        solveLayout = (RelativeLayout) helper.getView().findViewById(R.id.question_solve);
        helper.setText(R.id.list_question_created, StringUtil.tsToHuman(item.created));
        if(item.isSolve){
            solveLayout.setBackgroundColor(Color.rgb(128, 139, 135));
            helper.setText(R.id.question_issolve,"解决");
        }else{
            if(item.answer_number==0){
                solveLayout.setBackgroundColor(Color.rgb(173, 58, 55));
            }else{
                solveLayout.setBackgroundColor(Color.rgb(5, 171, 148));
            }
            helper.setText(R.id.question_issolve,"回答");
        }
        helper.setText(R.id.answer_number,new StringBuilder()
                .append(item.answer_number)
                .toString());
        helper.setText(R.id.list_question_title, item.question_title);
        bindImages(helper, item.image);
    }

    /**
     * Views are reused for other rows, so old tags are removed first and exactly one tag is added.
     * A tap routes on topic_type: "company" opens the company page with topic_id, "product" opens
     * the product page with product_id, and anything else opens the topic page.
     */
    protected void bindTopicTag(final SearchQAList item, FlowLayout topicTagtitle) {
        topicTagtitle.removeAllViews();
        TextView topicTagView = (TextView) getActivity().getLayoutInflater().inflate(R.layout.widget_question_topic_tag, topicTagtitle, false);
        topicTagView.setText(item.topic_name);
        topicTagtitle.addView(topicTagView);
        topicTagView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(item.topic_type.equals("company")){
                    getActivity().startActivity(UiCommon.newIntentCompanyIndex(getActivity(),item.topic_id));
                }else if(item.topic_type.equals("product")){
                    getActivity().startActivity(ProductIndexActivity.createIntent(getActivity(),item.product_id));
                }else{
                    getActivity().startActivity(UiCommon.newIntentTopicContent(getActivity(),item.topic_id,item.topic_name));
                }
            }
        });
    }

    /**
     * image is a comma-separated list, and only its first three entries are shown. All three slots
     * are first made INVISIBLE, because reused rows may still show old pictures. Example: "a,,b"
     * splits into three parts, so img0 and img2 are shown and img1 keeps its empty slot.
     * String.split drops trailing empty parts, so "a,b," yields only two.
     */
    private void bindImages(BaseAdapterHelper helper, String image) {
        helper.setVisibility(R.id.question_img0, View.INVISIBLE);
        helper.setVisibility(R.id.question_img1, View.INVISIBLE);
        helper.setVisibility(R.id.question_img2, View.INVISIBLE);
        if(StringUtil.isEmpty(image)){
            helper.setVisibility(R.id.question_image, View.GONE);
            return;
        }else{
            helper.setVisibility(R.id.question_image, View.VISIBLE);
        }

        String images[] = image.split(",");
        if(images.length>0&&images[0].length()>0){
            helper.setVisibility(R.id.question_img0, View.VISIBLE);
            helper.setImageByUrl(this, R.id.question_img0, images[0]);
        }
        if(images.length>1&&images[1].length()>0){
            helper.setVisibility(R.id.question_img1, View.VISIBLE);
            helper.setImageByUrl(this, R.id.question_img1, images[1]);
        }
        if(images.length>2&&images[2].length()>0){
            helper.setVisibility(R.id.question_img2, View.VISIBLE);
            helper.setImageByUrl(this, R.id.question_img2, images[2]);
        }
    }

    /**
     * The focus button sends the current isFocus. The icon changes only when
     * onEvent(FocusNewsChannal) receives an "ok" reply.
     */
    private void bindTopic(final SearchTopic topic) {
        GlideUtil.loadImage(getActivity(),topicImage,topic.image);
        topicName.setText(topic.name);
        topicCount.setText(topic.countNews + "篇文章/" + topic.countQuestion + "个问答");
        if(topic.isFocus){
            topicFocus.setBackgroundResource(R.drawable.focused);
        }else{
            topicFocus.setBackgroundResource(R.drawable.focus);
        }
        topicFocus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WeplantApi.getInstance().apiFocusNewsChannal(topic.tid, topic.isFocus);
            }
        });
    }

    private void setupLoadMore() {
        LoadMoreFooterView loadMoreFooterView = new LoadMoreFooterView(getActivity());
        loadMoreContainer.setLoadMoreView(loadMoreFooterView);
        loadMoreContainer.setLoadMoreUIHandler(loadMoreFooterView);
        // Each scroll to the end requests the page after lastTime.
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {

            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {

                WeplantApi.getInstance().getSearchQA(searchText, lastTime);
            }
        });
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.GetSearchQA remix) {
        if (!remix.isSuccess) {
            Tst.showShort(getActivity(), remix.errorMsg);
            // In the library's loadMoreFinish, the first flag reports an empty result and the
            // second says whether more pages remain. On failure both leave load-more able to try
            // again.
            loadMoreContainer.loadMoreFinish(false, true);
            loadingView.setStatusAsRetry();
        } else if ("tokenerror".equals(remix.data.message)) {
            // An expired login asks for a new one instead of showing an empty result.
            ApiTools.getInstance().gotoLoginDialog(getActivity(), getActivity());
        } else {

            // Pages are told apart only by lastTime. A null list counts as an empty result, and
            // hasmore from the server decides whether the footer keeps loading.
            loadMoreContainer.loadMoreFinish(remix.data.list == null, remix.data.hasmore);
            if (lastTime == 0) {
                topic = remix.data.topic;
                if (topic != null) {
                    topicLayout.setVisibility(View.VISIBLE);
                    bindTopic(topic);
                } else {
                    topicLayout.setVisibility(View.GONE);
                    // A first page with neither a topic nor rows shows the no-data state. The
                    // method returns before lastTime is set, so lastTime stays 0.
                    if (remix.data.list == null) {
                        loadingView.setStatusAsNoData();
                        return;
                    }
                }

            }
            // Removed once there is anything to show, whether that is the topic header alone or
            // rows.
            loadingView.Detach();
            if (remix.data.list != null) {
                for (int i = 0; i < remix.data.list.size(); i++) {
                    SearchQAList item = remix.data.list.get(i);
                    questions.add(item);
                }
                // The same list is passed back to the adapter after the new page is appended to
                // it.
                adapter.setDataList(questions);
                adapter.notifyDataSetChanged();
            }
            // Becomes the cursor passed by the next load-more request.
            lastTime = remix.data.time;
        }
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.FocusNewsChannal remix) {
        if (!remix.isSuccess) {
            Tst.showShort(getActivity(), remix.errorMsg);
        } else if ("ok".equals(remix.data.message) && topic != null) {
            // The focus state is flipped locally, on an "ok" reply, instead of re-read from the
            // server. topic is the one bound on the first page.
            if (topic.isFocus) {
                topic.isFocus = false;
                topicFocus.setBackgroundResource(R.drawable.focus);
            } else {
                topic.isFocus = true;
                topicFocus.setBackgroundResource(R.drawable.focused);
            }
        }
    }

    @Override
    public void onPause() {
        // Unregistering here means replies that arrive while the fragment is paused are not
        // delivered to it.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

}
