/*
 * Shows the replies under one answer and posts new ones. createIntent packs the answer, user and
 * question ids as extras, and onCreate and the send handler read them back from the Intent. The
 * reply list is requested shortly after onCreate, and the result arrives as a GetAnswerReplay
 * event. A send's result arrives as a SendAnswerReplay event. Both events reach the handlers only
 * between onStart and onStop, while the screen is registered on the default EventBus.
 */
package com.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.quavano.R;
import com.nb.adaper.QAReplayAdapter;
import com.nb.bean.Replay;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.WeplantApi;
import com.nb.utils.Tst;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Replay operation
 */
public class AnswerReplayActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    EditText replyInput;
    private Button sendReplyButton;
    private ListView replyList;
    private QAReplayAdapter replyAdapter;
    /**
     * Shared with replyAdapter: a fetch replaces the whole list and a successful send puts the new
     * reply at the front.
     */
    private List<Replay> replys = new ArrayList<Replay>();
    /**
     * This belongs to a single instance. onCreate sets it from the "userid" extra, and tapping a reply
     * in the list overwrites it. The next send goes to whichever set it last.
     */
    private long replyToUserId;

    /**
     * The extra keys "answerid", "userid" and "questionid" must match the keys read back in
     * onCreate and onClick; a missing extra reads as 0.
     */
    public static Intent createIntent(Context context, long answerId,
                                      long userId,long questionId) {
        Intent intent = new Intent(context, AnswerReplayActivity.class);
        intent.putExtra("answerid",answerId);
        intent.putExtra("userid",userId);
        intent.putExtra("questionid",questionId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_replay);
        replyToUserId = getIntent().getLongExtra("userid", 0);
        replyInput = (EditText) findViewById(R.id.edit_new_replay);
        replyInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                replyInput.setHint(null);
            }
        });
        sendReplyButton = (Button) findViewById(R.id.btn_send_replay);
        sendReplyButton.setOnClickListener(this);

        replyList = (ListView)findViewById(R.id.answer_replay_list);
        replyAdapter = new QAReplayAdapter(this,replys);
        replyList.setAdapter(replyAdapter);
        // Posted on the list view with a 50 ms delay, so the fetch starts after onCreate has
        // returned; the answer id is read from the Intent when the runnable runs.
        replyList.postDelayed(new Runnable() {
            @Override
            public void run() {
                long answerid = getIntent().getLongExtra("answerid",0);
                WeplantApi.getInstance().getAnswerReplay(answerid);
            }
        },50);
        replyList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send_replay:
                // Text is trimmed and an empty result only shows a toast. Otherwise the input is
                // cleared before the request goes out, so a failed send does not restore the typed
                // text.
                String text = replyInput.getText().toString().trim();
                if(text.isEmpty()) {
                    Tst.showShort(this,"请输入回复的内容！");
                }
                else {
                    replyInput.setText(null);
                    long questionid = getIntent().getLongExtra("questionid",0);
                    long answerId = getIntent().getLongExtra("answerid", 0);
                    WeplantApi.getInstance().sendAnswerReplay(replyToUserId, questionid, answerId, text);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
        // Tapping a reply makes its author the next send's target and prefills the input with a
        // prefix naming that author; the prefix stays part of whatever text is sent.
        Replay rep = (Replay) replyAdapter.getItem(index);
        replyToUserId = rep.userid;
        replyInput.requestFocus();
        replyInput.setText("回复" + rep.username + "的评论：");
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.GetAnswerReplay response) {
        if (!response.isSuccess) {
            Tst.showShort(this, response.errorMsg);
        } else {
            // A null reply list from the server keeps the list already shown.
            if(response.data.replay != null){
                replys = response.data.replay;
            }
            replyAdapter.setDataList(replys);
            replyAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.SendAnswerReplay response) {
        if (!response.isSuccess) {
            Tst.showShort(this, response.errorMsg);
        } else {
            Tst.showShort(this, "评论成功");
            Replay newReply = null;
            if(response.data.replay != null){
                newReply = response.data.replay;
                // Index 0 puts the new reply at the top; a null reply still refreshes the adapter
                // with the unchanged list.
                replys.add(0,newReply);
            }
            replyAdapter.setDataList(replys);
            replyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        // Unregistering before super.onStop keeps registrations paired with onStart, so events
        // posted while stopped are not delivered here.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
