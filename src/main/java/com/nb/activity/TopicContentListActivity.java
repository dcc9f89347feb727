/*
 * Shows one topic: a header with follower and article counts, an image and a follow button, above
 * a single-tab pager holding a news fragment for the topic. The topic is fetched through
 * WeplantApi and results arrive as EventBus events. The handlers only see replies while the
 * activity is resumed, between register in onResume and unregister in onPause. Tapping follow
 * sends the current state to the server, and the reply updates the local NewsChTable row, the
 * cached topic and the header.
 */
package com.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.samples.apps.iosched.ui.widget.SlidingTabLayout;
import com.quavano.R;
import com.nb.bean.Enum.NewsModuleType;
import com.nb.bean.NewsCh;
import com.nb.db.NewsChTable;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.fragment.NewsSubFragment;
import com.nb.utils.ApiTools;
import com.nb.utils.GlideUtil;
import com.nb.utils.StringUtil;
import com.nb.utils.Tst;
import com.nb.utils.WeplantApi;
import com.nb.view.TitleBarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TopicContentListActivity extends BaseActivity {
    private   TitleBarView titlebar;

    /**
     * One entry gives one tab; getCount and getPageTitle both read this array.
     */
    private static String PAGES_TITLE[] ={"资讯"};
    private ImageView topicimage;

    private MyFragmentPagerAdapter mPagerAdapter;
    /**
     * Holds the last topic received, so focus replies can update its flag and redraw the header.
     */
    private NewsCh topic;

    public static Intent newIntent(Context context, long Topic_id,String name) {
        Intent mIntent = new Intent(context, TopicContentListActivity.class);
        mIntent.putExtra("Topic_id",Topic_id);
        mIntent.putExtra("Topic_name",name);
        return mIntent;
    }

    /**
     * Same as the two-argument form, plus an isvideo flag in the intent.
     */
    public static Intent newIntent(Context context, long Topic_id, String name, boolean isvideo) {
        Intent mIntent = new Intent(context, TopicContentListActivity.class);
        mIntent.putExtra("Topic_id",Topic_id);
        mIntent.putExtra("Topic_name",name);
        mIntent.putExtra("isvideo",isvideo);
        return mIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_content_list_activity);
        titlebar = (TitleBarView)findViewById(R.id.titlebar);
        topicimage = (ImageView)findViewById(R.id.topic_headimg);
        // A missing id falls back to 0.
        final long id= getIntent().getLongExtra("Topic_id",0);
        String name= getIntent().getStringExtra("Topic_name");
        titlebar.setTitle(name);
        // Posting to the decor view defers the request until the window is attached, which happens
        // after onResume, so this activity is already registered with EventBus when the request is
        // made.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                WeplantApi.getInstance().apiGetTopicByTopicId(id);
            }
        });

        ViewPager viewPager = (ViewPager)findViewById(R.id.topic_view_page);
        mPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(),this);
        viewPager.setAdapter(mPagerAdapter);

        SlidingTabLayout tabLayout = (SlidingTabLayout)findViewById(R.id.topic_sliding_tab);
        tabLayout.setCustomTabView(R.layout.widget_tab_title, R.id.tv_tab);
        tabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.topic_tag));
        tabLayout.setDistributeEvenly(true);
        tabLayout.setViewPager(viewPager);
    }

    /**
     * Fills the header from one topic and is called again after each focus change, so it also
     * replaces the click listener, which captures this topic and its current isFocus.
     */
    private void setHeaderData(final NewsCh localQATopic) {
        ((TextView)findViewById(R.id.topic_tv1)).setText(localQATopic.countFocus+"人关注");
        ((TextView)findViewById(R.id.topic_tv2)).setText(localQATopic.countNews+"篇");
        TextView mFocus = (TextView)findViewById(R.id.topic_focus);
        if(localQATopic.isFocus){
            mFocus.setText("已关注");
        }else{
            mFocus.setText("+ 关注");
        }
        GlideUtil.setCircleImageByUrl(this,topicimage,localQATopic.image);
        mFocus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current state, not the wanted one; the reply's isfocus carries the new
                // state.
                WeplantApi.getInstance().apiFocusNewsChannal(localQATopic.ncrid,localQATopic.isFocus);
            }
        });
    }

    @Subscribe
    public void onEvent(final ApiHttpEvent.GetTopicByTopicId event) {
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
            return;
        }
        if (event == null)
            return;

        if(event.data == null)
            return;
        if (!StringUtil.isEmpty(event.data.message)) {
            if (event.data.message.equals("tokenerror")) {
                ApiTools.getInstance().gotoLoginDialog(TopicContentListActivity.this,TopicContentListActivity.this);
                return;
            }else if (event.data.message.equals("error")) {
                return;
            }
        }
        if(event.data.topic != null){
            topic = event.data.topic;
        }
        if (topic != null) {
            setHeaderData(topic);
        }
    }

    @Subscribe
    public void onEvent(final ApiHttpEvent.FocusNewsChannal event) {
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
            return;
        }
        if (event == null)
            return;

        if(event.data == null)
            return;
        if (!StringUtil.isEmpty(event.data.message)) {
            if (event.data.message.equals("ok")) {
                long lid = Long.valueOf(event.data.fid);
                boolean flag = event.data.isfocus;
                if(NewsChTable.getNewsChFingByid(lid) != null){
                    NewsChTable.setIsFocusById(lid,flag);
                }
                if (topic != null) {
                    topic.isFocus = flag;
                    setHeaderData(topic);
                }
                if(flag){
                    Tst.showShort(this,"添加订阅成功！");
                }else{
                    Tst.showShort(this,"取消订阅成功！");
                }

            }else if (event.data.message.equals("error")) {
                Tst.showShort(this,"操作失败！");
            }else if (event.data.message.equals("tokenerror")) {
                ApiTools.getInstance().gotoLoginDialog(TopicContentListActivity.this,TopicContentListActivity.this);
            }
        }
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    /**
     * getItem builds a NewsSubFragment for index 0 with the topic-news type ordinal, the topic id
     * as ncrid and the topic name, all read from the intent. Any other index returns null, but
     * getCount keeps the pager to the one tab.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        Context mContext;
        final TopicContentListActivity infoActivity = com.nb.activity.TopicContentListActivity.this;
        public MyFragmentPagerAdapter(FragmentManager fm, Context cxt) {
            super(fm);
            this.mContext = cxt;
        }

        @Override
        public Fragment getItem(int index) {
            Fragment curFragment = null;
            long id= getIntent().getLongExtra("Topic_id",0);
            String name= getIntent().getStringExtra("Topic_name");
            switch(index){
                case 0:
                    curFragment = Fragment.instantiate(mContext, NewsSubFragment.class.getName(), null);
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("NewsType", NewsModuleType.TOPICNEWS.ordinal());
                    mBundle.putLong("ncrid",id);
                    mBundle.putString("name",name);
                    curFragment.setArguments(mBundle);
                    break;
            }
            return curFragment;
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
}
