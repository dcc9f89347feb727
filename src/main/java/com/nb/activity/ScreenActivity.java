package com.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.quavano.R;
import com.nb.fragment.ScreenFragment;
import com.nb.utils.SPUtils;
import com.nb.view.TitleBarView;

/**
 * Variety filter for one crop (tool type 2 of the crop picker): hosts ScreenFragment with the crop
 * name and the located city ("city=" in SPUtils) as its "name" and "city" arguments.
 */
public class ScreenActivity extends BaseActivity {

    public static Intent newIntent(Context context, long zid, String cropname) {
        Intent intent = new Intent(context, ScreenActivity.class);
        intent.putExtra("zid", zid);
        intent.putExtra("name", cropname);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen);
        String name = getIntent().getStringExtra("name");
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.screen_titlebar);
        titleBar.setTitle(name + "品种筛选");
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString("name", name);
            args.putString("city", (String) SPUtils.getInstance().get("city=", ""));
            Fragment fragment = Fragment.instantiate(this, ScreenFragment.class.getName(), args);
            getSupportFragmentManager().beginTransaction().add(R.id.screen_container, fragment).commit();
        }
    }
}
