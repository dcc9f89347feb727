/*
 * Hosts a ViewPager under a SlidingTabLayout, with a title bar whose tap opens SearchActivity.
 * PAGES_TITLE sets the tab count, and the adapter creates a QzqzFragment once and then reuses it.
 * onHiddenChanged turns hide and show of this fragment into onPause and onResume calls on a pager
 * page. onDetach uses reflection to set the support Fragment's private mChildFragmentManager field
 * to null.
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
public class QzFragment extends NestedFragment{

    /**
     * Its length is the adapter's page count and its entries are the tab labels, so one entry
     * means one tab.
     */
    private static String[] PAGES_TITLE = {"热点"};
    private MyFragmentPagerAdapter mPagerAdapter;
    private ViewPager localViewPager;
    private TitleBarViewNews titlebar;
    private SlidingTabLayout localSlidingTabLayout;
    private Intent intentcity;
    /**
     * Created on the first title bar tap and reused on later taps.
     */
    private Intent intentSearch;

    public static QzFragment newInstance()
    {
        QzFragment localQzFragment = new QzFragment();
        return localQzFragment;
    }
    public QzFragment(){

    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_qzexplore, container, false);
        localViewPager = (ViewPager) rootView.findViewById(R.id.view_pageqz);
        // Uses the child fragment manager so the pages are nested inside this fragment.
        mPagerAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), getActivity());
        localViewPager.setAdapter(mPagerAdapter);
        localSlidingTabLayout = (SlidingTabLayout)rootView.findViewById(R.id.sliding_tabqz);
        localSlidingTabLayout.setCustomTabView(R.layout.widget_tab_title, R.id.tv_tab);
        // The tab strip takes an array of indicator colors; one entry gives every tab the same
        // color.
        int[] arrayOfInt = new int[1];
        arrayOfInt[0] = getResources().getColor(R.color.topic_tag);
        localSlidingTabLayout.setSelectedIndicatorColors(arrayOfInt);
        localSlidingTabLayout.setDistributeEvenly(true);
        localSlidingTabLayout.setViewPager(this.localViewPager);
        titlebar = (TitleBarViewNews) rootView.findViewById(R.id.titlebarqz);
        initTitlebar();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public  void onHiddenChanged(boolean hidden){
        super.onHiddenChanged(hidden);
        // Index 1 goes to getItem's default branch, which returns the cached page-0 fragment, or
        // null before that exists; the null check covers that case.
        Fragment page = mPagerAdapter.getItem(1);
        if (page != null) {
            if (hidden) {
                page.onPause();
            } else {
                page.onResume();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        try
        {
            // Reflection on the private field; if the field is missing or cannot be set, the
            // checked exception is rethrown as a RuntimeException.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
            return;
        }
        catch (NoSuchFieldException e)
        {
            throw new RuntimeException(e);
        }
        catch (IllegalAccessException e)
        {
            throw new RuntimeException(e);
        }
    }

    private void initTitlebar() {
        this.titlebar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built lazily on the first tap, since getActivity() is only needed once the user
                // clicks.
                if ( intentSearch == null ){
                    intentSearch = new Intent(getActivity(), SearchActivity.class);
                }
                startActivity(intentSearch);
            }
        });

    }




    /**
     * Caches the created page in qzqzFragment so repeated getItem calls return the same instance.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        Context mContext;
        final QzFragment infoFragment;
        Fragment spareFragment = null;
        Fragment qzqzFragment = null;
        public MyFragmentPagerAdapter(FragmentManager supportFragmentManager, Context context) {
            super(supportFragmentManager);
            mContext = context;
            infoFragment = QzFragment.this;
        }
        @Override
        public Fragment getItem(int index) {
            // Index 0 creates the QzqzFragment with no arguments on first use. Any other index
            // returns that same cached instance, which is null until index 0 has been requested.
            switch (index) {
                case 0:
                    if(qzqzFragment==null){
                        String sfClass = QzqzFragment.class.getName();
                        qzqzFragment = Fragment.instantiate(mContext, sfClass, null);
                    }
                    return qzqzFragment;
                default:
                    return qzqzFragment;
            }
        }

        @Override
        public int getCount() {
            // Tied to PAGES_TITLE so getPageTitle never indexes past the array.
            return PAGES_TITLE.length;
        }

        @Override
        public CharSequence getPageTitle(int index) {
            return PAGES_TITLE[index];
        }

    }
}
