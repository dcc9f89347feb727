/*
 * Shows the add-friends screen, with three entry points (phone search, phone contacts, QR scan)
 * and a list of incoming friend messages fetched from the server. The fetch is sent from onCreate,
 * and its answer comes back as an EventBus event that swaps the adapter's list. Accepting an entry
 * arrives as another event, which refreshes the adapter and records the new friend locally. Events
 * are received only between onStart and onStop, since the activity registers and unregisters
 * there.
 */
package io.rong.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quavano.R;
import com.nb.activity.BaseActivity;
import com.nb.bean.AddFriendsMegList;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.richscan.MipcaActivityCapture;
import com.nb.utils.WeplantApi;
import com.nb.utils.Tst;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.rong.app.DemoContext;
import io.rong.app.database.UserInfos;
import io.rong.app.ui.adapter.AddFriendsMegListAdapter;

import java.util.ArrayList;
import java.util.List;

public class AddFrendsActivity extends BaseActivity implements View.OnClickListener {
    private EditText searchTel;
    private LinearLayout addTelFriends;
    private LinearLayout scanAddFriends;
    private ListView addFriendsMeg;
    private AddFriendsMegListAdapter mAdapter;

    /**
     * Starts empty so the adapter has a list before the first response arrives; a response
     * replaces it wholesale rather than appending to it.
     */
    private List<AddFriendsMegList> listData = new ArrayList<AddFriendsMegList>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friends);
        searchTel = (EditText)findViewById(R.id.et_tel_add_friends);
        searchTel.setOnClickListener(this);
        // Because the field cannot take focus, it never accepts typing here; a tap reaches
        // onClick, which opens the phone search screen instead.
        searchTel.setFocusable(false);
        addTelFriends = (LinearLayout)findViewById(R.id.add_phone_friends);
        addTelFriends.setOnClickListener(this);
        scanAddFriends = (LinearLayout)findViewById(R.id.add_friends_scan);
        scanAddFriends.setOnClickListener(this);
        addFriendsMeg = (ListView)findViewById(R.id.add_friends_messege);
        mAdapter = new AddFriendsMegListAdapter(this,listData);
        addFriendsMeg.setAdapter(mAdapter);
        // The fetch runs 50 ms after onCreate rather than inline. Its result is handled by the
        // GetAddFriendsMeg handler only if it arrives while the activity is registered.
        addFriendsMeg.postDelayed(new Runnable() {
            @Override
            public void run() {
                WeplantApi.getInstance().getAddFriendsMeg();
            }
        },50);
    }
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            case R.id.et_tel_add_friends:
                intent = new Intent(this, AddFriendSearchTelActivity.class);
                startActivity(intent);
                break;
            case R.id.add_phone_friends:   //添加通讯录朋友
                intent = new Intent(this, PhoneContactsActivity.class);
                startActivity(intent);
                break;
            case R.id.add_friends_scan:
                intent = new Intent(this, MipcaActivityCapture.class);
                startActivity(intent);
                break;
        }
    }
    @Subscribe
    public void onEvent(ApiHttpEvent.GetAddFriendsMeg evt) {
        if (!evt.isSuccess) {
            Tst.showShort(this, evt.errorMsg);
        } else {
            ApiData.GetAddFriendsMeg data = (ApiData.GetAddFriendsMeg) evt.data;
            if (data.meg != null) {
                listData = data.meg;
            }
            mAdapter.setDataList(listData);
            mAdapter.notifyDataSetChanged();
        }
    }
    @Subscribe
    public void onEvent(ApiHttpEvent.AcceptAddFriend evt) {
        if (!evt.isSuccess) {
            Tst.showShort(this, evt.errorMsg);
        } else {
            // The adapter is updated from the event first. Then the accepted user's id, name and
            // portrait are copied into a UserInfos with status "1" and handed to DemoContext's
            // insertOrReplaceUserInfos.
            mAdapter.Refresh(evt);
            UserInfos userInfos = new UserInfos();
            ApiData.AcceptAddFriend data = (ApiData.AcceptAddFriend) evt.data;
            userInfos.setUserid(String.valueOf(data.meg.uid));
            userInfos.setUsername(data.meg.uname);
            userInfos.setPortrait(data.meg.uimage);
            userInfos.setStatus("1");
            DemoContext.getInstance().insertOrReplaceUserInfos(userInfos);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This pairs with the unregister in onStop, so a response posted while the activity is
        // stopped is not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
