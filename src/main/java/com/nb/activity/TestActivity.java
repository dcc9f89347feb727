/*
 * Drives a side drawer with a two-level list in one ListView. The first level shows channel rows
 * loaded from a local table. Tapping a channel swaps the adapter to the items stored under its
 * nclid. A tap at the second level shows a toast and closes the drawer. The navigationLevel field
 * tracks which level is shown, and closing the drawer resets it to 0 and restores the channel
 * adapter. Tapping the title text opens the drawer.
 */
package com.nb.activity;

import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavano.R;
import com.nb.adaper.NewsChannalLeftAdaper;
import com.nb.adaper.NewsChannalRightAdaper;
import com.nb.bean.NewsCh;
import com.nb.bean.NewsChannal;
import com.nb.db.NewsChTable;
import com.nb.db.NewsChannalTable;
import com.nb.utils.Tst;

import java.util.List;

public class TestActivity extends BaseActivity {

	DrawerLayout drawerLayout;
	ListView drawerList;
	private ActionBarDrawerToggle drawerToggle;
	private List<NewsChannal> channels;
	List<NewsCh> channelItems;
	NewsChannalLeftAdaper leftAdapter;
	NewsChannalRightAdaper rightAdapter;
	private TextView titleText;
	LinearLayout drawerContent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		drawerContent = (LinearLayout) findViewById(R.id.cbl);
		titleText = (TextView) findViewById(R.id.textv);
		titleText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// drawerLayout is assigned after this listener is set, but a click can only arrive
				// once onCreate has finished, so it is set by then.
				drawerLayout.openDrawer(drawerContent);
			}
		});
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.drawerlist);
		drawerLayout.setDrawerShadow(R.drawable.bg_border_gray,
				Gravity.START);
		channels = NewsChannalTable.getRows();
		leftAdapter = new NewsChannalLeftAdaper(this, channels);
		drawerList.setAdapter(leftAdapter);
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 0 means the channel list is showing and 1 means one channel's items are showing.
				if (navigationLevel == 0) {
					NewsChannal channal = (NewsChannal) leftAdapter.getItem(position);
					channelItems = NewsChTable.getRowsByID(channal.nclid);
					rightAdapter = new NewsChannalRightAdaper(TestActivity.this,
							channelItems);
					drawerList.setAdapter(rightAdapter);
					drawerList.invalidate();
					navigationLevel=1;
				}else{
					Tst.showShort(TestActivity.this, "哈哈哈哈哈哈哈哈哈哈哈哈哈哈哈啊哈哈");
					drawerLayout.closeDrawer(drawerContent);
				}

			}
		});

		// Serves here as the drawer listener, and both of its callbacks refresh the options menu.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
				R.drawable.back, R.string.zhuce, R.string.login) {

			@Override
			public void onDrawerOpened(View drawerView) {
				invalidateOptionsMenu();
			}

			@Override
			public void onDrawerClosed(View view) {
				invalidateOptionsMenu();
				// Resetting on close means the drawer always reopens at the channel list,
				// whichever level it was closed at.
				drawerList.setAdapter(leftAdapter);
				drawerList.invalidate();
				navigationLevel = 0;
			}
		};

		drawerLayout.setDrawerListener(drawerToggle);
	}
	
	/**
	 * Although declared after onCreate, it is set when the object is built, so it is 0 before any
	 * tap.
	 */
	int navigationLevel = 0;

}
