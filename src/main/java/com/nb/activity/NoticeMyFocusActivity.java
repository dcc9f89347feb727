/*
 * Lists notices about questions the user follows, lets the user clear them, and opens the question
 * when a row is tapped. onCreate wires the ListView and adapter to dataList and defers the fetch.
 * The fetch result and the clear result both return as EventBus events, which the onEvent handlers
 * apply to the adapter. Delivery depends on registration, which lasts only from onStart to onStop.
 */
package com.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavano.R;
import com.nb.adaper.NoticeMyFocusAdapter;
import com.nb.bean.NoticeMyFocusList;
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

public class NoticeMyFocusActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, NoticeMyFocusActivity.class);
		return intent;
	}

	private ListView listView;
	private NoticeMyFocusAdapter adapter;

	private TitleBarView titleBar;

	/**
	 * Holds the adapter's rows. A successful fetch swaps in the server's list, and a successful
	 * clear empties whichever list is current.
	 */
	private List<NoticeMyFocusList> dataList = new ArrayList<NoticeMyFocusList>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_my_focus_question_notice_list);
		
		titleBar = (TitleBarView) findViewById(R.id.my_focus_question_titlebar);
		// The title bar action requests a server-side clear for this category. The list is emptied
		// only when a successful CleanNotice event comes back.
		titleBar.setClickListener(null, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WeplantApi.getInstance().cleanNotice("关注的问题");
			}
		});
		listView = (ListView) findViewById(R.id.my_focus_question_notice_list);
		adapter = new NoticeMyFocusAdapter(this, dataList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Posting with a 50 ms delay runs the request after onStart has registered the subscriber
		// that receives GetMyFocusData.
		listView.postDelayed(new Runnable() {

			@Override
			public void run() {
				WeplantApi.getInstance().getMyFocusNotices();
			}
		}, 50);
	}

	@Subscribe
	public void onEvent(ApiHttpEvent.GetMyFocusData event) {
		if (!event.isSuccess) {
			Tst.showShort(this, event.errorMsg);
		} else {
			// A null myfocus in a successful reply leaves the previous rows in place; the adapter
			// is still told to refresh.
			if (((ApiData.GetMyFocusData) event.data).myfocus != null) {
				dataList = ((ApiData.GetMyFocusData) event.data).myfocus;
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
			// Any successful CleanNotice received while registered clears this list, whatever
			// category was sent.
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
		NoticeMyFocusList item = (NoticeMyFocusList) adapter.getItem(position);
		startActivity(UiCommon.newIntentQAContent(this, item.qid));
	}

}
