/*
 * Lets the user pick a crop kind from a list and then a crop from a grid, then opens the screen
 * chosen by the static cropType for that crop. onCreate posts a crop-kinds request to run 50 ms
 * later. The GetCropKinds event fills the list, and onCropKindsLoaded checks the first kind and
 * requests its crops. The GetCrops event fills the grid. Tapping a kind moves the check mark and
 * requests that kind's crops. Results reach the two onEvent methods through EventBus only while
 * the activity is registered, between onStart and onStop.
 */
package com.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavano.R;
import com.nb.adaper.ToolsCropAdaper;
import com.nb.adaper.ToolsCropKindsAdaper;
import com.nb.bean.CropKinds;
import com.nb.bean.Crops;
import com.nb.common.UiCommon;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.WeplantApi;
import com.nb.utils.Tst;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

public class ToolSelectCropActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    ToolsCropKindsAdaper kindsAdapter;
    ToolsCropAdaper cropsAdapter;
    private ListView cropKindsList;
    private GridView cropsGrid;
    private List<Crops> crops;
    private TextView separator;
    /**
     * Static and set by createIntent rather than passed as an Intent extra, so every instance
     * reads the value from the most recent createIntent call. The grid click handler opens a
     * screen only for 1, 2 and 8.
     */
    static int cropType;
    /**
     * Same list object as the latest GetCropKinds result; null until that event arrives. The kind
     * click handler clears its flags.
     */
    List<CropKinds> cropKinds;

    /**
     * Returns an Intent with no extras; the type travels only through the static field.
     */
    public static Intent createIntent(Context context, int type) {
        Intent intent = new Intent(context, ToolSelectCropActivity.class);
        cropType = type;
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tool_select_crop_activity);
        cropKindsList = (ListView) findViewById(R.id.crop_kinds);
        separator = (TextView) findViewById(R.id.sep);
        separator.setVisibility(View.GONE);
        cropsGrid = (GridView) findViewById(R.id.crops);

        kindsAdapter = new ToolsCropKindsAdaper(this, null);
        cropKindsList.setAdapter(kindsAdapter);
        // The request runs on the UI thread 50 ms later, after onCreate has returned.
        cropKindsList.postDelayed(new Runnable() {
            public void run() {
                WeplantApi.getInstance().requestCropKinds(cropType);
            }
        }, 50);

        cropKindsList
                .setOnItemClickListener(new ListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Clearing every flag first leaves only the tapped kind checked once the
                        // next lines run.
                        for (int i = 0; i < cropKinds.size(); i++) {
                            cropKinds.get(i).isCheck = false;
                        }

                        final CropKinds kind = (CropKinds) kindsAdapter
                                .getItem(position);
                        kind.isCheck = true;
                        kindsAdapter.setDataList(cropKinds);
                        kindsAdapter.notifyDataSetChanged();
                        // The grid is refreshed later, when the GetCrops event for this request
                        // arrives.
                        WeplantApi.getInstance().requestCrops(kind.cropkindsid, cropType);
                    }
                });

        cropsAdapter = new ToolsCropAdaper(this, null);
        cropsGrid.setAdapter(cropsAdapter);
        cropsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                final Crops crop = (Crops) cropsAdapter.getItem(position);
                // finish() runs before the zid check, so the selection screen closes in every
                // case, including when only the toast is shown.
                finish();
                if (crop.zid <= 0) {
                    Tst.showShort(ToolSelectCropActivity.this, "数据不存在！");
                } else {
                    if (cropType == 1) {
                        startActivity(UiCommon.newIntentBH(ToolSelectCropActivity.this, crop.zid, crop.cropname));
                    } else if (cropType == 2) {
                        startActivity(UiCommon.newIntentScreen(ToolSelectCropActivity.this, crop.zid, crop.cropname));
                    } else if (cropType == 8) {
                        // Type 8 is the value WormResultListActivity passes when it opens this
                        // screen, so picking a crop opens a fresh worm list.
                        startActivity(UiCommon.newIntentWormResultList(ToolSelectCropActivity.this, crop.zid, crop.cropname));
                    }
                }
            }
        });
    }

    /**
     * The list and the grid use their own anonymous listeners, so this interface method does
     * nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }


    /**
     * kinds must not be empty, or get(0) throws. The first kind is marked checked, and crops are
     * requested for that kind.
     */
    public void onCropKindsLoaded(List<CropKinds> kinds) {
        cropKindsList.setItemChecked(1, true);
        kinds.get(0).isCheck = true;
        kindsAdapter.setDataList(kinds);
        kindsAdapter.notifyDataSetChanged();
        WeplantApi.getInstance().requestCrops(kinds.get(0).cropkindsid, cropType);
    }


    /**
     * On failure a toast is shown. On success with null data or a null or empty list nothing
     * happens, so the separator stays hidden and onCropKindsLoaded is only reached with a
     * non-empty list.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.GetCropKinds event) {
        if (!event.isSuccess) {
            Tst.showShort(this, "数据加载失败！");
        } else if (event.data != null && ((ApiData.GetCropKinds) event.data).cropkinds != null
                && !((ApiData.GetCropKinds) event.data).cropkinds.isEmpty()) {
            List<CropKinds> cropKindsList = ((ApiData.GetCropKinds) event.data).cropkinds;
            // Kept in the field so the kind click handler can reset the isCheck flags on the same
            // objects.
            cropKinds = ((ApiData.GetCropKinds) event.data).cropkinds;
            separator.setVisibility(View.VISIBLE);
            onCropKindsLoaded(cropKindsList);
        }
    }

    /**
     * A null crops list keeps the previous crops, which are bound to the adapter again.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.GetCrops event) {
        if (!event.isSuccess) {
            Tst.showShort(this, "数据加载失败！");
        } else {
            if (((ApiData.GetCrops) event.data).crops != null) {
                crops = ((ApiData.GetCrops) event.data).crops;
            }
            cropsAdapter.setDataList(crops);
            cropsAdapter.notifyDataSetChanged();
            // Makes the grid rebuild its child views, not only re-read its count.
            cropsGrid.invalidateViews();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check stops a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Events posted while the activity is stopped are not delivered to it.
        EventBus.getDefault().unregister(this);
    }
}
