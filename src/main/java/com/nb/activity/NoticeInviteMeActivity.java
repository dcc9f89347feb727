/*
 * Lists the current user's invitation notices, lets the user clear them, and opens the linked
 * question when a row is tapped. onCreate binds a ListView to an adapter over dataList and
 * schedules the fetch. WeplantApi replies come back as EventBus events, and the two onEvent
 * handlers turn them into adapter refreshes. Replies are received only between onStart and onStop,
 * while the activity is registered.
 */
package com.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavano.R;
import com.nb.adaper.NoticeInviteMeAdapter;
import com.nb.bean.NoticeInviteMeList;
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

public class NoticeInviteMeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, NoticeInviteMeActivity.class);
		return intent;
	}

	private ListView listView;
	private NoticeInviteMeAdapter adapter;

	private TitleBarView titleBar;

	/**
	 * Starts empty and is replaced by the server's list on a successful fetch, so a later clear()
	 * empties that same list object.
	 */
	private List<NoticeInviteMeList> dataList = new ArrayList<NoticeInviteMeList>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_notice_invite_me);
		
		titleBar = (TitleBarView) findViewById(R.id.invite_me_titlebar);
		// Tapping the title bar action asks the server to clear this notice category. The result
		// arrives later as a CleanNotice event, not through this listener.
		titleBar.setClickListener(null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WeplantApi.getInstance().cleanNotice("邀请我的");
			}
		});
		listView = (ListView) findViewById(R.id.invite_me_notice_list);
		adapter = new NoticeInviteMeAdapter(this, dataList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// The fetch runs 50 ms after the layout is set. By then onStart has registered this
		// activity, so the reply event has a subscriber.
		listView.postDelayed(new Runnable() {

			@Override
			public void run() {
				WeplantApi.getInstance().getInviteMeNotices();
			}
		}, 50);
	}

	@Subscribe
	public void onEvent(ApiHttpEvent.GetInviteMeData event) {
		if (!event.isSuccess) {
			Tst.showShort(this, event.errorMsg);
		} else {
			// A successful reply with a null list keeps the current entries, and the adapter is
			// refreshed with what it already holds.
			if (((ApiData.GetInviteMeData) event.data).invite != null) {
				dataList = ((ApiData.GetInviteMeData) event.data).invite;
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
			// There is no category check here: any successful CleanNotice delivered while this
			// activity is registered empties the list.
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
		NoticeInviteMeList item = (NoticeInviteMeList) adapter.getItem(position);
		startActivity(UiCommon.newIntentQAContent(this, item.qid));
	}

}
