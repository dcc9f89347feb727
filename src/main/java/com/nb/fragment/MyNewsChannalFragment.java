/*
 * Lists the channels the user follows and keeps that list current. Once the activity is created it
 * sets up the list, an add-channel button and a loading view, then asks WeplantApi for the user's
 * channels. The answer arrives as ApiHttpEvent.GetMyCH and replaces the adapter's data. Follow and
 * unfollow events are handed to the adapter together with the current list. The request is also
 * repeated on every resume, and events reach the fragment only between onResume and onPause.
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
import com.nb.adaper.NewsChannalRightAdaper;
import com.nb.bean.NewsCh;
import com.nb.common.UiCommon;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.ApiTools;
import com.nb.utils.StringUtil;
import com.nb.utils.Tst;
import com.nb.utils.WeplantApi;
import com.nb.view.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyNewsChannalFragment extends NestedFragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {

    public static MyNewsChannalFragment newInstance() {
        return new MyNewsChannalFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_news_channal, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is not null here because onCreateView has already returned the inflated
        // layout.
        initListView(getView());
    }

    private TextView addChannal;
    private LoadingView mLoadingView;

    private void initListView(View v) {
        addChannal = (TextView) v.findViewById(R.id.channal_text);
        addChannal.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the channel picker with 0 as its numeric argument.
                startActivity(UiCommon.newIntentNewsChannal(getActivity(), 0));
            }
        });
        myChannalList = (ListView) v.findViewById(R.id.mychannal_list);
        myChannalAdaper = new NewsChannalRightAdaper(getActivity(), listData);
        myChannalList.setAdapter(myChannalAdaper);
        myChannalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The row's NewsCh comes from the adapter by position; its ncrid and name select
                // the topic screen to open.
                NewsCh item = (NewsCh) myChannalAdaper.getItem(position);
                getActivity().startActivity(UiCommon.newIntentTopicContent(getActivity(), item.ncrid, item.name));
            }
        });
        // This delayed request adds to the one onResume sends, so opening the screen usually
        // requests the channel list twice.
        myChannalList.postDelayed(new Runnable() {

            @Override
            public void run() {
                WeplantApi.getInstance().apiGetMyCH();
            }
        }, 50);

        mLoadingView = new LoadingView(getActivity());
        // The loading view sits in the list's parent; tapping it in its retry state sends the
        // request again.
        mLoadingView.AttachToParent((ViewGroup) myChannalList.getParent(), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WeplantApi.getInstance().apiGetMyCH();
            }
        });

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private NewsCh newsCh;
    private NewsChannalRightAdaper myChannalAdaper;
    private ListView myChannalList;
    private List<NewsCh> listData = new ArrayList<NewsCh>();


    @Subscribe
    public void onEvent(ApiHttpEvent.GetMyCH event) {
        // On failure the loading view switches to retry and stays attached; on any other answer it
        // is detached right away, before the message is checked.
        if (!event.isSuccess) {
            Tst.showShort(getActivity(), event.errorMsg);
            mLoadingView.setStatusAsRetry();
            return;
        }

        mLoadingView.Detach();

        if (event == null) {
            return;
        }
        if (event.data == null) {
            return;
        }
        // An empty or missing message ends the handler, so the list changes only for a non-empty
        // message other than "error". For example, message "ok" with three topics shows three
        // rows, while an empty message keeps the old rows.
        if (StringUtil.isEmpty(event.data.message)) {
            return;
        }
        if (event.data.message.equals("tokenerror")) {
            ApiTools.getInstance().gotoLoginDialog(getActivity(), getActivity());
        } else if (event.data.message.equals("error")) {
            return;
        }
        // After "tokenerror" the code still replaces the list from mytopic. A missing
        // mytopic empties the list instead of keeping the old one.
        if (event.data.mytopic != null) {
            listData = event.data.mytopic;
        } else {
            listData = new ArrayList<NewsCh>();
        }
        // listData and the adapter's data are set to the same new list object here, and the focus
        // handler below passes that same listData.
        myChannalAdaper.setData(listData);
        myChannalAdaper.notifyDataSetChanged();
    }

    //通知关注/取消关注
    @Subscribe
    public void onEvent(ApiHttpEvent.FocusNewsChannal event) {
        // The adapter updates the shown rows from the follow or unfollow event using the current
        // listData; the refresh then redraws them.
        myChannalAdaper.onEventFocusChannal(event, listData);
        myChannalAdaper.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        // Unregistering before super.onPause pairs with the register call in onResume, which has
        // no isRegistered check.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume registers for events and then asks for the list again, so changes made on
        // other screens show up when the user returns.
        EventBus.getDefault().register(this);
        WeplantApi.getInstance().apiGetMyCH();
    }
}
