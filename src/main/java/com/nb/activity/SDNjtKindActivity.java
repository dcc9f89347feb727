/*
 * Lets the user pick second-level kinds from nine top-level categories and sends the picks back
 * over EventBus. The full category list arrives from WeplantApi as a GetNjtSelect event and is
 * kept in listDate_common2. Each tab method, btn1 to btn9, highlights one tab, sets vitem to that
 * tab's index and shows that category's typelist in the grid, or requests the list first if
 * nothing has loaded yet. Tapping a grid cell flips the item's xz flag in place, so picks stay on
 * the shared objects across tab switches. publish gathers every flagged item from all categories,
 * posts one of two message types chosen by the static item set in newIntent, and closes the
 * screen.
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
import com.nb.bean.NjtpzKind;
import com.nb.bean.Njtsecondkind;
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
 * 文件描述：配置种类农技信息
 */

public class SDNjtKindActivity extends BaseNetEvenActivity implements View.OnClickListener {
    /**
     * Nine category tabs. In onClick, xm through qt map in order to btn1 through btn9, and so to
     * category indexes 0 through 8.
     */
    private TextView  btn_xm, btn_ym, btn_sd, btn_mh, btn_td, btn_tl, btn_mc, btn_yc, btn_qt;

    /**
     * Confirm button; its click runs publish.
     */
    private TextView btn_njt_lx;
    private GridView gridView_common;
    private QuickAdapter<Njtsecondkind> mAdapter_common;
    /**
     * Second-level kinds of the category now on screen. After loading it is the same list object
     * as listDate_common2.get(vitem).typelist, so a flag set through either reference shows in
     * both.
     */
    private List<Njtsecondkind> listDate_common = new ArrayList<>();
    /**
     * All top-level categories from the last successful GetNjtSelect response. It stays empty
     * until then, and while it is empty a tab press sends a request instead of redrawing the grid.
     */
    private List<NjtpzKind> listDate_common2 = new ArrayList<>();

    /**
     * Static, so newIntent can set it before the activity exists; publish reads it to choose the
     * message type (2 gives NjMessage, any other value gives NMessage). Being static, the value
     * outlives this screen and is shared by every instance.
     */
    private static int item = 0;
    /**
     * Index of the selected tab, also static. onEvent and the grid click handler read it to know
     * which category's list to use.
     */
    private static int vitem = 0;
    private List<NjtpzKind> kindList=new ArrayList<>();



    /**
     * Stores ite in the static item and returns an intent for this activity; the caller still has
     * to start it.
     */
    public static Intent newIntent(Context context, int ite) {
        Intent intent = new Intent(context, SDNjtKindActivity.class);
        item = ite;
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // btn1 runs before fillDate, so mAdapter_common is still null at that point. This works
        // because listDate_common2 is empty on a fresh create, which sends btn1 down the request
        // branch and never touches the adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_njt_info_kind);
        btn_xm = (TextView) findViewById(R.id.xm);
        btn_ym = (TextView) findViewById(R.id.ym);
        btn_sd = (TextView) findViewById(R.id.sd);
        btn_mh = (TextView) findViewById(R.id.mh);
        btn_td = (TextView) findViewById(R.id.td);
        btn_tl = (TextView) findViewById(R.id.tl);
        btn_mc = (TextView) findViewById(R.id.mc);
        btn_yc = (TextView) findViewById(R.id.yc);
        btn_qt = (TextView) findViewById(R.id.qt);
        btn_njt_lx = (TextView) findViewById(R.id.btn_njt_lx);
        btn_xm.setOnClickListener(this);
        btn_ym.setOnClickListener(this);
        btn_sd.setOnClickListener(this);
        btn_mh.setOnClickListener(this);
        btn_td.setOnClickListener(this);
        btn_tl.setOnClickListener(this);
        btn_mc.setOnClickListener(this);
        btn_yc.setOnClickListener(this);
        btn_qt.setOnClickListener(this);
        btn_njt_lx.setOnClickListener(this);
        gridView_common = (GridView) findViewById(R.id.njs_common);
        btn1();
        fillDate();
    }

