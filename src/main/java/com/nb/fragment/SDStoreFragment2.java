/*
 * Shows one user's list entries of a given type in a RecyclerView, loads them in pages, and lets
 * the user change an entry's status, edit it, delete it or refresh its time from a popup menu at
 * the bottom of the screen. Requests go out through WeplantApi, and the results come back as
 * EventBus events to the onEvent methods. Those methods get events only while the fragment is
 * resumed, because it registers in onResume and unregisters in onPause. Before each request, the
 * action saves its target entry in its own field, and the matching handler updates that entry in
 * listData when the reply message is "ok".
 */
package com.nb.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.FrameLayout;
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
import com.nb.event.ApiData;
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

/**
 * 供求/预售列表
 *
 */

public class SDStoreFragment2 extends BasePageFragment {

    /**
     * The user id passed to newInstance, kept in the arguments.
     */
    private long userid = 0;

    private RecyclerView listView;

    private LinearLayoutManager mLayoutManager;

    /**
     * The entry whose menu was last opened. Every menu action reads it, so it is set before the
     * popup is shown or toggled.
     */
    private SDList changeSD;

    /**
     * The status sent by the last apiChangeSDZhuantai call, "1" or "0". The reply handler reads it
     * to choose the toast and the entry's new sd_isType.
     */
    private String zhuantai;

    /**
     * Built once by changePopuView and then reused, so later taps only show or hide it.
     */
    private PopupWindow ChangePopupWindow;

    /**
     * Set from each list reply and forced false when the reply has no newlist. The load-more
     * callback sends a request only while it is true.
     */
    private boolean ishasmore;

    /**
     * The type passed to newInstance, kept like userid. It is sent with every list request.
     */
    private String sdtype;
    /**
     * Paging cursor. At 0 the next reply replaces listData; after each reply it holds
     * event.data.time, which the next request sends.
     */
    private long start_time = 0;

    private SDStoreRecyclerAdapter mAdapter;
    private List<SDList> listData = new ArrayList<SDList>();

    /**
     * delsd, zhuantaiSD and updateTimeSD each keep the entry that a pending request acts on. The
     * reply handler then changes that entry even if changeSD has moved to another one.
     */
    private SDList delsd;
    private SDList zhuantaiSD;
    private SDList updateTimeSD;

    private LinearLayout sdstore_ll;

    /**
     * Puts the user id and type in the arguments.
     */
    public static SDStoreFragment2 newInstance(long uId,String statue) {
        SDStoreFragment2 sdtoreFg = new SDStoreFragment2();
        Bundle args = new Bundle();
        args.putLong("userid", uId);
        args.putString("sdtype", statue);
        sdtoreFg.setArguments(args);
        return sdtoreFg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sdstore, container, false);
        // Both values come from the arguments that newInstance sets, so the fragment must be
        // created through newInstance.
        userid = getArguments().getLong("userid");
        sdtype = getArguments().getString("sdtype");
        sdstore_ll = (LinearLayout) view.findViewById(R.id.sdstore_ll);
        listView = (RecyclerView) view.findViewById(R.id.sdstore_list);

