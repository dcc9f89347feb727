/*
 * Hosts two swipeable tabs under a sliding tab strip. The first tab is a conversation list built
 * from the IM library's conversation fragment, and the second is a fragment of followed companies.
 * The pager adapter takes its page count and titles from PAGES_TITLE, and getItem creates each
 * page's fragment when the pager asks for it. A header button opens the company search screen.
 */
package io.rong.app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.google.samples.apps.iosched.ui.widget.SlidingTabLayout;
import com.quavano.R;
import com.nb.activity.BaseActivity;
import com.nb.fragment.CompanyTopFragment;
import com.nb.fragment.TypeConversationListFragment;
import com.nb.utils.L;

import io.rong.app.ui.adapter.ConversationListAdapterEx;
import io.rong.imkit.RLog;
import io.rong.imkit.RongContext;
import io.rong.imlib.model.Conversation;

public class CompanyServiceActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout mAddCompany;
	/**
	 * Index order must match the cases in getItem: position 0 is the conversation list and 1 the
	 * followed-company fragment. getCount returns this array's length, so an added title needs a
	 * matching case, otherwise getItem returns null for it.
	 */
	private static String[] PAGES_TITLE = new String[]{"企业会话","关注的企业"};

	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		Context mContext;

		public MyFragmentPagerAdapter(FragmentManager supportFragmentManager,
									  Context context) {
			super(supportFragmentManager);
			mContext = context;
		}

		@Override
		public Fragment getItem(int i) {
			// FragmentPagerAdapter calls getItem only when the manager has no fragment yet for
			// that position. The setup below therefore runs once per fragment creation, not on
			// every swipe.
			Fragment fm = null;
			switch (i) {
				case 0: {
					TypeConversationListFragment fragment = TypeConversationListFragment.newInstance(1);
					ConversationListAdapterEx adapterEx = new ConversationListAdapterEx(RongContext.getInstance());
					fragment.setAdapter(adapterEx);
					Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
							.appendPath("conversationlist")
							.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") //设置私聊会话非聚合显示
							.appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "false")//设置群组会话非聚合显示
							.appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")//设置讨论组会话非聚合显示
							.appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")//公共服务号
							.appendQueryParameter(Conversation.ConversationType.APP_PUBLIC_SERVICE.getName(), "false")
							.appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")
							.build();
					fragment.setUri(uri);
					fm = fragment;
				}
					break;
				case 1: {
					fm = CompanyTopFragment.newInstance();
				}
					break;
			}
			return fm;
		}

		@Override
		public int getCount() {
			// For the two titles this gives two pages, positions 0 and 1.
			return PAGES_TITLE.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return PAGES_TITLE[position];
		}
	}

	private MyFragmentPagerAdapter mPagerAdapter;

	public static CompanyServiceActivity getInstance() {
		return new CompanyServiceActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		RLog.d(this,"ConversationListFragment","onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_service_window);
		ViewPager viewPager = (ViewPager) findViewById(R.id.company_fragment);
		// The pager holds its page fragments in the support fragment manager passed here.
		mPagerAdapter = (new MyFragmentPagerAdapter(getSupportFragmentManager(), this));
		viewPager.setAdapter(mPagerAdapter);

		final SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tab);
		// The custom tab view, indicator color and even spacing are set before setViewPager, which
		// builds the tabs from the adapter's titles.
		slidingTabLayout.setCustomTabView(R.layout.widget_tab_title, R.id.tv_tab);
		slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.topic_tag));
		slidingTabLayout.setDistributeEvenly(true);
		slidingTabLayout.setViewPager(viewPager);
		mAddCompany = (LinearLayout) findViewById(R.id.add_company);
		mAddCompany.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add_company:
				// Opens the company search screen without expecting a result back.
				Intent intent = new Intent(this, FocusCPSearchActivity.class);
				startActivity(intent);
				break;
		}
	}


	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		L.d("HomeActivity", "onPause");
		super.onPause();
	}
}
