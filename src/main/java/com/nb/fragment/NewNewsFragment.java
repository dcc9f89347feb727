/*
 * Shows a pull-to-refresh news list whose rows are fresh server results, then a reload marker row,
 * then news cached in NewNewsListTable. Each trigger (the delayed first load, the loading view's
 * retry, pull-down, and tapping the marker row) reads the cache, derives the timestamp timeUpdate
 * from it, and calls apiGetNewNews only when that value differs from timeUpdateSave. The reply
 * arrives as an ApiHttpEvent.GetNewNews through EventBus in onEvent. onEvent saves the new items,
 * rebuilds the adapter data, ends any running refresh and queues a bubble message. ptrUIHandler
 * shows that bubble once the refresh animation completes.
 */
package com.nb.fragment;

import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlevex.floatingactionbutton.FloatingActionButton;
import com.quavano.R;
import com.nb.bean.NewNewsList;
import com.nb.common.UiCommon;
import com.nb.db.NewNewsListTable;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.ApiTools;
import com.nb.utils.PtrUIRefreshCompleteHandler;
import com.nb.utils.SPUtils;
import com.nb.utils.StringUtil;
import com.nb.utils.WeplantApi;
import com.nb.utils.WidgetUtil;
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

public class NewNewsFragment extends NestedFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final int DIRECTION_CHANGE_THRESHOLD = 1;
    private ListView listView;
    private int page;
    private LoadingView mLoadingView;
    private PtrClassicFrameLayout mPtrContainer;
    /**
     * Timestamp sent with the next request: the newest cached item's created value when it falls
     * inside the window, otherwise the current time in seconds minus 5 * 60 * 1000.
     */
    private long timeUpdate = 0;
    /**
     * Last timeUpdate actually requested; a trigger with an equal value sends nothing. -1 matches
     * no timeUpdate, so resetting to it after failed or empty replies lets the next trigger
     * request again.
     */
    private long timeUpdateSave = -1;
    private TextView btnUpdate;
    private QuickAdapter<NewNewsList> mAdapter;
    /**
     * Rows handed to the adapter, rebuilt from scratch on every reply in onEvent.
     */
    private List<NewNewsList> listDate = new ArrayList<>();
    /**
     * Cached news from NewNewsListTable, reloaded by every trigger and appended after the marker
     * row.
     */
    private List<NewNewsList> listSave = new ArrayList<>();
    private String city;
    private FloatingActionButton mFab;
    private int mPrevPosition;
    private int mPrevTop;
    private boolean mUpdated;
    /**
     * Message waiting to be shown by ptrUIHandler; null or empty means no bubble.
     */
    private String mBubbleMsg = null;
    /**
     * Third argument to apiGetNewNews. It is true when the stored "gxnewstime" is 0 or falls on a
     * different YYMMDD day from now; it is only recomputed in the delayed first load.
     */
    private boolean isgx = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View rootView = getView();
        // city is read before the null-view check, so it is set even when setup stops early.
        city = (String) SPUtils.getInstance().get("useNewscity", "");
        if (rootView == null) {
            return;
        }

        listView = (ListView) rootView.findViewById(R.id.lv_timeline_save);
        listView.setOnItemClickListener(this);
        //加载网络
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                listSave = NewNewsListTable.getAllNews();
                long ts = System.currentTimeMillis() / 1000;
                // Both branches leave listSave non-null, because onEvent appends it
                // unconditionally.
                if (listSave != null) {
                    if ((ts - listSave.get(0).created) <= 5 * 60 * 1000) {
                        timeUpdate = listSave.get(0).created;
                    } else
                        timeUpdate = ts - 5 * 60 * 1000;
                } else {
                    listSave = new ArrayList<NewNewsList>();
                    timeUpdate = ts - 5 * 60 * 1000;
                }

                long newstime = (long) SPUtils.getInstance().get("gxnewstime", 0l);
                if (newstime == 0) isgx = true;
                else {
                    if (StringUtil.tsToHumanYYMMDD(ts).equals(
                            StringUtil.tsToHumanYYMMDD(newstime))) {
                        isgx = false;
                    } else {
                        isgx = true;
                    }
                }

                // When isgx holds, timeUpdateSave stays -1 rather than recording this value, so a
                // later trigger with the same timeUpdate still sends a request.
                if (timeUpdate != timeUpdateSave) {
                    if (isgx)
                        timeUpdateSave = -1;
                    else
                        timeUpdateSave = timeUpdate;
                    WeplantApi.getInstance().apiGetNewNews(
                            timeUpdate, city, isgx);
                }
            }
        }, 50);
        mPtrContainer = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr_container);
        mLoadingView = new LoadingView(getActivity());
        // Retry handler for the loading view: it repeats the cache and window calculation and
        // records timeUpdateSave before requesting.
        mLoadingView.AttachToParent((ViewGroup) mPtrContainer.getParent(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listSave = NewNewsListTable.getAllNews();
                long ts = System.currentTimeMillis() / 1000;
                if (listSave != null) {
                    if ((ts - listSave.get(0).created) <= 5 * 60 * 1000) {
                        timeUpdate = listSave.get(0).created;
                    } else
                        timeUpdate = ts - 5 * 60 * 1000;
                } else {
                    listSave = new ArrayList<NewNewsList>();
                    timeUpdate = ts - 5 * 60 * 1000;
                }
                if (timeUpdate != timeUpdateSave) {
                    timeUpdateSave = timeUpdate;
                    WeplantApi.getInstance().apiGetNewNews(
                            timeUpdate, city, isgx);
                }
            }
        });
        initLoadMoreContainer(rootView);
        initListView(rootView);
    }

    protected void makeBubble(String msg) {
        View rootView = getView();
        if (StringUtil.isEmpty(msg) || rootView == null)
            return;
        TextView bubble = (TextView) rootView.findViewById(R.id.tv_bubble);
        bubble.setText(msg);
        // Alpha runs 0.5 → 1 → 0 over 4000 ms, so the bubble flashes and ends fully transparent
        // without being hidden.
        ObjectAnimator bubbleAnim = ObjectAnimator.ofFloat(bubble, "alpha",
                new float[]{0.5f, 1, 0.0f});
        bubbleAnim.setDuration(4000);
        bubbleAnim.start();
    }

    private PtrUIRefreshCompleteHandler ptrUIHandler = new PtrUIRefreshCompleteHandler() {
        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame) {
            // Clearing the message after showing it keeps a later refresh without a new reply from
            // repeating the old bubble.
            makeBubble(mBubbleMsg);
            mBubbleMsg = null;
        }

    };

    private MultiItemTypeSupport<NewNewsList> multiItemTypeSupport = new MultiItemTypeSupport<NewNewsList>() {

        @Override
        public int getLayoutId(int viewType, NewNewsList t) {
            if (t.type == 1) {
                if (t.imgcount == 0)
                    return R.layout.row_news_null;
                else if (t.imgcount == 3)
                    return R.layout.row_news_newslist_two;
                else
                    return R.layout.row_news_newslist;

            } else if (t.type == 2) {
                if (t.imgcount == 0)
                    return R.layout.row_news_null;
                else
                    return R.layout.row_news_newslist_two;
            } else {
                return R.layout.btn_update_layout;
            }
        }

        @Override
        public int getViewTypeCount() {
            // Must stay equal to the number of distinct layouts getLayoutId can return, since
            // getItemViewType maps each one to 0..3.
            return 4;
        }

        @Override
        public int getItemViewType(int i, NewNewsList t) {
            // One view type (0..3) per row layout, as getLayoutId picks it.
            int layoutId = getLayoutId(i, t);
            return layoutId == R.layout.row_news_null ? 0 : layoutId == R.layout.row_news_newslist ? 1
                    : layoutId == R.layout.row_news_newslist_two ? 2 : 3;
        }
    };

    private void initListView(View rootView) {
        mAdapter = new QuickAdapter<NewNewsList>(getActivity(),
                null, multiItemTypeSupport) {

            @Override
            protected void convert(BaseAdapterHelper helper,
                                   NewNewsList item) {
                // Dispatches on the layout the helper was inflated with, so a row always gets the
                // binder that matches the views it holds.
                if (helper.layoutId == R.layout.row_news_newslist_two) {
                    setTreeImage(helper, item);
                } else if (helper.layoutId == R.layout.row_news_newslist) {
                    setOneImage(helper, item);
                } else if (helper.layoutId == R.layout.row_news_null) {
                    setNullImage(helper, item);
                } else {
                    setBtnUpdate(helper, item);

                }
            }

        };
        // Blocking descendant focus keeps child views from taking taps, so onItemClick fires for
        // the whole row.
        listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        listView.setAdapter(mAdapter);
        mFab = (FloatingActionButton) rootView.findViewById(R.id.news_fab_button);
        // The button is tied to the list's scrolling through listenTo.
        mFab.listenTo(listView);
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A signed-in user gets the ask screen, anyone else the login dialog.
                if (!ApiTools.getInstance().isLoggedOut()) {
                    getActivity().startActivity(UiCommon
                            .newIntentAsk(getActivity()));
                } else {
                    ApiTools.getInstance().gotoLogin(getActivity(), getActivity());
                }
            }
        });
    }

    private View listViewHead() {
        return getActivity().getLayoutInflater().inflate(R.layout.tool_news_layout, null);
    }

    protected void setBtnUpdate(BaseAdapterHelper helper,
                                NewNewsList item) {
        TextView btnUpdate = (TextView) helper.getView().findViewById(R.id.btn_update_news);
    }

    protected void setNullImage(BaseAdapterHelper helper,
                                NewNewsList item) {
        helper.setText(R.id.tv_news_title_null, item.title);
        helper.setText(R.id.my_name, item.user_name);
        // helper.setCircleImageByUrl is passed the fragment itself along with the view id and URL.
        helper.setCircleImageByUrl(this, R.id.my_image, item.user_image);
        setLiked(helper.getView().findViewById(R.id.imagelike), item.liked);
        helper.setText(R.id.comment, item.commentcount + "");
    }

    protected void setOneImage(BaseAdapterHelper helper,
                               NewNewsList item) {
        // An empty outimg clears the image explicitly; otherwise a recycled row would keep showing
        // the previous item's picture.
        if (!StringUtil.isEmpty(item.outimg)) {
            helper.setImageByUrlLong(this, R.id.iv_newsimg, item.outimg);
        } else {
            ((ImageView) helper.getView().findViewById(R.id.iv_newsimg)).setImageDrawable(null);
        }

        helper.setText(R.id.tv_news_title, item.title);
        helper.setText(R.id.my_name3, item.user_name);
        helper.setCircleImageByUrl(this, R.id.my_image3, item.user_image);
        setLiked(helper.getView().findViewById(R.id.imagelike), item.liked);
        helper.setText(R.id.comment, item.commentcount + "");
    }

    protected void setTreeImage(BaseAdapterHelper helper,
                                NewNewsList item) {
        // All three slots are hidden first because recycled rows keep the previous item's
        // visibility. Only non-empty ';'-separated entries are shown again. For example, "a;;b"
        // splits into ["a","","b"], so news_img0 and news_img2 show and news_img1 stays invisible.
        // Entries past the third are ignored.
        helper.setVisibility(R.id.news_img0, View.INVISIBLE);
        helper.setVisibility(R.id.news_img1, View.INVISIBLE);
        helper.setVisibility(R.id.news_img2, View.INVISIBLE);
        helper.setText(R.id.my_name, item.user_name);
        helper.setCircleImageByUrl(this, R.id.my_image, item.user_image);
        if (StringUtil.isEmpty(item.outimg)) {
            helper.setVisibility(R.id.news_image_ll, View.GONE);
        } else {
            helper.setVisibility(R.id.news_image_ll, View.VISIBLE);
            String[] str = item.outimg.split(";");

            if (str.length > 0 && str[0].length() > 0) {
                helper.setVisibility(R.id.news_img0, View.VISIBLE);
                helper.setImageByUrl(this, R.id.news_img0, str[0]);
            }
            if (str.length > 1 && str[1].length() > 0) {
                helper.setVisibility(R.id.news_img1, View.VISIBLE);
                helper.setImageByUrl(this, R.id.news_img1, str[1]);
            }
            if (str.length > 2 && str[2].length() > 0) {
                helper.setVisibility(R.id.news_img2, View.VISIBLE);
                helper.setImageByUrl(this, R.id.news_img2, str[2]);
            }
        }
        helper.setText(R.id.tv_news_title_two, item.title);
        setLiked(helper.getView().findViewById(R.id.imagelike), item.liked);
        helper.setText(R.id.comment, item.commentcount + "");
    }


    /**
     * On first use, the view's original background is stored in a one-element array under the
     * R.id.imagelike tag. A recycled view switched to like2 can then be restored to that original
     * when a later item is not liked.
     */
    static void setLiked(View like, boolean liked) {
        if (like.getTag(R.id.imagelike) == null)
            like.setTag(R.id.imagelike, new Object[]{like.getBackground()});
        if (liked)
            like.setBackgroundResource(R.mipmap.like2);
        else
            like.setBackgroundDrawable((Drawable) ((Object[]) like.getTag(R.id.imagelike))[0]);
    }

    private void initLoadMoreContainer(View root) {
        WidgetUtil.ptrAddUIHeader(getActivity(), mPtrContainer);

        mPtrContainer.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                // Pull-down is allowed only when the list is scrolled to its top, judged on
                // listView rather than the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Same cache and window calculation as the other triggers.
                listSave = NewNewsListTable.getAllNews();
                long ts = System.currentTimeMillis() / 1000;
                if (listSave != null) {
                    if (ts - listSave.get(0).created <= 5 * 60 * 1000) {
                        timeUpdate = listSave.get(0).created;
                    } else
                        timeUpdate = ts - 5 * 60 * 1000;

                } else {
                    listSave = new ArrayList<NewNewsList>();
                    timeUpdate = ts - 5 * 60 * 1000;
                }
                if (timeUpdate != timeUpdateSave) {
                    timeUpdateSave = timeUpdate;
                    WeplantApi.getInstance().apiGetNewNews(
                            timeUpdate, city, isgx);
                } else
                    if (mPtrContainer.isRefreshing())
                        mPtrContainer.refreshComplete();
            }
        });

        // Registers the handler that shows mBubbleMsg after each refresh completes.
        mPtrContainer.addPtrUIHandler(ptrUIHandler);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_new_news, container, false);
    }


    @Subscribe
    public void onEvent(ApiHttpEvent.GetNewNews event) {
        // On failure the previous rows are dropped, the loading view switches to retry, and a
        // failure bubble is queued. The method then still falls through and shows the marker row
        // plus the current cache.
        if (!event.isSuccess) {
            timeUpdateSave = -1;
            listDate = new ArrayList<>();
            mLoadingView.setStatusAsRetry();
            mBubbleMsg = "文章加载失败! " + event.errorMsg;
        } else {
            // A successful reply always removes the loading view, even when its data turns out
            // empty or an error message.
            mLoadingView.Detach();
            if (event.data == null) {
                timeUpdateSave = -1;
                if (mPtrContainer.isRefreshing())
                    mPtrContainer.refreshComplete();
                return;
            } else {
                // An empty message only resets timeUpdateSave and still shows the list;
                // "tokenerror" and "error" also reset it but stop here after ending the refresh,
                // leaving the previous rows on screen.
                if (StringUtil.isEmpty(((ApiData.GetNewNews) event.data).message)) {
                    timeUpdateSave = -1;
                } else if (((ApiData.GetNewNews) event.data).message.equals("tokenerror")) {
                    timeUpdateSave = -1;
                    if (mPtrContainer.isRefreshing())
                        mPtrContainer.refreshComplete();
                    return;
                } else if (((ApiData.GetNewNews) event.data).message.equals("error")) {
                    timeUpdateSave = -1;
                    if (mPtrContainer.isRefreshing())
                        mPtrContainer.refreshComplete();
                    return;
                }
            }
            // The rows are built as fresh results, then one marker row with imgcount -1, then the
            // cached listSave. On failure, only the marker and the cache are shown.
            listDate = new ArrayList<>();
            // New items are written to NewNewsListTable before being shown, so the next trigger
            // reads them back into listSave and moves timeUpdate forward. A null or empty newslist
            // resets timeUpdateSave so the same request can be repeated.
            if (((ApiData.GetNewNews) event.data).newslist != null) {
                if (((ApiData.GetNewNews) event.data).newslist.size() == 0)
                    timeUpdateSave = -1;
                NewNewsListTable.saveNews(((ApiData.GetNewNews) event.data).newslist);
                listDate.addAll(((ApiData.GetNewNews) event.data).newslist);
            } else
                timeUpdateSave = -1;
            // An updateCount of 0 still produces a bubble; only negative counts skip it.
            if (((ApiData.GetNewNews) event.data).updateCount >= 0)
                mBubbleMsg = String.format("动态更新了%d条", ((ApiData.GetNewNews) event.data).updateCount);
        }
        // Marker row: imgcount -1 is what onItemClick checks to start a reload.
        NewNewsList btn = new NewNewsList();
        btn.imgcount = -1;
        listDate.add(btn);
        listDate.addAll(listSave);
        if (listDate != null) {
            mAdapter.setDataList(listDate);
            mAdapter.notifyDataSetChanged();
            // Jumps back to the first row so the newest results are in view after each rebuild.
            listView.setSelection(0);
        }
        // Ends the pull-to-refresh animation, which in turn lets ptrUIHandler show mBubbleMsg.
        if (mPtrContainer.isRefreshing())
            mPtrContainer.refreshComplete();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering happens only in onDestroy, so replies are still handled while the fragment
        // is paused.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered check keeps repeated onResume calls from registering the same
        // subscriber twice.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is used unchanged, as no header view is added to the list.
        NewNewsList item = mAdapter.getItem(position - 0);
        if (item == null)
            return;
        // Tapping the marker row runs the same reload as pull-down, but without the refresh
        // animation. Nothing is sent if timeUpdate equals the last requested value.
        if (item.imgcount == -1) {
            //加载网络
            listSave = NewNewsListTable.getAllNews();
            long ts = System.currentTimeMillis() / 1000;
            if (listSave != null) {
                if ((ts - listSave.get(0).created) <= 5 * 60 * 1000) {
                    timeUpdate = listSave.get(0).created;
                } else
                    timeUpdate = ts - 5 * 60 * 1000;
            } else {
                listSave = new ArrayList<NewNewsList>();
                timeUpdate = ts - 5 * 60 * 1000;
            }

            if (timeUpdate != timeUpdateSave) {
                timeUpdateSave = timeUpdate;
                WeplantApi.getInstance().apiGetNewNews(
                        timeUpdate, city, isgx);
            }
        } else {
            // Type 1 items open newIntentNewsContent; every other type opens
            // newIntentNewsContent2. Both receive the item's nid.
            if (item.type == 1) {
                startActivity(UiCommon.newIntentNewsContent(
                        getActivity(), item.nid));
            } else {
                startActivity(UiCommon.newIntentNewsContent2(
                        getActivity(), item.nid));
            }
        }
    }
}
