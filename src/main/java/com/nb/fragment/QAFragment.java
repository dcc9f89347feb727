package com.nb.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.google.samples.apps.iosched.ui.widget.SlidingTabLayout;
import com.quavano.R;
import com.nb.activity.SearchActivity;
import com.nb.bean.Enum.NotifyModuleType;
import com.nb.bean.Enum.QAModuleType;
import com.nb.common.UiCommon;
import com.nb.event.UiEvent;
import com.nb.utils.WidgetUtil;
import com.nb.view.TitleBarViewfragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * qa fragment
 *
 */
@SuppressLint("NewApi")
public class QAFragment extends NestedFragment {
	/**
	 * The order must match the cases in getItem: 0 newest, 1 hottest, 2 solved, 3 dynamics.
	 * getCount is this array's length.
	 */
	private static String[] titles = {"最新", "最热", "已解决","动态"};
	private TitleBarViewfragment titleBar;//标题栏
	
	private QAFragment.MyFragmentPagerAdapter pagerAdapter; 
	
	private BGABadgeImageView badgeImage;//带标记的imageview
	
	public static QAFragment newInstance() {
		return new QAFragment();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_qa, container, false);
		//分类
		ViewPager pager = (ViewPager) rootView.findViewById(R.id.view_page);
		// The child fragment manager ties the page fragments to this fragment rather than the
		// activity.
		pagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), getActivity());
		pager.setAdapter(pagerAdapter);
		
		//滑动tab
		SlidingTabLayout slidingTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.sliding_tab);
		slidingTabLayout.setCustomTabView(R.layout.widget_tab_title, R.id.tv_tab);
		
		slidingTabLayout.setSelectedIndicatorColors(new int[] {getResources().getColor(R.color.topic_tag)});
		slidingTabLayout.setDistributeEvenly(true);
		slidingTabLayout.setViewPager(pager);
		
		//标题栏
		titleBar = (TitleBarViewfragment) rootView.findViewById(R.id.titlebar); 

		initTitleBar(rootView);
		
		//标题栏右边通知
		badgeImage = (BGABadgeImageView) rootView.findViewById(R.id.iv_right2);
		// Shows the current unread push count as soon as the view is built.
		updateBadge();
		return rootView;
	}
	
	/**
	 * Called by EventBus on each push message so the badge follows the unread count.
	 */
	@Subscribe
	public void onEvent( UiEvent.WDPmMessage event) {
		WidgetUtil.setBadge( badgeImage, NotifyModuleType.getTotalUnreadCountFromPush() );
	}
	
	//更新标记栏
	public void updateBadge() {
		WidgetUtil.setBadge( badgeImage, NotifyModuleType.getTotalUnreadCountFromPush() );
	}
	/**
	 * 标题栏
	 * @param rootView 根视图
	 */
	private void initTitleBar(View rootView) {
		titleBar.setRightClickListeners(new View.OnClickListener() { // 搜索
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchActivity.class);
				startActivity(intent);
			}
		}, new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				startActivity(UiCommon.newIntentNotice(getActivity()));
			}
		});
	}
	
	/**
	 * FragmentPagerAdapter calls getItem only when no fragment exists yet for a position. Each
	 * page is created once per position.
	 */
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		final QAFragment ownerFragment;
		final QAFragment hostFragment;
		
		public MyFragmentPagerAdapter(FragmentManager fm, Context mContext) {
			super(fm);
			ownerFragment = hostFragment = QAFragment.this;
			this.context = mContext;
		}
		Context context;
		

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			Bundle bundle = null;
			switch (position) {
			case 0: // 最新
				fragment =  Fragment.instantiate(context, QASubFragment.class.getName(), null);
				bundle = new Bundle();
				// The type travels as an enum ordinal, so reordering the QAModuleType constants
				// changes which list a page shows.
				bundle.putInt("QAType", QAModuleType.TIMEQUESTION.ordinal());
				fragment.setArguments(bundle);
				break;
				
			case 1: //最热
				fragment =  Fragment.instantiate(context, QASubFragment.class.getName(), null);
				bundle = new Bundle();
				bundle.putInt("QAType", QAModuleType.HOTQUESTION.ordinal());
				fragment.setArguments(bundle);
				break;
				
			case 2: // 已解决
				fragment =  Fragment.instantiate(context, QASubFragment.class.getName(), null);
				bundle = new Bundle();
				bundle.putInt("QAType", QAModuleType.SOLVEDQUESTION.ordinal());
				fragment.setArguments(bundle);
				break;
				
			case 3:
				// The dynamics page is created without arguments.
				fragment =  Fragment.instantiate(context, MyDynamicFragment.class.getName(), null);
				break;
			// This case is not reached while getCount equals the four titles.
			default:
				break;
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// EventBus throws if the same subscriber registers twice, and onResume runs on every
		// return to this fragment, so registration is checked first.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}
}
