/*
 * Sends the user's typed feedback to the server and closes the screen on success. A tap on submit
 * opens the wait dialog and calls apiSubmitFeed. The SubmitFeed handler closes the dialog and
 * either shows the error text or confirms and finishes.
 */
package com.nb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavano.R;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.Tst;
import com.nb.utils.WeplantApi;

import org.greenrobot.eventbus.Subscribe;

public class FeedBackActivity extends BaseNetEvenActivity implements View.OnClickListener {


    private EditText input;
    private TextView submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_feed_back);

        input = (EditText) findViewById(R.id.et_feed);
        submit = (TextView) findViewById(R.id.submit_feed);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit_feed:

                openWaitDialog();
                // Sent as typed, not trimmed or checked, so an empty message is submitted too.
                String message = input.getText().toString();
                WeplantApi.getInstance().apiSubmitFeed(message);
                break;
        }
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.SubmitFeed event){
        closeWaitDialog();
        if (!event.isSuccess){
            Tst.showShort(this, event.errorMsg);
            return;

        }
        Tst.showShort(this, "意见提交成功！");
        finish();
    }
}
