/*
 * Lists notices that the user's answers were adopted, fetched from the server shortly after the
 * screen is created. Replies arrive as GetAdoptMeData and CleanNotice events and are handled only
 * between onStart and onStop. A title bar click asks the server to clear these notices, and the
 * CleanNotice reply empties the list. Tapping a row opens the question it belongs to.
 */
package com.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavano.R;
import com.nb.adaper.NoticeAdoptMeAdapter;
import com.nb.bean.NoticeAdoptMeList;
import com.nb.common.UiCommon;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.WeplantApi;
import com.nb.view.TitleBarView;
import com.nb.utils.Tst;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * [我的回答]被采纳
 */
public class NoticeAdoptMeActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private ListView listView;
    private NoticeAdoptMeAdapter adapter;
    /**
     * After a fetch this points to the reply's list, so a later clear empties that same list
     * object.
     */
    private List<NoticeAdoptMeList> adoptList = new ArrayList<>();
    private TitleBarView titleBar;

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, NoticeAdoptMeActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_adopt_my_answer);
        titleBar = (TitleBarView) findViewById(R.id.adopt_my_answer_titlebar);
        titleBar.setClickListener(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //清空通知
                WeplantApi.getInstance().cleanNotice("采纳");
            }
        });

        listView = (ListView) findViewById(R.id.adopt_my_answer_notice_list);
        adapter = new NoticeAdoptMeAdapter(NoticeAdoptMeActivity.this, adoptList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // The request runs after onStart has registered with EventBus, so its reply can be
        // received.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                WeplantApi.getInstance().getAdoptMeNotices();
            }
        }, 50);
    }
    @Subscribe
    public void onEvent(ApiHttpEvent.GetAdoptMeData event){
        if (!event.isSuccess) {
            Tst.showShort(NoticeAdoptMeActivity.this, event.errorMsg);
            return;
        } else {
            // A null list in the reply keeps whatever is already shown.
            if (event.data.adopt != null)
                adoptList = event.data.adopt;
            adapter.setDataList(adoptList);
            adapter.notifyDataSetChanged();
        }
    }
    @Subscribe
    public void onEvent(ApiHttpEvent.CleanNotice event){
        if (!event.isSuccess) {
            Tst.showShort(NoticeAdoptMeActivity.this, event.errorMsg);
            return;
        } else {
            // The list is cleared in place, then handed back to the adapter and redrawn.
            adoptList.clear();
            adapter.setDataList(adoptList);
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events posted while the screen is stopped are not delivered here, so a reply arriving
        // then never reaches this screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter's item at the tapped position supplies the question id.
        NoticeAdoptMeList recommendPmList = (NoticeAdoptMeList)adapter.getItem(position);
        startActivity(UiCommon.newIntentQAContent(NoticeAdoptMeActivity.this,recommendPmList.qid));

    }
}
