/*
 * Lists replies to the user, lets the user clear them, and opens the reply thread for a tapped
 * row. onCreate binds the ListView to an adapter over dataList and posts the fetch. Results from
 * WeplantApi return as EventBus events handled by the two onEvent methods. Events are only
 * received between onStart and onStop. Unlike the other notice screens, an empty reply list
 * triggers a message to the user.
 */
package com.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavano.R;
import com.nb.adaper.NoticeReplyMeAdapter;
import com.nb.bean.NoticeReplyMeList;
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

public class NoticeReplyMeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, NoticeReplyMeActivity.class);
		return intent;
	}

	private ListView listView;
	private NoticeReplyMeAdapter adapter;

	private TitleBarView titleBar;

	/**
	 * Adapter data. It is replaced by the server's list on success, so a later clear() acts on
	 * that list.
	 */
	private List<NoticeReplyMeList> dataList = new ArrayList<NoticeReplyMeList>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_notice_reply_me);
		
		titleBar = (TitleBarView) findViewById(R.id.reply_me_titlebar);
		// The title bar action asks the server to clear reply notices. The local list changes only
		// when the CleanNotice event reports success.
		titleBar.setClickListener(null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WeplantApi.getInstance().cleanNotice("回复");
			}
		});
		listView = (ListView) findViewById(R.id.reply_me_notice_list);
		adapter = new NoticeReplyMeAdapter(this, dataList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Delaying the request by 50 ms lets onStart register this activity before the
		// GetReplyMeData event can be posted.
		listView.postDelayed(new Runnable() {

			@Override
			public void run() {
				WeplantApi.getInstance().getReplyMeNotices();
			}
		}, 50);
	}

	@Subscribe
	public void onEvent(ApiHttpEvent.GetReplyMeData event) {
		if (!event.isSuccess) {
			Tst.showShort(this, event.errorMsg);
		} else {
			// When reply is null, the user is told there are no reply messages, and the previous
			// rows stay.
			if (((ApiData.GetReplyMeData) event.data).reply != null) {
				dataList = ((ApiData.GetReplyMeData) event.data).reply;
			} else {
				Tst.showShort(this, "您还没有回复的消息！");
			}
			adapter.setDataList(dataList);
			adapter.notifyDataSetChanged();
		}
	}

	@Subscribe
	public void onEvent(ApiHttpEvent.CleanNotice event) {
		if (!event.isSuccess) {
			Tst.showShort(this, event.errorMsg);
		} else {
			// No category is checked: any successful CleanNotice delivered during registration
			// empties the rows.
			dataList.clear();
			adapter.setDataList(dataList);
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
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		NoticeReplyMeList item = (NoticeReplyMeList) adapter.getItem(position);
		// Unlike the other notice screens, a row opens the reply screen using the answer id, user
		// id and question id, not the question view.
		startActivity(UiCommon.newIntentAnswerReplay(this, item.answerid, item.userid, item.qid));
	}

}
