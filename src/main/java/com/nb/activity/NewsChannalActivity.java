/*
 * Shows a NewsChannalFragment for a chosen channel index under a title bar, whose click handler
 * clears the stored channel table and reloads the fragment at index 0. The index reaches onCreate
 * through the Intent extra, and the static numt serves as the fallback when no extra is present.
 */
package com.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.quavano.R;
import com.nb.db.NewsChannalTable;
import com.nb.event.ApiHttpEvent;
import com.nb.fragment.NewsChannalFragment;
import com.nb.utils.Tst;
import com.nb.view.TitleBarView;

import org.greenrobot.eventbus.Subscribe;

/**
 * Hosts NewsChannalFragment. The channel index given to newIntent is carried in the Intent
 * and copied to the static numt when the activity is created.
 */
public class NewsChannalActivity extends BaseNetEvenActivity implements View.OnClickListener{
    private TitleBarView titlebar;
    private ImageView leftBtn;
    private FragmentManager mFm;
    public static int numt;
    private static final String EXTRA_NUMT = "numt";

    public static Intent newIntent(Context context,int i) {
        Intent intent = new Intent(context, NewsChannalActivity.class);
        numt = i;
        intent.putExtra(EXTRA_NUMT, i);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_channal);
        titlebar = (TitleBarView) findViewById(R.id.titlebar);
        titlebar.setClickListener(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 重新加载所有频道
                NewsChannalTable.clearDb();

                // mFm is assigned later in onCreate, but a click can only arrive after onCreate
                // returns, so it is set by then. The reload always uses index 0 rather than numt.
                if (mFm != null) {
                    FragmentTransaction ft = mFm.beginTransaction();
                    ft.replace(R.id.news_channal_fragment, NewsChannalFragment.newInstance(0), null);
                    ft.commit();
                }
                Tst.showShort(NewsChannalActivity.this, "刷新成功");
            }
        });

        leftBtn = (ImageView) findViewById(R.id.iv_left);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mFm = getSupportFragmentManager();
        // The extra takes precedence, and numt is only the default, so an Intent built without
        // newIntent gets whatever value numt last held.
        numt = getIntent().getIntExtra(EXTRA_NUMT, numt);
        FragmentTransaction ft = mFm.beginTransaction();
        ft.replace(R.id.news_channal_fragment, NewsChannalFragment.newInstance(numt), null);
        ft.commit();
    }
    @Subscribe
    public void onEvent(ApiHttpEvent.SignInDevice event) {
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
            return;
        }
    }
    @Override
    public void onClick(View v) {

    }
}
