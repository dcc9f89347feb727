package com.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavano.R;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.WeplantApi;
import com.nb.utils.Tst;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Screen for sending a friend-request verification message. The target id travels as an Intent
 * extra set by createIntent and is copied into a static field in onCreate.
 */
public class AddFriendsVerifyActivity extends BaseActivity {
    private TextView sendVerifyView;
    static long friendId;
    EditText verifyInput;

    public static Intent createIntent(Context context,long frid) {
        // friendId is static, so every instance sees the value most recently set; onCreate sets
        // it again from the extra. Call this before starting the screen.
        friendId = frid;
        return new Intent(context, AddFriendsVerifyActivity.class).putExtra("friendId", frid);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friends_verify);
        friendId = getIntent().getLongExtra("friendId", friendId);
        verifyInput = (EditText) findViewById(R.id.edit_verify);
        verifyInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                verifyInput.setHint(null);
            }
        });
        sendVerifyView = (TextView) findViewById(R.id.add_friend_send_verify);
        sendVerifyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All spaces are removed, not just the ones at the ends. The fixed prefix is
                // always added, so even empty input produces a non-empty string.
                String veritifact = "验证:"+verifyInput.getText().toString().replace(" ","");
                verifyInput.setText(null);
                WeplantApi.getInstance().addFriend(friendId,veritifact);
            }
        });
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.AddFriends event) {
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
        }else {
            Tst.showShort(this,"验证信息发送成功，请等待对方确认");
            AddFriendsVerifyActivity.this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop. Events posted while the screen is stopped
        // are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

}
