/*
 * Shows a pull-to-refresh list of news rows. The list starts with a header of channel shortcuts
 * and the user's topic tags, followed by rows just returned by the server, a marker row, and then
 * rows read from the local table. A load can start from four places: a delayed task after the
 * activity is created, the loading view's retry click, a pull-down refresh, and a tap on the
 * marker row. Each computes a since-timestamp and calls apiGetNewNewst only when that timestamp
 * differs from timeUpdateSave. Results arrive through EventBus in onEvent(GetNewNewst), which
 * stores the new rows, rebuilds the adapter list and ends the refresh, after which ptrUIHandler
 * shows the queued bubble message. onResume registers for events and requests the topic list,
 * which onEvent(GetMyCH) turns into tappable tags.
 */
package com.nb.fragment;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevex.floatingactionbutton.FloatingActionButton;
import com.quavano.R;
import com.nb.bean.NewNewstList;
import com.nb.bean.NewsCh;
import com.nb.common.UiCommon;
import com.nb.db.NewNewstListTable;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.ApiTools;
import com.nb.utils.CollectionUtil;
import com.nb.utils.PtrUIRefreshCompleteHandler;
import com.nb.utils.StringUtil;
import com.nb.utils.WeplantApi;
import com.nb.utils.WidgetUtil;
import com.nb.view.FlowLayout;
import com.nb.view.LoadingView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import joanzapata.android.BaseAdapterHelper;
import joanzapata.android.MultiItemTypeSupport;
import joanzapata.android.QuickAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class QzqzFragment extends NestedFragment implements View.OnClickListener,AdapterView.OnItemClickListener {

    private static final int DIRECTION_CHANGE_THRESHOLD = 1;

    /**
     * Since-timestamp for the latest computed request, in the same units as
     * System.currentTimeMillis()/1000 or a stored row's created value.
     */
    private long timeUpdate = 0;
    /**
     * Last timestamp actually requested, with -1 meaning none. It is reset to -1 on failure or on
     * an empty result, so a later attempt with the same timestamp is sent again. For example, a
     * request for 1000 that fails sets this to -1, and the next 1000 differs from it and goes out.
     */
    private long timeUpdateSave = -1;

    private PtrClassicFrameLayout mPtrContainer;

    private LoadingView mLoadingView;

    private ListView listView;

    /**
     * The list handed to the adapter, rebuilt from scratch on every GetNewNewst event.
     */
    private List<NewNewstList> listDate = new ArrayList<NewNewstList>();
    /**
     * Rows read from NewNewstListTable when a request is prepared; they are appended after the
     * marker row.
     */
    private List<NewNewstList> listSave = new ArrayList<NewNewstList>();

    /**
     * Message queued by onEvent and shown by ptrUIHandler once the refresh finishes, then cleared.
     */
    private String mBubbleMsg = null;

    private String city;
    private int page;
    private TextView btnUpdate;

    private int mPrevPosition;
    private int mPrevTop;
    private boolean mUpdated;

    private QuickAdapter<NewNewstList> mAdapter;

    private List<NewsCh> listData = new ArrayList<NewsCh>();

    private boolean isgx = false;

    /**
     * Tag container in the list header: it holds a placeholder from initTopics until GetMyCH
     * supplies real topics.
     */
    private FlowLayout myTopic;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View contentView = getView();
        if (contentView == null) {
            return;
        }
        listView = (ListView) contentView.findViewById(R.id.lv_timeline_save);
        // Item positions include the header view, which onItemClick accounts for.
        listView.setOnItemClickListener(this);

        // The first load runs 50 ms later on the list view's queue rather than directly in
        // onActivityCreated.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                //初始化界面数据

                listSave = NewNewstListTable.getAllNews();
                long currentTime = System.currentTimeMillis()/1000;
                if(listSave != null) {
                    // The first stored row is the reference. With created = 1,000,000 and now =
                    // 1,100,000, the difference 100,000 is at most 300,000, so timeUpdate =
                    // 1,000,000. With now = 1,400,000, the difference 400,000 is too large, so
                    // timeUpdate = 1,400,000 − 300,000 = 1,100,000.
                    if (currentTime-listSave.get(0).created <= 5*60*1000) {
                        timeUpdate = listSave.get(0).created;
                    } else {
                        timeUpdate = currentTime - 5*60*1000;
                    }
                } else {
                    // A null result becomes an empty list so onEvent can append listSave without a
                    // null check.
                    listSave = new ArrayList<>();
                    timeUpdate = currentTime - 5*60*1000;
                }

                // Skips the call when the same timestamp was already requested and not reset.
                if(timeUpdate != timeUpdateSave) {
                    timeUpdateSave = timeUpdate;
                    WeplantApi.getInstance().apiGetNewNewst(timeUpdate);
                }

            }
        },50);

        mPtrContainer = (PtrClassicFrameLayout) contentView.findViewById(R.id.ptr_container);


        mLoadingView = new LoadingView(getActivity());
        // The loading view sits in the container's parent; its click is the retry path and repeats
        // the same timestamp computation as the delayed task.
        mLoadingView.AttachToParent((ViewGroup) mPtrContainer.getParent(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listSave = NewNewstListTable.getAllNews();
                long currentTime = System.currentTimeMillis()/1000;
                if(listSave != null) {
                    if (currentTime - listSave.get(0).created <= 5*60*1000) {
                        timeUpdate = listSave.get(0).created;
                    } else {
                        timeUpdate = currentTime - 5*60*1000;
                    }
                } else {
                    listSave = new ArrayList<>();
                    timeUpdate = currentTime - 5*60*1000;
                }

                if(timeUpdate != timeUpdateSave) {
                    timeUpdateSave = timeUpdate;
                    WeplantApi.getInstance().apiGetNewNewst(timeUpdate);
                }

             }
        });
        // Order matters: mPtrContainer must be found before initLoadMoreContainer, and
        // initListView creates mAdapter, which onEvent needs.
        initLoadMoreContainer(contentView);
        initListView(contentView);
    }

    /**
     * Runs when a pull-to-refresh finishes. It clears the message after showing it, so each
     * message appears only once.
     */
    private PtrUIRefreshCompleteHandler ptrUIHandler = new PtrUIRefreshCompleteHandler() {
        @Override
        public void onUIRefreshComplete(PtrFrameLayout view) {
            makeBubble(mBubbleMsg);
            mBubbleMsg = null;
        }
    };

    protected void makeBubble(String msg) {
        View contentView = getView();
        // Nothing is shown for an empty message or once the fragment's view is gone.
        if(StringUtil.isEmpty(msg)||contentView == null)
            return;
        TextView bubble = (TextView) contentView.findViewById(R.id.tv_bubble);
        bubble.setText(msg);
        // Alpha goes 0.5 → 1 → 0 over 4000 ms, leaving the bubble fully transparent until the next
        // message.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(bubble, "alpha", 0.5f,1f,0f);
        alpha.setDuration(4000);
        alpha.start();
    }



    private MultiItemTypeSupport<NewNewstList> multiItemTypeSupport  = new MultiItemTypeSupport<NewNewstList>() {

        @Override
        public int getLayoutId(int position, NewNewstList data) {
            // For type 1: imgcount 0 gives the text-only row, 3 gives the three-image row, and any
            // other count gives the single-image row. For type 2: 0 gives text-only and anything
            // else the three-image row. Every other type, including the marker row added in
            // onEvent, uses btn_update_layout.
            if(data.type == 1) {
                if(data.imgcount == 0) {
                    return R.layout.row_news_null;
                }
                if(data.imgcount == 3) {
                    return R.layout.row_news_newslist_two;
                }
                return R.layout.row_news_newslist;
            } else if(data.type == 2) {
                if(data.imgcount == 0) {
                    return R.layout.row_news_null;
                }
                return R.layout.row_news_newslist_two;
            } else {
                return R.layout.btn_update_layout;
            }
        }

        @Override
        public int getItemViewType(int position, NewNewstList data) {
            // One view type (0..3) per row layout, as getLayoutId picks it.
            int layoutId = getLayoutId(position, data);
            return layoutId == R.layout.row_news_null ? 0 : layoutId == R.layout.row_news_newslist ? 1
                    : layoutId == R.layout.row_news_newslist_two ? 2 : 3;
        }

        @Override
        public int getViewTypeCount() {
            // Must equal the number of distinct values getItemViewType can return (0 to 3);
            // ListView expects types below this count.
            return 4;
        }
    };

    private void initListView(View contentView){

        // Created with no data; onEvent supplies rows through setDataList. convert chooses the
        // binder by the layout id the helper was built with, matching getLayoutId.
        mAdapter = new QuickAdapter<NewNewstList>(getActivity(), null,multiItemTypeSupport) {

            @Override
            protected void convert(BaseAdapterHelper baseAdapterHelper, NewNewstList o) {
                if(baseAdapterHelper.layoutId == R.layout.row_news_newslist_two) {
                    setTreeImage(baseAdapterHelper,o);
                } else if(baseAdapterHelper.layoutId == R.layout.row_news_newslist) {
                    setOneImage(baseAdapterHelper,o);
                } else if(baseAdapterHelper.layoutId == R.layout.row_news_null) {
                    setNullImage(baseAdapterHelper,o);
                } else {
                    setBtnUpdate(baseAdapterHelper,o);
                }

            }
        };
        // The header occupies list position 0, so adapter indexes are one lower than list
        // positions.
        listView.addHeaderView(listViewHead());
        // Blocks row children from taking focus so that taps reach onItemClick.
        listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        listView.setAdapter(mAdapter);


        // 创建底部按钮
        mFab = (FloatingActionButton) contentView.findViewById(R.id.news_fab_button);
        mFab.listenTo(listView);
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // A signed-in user gets the ask screen, anyone else the login dialog.
            if (!ApiTools.getInstance().isLoggedOut()) {
                getActivity().startActivity(UiCommon.newIntentAsk(getActivity()));
            } else {
                ApiTools.getInstance().gotoLogin(getActivity(), getActivity());
            }
            }
        });
    }


    //头部的标签按钮
    private View listViewHead() {
        // Inflated without a parent because ListView attaches the header itself.
        View view = getActivity().getLayoutInflater().inflate(R.layout.tool_news_layout, null);

        LinearLayout toolsh = (LinearLayout) view.findViewById(R.id.toolsh);
        LinearLayout toolsg = (LinearLayout) view.findViewById(R.id.toolsg);
        LinearLayout tooldt = (LinearLayout) view.findViewById(R.id.tooldt);
        LinearLayout toolsc = (LinearLayout) view.findViewById(R.id.toolsc);

        myTopic = (FlowLayout) view.findViewById(R.id.my_question_topics);

        TextView dyqz = (TextView) view.findViewById(R.id.dyqz);

        initTopics(myTopic);

        // The four shortcuts open the news channel screen with indexes 0, 1, 2 and 3 respectively.
        toolsh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            startActivity(UiCommon.newIntentNewsChannal(getActivity(), 0));
            }
        });

        toolsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            startActivity(UiCommon.newIntentNewsChannal(getActivity(), 1));
            }
        });

        tooldt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            startActivity(UiCommon.newIntentNewsChannal(getActivity(), 2));
            }
        });
        toolsc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            startActivity(UiCommon.newIntentNewsChannal(getActivity(), 3));
            }
        });

        dyqz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(UiCommon.newIntentmydy(getActivity()));
            }
        });
        return view;
    }

    protected void initTopics(FlowLayout myTopic) {

        // A single placeholder tag shown until onEvent(GetMyCH) replaces the container's contents.
        TextView tag = (TextView) getLayoutInflater().inflate(R.layout.widget_question_topic_tag, myTopic, false);
        tag.setText("标签");
        myTopic.addView(tag);
    }

    protected void setBtnUpdate(BaseAdapterHelper viewHelper,final NewNewstList itemData){
        TextView textView = (TextView)viewHelper.getView().findViewById(R.id.btn_update_news);
    }

    /**
     * Binds the text-only row: title, author name and avatar, liked state and comment count.
     */
    protected void setNullImage(BaseAdapterHelper viewHelper,final NewNewstList itemData){
        viewHelper.setText(R.id.tv_news_title_null,itemData.title);
        viewHelper.setText(R.id.my_name, itemData.user_name);
        viewHelper.setCircleImageByUrl(this,R.id.my_image,itemData.user_image);
        NewNewsFragment.setLiked(viewHelper.getView().findViewById(R.id.imagelike), itemData.liked);
        viewHelper.setText(R.id.comment,itemData.commentcount+"");
    }

    protected void setOneImage(BaseAdapterHelper viewHelper,final NewNewstList itemData) {
        // When there is no image, the drawable is cleared so that a reused row view does not keep
        // a previous item's picture.
        if(!StringUtil.isEmpty(itemData.outimg)){
            viewHelper.setImageByUrlLong(QzqzFragment.this,R.id.iv_newsimg, itemData.outimg);
        } else {
            ((ImageView) viewHelper.getView().findViewById(R.id.iv_newsimg)).setImageDrawable(null);
        }
        viewHelper.setText(R.id.tv_news_title,itemData.title);
        viewHelper.setText(R.id.my_name3, itemData.user_name);
        viewHelper.setCircleImageByUrl(this,R.id.my_image3,itemData.user_image);
        NewNewsFragment.setLiked(viewHelper.getView().findViewById(R.id.imagelike), itemData.liked);
        viewHelper.setText(R.id.comment,itemData.commentcount+"");
    }

    protected void setTreeImage(BaseAdapterHelper viewHelper,final NewNewstList itemData) {
        // All three slots are hidden first because row views are reused; only slots with a
        // non-empty URL are shown again.
        viewHelper.setVisibility(R.id.news_img0, View.INVISIBLE);
        viewHelper.setVisibility(R.id.news_img1, View.INVISIBLE);
        viewHelper.setVisibility(R.id.news_img2, View.INVISIBLE);
        viewHelper.setText(R.id.my_name, itemData.user_name);
        viewHelper.setCircleImageByUrl(this,R.id.my_image,itemData.user_image);
        if(StringUtil.isEmpty(itemData.outimg)) {
            viewHelper.setVisibility(R.id.news_image_ll, View.GONE);
        } else {
            viewHelper.setVisibility(R.id.news_image_ll,View.VISIBLE);
            // For example, "a;;c" splits to ["a","", "c"], so img0 and img2 show and img1 stays
            // hidden. A trailing ";" adds no empty element, because String.split drops trailing
            // empty strings.
            String[] imgarr = itemData.outimg.split(";");
            if(imgarr.length > 0 && imgarr[0].length() > 0) {
                viewHelper.setVisibility(R.id.news_img0,View.VISIBLE);
                viewHelper.setImageByUrl(QzqzFragment.this,R.id.news_img0,imgarr[0]);
            }
            if(imgarr.length > 1 && imgarr[1].length() > 0) {
                viewHelper.setVisibility(R.id.news_img1,View.VISIBLE);
                viewHelper.setImageByUrl(QzqzFragment.this,R.id.news_img1,imgarr[1]);
            }
            if(imgarr.length > 2 && imgarr[2].length() > 0) {
                viewHelper.setVisibility(R.id.news_img2,View.VISIBLE);
                viewHelper.setImageByUrl(QzqzFragment.this,R.id.news_img2,imgarr[2]);
            }

        }
        viewHelper.setText(R.id.tv_news_title_two, itemData.title);
        NewNewsFragment.setLiked(viewHelper.getView().findViewById(R.id.imagelike), itemData.liked);
        viewHelper.setText(R.id.comment,itemData.commentcount+"");
    }

    private FloatingActionButton mFab;

    private void initLoadMoreContainer(View contentView) {
        // Adds the refresh header view; the handler below decides when pulling is allowed and what
        // a refresh does.
        WidgetUtil.ptrAddUIHeader(getActivity(), mPtrContainer);
        mPtrContainer.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling down is allowed only when the list itself cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // Same timestamp computation as the other load paths.
                listSave = NewNewstListTable.getAllNews();
                long currentTime = System.currentTimeMillis()/1000;
                if(listSave != null) {
                    if (currentTime-listSave.get(0).created <= 5*60*1000) {
                        timeUpdate = listSave.get(0).created;
                    } else {
                        timeUpdate = currentTime - 5*60*1000;
                    }
                } else {
                    listSave = new ArrayList<>();
                    timeUpdate = currentTime - 5*60*1000;
                }

                if(timeUpdate != timeUpdateSave) {
                    timeUpdateSave = timeUpdate;
                    WeplantApi.getInstance().apiGetNewNewst(timeUpdate);
                } else {
                    if(mPtrContainer.isRefreshing())
                        mPtrContainer.refreshComplete();
                }
            }
        });
        // Hooks the bubble display to the end of each refresh.
        mPtrContainer.addPtrUIHandler(ptrUIHandler);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_new_news, container, false);

        return rootView;
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.GetNewNewst event) {
        if(!event.isSuccess) {
            timeUpdateSave = -1;
            listDate = new ArrayList<NewNewstList>();
            mLoadingView.setStatusAsRetry();
            mBubbleMsg = "文章加载失败! " + event.errorMsg;
        } else {
            mLoadingView.Detach();
            if(event.data == null) {
                timeUpdateSave = -1;
                if(mPtrContainer.isRefreshing())
                    mPtrContainer.refreshComplete();
                return;
            }
            // An empty message only resets timeUpdateSave and carries on. "tokenerror" resets it,
            // ends the refresh and returns, leaving the list as it was. Any other message carries
            // on without a reset.
            if(StringUtil.isEmpty(event.data.message)) {
                timeUpdateSave = -1;
            } else if(event.data.message.equals("tokenerror")) {
                timeUpdateSave = -1;
                if (mPtrContainer.isRefreshing())
                    mPtrContainer.refreshComplete();

                return;
            }

            listDate = new ArrayList<NewNewstList>();

                // New rows are saved to the table and placed first. A null or empty newslist
                // resets timeUpdateSave so the same timestamp can be fetched again.
                if(event.data.newslist !=null) {
                    if(event.data.newslist.size() == 0) {
                        timeUpdateSave = -1;
                    }
                    NewNewstListTable.saveNews(event.data.newslist);
                    listDate.addAll(event.data.newslist);
                } else {
                    timeUpdateSave = -1;
                }

                // Only non-negative counts queue the update bubble, with the count formatted into
                // the message.
                if(event.data.updateCount >= 0) {
                    mBubbleMsg = String.format("动态更新了%d条", event.data.updateCount);
                }

        }

        // Marker row with imgcount -1, which onItemClick recognises. It is also added after a
        // failure, so a failed load shows only the marker and the stored rows.
        NewNewstList item = new NewNewstList();
        item.imgcount = -1;
        listDate.add(item);

        // listSave was read before saveNews ran in this event, so the rows just added are not
        // repeated from the table here.
        listDate.addAll(listSave);




        List<NewNewstList> listnow = listDate;
        if(listnow != null) {

                mAdapter.setDataList(listnow);
                mAdapter.notifyDataSetChanged();
                // Jumps back to the top so the newest rows are visible.
                listView.setSelection(0);
        }

        // Ends any running refresh on every path that reaches here.
        if(mPtrContainer.isRefreshing())
            mPtrContainer.refreshComplete();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration happens in onResume, so the fragment keeps receiving events while paused
        // until it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked because onResume runs many times and registering twice fails.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Topics are requested again on every resume.
        WeplantApi.getInstance().apiGetMyCH();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header. Subtracting 1 maps the first data row (position 1) to adapter
        // index 0.
        if(position == 0)
            return;

        position = position - 1;

        if(position >= mAdapter.getCount()) {
            return;
        }

        NewNewstList item = mAdapter.getItem(position);
        if(item == null) {
            return;
        }

       // A tap on the marker row repeats the timestamp computation and request instead of opening
       // an article.
       if(item.imgcount == -1) {
           listSave = NewNewstListTable.getAllNews();
           long currentTime = System.currentTimeMillis()/1000;
           if(listSave != null) {
               if (currentTime-listSave.get(0).created <= 5*60*1000) {
                   timeUpdate = listSave.get(0).created;
               } else {
                   timeUpdate = currentTime - 5*60*1000;
               }
           } else {
               listSave = new ArrayList<>();
               timeUpdate = currentTime - 5*60*1000;
           }

           if(timeUpdate != timeUpdateSave) {
               timeUpdateSave = timeUpdate;
               WeplantApi.getInstance().apiGetNewNewst(timeUpdate);
           }
           return;
       }

        // Type 1 rows open one content screen; all other types open the second.
        if(item.type == 1)
            startActivity(UiCommon.newIntentNewsContent(getActivity(), item.nid));
        else
            startActivity(UiCommon.newIntentNewsContent2(getActivity(), item.nid));
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.GetMyCH event) {
        // A missing payload or topic list is treated as empty.
        if(event.data != null && event.data.mytopic != null) {
            listData = event.data.mytopic;
        } else {
            listData = new ArrayList<NewsCh>();
        }

        // With no topics, removeAllViews is skipped, so the header keeps whatever tags it already
        // shows, such as the placeholder.
        if(!CollectionUtil.isEmpty(listData)){
            myTopic.removeAllViews();
            for (final NewsCh localMyTopic : listData) {
                TextView tag = (TextView) getLayoutInflater().inflate(R.layout.widget_question_topic_tag, myTopic, false);
                tag.setText(localMyTopic.name);
                myTopic.addView(tag);
                // Each tag captures its own loop variable, so a tap opens that topic's content
                // screen with its ncrid and name.
                tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getActivity().startActivity(UiCommon.newIntentTopicContent(getActivity(), localMyTopic.ncrid, localMyTopic.name));
                    }
                });
            }
        }
    }
}