    @Override
    public void onClick(View v) {
        // Tab ids go to the matching btn method, the confirm id goes to publish, and other ids are
        // ignored.
        switch (v.getId()) {
            case R.id.xm:
                btn1();
                break;
            case R.id.ym:
                btn2();
                break;
            case R.id.sd:
                btn3();
                break;
            case R.id.mh:
                btn4();
                break;
            case R.id.td:
                btn5();
                break;
            case R.id.tl:
                btn6();
                break;
            case R.id.mc:
                btn7();
                break;
            case R.id.yc:
                btn8();
                break;
            case R.id.qt:
                btn9();
                break;
            case R.id.btn_njt_lx:
                publish();
                break;
            default:
                break;
        }

    }

    /**
     * Selects tab 0: the first tab gets the white background and the other eight get the touming
     * one, then vitem becomes 0. With no data yet it asks WeplantApi for the categories and leaves
     * drawing to onEvent; otherwise it swaps the grid to category 0's typelist at once. btn2 to
     * btn9 follow the same pattern with indexes 1 to 8.
     */
    private void btn1() {
        btn_xm.setBackgroundColor(getResources().getColor(R.color.white));
        btn_ym.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_sd.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_mh.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_td.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_tl.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_mc.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_yc.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_qt.setBackgroundColor(getResources().getColor(R.color.touming));
        // vitem is set before the request so that onEvent shows this tab's category when the
        // response comes. For example, pressing the third tab before data has arrived leaves vitem
        // at 2, and a later response with nine categories fills the grid from index 2.
        vitem = 0;
        if (listDate_common2.size()==0){
            WeplantApi.getInstance().apiGetNjtSelect();
        }else {
            // Reads the category at index vitem, so the loaded list needs at least vitem + 1
            // entries for this tab.
            listDate_common = listDate_common2.get(vitem).typelist;
            // The adapter is given the same list object, which keeps listDate_common and the
            // adapter's data in step.
            mAdapter_common.setDataList(listDate_common);
            mAdapter_common.notifyDataSetChanged();
        }

    }

    private void btn2() {
        btn_xm.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_ym.setBackgroundColor(getResources().getColor(R.color.white));
        btn_sd.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_mh.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_td.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_tl.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_mc.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_yc.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_qt.setBackgroundColor(getResources().getColor(R.color.touming));
        vitem = 1;
        if (listDate_common2.size()==0){
            WeplantApi.getInstance().apiGetNjtSelect();
        }else {
            listDate_common = listDate_common2.get(vitem).typelist;
            mAdapter_common.setDataList(listDate_common);
            mAdapter_common.notifyDataSetChanged();
        }

    }

    private void btn3() {
        btn_xm.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_ym.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_sd.setBackgroundColor(getResources().getColor(R.color.white));
        btn_mh.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_td.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_tl.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_mc.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_yc.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_qt.setBackgroundColor(getResources().getColor(R.color.touming));
        vitem = 2;
        if (listDate_common2.size()==0){
            WeplantApi.getInstance().apiGetNjtSelect();
        }else {
            listDate_common = listDate_common2.get(vitem).typelist;
            mAdapter_common.setDataList(listDate_common);
            mAdapter_common.notifyDataSetChanged();
        }

    }

    private void btn4() {
        btn_xm.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_ym.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_sd.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_mh.setBackgroundColor(getResources().getColor(R.color.white));
        btn_td.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_tl.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_mc.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_yc.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_qt.setBackgroundColor(getResources().getColor(R.color.touming));
        vitem = 3;
        if (listDate_common2.size()==0){
            WeplantApi.getInstance().apiGetNjtSelect();
        }else {
            listDate_common = listDate_common2.get(vitem).typelist;
            mAdapter_common.setDataList(listDate_common);
            mAdapter_common.notifyDataSetChanged();
        }

    }

