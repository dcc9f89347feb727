/*
 * Lists the crops sold at one market in a grid, with the market given by the "mid" and "market"
 * intent extras, and turns a tap into a new price group for that crop and market. Both the crop
 * request and the add request go out through WeplantApi and come back as EventBus events, which
 * are handled only while the activity is started. A successful add sets the "isInitPriceFragment"
 * flag and closes the screen, so PriceActivity reloads its tabs on restart.
 */
package com.nb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.quavano.R;
import joanzapata.android.BaseAdapterHelper;
import joanzapata.android.QuickAdapter;
import com.nb.bean.PriceCrop;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.SPUtils;
import com.nb.utils.WeplantApi;
import com.nb.utils.Tst;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class PriceCropActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private String marketName;
    long mid;
    private List<PriceCrop> crops;
    private GridView cropGrid;
    private QuickAdapter<PriceCrop> adapter;

    public PriceCropActivity() {
        crops = new ArrayList<PriceCrop>();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_price_crop);

        // mid falls back to 0 when the extra is absent. The same value is used for the crop
        // request and for adding a group.
        mid = getIntent().getLongExtra("mid", 0);
        marketName = getIntent().getStringExtra("market");

        cropGrid = (GridView) findViewById(R.id.price_crop_list);
        cropGrid.setOnItemClickListener(this);
        cropGrid.postDelayed(new Runnable() {
            @Override
            public void run() {
                WeplantApi.getInstance().getPriceCrop(mid);
            }
        }, 50);
        // The adapter is bound at once to the empty crops list. The grid fills only when the
        // GetPriceCrop reply supplies data.
        setupAdapter();
    }

    private void setupAdapter() {
        adapter = new QuickAdapter<PriceCrop>(this, R.layout.price_crop_list_item,
                crops) {
            @Override
            protected void convert(BaseAdapterHelper helper, PriceCrop crop) {
                bindCrop(helper, crop);
            }
            protected void bindCrop(BaseAdapterHelper helper, PriceCrop crop) {
                helper.setText(R.id.price_crop_list_item_name, crop.cropname);
            }
        };
        cropGrid.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PriceCrop crop = adapter.getItem(position);
        // The new group pairs the tapped crop's id and name with this screen's market id and name.
        WeplantApi.getInstance().addPriceGroup(crop.cid, crop.cropname, mid, marketName);
    }


    @Subscribe
    public void onEvent(ApiHttpEvent.GetPriceCrop event) {
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
            return;
        }
        // A null list keeps whatever crops are already shown (none at first) instead of clearing
        // the grid.
        if (event.data.list != null) {
            crops =  event.data.list;
        }
        adapter.setDataList(crops);
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.AddPriceGroup event) {
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
            return;
        }
        Tst.showShort(this, "添加成功");
        // Marks the price pages for reloading. PriceActivity resets the flag when it refreshes.
        SPUtils.getInstance().put("isInitPriceFragment", true);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

}
