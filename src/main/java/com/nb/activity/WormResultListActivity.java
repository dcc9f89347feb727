/*
 * Shows the worm results for one crop in a grid, lets the user switch crop from the title bar, and
 * opens a result's detail on tap. onCreate takes the crop id and name from the Intent extras, sets
 * the title bar, and posts requestWormResult to run 50 ms later. The GetWormResult event replaces
 * the list and builds a new adapter over it. The crop switch opens the crop selector with type 8,
 * which finishes itself and starts a new instance of this screen for the chosen crop.
 */
package com.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quavano.R;
import joanzapata.android.BaseAdapterHelper;
import joanzapata.android.QuickAdapter;
import com.nb.bean.WormList;
import com.nb.common.UiCommon;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.WeplantApi;
import com.nb.view.TitleBarView;
import com.nb.utils.Tst;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of worm results for one crop. The crop id and name are set by createIntent and restored
 * from the Intent extras in onCreate.
 */
public class WormResultListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private TitleBarView titleBar;
    private GridView wormGrid;
    private QuickAdapter<WormList> adapter;
    private List<WormList> worms = new ArrayList<WormList>();
    /**
     * Static, so when the Intent has no extras the value from the latest createIntent call is
     * used.
     */
    static long wormId;
    private static String wormName;

    /**
     * Id and name go into static fields and Intent extras. A later call changes the static fields
     * for every instance.
     */
    public static Intent createIntent(Context context, long id, String name) {
        Intent intent = new Intent(context, WormResultListActivity.class);
        wormId = id;
        wormName = name;
        intent.putExtra("wormId", id);
        intent.putExtra("wormName", name);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras take priority over the static fields. getLongExtra falls back to the current
        // static wormId.
        if (getIntent().hasExtra("wormId")) {
            wormId = getIntent().getLongExtra("wormId", wormId);
            wormName = getIntent().getStringExtra("wormName");
        }
        setContentView(R.layout.activity_worm_list);
        titleBar = (TitleBarView) findViewById(R.id.worm_list_titlebar);
        // String concatenation turns a null name into the text "null" in the title and the right
        // text.
        titleBar.setTitle(wormName + "虫害");
        titleBar.setRightText(wormName + "[切换]");

        loadWorms();


        wormGrid = (GridView) findViewById(R.id.worm_list);
        wormGrid.postDelayed(new Runnable() {

            @Override
            public void run() {
                WeplantApi.getInstance().requestWormResult(wormId);
            }

        }, 50);

        wormGrid.setOnItemClickListener(this);

    }

    /**
     * Only installs the title bar click handler, with null as the first listener. It loads no data
     * itself.
     */
    private void loadWorms() {
        titleBar.setClickListener(null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 8 makes the crop selector open this screen again for the chosen crop.
                startActivity(UiCommon.newIntentToolSelectCrop(WormResultListActivity.this, 8));
            }
        });
    }

    /**
     * A new QuickAdapter is built over the current worms list on each call, and the grid gets the
     * new adapter.
     */
    private void showWorms() {
        adapter = new QuickAdapter<WormList>(this, R.layout.image_name_item, worms) {
            @Override
            protected void convert(BaseAdapterHelper helper, WormList item) {
                bindWorm(helper, item);
            }

            protected void bindWorm(BaseAdapterHelper helper, WormList worm) {
                // The image comes from the item's URL and the name text from its name field.
                helper.setImageByUrl(WormResultListActivity.this, R.id.image_image, worm.image);
                helper.setText(R.id.image_name, worm.name);
            }

        };
        wormGrid.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        WormList worm = adapter.getItem(position);
        // Opens the detail screen with the tapped result's id and the fixed mode value 2.
        startActivity(UiCommon.newIntentBHDetail(this, worm.id, 2));
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.GetWormResult event) {
        if (!event.isSuccess) {
            // On failure the event's own error message is shown as a toast.
            Tst.showShort(this, event.errorMsg);
        } else {
            // A null wormlist keeps the earlier list, and showWorms still rebuilds the grid from
            // it.
            if (((ApiData.GetWormResult) event.data).wormlist != null) {
                worms = ((ApiData.GetWormResult) event.data).wormlist;
            }
            showWorms();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering twice would make EventBus throw, so registration is skipped when already in
        // place.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Results that arrive after onStop are not delivered to this activity.
        EventBus.getDefault().unregister(this);
    }
}
