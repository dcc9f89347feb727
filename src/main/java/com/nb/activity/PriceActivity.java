/*
 * Shows farm prices in two swipeable tabs, one grouping prices by crop and one by market, under a
 * title bar whose action opens PriceCityActivity. The pager adapter builds a fresh fragment for
 * each tab and reports every page as changed, so notifyDataSetChanged recreates both tabs.
 * onRestart reads the shared "isInitPriceFragment" preference, which PriceCropActivity and
 * PriceInfoActivity set after adding or deleting a price group. It clears the flag before
 * refreshing, so each change reloads the tabs once.
 */
package com.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.samples.apps.iosched.ui.widget.SlidingTabLayout;
import com.quavano.R;
import com.nb.fragment.PriceGroupByCropFragment;
import com.nb.fragment.PriceGroupByMarketFragment;
import com.nb.utils.ApiTools;
import com.nb.view.TitleBarView;
import com.nb.utils.SPUtils;

/**
 * 农价页面
 *
 */
public class PriceActivity extends BaseActivity{

    private TitleBarView titleBar;
    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private MyFragmentPagerAdapter pagerAdapter;
    /**
     * Order matters: index 0 is the crop tab and index 1 the market tab, matching the cases in
     * getItem. The array length (2) is the page count and is shared by every instance because the
     * field is static.
     */
    private static String[] tabTitles = new String[] { "按作物分组", "按市场分组" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price);

        titleBar = (TitleBarView) findViewById(R.id.price_titlebar);
        setupTitleBar();

        viewPager = (ViewPager) findViewById(R.id.view_page);
        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tab);

        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);

        // The custom tab layout and indicator settings are applied before setViewPager, which
        // builds the tab strip from the adapter's page titles.
        tabLayout.setCustomTabView(R.layout.widget_tab_title, R.id.tv_tab);
        // A single colour is passed, so the selected indicator is drawn in topic_tag whichever tab
        // is selected.
        int[] selectIndicatorColorArray = new int[1];
        selectIndicatorColorArray[0] = getResources().getColor(R.color.topic_tag);
        tabLayout.setSelectedIndicatorColors(selectIndicatorColorArray);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setViewPager(viewPager);
    }

    private void setupTitleBar() {
        // The first listener slot is passed null. The second listener opens the city picker.
        titleBar.setClickListener(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PriceActivity.this,PriceCityActivity.class);
                startActivity(intent);
            }
        });
    }

    private class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
        Context context;
        public MyFragmentPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            switch (position) {
                case 0:
                    fragment = Fragment.instantiate(context, PriceGroupByCropFragment.class.getName(), null);
                    fragment.setArguments(new Bundle());
                    break;
                case 1:
                    fragment = Fragment.instantiate(context, PriceGroupByMarketFragment.class.getName(), null);
                    fragment.setArguments(new Bundle());
                    break;
            }
            return fragment;
        }
        @Override
        public int getCount() {
            return tabTitles.length;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager drop and re-create every page on
            // notifyDataSetChanged instead of keeping the existing fragments, which is what lets
            // onRestart reload both tabs.
            return POSITION_NONE;
        }
    }

	@Override
	protected void onRestart() {
		super.onRestart();

        // The flag defaults to false when it was never written. Resetting it before the refresh
        // keeps later restarts from reloading again until another add or delete sets it.
        boolean isInitPriceFragment = (Boolean) SPUtils.getInstance().get("isInitPriceFragment", false);
        if (isInitPriceFragment) {
            SPUtils.getInstance().put("isInitPriceFragment", false);
            pagerAdapter.notifyDataSetChanged();
        }
	}

}
