/*
 * Hosts a ViewPager of news pages inside child fragments, with a SlidingTabLayout tab strip above
 * it and a title bar that opens SearchActivity. The pager adapter keeps a reference to its single
 * page, NewNewsFragment, so onHiddenChanged can pass pause and resume to that page when this
 * fragment is hidden or shown. On detach, the Fragment base class's private child fragment manager
 * field is cleared through reflection.
 */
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

import com.google.samples.apps.iosched.ui.widget.SlidingTabLayout;
import com.quavano.R;
import com.nb.activity.SearchActivity;
import com.nb.view.TitleBarViewNews;

import java.lang.reflect.Field;

@SuppressLint("NewApi")
public class NewsFragment extends NestedFragment {
    /**
     * Only one title, so getCount returns 1 and the pager only ever asks for position 0.
     */
    private static String[] PAGES_TITLE = new String[]{"热点"};

    private MyFragmentPagerAdapter mPagerAdapter;
    private ViewPager localViewPager;
    private SlidingTabLayout localSlidingTabLayout;
    private TitleBarViewNews titlebar;
    private Intent intentSearch;
    private Intent intentcity;
    public NewsFragment() {

    }
    public static NewsFragment newInstance() {
        NewsFragment fragment = new NewsFragment();
        return fragment;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View localView = inflater.inflate(R.layout.fragment_explore, container, false);
        localViewPager = ((ViewPager) localView.findViewById(R.id.view_page));

        // The child fragment manager nests the page fragments under this fragment rather than
        // under the activity.
        mPagerAdapter = new MyFragmentPagerAdapter(this.getChildFragmentManager(), getActivity());
        localViewPager.setAdapter(mPagerAdapter);
        localSlidingTabLayout = ((SlidingTabLayout) localView.findViewById(R.id.sliding_tab));
        localSlidingTabLayout.setCustomTabView(R.layout.widget_tab_title, R.id.tv_tab);
        // A one-element color array gives every tab the same indicator color.
        localSlidingTabLayout.setSelectedIndicatorColors(new int[]{getResources().getColor(R.color.topic_tag)});

        localSlidingTabLayout.setDistributeEvenly(true);

        // Called after setAdapter so the tab strip can build its tabs from the adapter's page
        // titles.
        localSlidingTabLayout.setViewPager(localViewPager);


        titlebar = ((TitleBarViewNews)localView.findViewById(R.id.titlebar));
        initTitlebar();
        return localView;
    }

    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        Context mContext;
        Fragment spareFragment = null;
        Fragment newsFragment = null;
        final NewsFragment infoFragment;
        public MyFragmentPagerAdapter(FragmentManager arg0, Context context) {
            super(arg0);
            this.mContext = context;
            infoFragment = NewsFragment.this;
        }

        /**
         * Creates NewNewsFragment once with no arguments and then returns the cached one; any
         * position other than 0 also returns the cache, which is null if nothing was created yet.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    if (newsFragment == null) {
                        newsFragment = Fragment.instantiate(mContext, NewNewsFragment.class.getName(), null);
                    }
                    return newsFragment;
            }
            return newsFragment;
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            newsFragment = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return PAGES_TITLE.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return PAGES_TITLE[position];
        }
    }
    /**
     * A tap on the title bar opens SearchActivity; the Intent is built on the first tap and reused
     * after that.
     */
    private void initTitlebar() {
        titlebar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(intentSearch == null){
                    intentSearch = new Intent(getActivity(),SearchActivity.class);
                }
                startActivity(intentSearch);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the title bar listener again on each resume, replacing the one set in onCreateView.
        initTitlebar();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Pauses the page on hide and resumes it on show.
        if (hidden) {
            // getItem(0) returns the cached page, or creates one if none is cached yet.
            mPagerAdapter.getItem(0).onPause();
        } else {
            mPagerAdapter.getItem(0).onResume();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Reads Fragment's private mChildFragmentManager field and sets it to null on this
            // instance; a missing field or refused access is rethrown as a RuntimeException, which
            // ends the detach with an exception.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
