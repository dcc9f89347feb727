/*
 * Lets the user pick entries from a grid and sends the picks back over EventBus. On create it
 * requests the list through WeplantApi, and the GetNjtSf response fills listDate_sf and the grid.
 * Tapping a cell flips that entry's xz flag in place, and the confirm button posts every flagged
 * entry as an NsfMessage and closes the screen.
 */
package com.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavano.R;
import com.nb.bean.Njtsf;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.event.UiEvent;
import com.nb.event.UiEventData;
import com.nb.utils.Tst;
import com.nb.utils.WeplantApi;

import java.util.ArrayList;
import java.util.List;

import joanzapata.android.BaseAdapterHelper;
import joanzapata.android.QuickAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 文件描述：配置所在地区农技适用范围
 */

public class SDNjtareaActivity extends BaseNetEvenActivity implements View.OnClickListener {
    private TextView njt_fw;
    private GridView gridView_common;
    private QuickAdapter<Njtsf> mAdapter_common;
    /**
     * Entries from the last successful GetNjtSf response. The grid's data and the flags that
     * publish reads both live on these objects.
     */
    private List<Njtsf>listDate_sf=new ArrayList<>();


    /**
     * Static, so newIntent can set it before the activity exists; the value is shared by all
     * instances.
     */
    private static int item = 0;
    private static int vitem = 0;


    public static Intent newIntent(Context context, int ite) {
        Intent intent = new Intent(context, SDNjtareaActivity.class);
        item = ite;
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // btn1 runs before fillDate creates the adapter. This works because listDate_sf starts
        // empty, so btn1 takes the request branch and never touches the adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_njt_info_area);
        njt_fw = (TextView) findViewById(R.id.btn_njt_fw);
        njt_fw.setOnClickListener(this);
        gridView_common = (GridView) findViewById(R.id.njs_sf);
        btn1();
        fillDate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_njt_fw:
                publish();
                break;
            default:
                break;
        }

    }

    /**
     * Requests the list when none is loaded; otherwise redraws the grid from listDate_sf.
     */
    private void btn1() {
        vitem = 0;
        if (listDate_sf.size()==0){
            WeplantApi.getInstance().apiGetNjtSf();
        }else {
            mAdapter_common.setDataList(listDate_sf);
            mAdapter_common.notifyDataSetChanged();
        }

    }

    private List<Njtsf> selectedAreas=new ArrayList<>();

    /**
     * Collects every entry with xz set and posts them, then closes. An empty selection still posts
     * an empty list. Each call starts a new selectedAreas, so a list already posted is not
     * changed.
     */
    private void publish() {
        selectedAreas=new ArrayList<>();

        if (listDate_sf!=null){
            for (int i=0;i<listDate_sf.size();i++){
                Njtsf secondkind=listDate_sf.get(i);
                if (secondkind.xz){
                    selectedAreas.add(secondkind);

                }

            }

        }
        // The same event type is posted in every case, carrying selectedAreas even when it is
        // empty.
        UiEvent.NsfMessage message = new UiEvent.NsfMessage();
        UiEventData.NjtsfMessage data = new UiEventData.NjtsfMessage();
        data.sflist = selectedAreas;
        message.data = data;
        EventBus.getDefault().post(message);
        finish();


    }
    private void fillDate() {
        mAdapter_common=new QuickAdapter<Njtsf>(this,R.layout.gq_njt_kind_list_item,listDate_sf) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final Njtsf njtpz) {
                helper.setText(R.id.njt_info_kind_name,njtpz.proname);
                // The focus mark is set from xz on each bind so that a reused cell view shows this
                // entry's state.
                if (njtpz.xz) {
                    helper.getView().findViewById(R.id.njt_focus).setVisibility(View.VISIBLE);
                } else {
                    helper.getView().findViewById(R.id.njt_focus).setVisibility(View.GONE);
                }
                LinearLayout llt=(LinearLayout)helper.getView().findViewById(R.id.njt_con);
                llt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the flag on the entry at the tapped position and changes the mark
                        // directly on the view, without rebinding the grid.
                        if (!njtpz.xz) {
                            v.findViewById(R.id.njt_focus).setVisibility(View.VISIBLE);
                            int position = helper.getPosition();
                            listDate_sf.get(position).xz = true;
                        }else if (njtpz.xz){
                            v.findViewById(R.id.njt_focus).setVisibility(View.GONE);
                            int position = helper.getPosition();
                            listDate_sf.get(position).xz = false;
                        }
                    }
                });
            }

        };
        gridView_common.setAdapter(mAdapter_common);
    }
    @Subscribe
    public void onEvent(ApiHttpEvent.GetNjtSf e){
        // On failure it shows errorMsg as a short toast and keeps the current list.
        if (!e.isSuccess){
            Tst.showShort(SDNjtareaActivity.this,e.errorMsg);
            return;

        }
        // Only a non-null list replaces the data. The new objects carry the server's xz values, so
        // earlier taps are dropped.
        if (((ApiData.GetNjtSf) e.data).list!=null){
            listDate_sf=((ApiData.GetNjtSf) e.data).list;
            mAdapter_common.setDataList(listDate_sf);
            mAdapter_common.notifyDataSetChanged();
        }
    }

}
