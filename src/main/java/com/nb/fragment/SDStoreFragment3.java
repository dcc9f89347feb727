/*
 * Shows one user's supply, demand or presale posts in a paged RecyclerView, and lets the owner
 * manage each post through a bottom popup menu. Requests go out through the API singleton, and the
 * results come back as EventBus events, which this fragment receives only between onResume and
 * onPause. The list is fetched in pages keyed by a time cursor that the server returns. Each
 * management action stores its target post in its own field before sending, so the matching
 * response handler knows which entry to update before it refreshes the adapter.
 */
package com.nb.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quavano.R;
import com.nb.activity.DemandUpdateEditActivity;
import com.nb.activity.PresellChangeEditActivity;
import com.nb.activity.SDPresellInfoActivity;
import com.nb.activity.SupplyInfoActivity;
import com.nb.activity.SupplyUpdateEditActivity;
import com.nb.adaper.SDStoreRecyclerAdapter;
import com.nb.bean.SDList;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.ApiTools;
import com.nb.utils.StringUtil;
import com.nb.utils.Tst;
import com.nb.utils.WeplantApi;

import java.util.ArrayList;
import java.util.List;

import joanzapata.android.BaseAdapterHelper;
import joanzapata.android.QuickAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SDStoreFragment3 extends BasePageFragment {

    private long userid;
    private String sdtype ;    //请求的类型 供求预售
    /**
     * changeSD is the post whose menu was opened last. delsd, zhuantaiSD and updateTimeSD copy it
     * when a delete, status-change or refresh request is sent, so each response updates that post
     * even if another post's menu has been opened since.
     */
    private SDList changeSD,delsd,zhuantaiSD,updateTimeSD;
    private PopupWindow ChangePopupWindow;
    /**
     * Set from the hasmore flag of each page response, and forced to false when the page list is
     * null; load-more requests are only sent while it is true.
     */
    private boolean ishasmore;
    private SDStoreRecyclerAdapter mAdapter;
    private List<SDList> listData = new ArrayList<>();
    private RecyclerView listView;
    /**
     * Zero makes the next page response replace the list instead of appending to it. After each
     * page response with a payload, it holds the time value the server returned, which is sent
     * with the next request.
     */
    private long start_time = 0; //分页需要的时间
    /**
     * The requested status, "1" or "0", kept until the status response arrives so that handler can
     * pick the toast and the new local status.
     */
    private String zhuantai;
    private LinearLayout sdstore_ll;
    private LinearLayoutManager mLayoutManager;


    /**
     * uid and type go into the arguments, so each instance keeps its own.
     */
    public static SDStoreFragment3 newInstance(long uid,String type) {
        SDStoreFragment3 fragment = new SDStoreFragment3();
        Bundle bundle = new Bundle();
        bundle.putLong("userid", uid);
        bundle.putString("sdtype", type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sdstore, container,
                false);
        // Read from the arguments bundle set by newInstance, which the framework keeps when it
        // recreates the fragment.
        userid = getArguments().getLong("userid");
        sdtype = getArguments().getString("sdtype");
        sdstore_ll = (LinearLayout) view.findViewById(R.id.sdstore_ll);
        listView = (RecyclerView) view.findViewById(R.id.sdstore_list);
        // Must run after listView and sdstore_ll are found, because it attaches the adapter to the
        // first and the popup is later anchored to the second.
        fillData();
        return view;
    }




    private void fillData() {
        // The adapter starts with the same listData instance; page responses still pass the list
        // again through setDataList, because the first-page branch replaces the reference.
        mAdapter = new SDStoreRecyclerAdapter(getActivity(), listData);
        mAdapter.setFootViewText("加载中。。。");
        mLayoutManager = new  LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(mLayoutManager);
        listView.setAdapter(mAdapter);
        mAdapter.setonLoadMore(new SDStoreRecyclerAdapter.onLoadMore() {
            @Override
            public void onLoadMore() {
                // The footer's load-more callback only requests a page when the last response said
                // more pages exist; it sends the stored cursor, so the reply is appended.
                if (ishasmore) {
                    WeplantApi.getInstance().apiGetSDListByUidData(3, start_time,sdtype,userid);
                }
            }
        });
        mAdapter.setChangePopu(new SDStoreRecyclerAdapter.ChangePopu() {
            @Override
            public void changePopu(View v, SDList sdList) {
                // Remember the tapped post before showing the menu, since every menu action reads
                // changeSD.
                changeSD = sdList;
                if(changeSD == null){
                    return;
                }
                // The popup is built once; later taps toggle it, so a tap while it is showing only
                // closes it, even though changeSD has already been switched to the new post.
                if(ChangePopupWindow != null){
                    if(ChangePopupWindow.isShowing()){
                        ChangePopupWindow.dismiss();
                    }else{
                        int[] location = new int[2];
                        sdstore_ll.getLocationOnScreen(location);
                        ChangePopupWindow.showAtLocation(sdstore_ll, Gravity.BOTTOM, 0, 0);
                    }
                }else {
                    changePopuView();
                }

            }
        });

        mAdapter.setOnItemClickListener(new SDStoreRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // Maps the clicked row view back to its adapter position, which is used directly
                // as an index into listData.
                int position = listView.getChildAdapterPosition(view);
                SDList data = listData.get(position);
                if(data == null){
                    Tst.showShort(getActivity(),"消息出错啦");return;
                }
                // An id of 0 is treated as invalid and blocks navigation.
                if(data.sd_id ==0){
                    Tst.showShort(getActivity(),"消息出错啦");return;
                }
                Intent i = null;
                // "booking" posts open the presale detail screen; every other type opens the
                // supply detail screen.
                if(data.sd_type.equals("booking")){
                     i = SDPresellInfoActivity.newIntent(
                            getActivity(), data.sd_id, data.sd_type);
                } else {
                     i = SupplyInfoActivity.newIntent(
                            getActivity(), data.sd_id, data.sd_type);
                }

                startActivity(i);

            }
        });


    }

    /**
     * 显示弹出popuwindow的内容
     */
    private void changePopuView() {
        View menuView = LayoutInflater.from(getActivity()).inflate(R.layout.price_select_popuwindow,null);

        ChangePopupWindow = new PopupWindow(getActivity());
        ChangePopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        ChangePopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView listView_pw = (ListView) menuView.findViewById(R.id.price_popuwindow_list);

        // Order matters: the click handler below dispatches on these positions, 0 to 5.
        List<String> list = new ArrayList<>();
        list.add(0,"上线");
        list.add(1,"下线");
        list.add(2,"修改");
        list.add(3,"删除");
        list.add(4,"擦亮");
        list.add(5,"取消");

        QuickAdapter<String> arrayAdapter = new QuickAdapter<String>(getActivity(), R.layout.textview_layout_width_match, list) {


            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(R.id.popu_text_match, item);
            }
        };


        listView_pw.setAdapter(arrayAdapter);
        listView_pw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Going online is only requested from status "0"; going by the toasts, "1" is
                // already online, "2" is under review, and any other value was rejected.
                if(position == 0){
                    if(changeSD.sd_isType.equals("0")){
                        zhuantai = "1";
                        zhuantaiSD = changeSD;
                        WeplantApi.getInstance().apiChangeSDZhuantai(changeSD.sd_id, zhuantai);
                    }else if(changeSD.sd_isType.equals("1")){
                        Tst.showShort(getActivity(),"您的消息已经处于上线状态！");
                    }else if(changeSD.sd_isType.equals("2")){
                        Tst.showShort(getActivity(),"消息正在上线审核中！");
                    }else{
                        Tst.showShort(getActivity(),"消息审核未通过，请修改后再上线！");
                    }


                }else if(position == 1){
                    // Going offline is only requested from status "1"; the other statuses show the
                    // matching toast.
                    if(changeSD.sd_isType.equals("0")){
                        Tst.showShort(getActivity(),"您的消息已经处于下线状态！");
                    }else if(changeSD.sd_isType.equals("1")){
                        zhuantai = "0";
                        zhuantaiSD = changeSD;
                        WeplantApi.getInstance().apiChangeSDZhuantai(changeSD.sd_id, zhuantai);
                    }else if(changeSD.sd_isType.equals("2")){
                        Tst.showShort(getActivity(),"消息正在审核中，不可进行下线操作！");
                    }else {
                        Tst.showShort(getActivity(),"消息审核未通过，请修改后再进行下线操作！");
                    }
                } else if(position == 2){
                    // Editing is blocked while under review; otherwise "supply" and "demand" open
                    // their own editors, and any other type opens the presale editor.
                    if (changeSD.sd_isType.equals("2")) {
                        Tst.showShort(getActivity(),"消息正在审核中，不可修改！");
                    }else {
                        if (changeSD.sd_id == 0) {
                            Tst.showShort(getActivity(), "消息出错了！");
                            return;
                        }
                        Intent i = new Intent();
                        if (changeSD.sd_type.equals("supply")) {
                            i = SupplyUpdateEditActivity.newIntent(getActivity(),
                                    changeSD.sd_id, changeSD.sd_type);
                        } else if(changeSD.sd_type.equals("demand")){
                            i= DemandUpdateEditActivity.newIntent(getActivity(),changeSD.sd_id);
                        }else {
                            i= PresellChangeEditActivity.newIntent(getActivity(),changeSD.sd_id);
                        }
                        startActivity(i);
                    }


                } else if(position == 3){
                    // Delete is sent without confirmation; delsd is kept for the response handler.
                    delsd = changeSD;
                    WeplantApi.getInstance().apiDelSDInfo(changeSD.sd_id);
                } else if (position == 4){
                    // Refresh first asks for confirmation; the request is sent from the dialog's
                    // positive button.
                    UpdateTimeDialog();
                }else{
                    ChangePopupWindow.dismiss();
                    return;
                }

            }
        });
        ChangePopupWindow.setFocusable(true);
        ChangePopupWindow.setTouchable(true);
        ChangePopupWindow.setOutsideTouchable(true);
        ChangePopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        ChangePopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        ChangePopupWindow.setContentView(menuView);
        menuView.measure(0, 0);
        // The popup is shown at the bottom of the window that holds sdstore_ll, with no offset.
        ChangePopupWindow.showAtLocation(sdstore_ll, Gravity.BOTTOM, 0, 0);
    }


    /** 擦亮消息  */
    private  void UpdateTimeDialog(){

        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(getActivity());
        normalDialog.setTitle("温馨提示：");
        normalDialog.setMessage("每天点击擦亮会极大的提高您的消息的曝光量");
        normalDialog.setNeutralButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        normalDialog.setPositiveButton("去擦亮",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // updateTimeSD takes changeSD as it is at the moment the button is
                        // pressed.
                        updateTimeSD = changeSD;
                        WeplantApi.getInstance().apiUpdateSDTime(changeSD.sd_id);
                    }
                });

        // 显示
        normalDialog.show();
    }


    @Subscribe
    public void onEvent(ApiHttpEvent.GetSDListByUserData3 data) {
        // A failure or a null payload leaves the cursor unchanged; a null page list ends paging
        // but still advances the cursor.
        if(!data.isSuccess){
            Tst.showShort(getActivity(),data.errorMsg);
            return;
        }

        if (data.data == null){
            return;
        }
        ishasmore = data.data.hasmore;
        if (data.data.newlist == null){
            ishasmore =false;
        }
        if (data.data.newlist != null) {
           // Example: with start_time at 0, a 10-item reply becomes listData itself and start_time
           // takes its time value T; the next load-more sends T, and the following 10 items are
           // appended, giving 20.
           if (start_time == 0){
                listData = data.data.newlist;
           }else {
                listData.addAll(data.data.newlist);
           }
            // setDataList is needed because the first-page branch swaps listData for a new list
            // object.
            mAdapter.setDataList(listData);
            mAdapter.notifyDataSetChanged();
        }

        start_time = data.data.time;

    }

    @Subscribe
    public void onEvent(ApiHttpEvent.ChangeSDZhuantai event){

        if(!event.isSuccess){
            Tst.showShort(getActivity(),event.errorMsg);
            return;
        }

        if(event == null){ return;}
        if(event.data == null){ return;}
        if(StringUtil.isEmpty(event.data.message)){ return;}
        // On "ok" the post is updated locally instead of reloading the list: going online moves it
        // to "2", the state the toasts call under review, and going offline moves it to "0".
        if(event.data.message.equals("ok")){
            if(zhuantai.equals("1")){
                Tst.showShort(getActivity(),"上线审核提交成功！");
                zhuantaiSD.sd_isType="2";
            }else {
                Tst.showShort(getActivity(),"下线成功！");
                zhuantaiSD.sd_isType="0";
            }

            mAdapter.setDataList(listData);
            mAdapter.notifyDataSetChanged();
        }else if(event.data.message.equals("tokenerror")){
            ApiTools.getInstance().gotoLoginDialog(getActivity(),getActivity());
        }else if(event.data.message.equals("limit")){
            Tst.showShort(getActivity(),"操作失败，发布的信息已达到上限！");
        }else{
            Tst.showShort(getActivity(),"操作失败！");
        }
    }


    /**
     * 删除消息的反馈
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.DelSDInfo info){
        if(!info.isSuccess){
            Tst.showShort(getActivity(),info.errorMsg);
            return;
        }
        if(info.data == null){return;}
        if(info.data == null){return;}
        if(StringUtil.isEmpty(info.data.message)){ return;}
        // List.remove(Object) drops the first element equal to delsd; if none matches, the list is
        // left unchanged.
        if(info.data.message.equals("ok")){
            Tst.showShort(getActivity(),"删除成功");
            // The entry removed is the one saved in delsd when delete was tapped.
            listData.remove(delsd);
            mAdapter.setDataList(listData);
            mAdapter.notifyDataSetChanged();
        }else if(info.data.message.equals("tokenerror")){
            ApiTools.getInstance().gotoLoginDialog(getActivity(),getActivity());
        }else{
            Tst.showShort(getActivity(),"删除失败");
        }
    }


    @Subscribe
    public void onEvent(ApiHttpEvent.UpdateSDTime time){
        if(!time.isSuccess){
            Tst.showShort(getActivity(),time.errorMsg);
            return;
        }
        if(time.data == null){ Tst.showShort(getActivity(),"网络出错啦！"); return;}
        if(time.data.message == null){Tst.showShort(getActivity(),"网络出错啦！"); return;}
        if(time.data.message.equals("ok")){
            // Stores the refresh time locally in whole seconds instead of re-fetching the list;
            // for example, 5,999 ms becomes 5.
            updateTimeSD.sd_time = System.currentTimeMillis()/1000;
            mAdapter.setDataList(listData);
            mAdapter.notifyDataSetChanged();
            Tst.showShort(getActivity(),"擦亮成功！");
        }else if(time.data.message.equals("tokenerror")){
            ApiTools.getInstance().gotoLoginDialog(getActivity(),getActivity());
        }else{
            Tst.showShort(getActivity(),"擦亮失败！");
        }
    }



    @Override
    public void onPause() {
        // Because it unregisters on pause, responses posted while the fragment is paused are not
        // received here, so their local updates and toasts are skipped.
        if (EventBus.getDefault().isRegistered(SDStoreFragment3.this)) {
            EventBus.getDefault().unregister(SDStoreFragment3.this);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered check avoids the exception EventBus throws when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(SDStoreFragment3.this)) {
            EventBus.getDefault().register(SDStoreFragment3.this);
        }
    }

    @Override
    protected void lazyLoad() {
        // Sends the stored cursor; while start_time is still 0, this loads the first page, which
        // replaces the list.
        WeplantApi.getInstance().apiGetSDListByUidData(3, start_time,sdtype,userid);
    }
}