    private void btn5() {
        btn_xm.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_ym.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_sd.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_mh.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_td.setBackgroundColor(getResources().getColor(R.color.white));
        btn_tl.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_mc.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_yc.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_qt.setBackgroundColor(getResources().getColor(R.color.touming));
        vitem = 4;
        if (listDate_common2.size()==0){
            WeplantApi.getInstance().apiGetNjtSelect();
        }else {
            listDate_common = listDate_common2.get(vitem).typelist;
            mAdapter_common.setDataList(listDate_common);
            mAdapter_common.notifyDataSetChanged();

        }

    }

    private void btn6() {
        btn_xm.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_ym.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_sd.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_mh.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_td.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_tl.setBackgroundColor(getResources().getColor(R.color.white));
        btn_mc.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_yc.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_qt.setBackgroundColor(getResources().getColor(R.color.touming));
        vitem = 5;
        if (listDate_common2.size()==0){
            WeplantApi.getInstance().apiGetNjtSelect();
        }else {
            listDate_common = listDate_common2.get(vitem).typelist;
            mAdapter_common.setDataList(listDate_common);
            mAdapter_common.notifyDataSetChanged();
        }
    }

    private void btn7() {
        btn_xm.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_ym.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_sd.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_mh.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_td.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_tl.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_mc.setBackgroundColor(getResources().getColor(R.color.white));
        btn_yc.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_qt.setBackgroundColor(getResources().getColor(R.color.touming));
        vitem = 6;
        if (listDate_common2.size()==0){
            WeplantApi.getInstance().apiGetNjtSelect();
        }else {
            listDate_common = listDate_common2.get(vitem).typelist;
            mAdapter_common.setDataList(listDate_common);
            mAdapter_common.notifyDataSetChanged();
        }
    }

    private void btn8() {
        btn_xm.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_ym.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_sd.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_mh.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_td.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_tl.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_mc.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_yc.setBackgroundColor(getResources().getColor(R.color.white));
        btn_qt.setBackgroundColor(getResources().getColor(R.color.touming));
        vitem = 7;
        if (listDate_common2.size()==0){
            WeplantApi.getInstance().apiGetNjtSelect();
        }else {
            listDate_common = listDate_common2.get(vitem).typelist;
            mAdapter_common.setDataList(listDate_common);
            mAdapter_common.notifyDataSetChanged();
        }

    }

    private void btn9() {
        btn_xm.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_ym.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_sd.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_mh.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_td.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_tl.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_mc.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_yc.setBackgroundColor(getResources().getColor(R.color.touming));
        btn_qt.setBackgroundColor(getResources().getColor(R.color.white));
        // The last tab uses index 8, the highest, so it needs all nine categories in the loaded
        // list.
        vitem = 8;
        if (listDate_common2.size()==0){
            WeplantApi.getInstance().apiGetNjtSelect();
        }else {
            listDate_common = listDate_common2.get(vitem).typelist;
            mAdapter_common.setDataList(listDate_common);
            mAdapter_common.notifyDataSetChanged();
        }

    }
    /**
     * Set only in onEvent. The loop in publish declares a local of the same name, so it does not
     * read this field.
     */
    private NjtpzKind selectIntem;
    /**
     * Items chosen at the last publish; each call replaces it with a new list.
     */
    private List<Njtsecondkind> selectedSecondKinds=new ArrayList<>();


