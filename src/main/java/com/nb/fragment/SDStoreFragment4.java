/*
 * Shows one user's listings as a paged RecyclerView and lets the user change a listing's online
 * status, edit, delete or refresh its time from a bottom popup menu. Each action sends a
 * WeplantApi request, and the result comes back as an ApiHttpEvent to one of the @Subscribe
 * handlers while the fragment is resumed. Before each request the target row is saved in a field
 * (zhuantaiSD, delsd, updateTimeSD), so the handler can update that same object inside listData
 * and refresh the adapter. Paging uses start_time as a cursor: it is sent with each list request
 * and replaced by the time value from each response.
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

public class SDStoreFragment4 extends BasePageFragment {
    /**
     * Used both to map a tapped child view to its adapter position and to host the adapter.
     */
    private RecyclerView listView;
    /**
     * The popup menu is anchored to this layout at the bottom of the screen.
     */
    private LinearLayout sdstore_ll;
    /**
     * The adapter is given this list at construction, but the first-page response swaps in a new
     * list object, so every refresh also calls setDataList.
     */
    private List<SDList> listData = new ArrayList<SDList>();
    private SDStoreRecyclerAdapter mAdapter;
    /**
     * Built lazily by changePopuView on the first menu request and reused after that.
     */
    private PopupWindow ChangePopupWindow;
    private SDList changeSD;
    private SDList delsd;
    private SDList zhuantaiSD;
    private SDList updateTimeSD;
    /**
     * The status value sent in the last status-change request ("1" to go online, "0" to go
     * offline); the response handler reads it to decide the row's new local status.
     */
    private String zhuantai;
    private long userid;
    /**
     * Copied from each list response; load-more requests are sent only while it is true.
     */
    private boolean ishasmore;
    private String sdtype;
    private LinearLayoutManager mLayoutManager;
    /**
     * Paging cursor: 0 means nothing has loaded yet, so the next list response replaces the list
     * instead of appending to it.
     */
    private long start_time = 0;

    /**
     * uid and type go into the arguments, so each instance keeps its own.
     */
    public static SDStoreFragment4 newInstance(long uid, String type) {
        SDStoreFragment4 fragment = new SDStoreFragment4();
        Bundle args = new Bundle();
        args.putLong("userid", uid);
        args.putString("sdtype", type);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sdstore, container, false);
        // The arguments are read again each time the view is created, so userid and sdtype always
        // match what newInstance stored.
        userid = getArguments().getLong("userid");
        sdtype = getArguments().getString("sdtype");
        sdstore_ll = (LinearLayout) view.findViewById(R.id.sdstore_ll);
        listView = (RecyclerView) view.findViewById(R.id.sdstore_list);
        // Must run after both views are looked up, because fillData attaches the adapter to
        // listView.
        fillData();
        return view;
    }

    private void fillData() {
        mAdapter = new SDStoreRecyclerAdapter(getActivity(), listData);
        mAdapter.setFootViewText("加载中。。。");
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(mLayoutManager);
        listView.setAdapter(mAdapter);
        // Load-more repeats the lazyLoad request but sends the cursor from the last response, so
        // the server returns the next page.
        mAdapter.setonLoadMore(new SDStoreRecyclerAdapter.onLoadMore() {
            @Override
            public void onLoadMore() {
                if (ishasmore) {
                    WeplantApi.getInstance().apiGetSDListByUidData(4, start_time, sdtype, userid);
                }
            }
        });
        mAdapter.setChangePopu(new SDStoreRecyclerAdapter.ChangePopu() {
            @Override
            public void changePopu(View view, SDList sdList) {
                // Stored before the popup opens, so every menu action acts on the row tapped last.
                changeSD = sdList;
                if (changeSD == null) {
                    return;
                }
                // After the first creation, each tap toggles the same popup: it is dismissed if
                // showing, otherwise shown again at the bottom of sdstore_ll.
                if (ChangePopupWindow != null) {
                    if (ChangePopupWindow.isShowing()) {
                        ChangePopupWindow.dismiss();
                    } else {
                        int[] poitions = new int[2];
                        sdstore_ll.getLocationOnScreen(poitions);
                        ChangePopupWindow.showAtLocation(sdstore_ll, Gravity.BOTTOM, 0, 0);
                    }
                } else {
                    // On the first tap the popup is built and shown in one step.
                    changePopuView();
                }
            }
        });
        mAdapter.setOnItemClickListener(new SDStoreRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // Converts the tapped row view into an index into listData.
                int position = listView.getChildAdapterPosition(view);
                SDList sdList = listData.get(position);
                if (sdList == null) {
                    Tst.showShort(getActivity(), "消息出错啦");
                    return;
                }
                if (sdList.sd_id == 0) {
                    Tst.showShort(getActivity(), "消息出错啦");
                    return;
                }
                Intent intent;
                // Listings of type "booking" open the presell detail screen, and every other type
                // opens the supply detail screen.
                if (sdList.sd_type.equals("booking")) {
                    intent = SDPresellInfoActivity.newIntent(getActivity(), sdList.sd_id, sdList.sd_type);
                } else {
                    intent = SupplyInfoActivity.newIntent(getActivity(), sdList.sd_id, sdList.sd_type);
                }
                startActivity(intent);
            }
        });
    }

    private void changePopuView() {
        // The menu entries below are matched by index in the click handler: 0 online, 1 offline, 2
        // edit, 3 delete, 4 refresh time, 5 close.
        View popuView = LayoutInflater.from(getActivity()).inflate(R.layout.price_select_popuwindow, null);
        ChangePopupWindow = new PopupWindow(getActivity());
        ChangePopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        ChangePopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView listView = (ListView) popuView.findViewById(R.id.price_popuwindow_list);
        List<String> list = new ArrayList<String>();
        list.add(0, "上线");
        list.add(1, "下线");
        list.add(2, "修改");
        list.add(3, "删除");
        list.add(4, "擦亮");
        list.add(5, "取消");
        listView.setAdapter(new QuickAdapter<String>(getActivity(), R.layout.textview_layout_width_match, list) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(R.id.popu_text_match, item);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Status codes as used here: "0" offline, "1" online, "2" under review; any other
                // value is treated as rejected. Going online is requested only from "0".
                if (position == 0) {
                    if (changeSD.sd_isType.equals("0")) {
                        zhuantai = "1";
                        // Saves the row and the requested status before the call, so the
                        // ChangeSDZhuantai handler knows which object to update and in which
                        // direction.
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
                    // Going offline is requested only from "1"; for every other status only a
                    // message is shown.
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
                    // Editing is blocked only while the listing is under review; the edit screen
                    // is then chosen by sd_type: "supply", "demand", or presell for anything else.
                    if (changeSD.sd_isType.equals("2")) {
                        Tst.showShort(getActivity(), "消息正在审核中，不可修改！");
                    } else {
                        if (changeSD.sd_id == 0) {
                            Tst.showShort(getActivity(), "消息出错了！");
                            return;
                        }
                        Intent intent;
                        if (changeSD.sd_type.equals("supply")) {
                            intent = SupplyUpdateEditActivity.newIntent(getActivity(), changeSD.sd_id, changeSD.sd_type);

                        } else if (changeSD.sd_type.equals("demand")) {
                            intent = DemandUpdateEditActivity.newIntent(getActivity(), changeSD.sd_id);

                        } else {
                            intent = PresellChangeEditActivity.newIntent(getActivity(), changeSD.sd_id);

                        }
                        startActivity(intent);
                    }
                } else if (position == 3) {
                    // The row is saved so the DelSDInfo handler can remove this same object from
                    // listData.
                    delsd = changeSD;
                    WeplantApi.getInstance().apiDelSDInfo(changeSD.sd_id);
                } else if (position == 4) {
                    UpdateTimeDialog();
                } else {
                    // Only the last entry dismisses the popup here; the other entries leave it
                    // showing.
                    ChangePopupWindow.dismiss();
                }
            }
        });
        ChangePopupWindow.setFocusable(true);
        ChangePopupWindow.setTouchable(true);
        ChangePopupWindow.setOutsideTouchable(true);
        // These calls replace the size set when the popup was created, so it ends up full width
        // and wrap-content height.
        ChangePopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        ChangePopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        ChangePopupWindow.setContentView(popuView);
        popuView.measure(0, 0);
        ChangePopupWindow.showAtLocation(sdstore_ll, Gravity.BOTTOM, 0, 0);
    }

    private void UpdateTimeDialog() {
        // The neutral button only closes the dialog; the positive button sends the refresh-time
        // request for the row held in changeSD.
        new AlertDialog.Builder(getActivity())
                .setTitle("温馨提示：")
                .setMessage("每天点击擦亮会极大的提高您的消息的曝光量")
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("去擦亮", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Copied because changeSD changes whenever another row's menu is opened; the
                // UpdateSDTime handler updates updateTimeSD.
                updateTimeSD = changeSD;
                WeplantApi.getInstance().apiUpdateSDTime(changeSD.sd_id);
            }
        }).show();

    }

    /**
     * Handles each page of the list. For example, a first response with 10 items and time T sets
     * listData to those 10 and start_time to T; the next load-more sends T and appends the rows it
     * gets back.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.GetSDListByUserData4 data) {
        if (!data.isSuccess) {
            Tst.showShort(getActivity(), data.errorMsg);
            return;
        }
        if (data.data == null) {
            return;
        }
        ishasmore = data.data.hasmore;
        if (data.data.newlist == null) {
            // A response with no list stops further load-more requests, even if hasmore was true.
            ishasmore = false;
        }
        if (data.data.newlist != null) {
            if (start_time == 0) {
                listData = data.data.newlist;
            } else {
                listData.addAll(data.data.newlist);
            }
            mAdapter.setDataList(listData);
            mAdapter.notifyDataSetChanged();
        }
        // Set from every response that carries data, including one with no new rows, so the next
        // request continues from the server's time.
        start_time = data.data.time;

    }

    /**
     * Applies a confirmed status change to the saved row in place. A request to go online puts the
     * row under review ("2"), and any other request marks it offline ("0").
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.ChangeSDZhuantai zhuantai) {
        if (!zhuantai.isSuccess) {
            Tst.showShort(getActivity(), zhuantai.errorMsg);
            return;
        }
        if (zhuantai == null) {
            return;
        }
        if (zhuantai.data == null) {
            return;
        }
        if (StringUtil.isEmpty(zhuantai.data.message)) {
            return;
        }
        if (zhuantai.data.message.equals("ok")) {
            // This reads the field zhuantai, the requested status, not the event parameter with
            // the same name.
            if (this.zhuantai.equals("1")) {
                Tst.showShort(getActivity(), "上线审核提交成功！");
                zhuantaiSD.sd_isType = "2";
            } else {
                Tst.showShort(getActivity(), "下线成功！");
                zhuantaiSD.sd_isType = "0";
            }
            mAdapter.setDataList(listData);
            mAdapter.notifyDataSetChanged();
        } else if (zhuantai.data.message.equals("tokenerror")) {
            ApiTools.getInstance().gotoLoginDialog(getActivity(), getActivity());
        } else if (zhuantai.data.message.equals("limit")) {
            Tst.showShort(getActivity(), "操作失败，发布的信息已达到上限！");
        } else {
            Tst.showShort(getActivity(), "操作失败！");
        }

    }

    /**
     * Handles the delete result. On "ok" the saved row is removed and the adapter refreshed.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.DelSDInfo info) {
        if (!info.isSuccess) {
            Tst.showShort(getActivity(), info.errorMsg);
            return;
        }
        if (info.data == null) {
            return;
        }
        if (info.data == null) {
            return;
        }
        if (StringUtil.isEmpty(info.data.message)) {
            return;
        }
        if (info.data.message.equals("ok")) {
            Tst.showShort(getActivity(), "删除成功");
            // List.remove(Object) removes the first element equal to delsd, which is the object
            // taken from listData when the menu was opened.
            listData.remove(delsd);
            mAdapter.setDataList(listData);
            mAdapter.notifyDataSetChanged();
        } else if (info.data.message.equals("tokenerror")) {
            ApiTools.getInstance().gotoLoginDialog(getActivity(), getActivity());
        } else {
            Tst.showShort(getActivity(), "删除失败");
        }

    }

    /**
     * Handles the refresh-time result. Unlike the other handlers, a missing data object or a null
     * message shows a network error message.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.UpdateSDTime time) {
        if (!time.isSuccess) {
            Tst.showShort(getActivity(), time.errorMsg);
            return;
        }
        if (time.data == null) {
            Tst.showShort(getActivity(), "网络出错啦！");
            return;
        }
        if (time.data.message == null) {
            Tst.showShort(getActivity(), "网络出错啦！");
            return;
        }
        if (time.data.message.equals("ok")) {
            Tst.showShort(getActivity(), "擦亮成功！");
            // Stores the time in whole seconds: 1,234,567,890 ms becomes 1,234,567 s.
            updateTimeSD.sd_time = System.currentTimeMillis() / 1000;
            mAdapter.setDataList(listData);
            mAdapter.notifyDataSetChanged();
        } else if (time.data.message.equals("tokenerror")) {
            ApiTools.getInstance().gotoLoginDialog(getActivity(), getActivity());
        } else {
            Tst.showShort(getActivity(), "擦亮失败！");
        }

    }


    /**
     * Unregistering on pause means responses posted while the fragment is not resumed are not
     * delivered to these handlers.
     */
    @Override
    public void onPause() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check prevents registering twice when onResume runs again without a matching pause.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @Override
    protected void lazyLoad() {
        // Sends the same list request as load-more but ignores ishasmore. While start_time is
        // still 0, the response replaces the list.
        WeplantApi.getInstance().apiGetSDListByUidData(4, start_time, sdtype, userid);
    }
}
