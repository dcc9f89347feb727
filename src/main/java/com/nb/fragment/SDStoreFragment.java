/*
 * Shows one user's own posts of one type in a RecyclerView, pages them from the server, and lets
 * the user change each post through a bottom popup menu. newInstance stores the user id and post
 * type as arguments. lazyLoad and the adapter's load-more callback both request a page using the
 * start_time cursor, and the GetSDListByUserData handler replaces or appends listData and then
 * advances that cursor. Each menu action saves the chosen item in its own field and sends a
 * WeplantApi request; the matching @Subscribe handler updates that item locally when the reply
 * message is "ok". Replies reach these handlers only while the fragment is resumed, because
 * EventBus registration follows onResume and onPause.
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

public class SDStoreFragment extends BasePageFragment {
    private RecyclerView listView;

    /**
     * The adapter is built on listData, and each handler passes listData back through setDataList
     * before notifying, because the first page replaces listData with a new list object.
     */
    private SDStoreRecyclerAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private long userid;
    private long start_time = 0;//获取数据的时间，影响数据的变化
    private boolean ishasmore;//记录服务器是否还有更多的数据
    /**
     * Item whose menu was opened last; every popup action reads it, so the adapter's changePopu
     * callback must set it before the popup is used.
     */
    private SDList changeSD;
    private LinearLayout sdstore_ll;
    /**
     * Target state sent with the last online/offline request: "1" asks to go online and "0" asks
     * to go offline. The ChangeSDZhuantai handler reads it to choose the toast and the item's new
     * local state.
     */
    private String zhuantai;
    /**
     * Item captured when a delete request is sent and removed when the reply is "ok". It is kept
     * apart from changeSD, so opening the menu on another row before the reply does not change
     * which item is removed.
     */
    private SDList delsd;
    /**
     * Item captured with the last online/offline request; its sd_isType is rewritten when that
     * request succeeds.
     */
    private SDList zhuantaiSD;
    /**
     * Item captured when the refresh-time request is confirmed; its sd_time is rewritten when that
     * request succeeds.
     */
    private SDList updateTimeSD;

    /**
     * The values go into the argument Bundle under "userid" and "sdtype", and onCreateView reads
     * them back by the same keys.
     */
    public static SDStoreFragment newInstance(long uid, String type) {
        SDStoreFragment sdStoreFragment = new SDStoreFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("userid", uid);
        bundle.putString("sdtype", type);
        sdStoreFragment.setArguments(bundle);
        return sdStoreFragment;
    }

    private List<SDList> listData = new ArrayList<>();//存储的生意列表

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sdstore, container, false);
        // Reads the values stored by newInstance; it depends on the fragment having been created
        // with those arguments.
        userid = getArguments().getLong("userid");
        sdtype = getArguments().getString("sdtype");

        sdstore_ll = ((LinearLayout) view.findViewById(R.id.sdstore_ll));
        listView = (RecyclerView) view.findViewById(R.id.sdstore_list);

        // Runs after listView and sdstore_ll are found, because it attaches the adapter to
        // listView and the popup is anchored to sdstore_ll.
        fillData();
        return view;
    }

    private String sdtype;

    /**
     * Attaches a vertical layout and the adapter to the list, then installs three adapter
     * callbacks: load more, open the action popup, and open an item's detail screen.
     */
    private void fillData() {
        mAdapter = new SDStoreRecyclerAdapter(getActivity(), listData);
        mAdapter.setFootViewText("加载中。。。");
        mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(mLayoutManager);
        listView.setAdapter(mAdapter);
        mAdapter.setonLoadMore(new SDStoreRecyclerAdapter.onLoadMore() {
            @Override
            public void onLoadMore() {
                // Does nothing once a reply has said there is no more data or has returned a null
                // list, so reaching the footer at the end sends no further requests.
                if (ishasmore) {
                    WeplantApi.getInstance().apiGetSDListByUidData(0, start_time, sdtype, userid);
                }
            }
        });
        mAdapter.setChangePopu(new SDStoreRecyclerAdapter.ChangePopu() {
            @Override
            public void changePopu(View view, SDList sd) {
                changeSD = sd;
                if (changeSD == null) return;
                // The popup is built only on first use. Later taps toggle it: a tap while it is
                // showing closes it, and otherwise the same window is shown again at the bottom of
                // sdstore_ll.
                if (ChangePopupWindow != null) {
                    if (ChangePopupWindow.isShowing()) {
                        ChangePopupWindow.dismiss();
                    } else {
                        int[] location = new int[2];
                        sdstore_ll.getLocationOnScreen(location);
                        ChangePopupWindow.showAtLocation(sdstore_ll, Gravity.BOTTOM, 0, 0);

                    }
                } else {
                    changePopuView();
                }
            }
        });
        mAdapter.setOnItemClickListener(new SDStoreRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // The tapped row's adapter position is used as an index into listData, which holds
                // the adapter's rows.
                int itemPosition = listView.getChildAdapterPosition(view);
                SDList sd = listData.get(itemPosition);
                if (sd == null) {
                    Tst.showShort(getActivity(), "消息出错啦");
                    return;
                }
                // An item with sd_id 0 is treated as broken, and no screen opens.
                if (sd.sd_id == 0) {
                    Tst.showShort(getActivity(), "消息出错啦");
                    return;
                }
                Intent intent = null;
                // "booking" items open the presell detail screen, and every other type opens the
                // supply detail screen with its sd_type passed along.
                if (sd.sd_type.equals("booking")) {
                    intent = SDPresellInfoActivity.newIntent(getActivity(), sd.sd_id, sd.sd_type);
                } else {
                    intent = SupplyInfoActivity.newIntent(getActivity(), sd.sd_id, sd.sd_type);
                }
                startActivity(intent);
            }
        });
    }

    private PopupWindow ChangePopupWindow;

    /**
     * The list position selects the action: 0 online, 1 offline, 2 edit, 3 delete, 4 refresh time,
     * and any other position (the last entry) closes the popup.
     */
    private void changePopuView() {
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.price_select_popuwindow, null);
        ChangePopupWindow = new PopupWindow(getActivity());
        ChangePopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        ChangePopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        ListView listView = (ListView) contentView
                .findViewById(R.id.price_popuwindow_list);
        // The click handler below dispatches on position, so inserting or reordering entries here
        // shifts which action each entry runs.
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
                // Going online sends a request only when sd_isType is "0". The values "1" and "2",
                // and any other value, only show a message. For example, with "0" zhuantai becomes
                // "1", and on "ok" the handler sets the item to "2".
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
                    // Going offline mirrors this: only state "1" sends a request, with zhuantai
                    // "0".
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
                    // Editing is refused only while sd_isType is "2". Otherwise the editor is
                    // chosen by sd_type: "supply" and "demand" have their own editors, and any
                    // other type opens the presell editor.
                    if (changeSD.sd_isType.equals("2")) {
                        Tst.showShort(getActivity(), "消息正在审核中，不可修改！");
                    } else {
                        if (changeSD.sd_id == 0) {
                            Tst.showShort(getActivity(), "消息出错了！");
                            return;
                        }
                        Intent intent = null;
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
                    // Delete is sent at once, with no confirmation; delsd holds the target until
                    // the reply arrives.
                    delsd = changeSD;
                    WeplantApi.getInstance().apiDelSDInfo(changeSD.sd_id);
                } else if (position == 4) {
                    // Refresh time first asks for confirmation, and the request is sent only from
                    // the dialog's positive button.
                    UpdateTimeDialog();
                } else {
                    ChangePopupWindow.dismiss();
                }
            }
        });

        //让popupwindow可以点击
        ChangePopupWindow.setFocusable(true);
        ChangePopupWindow.setTouchable(true);
        ChangePopupWindow.setOutsideTouchable(true);
        //设置popupwindow的宽、高等属性
        ChangePopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        ChangePopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        ChangePopupWindow.setContentView(contentView);
        // Measures the content with unspecified size constraints before the window is shown.
        contentView.measure(0, 0);

        ChangePopupWindow.showAtLocation(sdstore_ll, Gravity.BOTTOM, 0, 0);

    }

    private void UpdateTimeDialog() {
        new AlertDialog.Builder(getActivity())
                .setTitle("温馨提示：")
                .setMessage("每天点击擦亮会极大的提高您的消息的曝光量")
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("去擦亮", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The target is taken from changeSD when the user confirms, not when the
                        // dialog opened.
                        updateTimeSD = changeSD;
                        WeplantApi.getInstance().apiUpdateSDTime(changeSD.sd_id);
                    }
                }).show();

    }

    /**
     * 获取自己发布的消息
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.GetSDListByUserData event) {
        // A failure leaves start_time and ishasmore unchanged, so the next load-more retries with
        // the same cursor.
        if (!event.isSuccess) {
            Tst.showShort(getActivity(), event.errorMsg);
            return;
        }
        if (event.data == null) return;
        ishasmore = event.data.hasmore;
        // A missing list stops paging even when hasmore was true.
        if (event.data.newlist == null) {
            ishasmore = false;
        }
        if (event.data.newlist != null) {
            // A start_time of 0 marks the first page, so listData is replaced by the reply's list;
            // later pages are appended. For example, a first reply with time T1 sets start_time to
            // T1, and the next load-more sends T1 and appends its rows.
            if (start_time == 0) {
                listData = event.data.newlist;
            } else {
                listData.addAll(event.data.newlist);
            }
            mAdapter.setDataList(listData);
            mAdapter.notifyDataSetChanged();
        }
        // The reply's time becomes the cursor for the next request, even when newlist was null.
        start_time = event.data.time;
    }

    /**
     * 上线，下线的操作
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.ChangeSDZhuantai event) {
        if (!event.isSuccess) {
            Tst.showShort(getActivity(), event.errorMsg);
            return;
        }
        if (event == null) return;
        if (event.data == null) return;
        if (StringUtil.isEmpty(event.data.message)) return;
        if (event.data.message.equals("ok")) {
            // A zhuantai of "1" means an online request was sent, so the item moves to "2" rather
            // than "1"; an offline request moves it straight to "0".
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
            ApiTools.getInstance().gotoLoginDialog(getActivity(), getActivity());
        } else if (event.data.message.equals("limit")) {
            Tst.showShort(getActivity(), "操作失败，发布的信息已达到上限！");
        } else {
            Tst.showShort(getActivity(), "操作失败！");
        }
    }

    /**
     * 删除操作
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.DelSDInfo event) {
        if (!event.isSuccess) {
            Tst.showShort(getActivity(), event.errorMsg);
            return;
        }
        if (event.data == null) return;
        if (event.data == null) return;
        if (StringUtil.isEmpty(event.data.message)) return;
        if (event.data.message.equals("ok")) {
            Tst.showShort(getActivity(), "删除成功");
            // List.remove(Object) drops the first element equal to delsd and leaves the list as it
            // is if none matches.
            listData.remove(delsd);
            mAdapter.setDataList(listData);
            mAdapter.notifyDataSetChanged();
        } else if (event.data.message.equals("tokenerror")) {
            ApiTools.getInstance().gotoLoginDialog(getActivity(), getActivity());
        } else {
            Tst.showShort(getActivity(), "删除失败");
        }
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.UpdateSDTime event) {
        if (!event.isSuccess) {
            Tst.showShort(getActivity(), event.errorMsg);
            return;
        }
        // Unlike the other handlers, a null data or message here shows a network error instead of
        // returning silently.
        if (event.data == null) {
            Tst.showShort(getActivity(), "网络出错啦！");
            return;
        }
        if (event.data.message == null) {
            Tst.showShort(getActivity(), "网络出错啦！");
            return;
        }
        if (event.data.message.equals("ok")) {
            // The local sd_time is set to now in seconds, so the row shows the refresh without a
            // reload; for example, 1,700,000,000,123 ms becomes 1,700,000,000 s.
            updateTimeSD.sd_time = System.currentTimeMillis() / 1000;
            mAdapter.setDataList(listData);
            mAdapter.notifyDataSetChanged();
            Tst.showShort(getActivity(), "擦亮成功！");
        } else if (event.data.message.equals("tokenerror")) {
            ApiTools.getInstance().gotoLoginDialog(getActivity(), getActivity());
        } else {
            Tst.showShort(getActivity(), "擦亮失败！");
        }
    }


    @Override
    public void onPause() {
        // While paused the fragment is unregistered, so replies posted then do not reach these
        // handlers. The isRegistered checks keep EventBus from being asked to register an already
        // registered subscriber.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void lazyLoad() {
        // Uses the current start_time cursor and is the same call that the load-more callback
        // makes.
        WeplantApi.getInstance().apiGetSDListByUidData(0, start_time, sdtype, userid);
    }
}