    /**
     * Walks every category, not just the visible one, so picks made under earlier tabs are
     * included. If nothing has loaded or nothing is flagged, an empty list is still posted. Both
     * branches post the same list under different event types and then finish the activity.
     */
    private void publish(){
        selectedSecondKinds=new ArrayList<>();
        if (listDate_common2!=null){
        for (int i=0;i<listDate_common2.size();i++){
            NjtpzKind selectIntem=listDate_common2.get(i);
            for (int j=0;j<selectIntem.typelist.size();j++){
                Njtsecondkind secondkind=selectIntem.typelist.get(j);
                if (secondkind.xz){
                    // Each call starts a new list, so a list that was already posted is not changed.
                    selectedSecondKinds.add(secondkind);

                }

            }

        }
        }
        // item comes from the last newIntent call. A value of 2 sends the result as an NjMessage
        // and any other value sends it as an NMessage, so a subscriber to only one of these types
        // sees only that case.
        if (item == 2) {
        UiEvent.NjMessage message = new UiEvent.NjMessage();
        UiEventData.NjtsecondkindMessage data = new UiEventData.NjtsecondkindMessage();
        data.nlist = selectedSecondKinds;
        message.data = data;
        EventBus.getDefault().post(message);
        finish();
        } else {

        UiEvent.NMessage message = new UiEvent.NMessage();
        UiEventData.NjtsecondkindMessage data = new UiEventData.NjtsecondkindMessage();
        data.nlist = selectedSecondKinds;
        message.data = data;
        EventBus.getDefault().post(message);
        finish();
        }
    }

    /**
     * Builds the grid adapter over listDate_common. Each cell shows typename, plus a focus mark
     * that is visible while xz is true.
     */
    private void fillDate() {
        mAdapter_common = new QuickAdapter<Njtsecondkind>(this, R.layout.gq_njt_kind_list_item, listDate_common) {
            @Override
            protected void convert(final BaseAdapterHelper helper, final Njtsecondkind secondKind) {
                helper.setText(R.id.njt_info_kind_name, secondKind.typename);
                // The mark is set from xz on every bind, since a reused cell view may still show
                // the previous item's state.
                if (secondKind.xz) {
                    helper.getView().findViewById(R.id.njt_focus).setVisibility(View.VISIBLE);
                } else {
                    helper.getView().findViewById(R.id.njt_focus).setVisibility(View.GONE);
                }

                LinearLayout llt=(LinearLayout)helper.getView().findViewById(R.id.njt_con);
                // A new listener is attached on each bind so that it captures this cell's helper
                // and item.
                llt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The check reads the captured item, while the write goes through the
                        // current position. Once the lists are loaded both refer to the same
                        // element, so each tap flips the flag. The mark is changed directly on the
                        // view, and the grid is not rebound.
                        if (!secondKind.xz) {
                            view.findViewById(R.id.njt_focus).setVisibility(View.VISIBLE);
                            int position = helper.getPosition();
                            // Writing through listDate_common2 makes the pick survive tab switches
                            // and lets publish see it. The next line writes the same flag again,
                            // because both lists are one object.
                            listDate_common2.get(vitem).typelist.get(position).xz = true;
                            listDate_common.get(position).xz=true;
                        }else if (secondKind.xz){
                            view.findViewById(R.id.njt_focus).setVisibility(View.GONE);
                            int position = helper.getPosition();
                            listDate_common2.get(vitem).typelist.get(position).xz = false;
                            listDate_common.get(position).xz=false;
                        }
                    }
                });
            }
        };
        gridView_common.setAdapter(mAdapter_common);
    }
    /**
     * Handles the category-list response. On failure it shows errorMsg as a short toast and keeps
     * the current data.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.GetNjtSelect e){
        if (!e.isSuccess){
            Tst.showShort(SDNjtKindActivity.this,e.errorMsg);
            return;
        }
        // The response is used only if its list is non-null and has an entry at vitem. For
        // example, with vitem at 5 a list of four categories is ignored and the grid keeps what it
        // had.
        if (((ApiData.GetNjtSelect) e.data).list!=null && ((ApiData.GetNjtSelect) e.data).list.size()>vitem){
        // Replaces the whole category list, so flags set on the previous objects are dropped and
        // the response's own xz values apply.
        listDate_common2=((ApiData.GetNjtSelect) e.data).list;
            listDate_common=listDate_common2.get(vitem).typelist;
            selectIntem=listDate_common2.get(vitem);
            mAdapter_common.setDataList(selectIntem.typelist);
            mAdapter_common.notifyDataSetChanged();
        }

    }
}
