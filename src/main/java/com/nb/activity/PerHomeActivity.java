/*
 * Shows another user's profile for a uid and offers follow, chat, add-friend, and links to that
 * user's questions and answers. onCreate resolves the uid, schedules getTaInfo and binds the
 * views. The GetTaInfo event fills taInfo and calls showInfo, and the FocusUser event updates the
 * follow label. The uid lives in the static targetUid, which every request and click reads. Each
 * instance keeps its own copy in ownTargetUid and writes it back in onStart.
 */
package com.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavano.R;
import com.nb.bean.TaInfo;
import com.nb.common.UiCommon;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.GlideUtil;
import com.nb.utils.StringUtil;
import com.nb.utils.WeplantApi;
import com.nb.view.LoadingView;
import com.nb.view.TitleBarView;
import com.nb.utils.SPUtils;
import com.nb.utils.Tst;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import io.rong.app.DemoContext;
import io.rong.imkit.RongIM;

public class PerHomeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The uid is carried in the intent and copied into the static field whenever this screen
	 * starts, so each open instance acts on its own uid.
	 */
	public static Intent createIntent(Context context, long uid) {
		Intent intent = new Intent(context, PerHomeActivity.class);
		intent.putExtra("targetUid", uid);
		targetUid = uid;
		return intent;
	}

	/**
	 * Shared by all instances. Whichever instance wrote it last decides the uid used by the next
	 * request or click.
	 */
	static long targetUid;

	private long ownTargetUid;

	private ImageView avatarView;
	private TextView nameView;
	private TextView roleView;
	private TextView vView;

	private TextView signatureView;

	private TextView dingyueCountView;
	private TextView focusCountView;
	private TextView fansCountView;
	private TextView pointsCountView;

	private RelativeLayout answersLayout;
	private RelativeLayout askLayout;
	private TextView answersNumView;
	private TextView askNumView;

	private TextView focusButton;
	private TextView sayHelloView;
	private TextView addFriendView;

	private LoadingView loadingView;
	private TitleBarView titleBar;

	private TaInfo taInfo = new TaInfo();

	/**
	 * The logged-in user's uid, read once from preferences when the activity is constructed, with
	 * 0 as the default. Clicks compare against it to block acting on oneself.
	 */
	private long myUid = (Long) SPUtils.getInstance().get("uid", 0L);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The intent extra wins. The static value is used only as a fallback when the extra is
		// absent.
		ownTargetUid = getIntent().getLongExtra("targetUid", targetUid);
		targetUid = ownTargetUid;

		setContentView(R.layout.activity_per_home);

		// The runnable reads targetUid when it runs 50 ms later, after onStart has stored this
		// instance's uid and registered for the reply.
		getWindow().getDecorView().postDelayed(new Runnable() {

			@Override
			public void run() {
				WeplantApi.getInstance().getTaInfo(targetUid);
			}
		}, 50);

		bindViews();
	}

	private void bindViews() {
		avatarView = (ImageView) findViewById(R.id.ta_image);
		nameView = (TextView) findViewById(R.id.ta_name);
		roleView = (TextView) findViewById(R.id.ta_role);
		vView = (TextView) findViewById(R.id.ta_v);

		signatureView = (TextView) findViewById(R.id.ta_qianming);

		dingyueCountView = (TextView) findViewById(R.id.ta_dingyue_count);
		focusCountView = (TextView) findViewById(R.id.ta_focus_count);
		fansCountView = (TextView) findViewById(R.id.ta_fans_count);
		pointsCountView = (TextView) findViewById(R.id.ta_points_count);

		answersLayout = (RelativeLayout) findViewById(R.id.ta_answers);
		answersLayout.setOnClickListener(this);
		askLayout = (RelativeLayout) findViewById(R.id.ta_ask);
		askLayout.setOnClickListener(this);

		answersNumView = (TextView) findViewById(R.id.ta_answers_num);
		askNumView = (TextView) findViewById(R.id.ta_ask_num);
		
		addFriendView = (TextView) findViewById(R.id.add_ta_friends);
		sayHelloView = (TextView) findViewById(R.id.say_hello);
	
		focusButton = (TextView) findViewById(R.id.focus_ta);
		addFriendView.setOnClickListener(this);
		sayHelloView.setOnClickListener(this);
		focusButton.setOnClickListener(this);
		
		titleBar = (TitleBarView) findViewById(R.id.per_home_titlebar);

		loadingView = new LoadingView(this);
		// The loading overlay sits in the title bar's parent until the profile loads, and clicking
		// it re-sends the same request.
		loadingView.AttachToParent((ViewGroup) titleBar.getParent(), new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WeplantApi.getInstance().getTaInfo(targetUid);
			}
		});
	}

	private void showInfo() {
		GlideUtil.loadImage(this, avatarView, taInfo.image);
		nameView.setText(taInfo.name);
		roleView.setText(taInfo.role);
		vView.setText(taInfo.vNum);

		if (StringUtil.isEmpty(taInfo.qianming)) {
			signatureView.setText("主人还没有留下签名哦！");
		} else {
			signatureView.setText(taInfo.qianming);
		}

		// Appending an empty string turns each count into text before it reaches setText.
		dingyueCountView.setText(taInfo.dingyue_count + "");
		focusCountView.setText(taInfo.focus_count + "");
		fansCountView.setText(taInfo.fans_count + "");
		pointsCountView.setText(taInfo.points + "");

		answersNumView.setText(taInfo.answer_count + "");
		askNumView.setText(taInfo.ask_count + "");

		// Both branches set the button's visibility explicitly. Friends get a chat label with the
		// add-friend button hidden; everyone else gets the button and a greeting label.
		if (taInfo.isfriend) {
			addFriendView.setVisibility(View.GONE);
			sayHelloView.setText("聊天");
		}else{
			addFriendView.setVisibility(View.VISIBLE);
			sayHelloView.setText("打招呼");
		}
		// Picks one of three labels: mutual follow when isfocus and isfans are both set, followed
		// when only isfocus is set, and follow otherwise. The FocusUser handler repeats this
		// logic.
		if (taInfo.isfocus) {
			if (taInfo.isfans) {
				focusButton.setText("互相关注中");
			} else {
				focusButton.setText("已关注");
			}
		} else {
			focusButton.setText("关注ta");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ta_ask:

			// 跳转ta的提问
			startActivity(UiCommon.newIntentMyAsk(this, targetUid));
			break;
		case R.id.ta_answers:

			// 跳转ta的回复
			startActivity(UiCommon.newIntentTaAnswer(this, targetUid));
			break;

		case R.id.focus_ta:
			// Comparing against myUid keeps a self-follow request from being sent.
			if(targetUid == myUid){
				Tst.showShort(this, "对不起，您不能关注自己！");
			}else{
				WeplantApi.getInstance().focusUser(targetUid);
			}
			break;

		case R.id.say_hello:
			String talkId = String.valueOf(targetUid);
			// Opens a private chat keyed by the uid as a string and titled with the loaded name.
			// Nothing happens if either singleton is null.
			if (RongIM.getInstance() != null && DemoContext.getInstance() != null && talkId != null) {
				RongIM.getInstance().startPrivateChat(PerHomeActivity.this, talkId, taInfo.name);
			}
			break;

		case R.id.add_ta_friends:
			if(targetUid == myUid){
				Tst.showShort(this, "对不起，您不能添加自己到通讯录！");
			}else{
				startActivity(UiCommon.newIntentAddFriendsVerify(this, targetUid));
			}
			break;
			
		default:
			break;
		}
	}

	@Subscribe
	public void onEvent(ApiHttpEvent.GetTaInfo event) {
		if (!event.isSuccess) {
			Tst.showShort(this, event.errorMsg);
			// On failure the overlay switches to its retry state instead of detaching, so the user
			// can request again.
			loadingView.setStatusAsRetry();
		} else {
			// A null tainfo keeps the previous object, and showInfo still runs with it.
			if (((ApiData.GetTaInfo) event.data).tainfo != null) {
				taInfo = ((ApiData.GetTaInfo) event.data).tainfo;
			}
			loadingView.Detach();
			showInfo();
		}
	}

	@Subscribe
	public void onEvent(ApiHttpEvent.FocusUser event) {
		if (!event.isSuccess) {
			Tst.showShort(this, event.errorMsg);
		} else {
			// The same focusUser call is sent whether or not the user is already following. On
			// success the local flag is flipped instead of reloading the profile, and isfans stays
			// unchanged.
			if(taInfo.isfocus){
				taInfo.isfocus = false;
				Tst.showShort(this, "取消关注成功");
			}else{
				taInfo.isfocus = true;
				Tst.showShort(this, "关注成功");
			}
			if (taInfo.isfocus) {
				if (taInfo.isfans) {
					focusButton.setText("互相关注中");
				} else {
					focusButton.setText("已关注");
				}
			} else {
				focusButton.setText("关注ta");
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Restoring the uid before registering means a retry or click after returning from another
		// profile opened on top targets this screen's user.
		targetUid = ownTargetUid;
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}
}
