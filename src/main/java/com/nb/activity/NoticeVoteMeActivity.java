/*
 * Lists vote notices for the current user, lets the user clear them, and opens the question for a
 * tapped row. onCreate sets up the ListView, the adapter over dataList and a delayed fetch. The
 * fetch and clear results return as EventBus events, and the onEvent handlers push them into the
 * adapter. The activity receives those events only while registered, from onStart to onStop.
 */
package com.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavano.R;
import com.nb.adaper.NoticeVoteMeAdapter;
import com.nb.bean.NoticeVoteMeList;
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

public class NoticeVoteMeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, NoticeVoteMeActivity.class);
		return intent;
	}

	private ListView listView;
	private NoticeVoteMeAdapter adapter;

	private TitleBarView titleBar;

	/**
	 * Rows shown by the adapter. A successful fetch replaces the reference with the server's list.
	 */
	private List<NoticeVoteMeList> dataList = new ArrayList<NoticeVoteMeList>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_vote_me_notice_list);
		
		titleBar = (TitleBarView) findViewById(R.id.vote_me_titlebar);
		// The title bar action sends a clear request for the vote category. The result comes back
		// as a CleanNotice event.
		titleBar.setClickListener(null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WeplantApi.getInstance().cleanNotice("同意");
			}
		});
		listView = (ListView) findViewById(R.id.vote_me_notice_list);
		adapter = new NoticeVoteMeAdapter(this, dataList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// The 50 ms post places the request after onStart, so the GetVoteMeData reply finds this
		// activity registered.
		listView.postDelayed(new Runnable() {

			@Override
			public void run() {
				WeplantApi.getInstance().getVoteMeNotices();
			}
		}, 50);
	}

	@Subscribe
	public void onEvent(ApiHttpEvent.GetVoteMeData event) {
		if (!event.isSuccess) {
			Tst.showShort(this, event.errorMsg);
		} else {
			// If vote is null in a successful reply, the existing rows are kept and simply
			// redrawn.
			if (((ApiData.GetVoteMeData) event.data).vote != null) {
				dataList = ((ApiData.GetVoteMeData) event.data).vote;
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
			// Every successful CleanNotice received while registered empties this list, with no
			// check of its category.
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
		NoticeVoteMeList item = (NoticeVoteMeList) adapter.getItem(position);
		startActivity(UiCommon.newIntentQAContent(this, item.qid));
	}

}
