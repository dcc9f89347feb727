/*
 * Shows the first-level kinds from the server in a grid and hands the tapped one on to
 * SDInfoSecondKindActivity, then closes itself. onCreate sends the request, and the GetFirstKind
 * event replaces the adapter's list. The static item value set by newIntent is passed through
 * unchanged to the next screen.
 */
package com.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavano.R;
import com.nb.bean.CommonKind;
import com.nb.bean.FirstKind;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.GlideUtil;
import com.nb.utils.Tst;
import com.nb.utils.WeplantApi;

import java.util.ArrayList;
import java.util.List;

import joanzapata.android.BaseAdapterHelper;
import joanzapata.android.QuickAdapter;

import org.greenrobot.eventbus.Subscribe;

/**
 * 选择种类
 */
public class SDInfoKindActivity extends BaseNetEvenActivity {


    private GridView gridView_nong;
    private QuickAdapter<FirstKind> mAdapter_nong;

    private List<FirstKind> listDate_nong = new ArrayList<FirstKind>();

    /**
     * Static, so it keeps the last value given to newIntent across instances; it defaults to 1.
     */
    private static int item = 1;

    private CommonKind selectIntem;

    /**
     * item is stored in the static field rather than in the intent.
     */
    public static Intent newIntent(Context packageContext, int Item) {
        Intent intent = new Intent(packageContext, SDInfoKindActivity.class);
        item = Item;
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gq_info_kind);
        gridView_nong = (GridView) findViewById(R.id.gq_info_kind_list_nong);
        btnNP();
        fillDate();
    }

    private void btnNP() {

        gridView_nong.setVisibility(View.VISIBLE);
        // A new instance always starts with an empty list, so the request is sent each time the
        // screen is created.
        if (listDate_nong.size() == 0) {
            WeplantApi.getInstance().apiGetFirstKind();
        }
    }


    private void fillDate() {
        mAdapter_nong = new QuickAdapter<FirstKind>(this, R.layout.gq_info_kind_list_item, listDate_nong) {
            @Override
            protected void convert(BaseAdapterHelper helper, FirstKind paramC) {
                helper.setText(R.id.gq_info_kind_name, paramC.k_name);
                ImageView imgType = (ImageView) helper.getView().findViewById(R.id.gq_info_kind_img);
                imgType.setVisibility(View.VISIBLE);
                GlideUtil.setImageByUrl(SDInfoKindActivity.this, imgType, paramC.k_image);
                LinearLayout linearLayout = (LinearLayout) helper.getView().findViewById(R.id.btn_gq_info_kind_item);
                linearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped kind and the current item go to the second-level screen, and
                        // finishing here means Back from that screen does not return to this grid.
                        Intent intent = SDInfoSecondKindActivity.newIntent(SDInfoKindActivity.this, paramC, item);
                        startActivity(intent);
                        finish();
                    }
                });

            }
        };
        gridView_nong.setAdapter(mAdapter_nong);
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.GetFirstKind data) {
        if (!data.isSuccess) {
            Tst.showShort(this, data.errorMsg);
            return;
        }
        // Missing data leaves the grid untouched; a null list keeps the previous list but the
        // adapter is still refreshed.
        if (data.data == null) return;
        if (data.data.list != null) {
            listDate_nong = data.data.list;
        }
        mAdapter_nong.setDataList(listDate_nong);
        mAdapter_nong.notifyDataSetChanged();
    }
}
