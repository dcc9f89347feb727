/*
 * Search screen where typing a keyword and pressing the keyboard action or the right-hand button
 * runs the same steps. Those steps trim the text into searchText, hide the keyboard, reveal the
 * tab strip and pager, and notify the adapter. Because getItemPosition returns POSITION_NONE, each
 * notify makes the pager discard its page and build a new SearchNewsFragment with the current
 * searchText as its "searchtext" argument. The pager and tabs stay hidden until the first
 * non-empty search.
 */
package com.nb.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.samples.apps.iosched.ui.widget.SlidingTabLayout;
import com.quavano.R;
import com.nb.fragment.SearchNewsFragment;
import com.nb.utils.StringUtil;
import com.nb.utils.Tst;

public class SearchActivity extends BaseActivity implements View.OnClickListener{
    private EditText search;
    private ImageView back;
    private ViewPager localViewPager;
    private MyFragmentPagerAdapter mPagerAdapter;
    /**
     * One title, so the pager holds a single page.
     */
    private static String[] PAGES_TITLE = {"资讯"};
    private SlidingTabLayout localSlidingTabLayout;
    private TextView btnSearch;
    /**
     * Read by getItem when a fragment is created, so it must be set before notifyDataSetChanged is
     * called.
     */
    private String searchText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        btnSearch=(TextView)findViewById(R.id.tv_right);
        btnSearch.setOnClickListener(this);
        back=(ImageView)findViewById(R.id.back);
        back.setOnClickListener(this);
        search=(EditText)findViewById(R.id.et_search);
        localViewPager = (ViewPager) findViewById(R.id.view_page);
        localSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tab);
        mPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), this);
        localViewPager.setAdapter(mPagerAdapter);
        localSlidingTabLayout.setCustomTabView(R.layout.widget_tab_title, R.id.tv_tab);
        int[] colors = new int[1];
        colors[0] = getResources().getColor(R.color.topic_tag);
        localSlidingTabLayout.setSelectedIndicatorColors(colors);
        localSlidingTabLayout.setDistributeEvenly(true);
        localSlidingTabLayout.setViewPager(localViewPager);
        // The tabs and pager stay hidden until a keyword has been entered.
        localViewPager.setVisibility(View.GONE);
        localSlidingTabLayout.setVisibility(View.GONE);
        // No actionId is checked, so any editor action starts a search. Returning true consumes
        // the event, including the empty-input case that only shows a toast.
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                searchText=SearchActivity.this.search.getText().toString().trim();
                if(StringUtil.isEmpty(searchText)){
                    Tst.showShort(SearchActivity.this,"请输入关键字！");
                    return true;
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(SearchActivity.this.search.getWindowToken(), 0);
                localViewPager.setVisibility(View.VISIBLE);
                localSlidingTabLayout.setVisibility(View.VISIBLE);
                // This notify, together with POSITION_NONE, replaces the page with a fragment
                // carrying the new searchText.
                mPagerAdapter.notifyDataSetChanged();
                return true;
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                return;
            case R.id.tv_right:
                // Repeats the editor-action steps, so any change to the search flow needs to be
                // made in both places.
                searchText=search.getText().toString().trim();
                if(StringUtil.isEmpty(searchText)){
                    Tst.showShort(SearchActivity.this,"请输入关键字！");
                    return;
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
                localViewPager.setVisibility(View.VISIBLE);
                localSlidingTabLayout.setVisibility(View.VISIBLE);
                mPagerAdapter.notifyDataSetChanged();
                return;

        }
    }

    /**
     * FragmentStatePagerAdapter removes a fragment and its saved state once the page is dropped,
     * so each search starts from a new fragment.
     */
    private class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {
        final SearchActivity infoActivity=SearchActivity.this;
        Context mContext;
        public MyFragmentPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            mContext=context;
        }

        @Override
        public int getCount() {
            return PAGES_TITLE.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return PAGES_TITLE[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every existing page as gone on notifyDataSetChanged, which
            // forces getItem to run again.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment mFragment=null;
            switch (position){
                case 0:
                    // Arguments are set right after instantiation, before the fragment is
                    // attached. A search for "rose" gives args with searchtext="rose".
                    mFragment=Fragment.instantiate(mContext, SearchNewsFragment.class.getName(), null);
                    Bundle args = new Bundle();
                    args.putString("searchtext", searchText);
                    mFragment.setArguments(args);
                    break;
            }
            return mFragment;
        }
    }

}
