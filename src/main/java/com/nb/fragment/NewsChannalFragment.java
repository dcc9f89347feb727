/*
 * Shows a two-pane channel picker: the left list holds channels from NewsChannalListDataModel and
 * the right list shows the entries the right adapter provides for the selected channel. Tapping a
 * right entry opens its topic content screen. Channel data arrives as EventBus GetNewsChannal
 * events, and the fragment is registered only between onResume and onPause, so events posted while
 * it is paused are not handled. The static cnum picks the channel selected after a load, and the
 * static fid keeps the selected channel id so onResume can rebuild the right pane.
 */
package com.nb.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavano.R;
import com.nb.adaper.NewsChannalLeftAdaper;
import com.nb.adaper.NewsChannalRightAdaper;
import com.nb.bean.NewsCh;
import com.nb.bean.NewsChannal;
import com.nb.common.UiCommon;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.model.NewsChannalListDataModel;
import com.nb.utils.Tst;
import com.nb.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewsChannalFragment extends NestedFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Static, so it is shared by every instance and outlives any one fragment; it holds the nclid
     * of the last selected channel.
     */
    private static long fid;
    private ListView leftListView;
    private ListView rightListView;
    private NewsChannalLeftAdaper leftAdaper;
    private NewsChannalRightAdaper rightAdaper;
    private NewsChannalListDataModel mDataModel;
    private LoadingView mLoadingView;
    /**
     * Replaced wholesale on each successful GetNewsChannal event; each item's isCheck flag marks
     * the selected channel.
     */
    private List<NewsChannal> localList = new ArrayList<NewsChannal>();
    private TextView sep;
    /**
     * Static and set by newInstance, so the most recent newInstance call decides the initial
     * channel for every instance.
     */
    private static int cnum;

    public static NewsChannalFragment newInstance(int arg0) {
        NewsChannalFragment fragment = new NewsChannalFragment();
        // The index goes into a static field, not the fragment's arguments bundle, so it is not
        // part of the fragment's saved state.
        cnum = arg0;
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        View view = getView();
        mDataModel = new NewsChannalListDataModel(20);
        initListView(view);
    }

    private void initListView(View view) {


        sep = (TextView)view.findViewById(R.id.sep);
        // Kept hidden until the first successful channel load makes it visible again.
        sep.setVisibility(View.GONE);
        leftListView = (ListView) view.findViewById(R.id.left_menu);
        rightListView = (ListView) view.findViewById(R.id.content);

        leftAdaper = new NewsChannalLeftAdaper(getActivity(), null);
        leftListView.setAdapter(leftAdaper);
        // Posting defers the query to a later main-looper pass, after the rest of this method has
        // created rightAdaper and mLoadingView, which the response handler uses.
        leftListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDataModel.queryFirstPage();
            }
        }, 1);
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears the check on every channel so that only the tapped one is marked
                // afterwards.
                for(int i = 0;i<localList.size();i++){
                    NewsChannal nCh = localList.get(i);
                    if(nCh.isCheck){
                        nCh.isCheck = false;
                    }
                }
                NewsChannal nCh = (NewsChannal) leftAdaper.getItem(position);
                nCh.isCheck = true;
                leftAdaper.setDataList(localList);
                leftAdaper.notifyDataSetChanged();
                fid = nCh.nclid;
                // The right pane is refreshed with the left list position here, while fid keeps
                // the channel id.
                rightAdaper.getDataList(position);

                rightAdaper.notifyDataSetChanged();
            }
        });
        rightAdaper = new NewsChannalRightAdaper(getActivity(), null);
        rightListView.setAdapter(rightAdaper);
        rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsCh nCh = (NewsCh) rightAdaper.getItem(position);
                // Opens the topic content screen using the tapped entry's ncrid and name.
                getActivity().startActivity(UiCommon.newIntentTopicContent(getActivity(), nCh.ncrid, nCh.name));
            }
        });
        mLoadingView = new LoadingView(getActivity());
        // The loading overlay sits on the left list's parent; tapping it shows the loading state
        // again and repeats the first-page query.
        mLoadingView.AttachToParent((ViewGroup) leftListView.getParent(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingView.setStatusAsLoading();
                        mDataModel.queryFirstPage();
                    }
                });

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_channal, container,false);

        return view;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

    }

    /**
     * Selects a channel by position in code, with the same steps as a tap on the left list; it
     * runs after each load with cnum.
     */
    public void selectChannel(int arg0){
        for(int i = 0;i<localList.size();i++){
            NewsChannal nCh = localList.get(i);
            if(nCh.isCheck){
                nCh.isCheck = false;
            }
        }
        NewsChannal nCh =(NewsChannal) leftAdaper.getItem(arg0);
        nCh.isCheck = true;
        leftAdaper.setDataList(localList);
        leftAdaper.notifyDataSetChanged();
        fid = nCh.nclid;
        rightAdaper.getDataList(arg0);
        rightAdaper.notifyDataSetChanged();

    }
    @Subscribe
    public void onEvent(ApiHttpEvent.FocusNewsChannal event){
        // Passes the focus event to the right adapter with false; invalidateViews redraws the
        // visible rows without a data-set change.
        rightAdaper.onEventFocusChannal(event,false);
        rightListView.invalidateViews();
    }
    @Subscribe
    public void onEvent(ApiHttpEvent.GetNewsChannal event) {

        // On failure the loading view is left attached, so its tap-to-retry stays available.
        if (!event.isSuccess) {
            Tst.showShort(getActivity(), "数据加载失败！");
            return;
        }
        mLoadingView.Detach();
        ApiData.GetNewsChannal data = (ApiData.GetNewsChannal) event.data;
        localList = data.name;

        // When the server marks no channel, the first one is checked; for example, three unchecked
        // channels leave index 0 checked.
        boolean hasSet = false;
        for (int i = 0; i < localList.size(); i++) {
            if (localList.get(i).isCheck) {
                hasSet = true;
                break;
            }
        }
        if (!hasSet && !localList.isEmpty()) {
            localList.get(0).isCheck = true;
        }
        leftAdaper.setDataList(localList);
        leftAdaper.notifyDataSetChanged();
        // Resets the right pane to 0L before selectChannel applies cnum.
        rightAdaper.getDataList(0L);
        rightAdaper.notifyDataSetChanged();

        sep.setVisibility(View.VISIBLE);
        if (!localList.isEmpty()) {
            // Skipped for an empty list, so selectChannel is never asked for an item when there
            // are none.
            selectChannel(cnum);
        }

    }

    @Override
    public void onPause() {
        // Paired with registration in onResume, so events reach this fragment only while it is
        // resumed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the right pane for the remembered channel id, which may have been set by
        // another instance.
        rightAdaper.getDataList(fid);
        rightListView.invalidateViews();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
