/*
 * Shows a grid of topics fetched from the server and lets the user toggle any of them before going
 * on to the home screen. onCreate posts a getTopicData request 50 ms after setup. The reply comes
 * back as a GetTopicData event to onEvent, which receives it only while the activity is registered
 * on EventBus between onStart and onStop. Tapping a cell's image flips that topic's ischecked flag
 * and adds it to or removes it from selectedTopics. Both the title bar listener and the
 * change_change text send selectedTopics through chooseTopics, close this screen and open
 * HomeActivity.
 */
package com.nb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavano.R;
import joanzapata.android.BaseAdapterHelper;
import joanzapata.android.QuickAdapter;
import com.nb.bean.TopicFirst;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.GlideUtil;
import com.nb.utils.WeplantApi;
import com.nb.view.TitleBarView;
import com.nb.utils.Tst;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一次进入的兴趣选择页面
 */
public class FirstChooseActivity extends BaseActivity implements View.OnClickListener {

	private TitleBarView titleBar;
    private GridView topicGrid;
    private QuickAdapter<TopicFirst> adapter;
    /**
     * Backing list given to the adapter; onEvent may swap this reference for the server's list, so
     * setDataList is needed for the adapter to follow it.
     */
    private List<TopicFirst> topics = new ArrayList<TopicFirst>();

    private TextView changeView;
    
    /**
     * Holds the same TopicFirst objects that sit in topics, and the toggle keeps it in step with
     * each topic's ischecked flag.
     */
    List<TopicFirst> selectedTopics = new ArrayList<TopicFirst>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_choose_topic);
        
        topicGrid = (GridView) findViewById(R.id.first_choose_topic);
        titleBar = (TitleBarView) findViewById(R.id.first_choose_topic_titlebar);

        changeView = (TextView) findViewById(R.id.change_change);

        changeView.setOnClickListener(this);

        // Only the second listener is given; it submits whatever is selected, which may be an
        // empty list.
        titleBar.setClickListener(null, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WeplantApi.getInstance().chooseTopics(selectedTopics);
				finish();
				startActivity(new Intent(FirstChooseActivity.this, HomeActivity.class));
			}
		});

        // Posting the request delays it until after onCreate returns, rather than sending it
        // during setup.
        topicGrid.postDelayed(new Runnable() {
            @Override
            public void run() {
            	WeplantApi.getInstance().getTopicData();
            }
        }, 50);
        initAdapter();
    }

    private void initAdapter() {
        adapter = new QuickAdapter<TopicFirst>(this, R.layout.first_choose_focus_crop_item, topics) {
            @Override
            protected void convert(BaseAdapterHelper helper, TopicFirst item) {
                fillItem(helper, item);
            }

            // Each bind installs a new click listener that closes over this call's helper and
            // topic, so a recycled cell always toggles the topic it currently shows.
            protected void fillItem(final BaseAdapterHelper helper, final TopicFirst topic) {
                ImageView image = (ImageView) helper.getView().findViewById(R.id.choose_first_crop_image);
                GlideUtil.loadImage(FirstChooseActivity.this, image, topic.timage);
                helper.setText(R.id.choose_first_crop_name, topic.tname);
                
                // The icon is set on every bind in both branches because cells are recycled;
                // without the else a reused cell could keep another topic's checked icon.
                if(topic.ischecked){
                	helper.setImageDrawable(R.id.ischoose, getResources().getDrawable(R.drawable.xingqu_checked));
                }
                else{
                	helper.setImageDrawable(R.id.ischoose, getResources().getDrawable(R.drawable.xingqu));
                }
                // Tapping the image toggles the topic's selection
                image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Example: a tap on an unchecked topic sets ischecked, shows
						// xingqu_checked and adds it; a second tap clears it, shows xingqu and
						// removes it. The icon is changed in place with no notifyDataSetChanged.
						if(!topic.ischecked){
							topic.ischecked = true;
		                	helper.setImageDrawable(R.id.ischoose, getResources().getDrawable(R.drawable.xingqu_checked));
		                	selectedTopics.add(topic);
						}
						else{
							topic.ischecked = false;
		                	helper.setImageDrawable(R.id.ischoose, getResources().getDrawable(R.drawable.xingqu));
		                	selectedTopics.remove(topic);
						}
						
					}
				});
            }
        };
        topicGrid.setAdapter(adapter);
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.GetTopicData event) {
        if (event.isSuccess) {
            // A null topiclist keeps the current list, so the grid is just redrawn with what it
            // already had.
            if (((ApiData.GetTopicData) event.data).topiclist != null) {
                topics = ((ApiData.GetTopicData) event.data).topiclist;
            }
            adapter.setDataList(topics);
            adapter.notifyDataSetChanged();
        } else {
        	// On failure only the error text is shown and the grid is left as it was.
        	Tst.showShort(this, event.errorMsg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_change:
            	// Same submit, finish and navigate sequence as the title bar listener.
            	WeplantApi.getInstance().chooseTopics(selectedTopics);
            	finish();
				startActivity(new Intent(FirstChooseActivity.this, HomeActivity.class));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so topic replies reach this activity only while it
        // is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