        fillData();
        return view;
    }

    /**
     * Connects the adapter and a vertical layout manager to the RecyclerView, then installs three
     * callbacks: load more, open the menu for an entry, and open an entry's detail screen.
     */
    private void fillData() {
        mAdapter = new SDStoreRecyclerAdapter(getActivity(), listData);
        mAdapter.setFootViewText("加载中。。。");
        mLayoutManager = new LinearLayoutManager(getActivity());// 创建线性布局
        mLayoutManager.setOrientation(OrientationHelper.VERTICAL);// 设置垂直布局，默认是vertical垂直
        listView.setLayoutManager(mLayoutManager);
        listView.setAdapter(mAdapter);
        mAdapter.setonLoadMore(new SDStoreRecyclerAdapter.onLoadMore() {
            @Override
            public void onLoadMore() {
                // Asks for the next page from the cursor left by the last reply, so start_time and
                // ishasmore must both come from that reply.
                if (ishasmore) {
                    WeplantApi.getInstance().apiGetSDListByUidData(2, start_time, sdtype, userid);
                }
            }
        });
        mAdapter.setChangePopu(new SDStoreRecyclerAdapter.ChangePopu() {
            @Override
            public void changePopu(View view,SDList sd) {
                changeSD = sd;

                // Tapping with no entry leaves the popup as it is.
                if (changeSD == null)
                    return;

                // The first tap builds and shows the menu. Later taps hide it if it is showing, or
                // show it again at the bottom of sdstore_ll.
                if (ChangePopupWindow != null) {
                    if (ChangePopupWindow.isShowing()) {
                        ChangePopupWindow.dismiss();
                    } else {
                        int[] locations = new int[2];
                        sdstore_ll.getLocationOnScreen(locations);
                        ChangePopupWindow.showAtLocation(sdstore_ll,
                                Gravity.BOTTOM, 0, 0);
                    }
                } else {
                    changePopuView();
                }
            }
        });
        mAdapter.setOnItemClickListener(new SDStoreRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView) {
                // Turns the tapped view back into its adapter position, which is used as an index
                // into listData.
                int position = listView.getChildAdapterPosition(itemView);
                SDList item = listData.get(position);
                if (item == null) {
                    Tst.showShort(getActivity(), "消息出错啦");
                    return;
                }

                if (item.sd_id == 0) {
                    Tst.showShort(getActivity(), "消息出错啦");
                    return;
                }

                Intent infointent;
                // An entry whose sd_type is "booking" opens the presell info screen; any other
                // type opens the supply info screen.
                if (item.sd_type.equals("booking")) {
                    infointent = SDPresellInfoActivity.newIntent(
                            getActivity(), item.sd_id, item.sd_type);
                } else {
                    infointent = SupplyInfoActivity.newIntent(
                            getActivity(), item.sd_id, item.sd_type);
                }
                startActivity(infointent);
            }
        });

    }

    /**
     * 修改弹出显示布局
     */
    private void changePopuView() {
        // Builds the menu with six fixed rows, attaches the handler that acts on changeSD, and
        // shows the menu at the bottom of sdstore_ll.
        LayoutInflater lif = LayoutInflater.from(getActivity());
        View changePopview = lif.inflate(R.layout.price_select_popuwindow,
                null);

        ChangePopupWindow = new PopupWindow(getActivity());
        ChangePopupWindow.setHeight(FrameLayout.LayoutParams.MATCH_PARENT);
        ChangePopupWindow.setWidth(FrameLayout.LayoutParams.WRAP_CONTENT);

        ListView changelist = (ListView) changePopview.findViewById(R.id.price_popuwindow_list);

        // The order of these rows matters. onItemClick branches on position 0 to 5, so adding or
        // moving a label shifts every action.
        List<String> datas = new ArrayList<String>();
        datas.add(0, "上线");
        datas.add(1, "下线");
        datas.add(2, "修改");
        datas.add(3, "删除");
        datas.add(4, "擦亮");
        datas.add(5, "取消");
        changelist.setAdapter(new QuickAdapter<String>(getActivity(),
                R.layout.textview_layout_width_match, datas) {
            @Override
            protected void convert(BaseAdapterHelper helper, String text) {

                helper.setText(R.id.popu_text_match, text);
            }
        });
        changelist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // In these branches sd_isType "0" reads as offline, "1" as online, "2" as under
                // review, and any other value as failed review. Going online sends a request only
                // from "0", and it sends zhuantai "1".
                if (position == 0) {
                    if (changeSD.sd_isType.equals("0")) {
                        zhuantai = "1";
                        zhuantaiSD = changeSD;
                        WeplantApi.getInstance().apiChangeSDZhuantai(changeSD.sd_id, zhuantai);
                    } else if (changeSD.sd_isType.equals("1")) {
                        Tst.showShort(getActivity(), "您的消息已经处于上线状态！");
                    } else if (changeSD.sd_isType.equals("2")) {
                        Tst.showShort(getActivity(), "消息正在上线审核中！");
                    } else {
                        Tst.showShort(getActivity(), "消息审核未通过，请修改后再上线！");
                    }
                } else if (position == 1) {
                    // Going offline sends a request only from "1", and it sends zhuantai "0".
                    // Every other state only shows a toast.
                    if (changeSD.sd_isType.equals("0")) {
                        Tst.showShort(getActivity(), "您的消息已经处于下线状态！");
                    } else if (changeSD.sd_isType.equals("1")) {
                        zhuantai = "0";
                        zhuantaiSD = changeSD;
                        WeplantApi.getInstance().apiChangeSDZhuantai(changeSD.sd_id, zhuantai);
                    } else if (changeSD.sd_isType.equals("2")) {
                        Tst.showShort(getActivity(), "消息正在审核中，不可进行下线操作！");
                    } else {
                        Tst.showShort(getActivity(), "消息审核未通过，请修改后再进行下线操作！");
                    }
                } else if (position == 2) {
                    // Editing is refused only while the entry is under review. Otherwise the
                    // editor follows sd_type: "supply", "demand", or the presell editor for any
                    // other type.
                    if (changeSD.sd_isType.equals("2")) {
                        Tst.showShort(getActivity(), "消息正在审核中，不可修改！");
                    } else {
                        if (changeSD.sd_id == 0) {
                            Tst.showShort(getActivity(), "消息出错了！");
                            return;
                        }
                        Intent infointent;
                        if (changeSD.sd_type.equals("supply")) {
                            infointent = SupplyUpdateEditActivity.newIntent(
                                    getActivity(), changeSD.sd_id,
                                    changeSD.sd_type);
                        } else if (changeSD.sd_type.equals("demand")) {
                            infointent = DemandUpdateEditActivity.newIntent(
                                    getActivity(), changeSD.sd_id);
                        } else {
                            infointent = PresellChangeEditActivity.newIntent(
                                    getActivity(), changeSD.sd_id);
                        }
                        startActivity(infointent);
                    }
                } else if (position == 3) {
                    // Sends the delete at once, with no confirmation. delsd lets the reply handler
                    // remove this exact entry.
                    delsd = changeSD;
                   WeplantApi.getInstance().apiDelSDInfo(changeSD.sd_id);

                } else if (position == 4) {
                    // Refreshing the time goes through a confirmation dialog before any request is
                    // sent.
                    UpdateTimeDialog();
                } else {
                    // Only the last row closes the popup here; the other rows leave it open.
                    ChangePopupWindow.dismiss();
                }
            }
        });
        // Focusable and outside-touchable together let a tap outside the popup close it.
        ChangePopupWindow.setFocusable(true);
        ChangePopupWindow.setTouchable(true);
        ChangePopupWindow.setOutsideTouchable(true);

        // These values replace the size set just after construction: full width, with height
        // following the content.
        ChangePopupWindow.setWidth(LayoutParams.MATCH_PARENT);
        ChangePopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        ChangePopupWindow.setContentView(changePopview);

        changePopview.measure(0, 0);
        ChangePopupWindow.showAtLocation(sdstore_ll, Gravity.BOTTOM, 0,
                0);

    }

    /**
     * Only the positive button sends apiUpdateSDTime, after saving changeSD as updateTimeSD for
     * the reply handler. The neutral button just closes the dialog.
     */
    private void UpdateTimeDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("温馨提示：")
                .setMessage("每天点击擦亮会极大的提高您的消息的曝光量")
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("去擦亮",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                updateTimeSD = changeSD;
                                WeplantApi.getInstance().apiUpdateSDTime(changeSD.sd_id);
                            }
                        }).show();
    }

    /**
     * Handles one page of the list. On the first page (start_time 0) the reply list replaces
     * listData; on later pages it is appended. For example, a first reply with time T sets
     * start_time to T, so the next load-more asks from T.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.GetSDListByUserData2 event) {

        if (!event.isSuccess) {
            Tst.showShort(getActivity(), event.errorMsg);
            return;
        }

        if (event.data == null)
            return;

        ishasmore = event.data.hasmore;

        // A reply without newlist ends paging, even if hasmore was true.
        if (event.data.newlist == null) {
            ishasmore = false;
        }

        if (event.data.newlist != null) {
            if (start_time == 0) {
                // listData now points at the reply's own list object, so later appends and
                // removals change that object.
                listData = event.data.newlist;
            } else {
                listData.addAll(event.data.newlist);
            }
            mAdapter.setDataList(listData);
            mAdapter.notifyDataSetChanged();
        }
        // The cursor moves forward even when newlist is null.
        start_time = event.data.time;


    }

    /**
     * When the reply is "ok", zhuantai "1" marks the entry "2" (under review) rather than online,
     * and "0" marks it offline. "tokenerror" opens the login dialog, "limit" reports the posting
     * cap, and any other message shows a generic failure.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.ChangeSDZhuantai event) {
        if (!event.isSuccess) {
            Tst.showShort(getActivity(), event.errorMsg);
            return;
        }
        if (event == null)
            return;

        if (event.data == null)
            return;

        if (StringUtil.isEmpty(event.data.message))
            return;

        if (event.data.message.equals("ok")) {

            if (zhuantai.equals("1")) {
                Tst.showShort(getActivity(), "上线审核提交成功！");
                zhuantaiSD.sd_isType = "2";
            } else {
                Tst.showShort(getActivity(), "下线成功！");
                zhuantaiSD.sd_isType = "0";
            }
            mAdapter.setDataList(listData);
            mAdapter.notifyDataSetChanged();


        } else if (event.data.message.equals("tokenerror")) {
            ApiTools.getInstance().gotoLoginDialog(getActivity(),getActivity());
        } else if (event.data.message.equals("limit")) {
            Tst.showShort(getActivity(), "操作失败，发布的信息已达到上限！");
        } else {
            Tst.showShort(getActivity(), "操作失败！");
        }
    }

    /**
     * When the reply is "ok", removes delsd from listData by equals and redraws. "tokenerror"
     * opens the login dialog.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.DelSDInfo event) {
        if (!event.isSuccess) {
            Tst.showShort(getActivity(), event.errorMsg);
            return;
        }

        if (event.data == null)
            return;

        if (event.data == null)
            return;

        if (StringUtil.isEmpty(event.data.message))
            return;

        if (event.data.message.equals("ok")) {
            Tst.showShort(getActivity(), "删除成功");
            // Removes the entry saved in delsd when delete was tapped.
            listData.remove(delsd);
            mAdapter.setDataList(listData);
            mAdapter.notifyDataSetChanged();
        } else if (event.data.message.equals("tokenerror")) {
            ApiTools.getInstance().gotoLoginDialog(getActivity(),getActivity());
        } else {
            Tst.showShort(getActivity(), "删除失败");
        }
    }

    /**
     * When the reply is "ok", stamps updateTimeSD.sd_time with the current time in seconds since
     * the epoch and redraws. An empty data or message shows a network error toast.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.UpdateSDTime event) {
        if (!event.isSuccess) {
            Tst.showShort(getActivity(), event.errorMsg);
            return;
        }

        if (event.data == null) {
           Tst.showShort(getActivity(),"网络出错啦！");
            return;
        }

        if (event.data.message == null) {
            Tst.showShort(getActivity(),"网络出错啦！");
            return;
        }

        if (event.data.message.equals("ok")) {
            // Dividing by 1000 turns milliseconds into seconds. For example, 1,700,000,000,123 ms
            // becomes 1,700,000,000.
            updateTimeSD.sd_time = System.currentTimeMillis() / 1000;
            mAdapter.setDataList(listData);
            mAdapter.notifyDataSetChanged();
            Tst.showShort(getActivity(),"擦亮成功！");
        } else if (event.data.message
                .equals("tokenerror")) {
            ApiTools.getInstance().gotoLoginDialog(getActivity(),getActivity());
        } else {
            Tst.showShort(getActivity(),"擦亮失败！");
        }
    }

    @Override
    public void onPause() {
        // After unregistering, EventBus does not deliver replies to this fragment while it is
        // paused, so those replies are lost.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered check prevents registering twice when onResume runs again without a
        // matching onPause.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void lazyLoad() {
        // Sends the list request with start_time as it currently stands, so the first call asks
        // for the first page.
        WeplantApi.getInstance().apiGetSDListByUidData(2, start_time, sdtype, userid);
    }
}
