/*
 * Shows one MyNewsChannalFragment in the my_channal_fragment container and listens on the default
 * EventBus for device sign-in results while in the foreground. Registering in onResume and
 * unregistering in onPause keep events from reaching a paused screen, and each register is matched
 * by one unregister. A failed SignInDevice event shows its error message as a short toast, and a
 * successful one does nothing.
 */
package com.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.quavano.R;
import com.nb.event.ApiHttpEvent;
import com.nb.fragment.MyNewsChannalFragment;
import com.nb.utils.Tst;
import com.nb.view.TitleBarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyDingyueActivity extends BaseActivity {
    private FragmentManager mFm;
   
   
    private TitleBarView titlebar;
    public static Intent newIntent(Context context) {
        return new Intent(context, MyDingyueActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	 super.onCreate(savedInstanceState);
          setContentView(R.layout.activity_my_dingyue);
         titlebar = (TitleBarView) findViewById(R.id.titlebar);
        mFm = getSupportFragmentManager();
        FragmentTransaction ft = mFm.beginTransaction();

        Fragment fragment = (Fragment) MyNewsChannalFragment.newInstance();
        // replace removes whatever the container already holds, so a recreated activity swaps in a
        // fresh fragment instead of stacking a second one.
        ft.replace(R.id.my_channal_fragment, fragment, null);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Subscribe
    public void onEvent(final ApiHttpEvent.SignInDevice event) {
        if(!event.isSuccess) {
            Tst.showShort(this,event.errorMsg);
            return;
        }

    }
}
