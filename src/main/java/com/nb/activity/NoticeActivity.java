package com.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.quavano.R;
import com.nb.bean.Enum.NotifyModuleType;
import com.nb.bean.PmMessage;
import com.nb.common.UiCommon;
import com.nb.event.UiEvent;
import com.nb.utils.WeplantApi;
import com.nb.utils.WidgetUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 通知消息统一管理
 */
public class NoticeActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout focusQuestionInfo, inviteMeInfo, replayInfo,voteInfo,adoptInfo;
    private BGABadgeImageView focusQuestionImage, inviteImage, replayImage, voteImage, adoptImage;

    /**
     * Opens the notice overview; no extras are needed.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, NoticeActivity.class);
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        focusQuestionInfo = (LinearLayout) findViewById(R.id.focus_question_info);
        focusQuestionInfo.setOnClickListener(this);

        adoptInfo = (LinearLayout) findViewById(R.id.adopt_info);
        adoptInfo.setOnClickListener(this);

        inviteMeInfo = (LinearLayout) findViewById(R.id.invite_me_info);
        inviteMeInfo.setOnClickListener(this);

        replayInfo = (LinearLayout) findViewById(R.id.replay_info);
        replayInfo.setOnClickListener(this);

        voteInfo = (LinearLayout) findViewById(R.id.vote_info);
        voteInfo.setOnClickListener(this);

        focusQuestionImage = (BGABadgeImageView) findViewById(R.id.focus_question_image);
        inviteImage = (BGABadgeImageView) findViewById(R.id.invite_image_image);
        replayImage = (BGABadgeImageView) findViewById(R.id.replay_image);
        voteImage = (BGABadgeImageView) findViewById(R.id.vote_image);
        adoptImage = (BGABadgeImageView) findViewById(R.id.adopt_image);
        // Badges are shown from the unread counts held by PmMessage; they are redrawn on each
        // WDPmMessage event.
        refreshBadges();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.focus_question_info:
                // Each row marks its notice type read on the server before opening that notice
                // list.
                WeplantApi.getInstance().markNoticeRead(NotifyModuleType.FOCUS);
                startActivity(UiCommon.newIntentNoticeMyFocus(NoticeActivity.this));
                break;
            case R.id.invite_me_info:
                WeplantApi.getInstance().markNoticeRead(NotifyModuleType.INVITE);
                startActivity(UiCommon.newIntentNoticeInviteMe(NoticeActivity.this));
                break;
            case R.id.replay_info:
                WeplantApi.getInstance().markNoticeRead(NotifyModuleType.REPLY);
                startActivity(UiCommon.newIntentNoticeReplyMe(NoticeActivity.this));
                break;
            case R.id.vote_info:
                WeplantApi.getInstance().markNoticeRead(NotifyModuleType.AGREE);
                startActivity(UiCommon.newIntentNoticeVoteMe(NoticeActivity.this));
                break;
            case R.id.adopt_info:
                WeplantApi.getInstance().markNoticeRead(NotifyModuleType.ACCEPT);
                startActivity(UiCommon.newIntentNoticeAdoptMe(NoticeActivity.this));
                break;
        }
    }
    /**
     * Each badge maps to one unread counter: focus, invite, reply, agree, accept.
     */
    private void refreshBadges() {
        WidgetUtil.setBadge(focusQuestionImage, PmMessage.getwdfocusUnread());
        WidgetUtil.setBadge(inviteImage, PmMessage.getwdinviteUnread());
        WidgetUtil.setBadge(replayImage, PmMessage.getwdreplyUnread());
        WidgetUtil.setBadge(voteImage, PmMessage.getwdagreeUnread());
        WidgetUtil.setBadge(adoptImage,PmMessage.getwdacceptUnread());
    }
    /**
     * Redraws all badges when new message counts arrive.
     */
    @Subscribe
    public void onEvent(UiEvent.WDPmMessage event) {
        refreshBadges();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs on every return to this screen, and EventBus rejects registering the same
        // subscriber twice, hence the guard.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }
}
