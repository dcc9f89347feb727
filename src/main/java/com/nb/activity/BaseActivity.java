/*
 * Base screen for the app's activities: each one is created without a title bar, locked to
 * portrait and registered with the crash reporter. On API 21 and up it also gets the title_bg
 * status bar color. Resume and pause are reported to the analytics agent. Helpers attach an
 * empty-state view to a ListView and set that view's text.
 */
package com.nb.activity;

import android.annotation.TargetApi;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavano.R;
import com.pgyersdk.crash.PgyCrashManager;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, so this runs ahead of
		// super.onCreate and ahead of a subclass's setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		//禁止横屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//捕获页面错误注册
		PgyCrashManager.register() ;
		changeStatusbarColor();

	}
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void changeStatusbarColor() {
		// Android 5.0（API level 21）以上，设置状态栏背景色
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			// setStatusBarColor only takes effect once translucency is cleared and the window
			// draws the system bar backgrounds itself.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.title_bg));
		}
	}
	/**
	 * Reuses an empty view the list already has. Otherwise it inflates layout_list_empty into the
	 * list's grandparent, which must be a FrameLayout or the cast throws, and puts it at child
	 * index 1.
	 */
	private View getListEmptyView(ListView lisView) {
		View m_emptyView = lisView.getEmptyView();
		if (m_emptyView == null) {
			FrameLayout fr = (FrameLayout) lisView.getParent().getParent();
			m_emptyView = getLayoutInflater().inflate(
					R.layout.layout_list_empty, fr, false);
			fr.addView(m_emptyView, 1);

			lisView.setEmptyView(m_emptyView);
		}
		return m_emptyView;
	}


	/**
	 * Unlike getListEmptyView, this always inflates a new empty_hint view into the list's direct
	 * parent, so calling it twice adds two views. The view starts GONE, and the ListView shows it
	 * while its adapter is empty.
	 */
	protected void listViewSetEmpty(ListView lisView)
	{
		View m_emptyView = getLayoutInflater().inflate(
				R.layout.empty_hint, null);
		m_emptyView.setVisibility(View.GONE);
		ViewGroup vg = (ViewGroup) lisView.getParent();
		vg.addView(m_emptyView, 1);
		lisView.setEmptyView(m_emptyView);
	}

	/**
	 * The empty view must contain a TextView with id textView.
	 */
	public void setListEmptyViewText(ListView lisView, String text) {
		View m_emptyView = getListEmptyView(lisView);
		TextView tv = (TextView) m_emptyView.findViewById(R.id.textView);
		tv.setText(text);
	}

	public void setListEmptyViewLoading(ListView lisView) {
		setListEmptyViewText(lisView, "加载...");

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
