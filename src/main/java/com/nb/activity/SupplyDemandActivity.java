/*
 * Shows a pageable list of supply, demand and presell entries that can be filtered by province,
 * market time and kind, and lets the owner of an entry change its status, edit it, delete it or
 * refresh its time. Requests go out through the WeplantApi singleton, and the results come back as
 * ApiHttpEvent objects to the @Subscribe handlers at the bottom. Filter clicks, pull-to-refresh
 * and load-more all reset or advance the same cursor, start_time, and collect results in
 * allListDate. Row buttons record the tapped entry in changeSD, which the action popup, the
 * dialogs and the response handlers then read. The province and kind lookups are requested in
 * onCreate, and their popups refuse to open until those responses have filled proLists and FKList.
 */
package com.nb.activity;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixlevex.floatingactionbutton.FloatingActionButton;
import com.quavano.R;
import com.nb.bean.CommonKind;
import com.nb.bean.FirstKind;
import com.nb.bean.SDList;
import com.nb.bean.SDProList;
import com.nb.bean.SecondKind;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.ApiTools;
import com.nb.utils.CollectionUtil;
import com.nb.utils.GlideUtil;
import com.nb.utils.PtrUIRefreshCompleteHandler;
import com.nb.utils.SPUtils;
import com.nb.utils.StringUtil;
import com.nb.utils.Tst;
import com.nb.utils.WeplantApi;
import com.nb.utils.WidgetUtil;
import com.nb.view.FlowLayout;
import com.nb.view.LoadMoreFooterView;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import joanzapata.android.BaseAdapterHelper;
import joanzapata.android.MultiItemTypeSupport;
import joanzapata.android.QuickAdapter;

import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the click listener for every header and filter button and as the item click listener for
 * the main list, so onClick and onItemClick below dispatch on view id and row position.
 */
public class SupplyDemandActivity extends BaseNetEvenActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private LinearLayout btn_back, btn_demand, btn_supply, btn_sd_select_city, btn_sd_select_mtime, btn_sd_select_pz, btn_sd_presell, btn_my_yuyue;
    private FloatingActionButton mFab;
    private PopupWindow KindPopupWindow, MTimePopupWindow, ProvincePopupWindow, ChangePopupWindow;
    private TextView sd_text_city, sd_text_time, sd_text_pz;
    /**
     * changeSD is the entry whose owner button was tapped last and is the target of every action
     * in the change popup; delsd keeps the entry chosen for deletion so the delete response
     * removes that object even if changeSD moves to another row before the response arrives.
     */
    private SDList changeSD, delsd;
    /**
     * Holds the status value, "1" or "0", sent with the last status request; the ChangeSDZhuantai
     * handler reads it back to choose the toast and the new local status.
     */
    private String zhuantai;

    private ListView listView;
    private PtrClassicFrameLayout mPtrContainer;
    private LoadMoreListViewContainer mLmContainer;
    /**
     * Created with no data in fillData; every response handler refreshes it by handing it
     * allListDate again and calling notifyDataSetChanged.
     */
    private QuickAdapter<SDList> mAdapter;
    private static CommonKind commonKind;

    /**
     * The returned intent carries no extras, so the kind reaches the screen only through the
     * static field, which initDefaltSelect reads when the next instance is created.
     */
    public static Intent newIntent(Context context, CommonKind ck) {
        Intent i = new Intent(context, SupplyDemandActivity.class);
        if (ck != null) {
            // The chosen kind is kept in a static field shared by all instances. A null ck clears
            // the earlier value.
            commonKind = ck;
        } else {
            commonKind = null;
        }
        return i;
    }

    /**
     * Number of presell entries the user already has, overwritten by bookingNum on each successful
     * list response; the add dialog blocks the presell option while it is 6 or more, so that
     * option stays blocked until the first list response brings a lower value.
     */
    private int my_presell_num = 6;
    /**
     * Holds every page loaded so far for the current filters; filter changes and pull-to-refresh
     * replace it with a new empty list before requesting page one, and the list handler appends
     * each page.
     */
    private List<SDList> allListDate = new ArrayList<>();
    /**
     * List type sent with each request, one of "booking", "supply" or "demand"; it starts as
     * "booking" to match the presell tab, whose button the click handler styles as selected.
     */
    private String type = "booking";
    /**
     * Paging cursor: 0 requests the first page, and after each successful page it is set to the
     * server's data.data.time so the next load-more continues from there.
     */
    private long start_time = 0;
    /**
     * Matches the "全国" entry that the province handler inserts with proid 0.
     */
    private long province_id = 0; //全国
    /**
     * Matches the "全部" first kind that the kind handler inserts with k_id 0.
     */
    private long king_id = 0;   //全部
    /**
     * Set to the clicked row position of the market-time popup, so its value ranges from 0 to 4.
     */
    private int mtime = 0;    //上市时间 不限

    /**
     * Empty until the GetSDProvince response arrives; the city button checks its size before
     * building the province popup.
     */
    private List<SDProList> proLists = new ArrayList<>();
    /**
     * FKList feeds the first level of the kind popup and SKList holds every second kind; KindPopu
     * filters SKList by fk_id when a first kind is chosen.
     */
    private ArrayList<FirstKind> FKList = new ArrayList<>();
    private ArrayList<SecondKind> SKList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supply_demand);

        // Both lookups start before any view is bound; their handlers fill the lists the city and
        // kind popups need.
        WeplantApi.getInstance().apiGetSDProvince();//获取省市信息
        WeplantApi.getInstance().apiGetAllSDKind();//获取品种信息

        btn_back = (LinearLayout) findViewById(R.id.supply_demand_back);
        btn_back.setOnClickListener(this);

        mFab = (FloatingActionButton) findViewById(R.id.supply_demand_fabbutton);
        mFab.setOnClickListener(this);

        btn_sd_select_city = (LinearLayout) findViewById(R.id.btn_sd_select_city);
        btn_sd_select_city.setOnClickListener(this);
        sd_text_city = (TextView) findViewById(R.id.sd_text_city);
        btn_sd_select_mtime = (LinearLayout) findViewById(R.id.btn_sd_select_mtime);
        btn_sd_select_mtime.setOnClickListener(this);
        sd_text_time = (TextView) findViewById(R.id.sd_text_time);
        btn_sd_select_pz = (LinearLayout) findViewById(R.id.btn_sd_select_pz);
        btn_sd_select_pz.setOnClickListener(this);
        sd_text_pz = (TextView) findViewById(R.id.sd_text_pz);
        btn_my_yuyue = (LinearLayout) findViewById(R.id.my_yuyue);
        btn_my_yuyue.setOnClickListener(this);
        btn_sd_presell = (LinearLayout) findViewById(R.id.btn_supply_demand_presell);
        btn_sd_presell.setOnClickListener(this);
        btn_supply = (LinearLayout) findViewById(R.id.btn_supply);
        btn_supply.setOnClickListener(this);
        btn_demand = (LinearLayout) findViewById(R.id.btn_demand);
        btn_demand.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.supply_demand_list);
        listView.setOnItemClickListener(this);

        // Posted 50 ms later so the request runs after onCreate returns; run() reads the fields at
        // that moment, so the king_id applied later in onCreate by initDefaltSelect is already
        // included in the first request.
        listView.postDelayed(new Runnable() {
            @Override
            public void run() {
                WeplantApi.getInstance().apiGetSDListData(start_time, type, province_id, king_id, mtime);
            }
        }, 50);

        mPtrContainer = (PtrClassicFrameLayout) findViewById(R.id.supply_demand_ptr_container);

        // The loading view covers the refresh container; its retry click resends the list request
        // with whatever filters are current.
        mLoadingView.AttachToParent((ViewGroup) mPtrContainer.getParent(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mLoadingView.setStatusAsLoading();
                        WeplantApi.getInstance().apiGetSDListData(start_time, type, province_id, king_id, mtime);
                    }
                });
        mLmContainer = (LoadMoreListViewContainer) findViewById(R.id.supply_demand_lm_container);
        // Image loading pauses while the list flings and resumes when scrolling becomes idle or
        // finger-driven, so Glide does not load images for rows that only pass by.
        mLmContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                switch (i) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        Glide.with(SupplyDemandActivity.this).resumeRequests();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        Glide.with(SupplyDemandActivity.this).pauseRequests();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
        // Order matters: the default kind must be set before the delayed first request, and the
        // adapter must exist before any list response calls setDataList on it.
        initDefaltSelect();
        fillData();
        initLoadMoreContainer();
    }

    /**
     * Applies the kind passed to newIntent as the king_id filter and shows its name; a null kind
     * or a ck_id of 0 leaves the filter at "all".
     */
    private void initDefaltSelect() {
        if (commonKind != null && commonKind.ck_id != 0) {
            king_id = commonKind.ck_id;
            sd_text_pz.setText(commonKind.ck_name);
        }
    }


    /**
     * Sets up the load-more footer and the pull-to-refresh header. Load-more sends the current
     * start_time, so it fetches the page after the last one received; pull-to-refresh restarts
     * from page one.
     */
    private void initLoadMoreContainer() {
        mLmContainer = (LoadMoreListViewContainer) findViewById(R.id.supply_demand_lm_container);
        final LoadMoreFooterView footerView = new LoadMoreFooterView(this);
        mLmContainer.setLoadMoreView(footerView);
        mLmContainer.setLoadMoreUIHandler(footerView);
        mLmContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                WeplantApi.getInstance().apiGetSDListData(start_time, type, province_id, king_id, mtime);
            }
        });
        WidgetUtil.ptrAddUIHeader(this, mPtrContainer);
        mPtrContainer.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
                // Pulling down starts a refresh only when the list itself is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, listView, view1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                //下拉刷新
                allListDate = new ArrayList<>();
                // Resetting the cursor together with the list makes the response handler treat the
                // result as a first page, which also produces the update-count bubble.
                start_time = 0;
                WeplantApi.getInstance().apiGetSDListData(start_time, type, province_id, king_id, mtime);
            }
        });
        // Shows the pending bubble message once the refresh header finishes closing.
        mPtrContainer.addPtrUIHandler(ptrUIHandler);
    }

    private void fillData() {
        // The adapter asks multiItemTypeSupport for each row's layout, and convert picks the
        // binder from the layout id it was given, so the two must stay in step.
        mAdapter = new QuickAdapter<SDList>(this, null, multiItemTypeSupport) {
            @Override
            protected void convert(final BaseAdapterHelper helper, SDList sd) {
                if (helper.layoutId == R.layout.supply_list_item) {//供应
                    SupplyItemView(helper, sd);
                } else if (helper.layoutId == R.layout.demand_list_item) {//求购
                    DemandItemView(helper, sd);
                } else {//预售
                    PresellItemView(helper, sd);
                }
            }
        };
        listView.setAdapter(mAdapter);
    }

    /**
     * Binds a demand row. Because rows are recycled, the owner area's visibility is set in both
     * branches, so a reused row never keeps another entry's controls. The status label comes from
     * sd_isType: "0", "1" and "3" each have their own text, any other non-empty value shows the
     * in-review text, and an empty value shows nothing.
     */
    private void DemandItemView(BaseAdapterHelper helper, final SDList sd) {
        helper.setText(R.id.demand_list_item_title, sd.sd_title);
        helper.setText(R.id.demand_list_item_price, sd.sd_price);
        helper.setText(R.id.demand_list_item_addr, sd.sd_addr);
        helper.setText(R.id.demand_list_item_time, StringUtil.tsToHumanShortShort(sd.sd_time));
        if (sd.sd_isMine) {
            helper.getView().findViewById(R.id.ismyinfo_ll).setVisibility(View.VISIBLE);
            helper.setText(R.id.demand_zt, StringUtil.isEmpty(sd.sd_isType) ? "" : sd.sd_isType.equals("0") ? "下线" : sd.sd_isType.equals("1") ? "上线" : sd.sd_isType.equals("3") ? "审核未通过" : "审核中");
            // Records this row in changeSD before touching the popup, so whichever action is
            // chosen next applies to this entry. The popup is built and shown by changePopu the
            // first time, and is only toggled on later taps.
            helper.getView().findViewById(R.id.btn_change_demand_info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changeSD = sd;
                    if (ChangePopupWindow != null) {
                        if (ChangePopupWindow.isShowing()) {
                            ChangePopupWindow.dismiss();
                        } else {
                            int[] locat = new int[2];
                            findViewById(R.id.sd_ll_p).getLocationOnScreen(locat);
                            ChangePopupWindow.showAtLocation((View) findViewById(R.id.sd_ll_p), Gravity.BOTTOM, 0, 0);
                        }
                    } else {
                        changePopu();
                    }
                }
            });
        } else {
            helper.getView().findViewById(R.id.ismyinfo_ll).setVisibility(View.GONE);
        }
    }

    /**
     * Binds a supply row the same way as a demand row, and also loads sd_image into the row image
     * through GlideUtil.
     */
    private void SupplyItemView(BaseAdapterHelper helper, final SDList sd) {
        GlideUtil.setBackgroundImage(this, (ImageView) helper.getView().findViewById(R.id.supply_list_item_img), sd.sd_image);
        helper.setText(R.id.supply_list_item_title, sd.sd_title);
        helper.setText(R.id.supply_list_item_price, sd.sd_price);
        helper.setText(R.id.supply_list_item_addr, sd.sd_addr);
        helper.setText(R.id.supply_list_item_time, StringUtil.tsToHumanShortShort(sd.sd_time));
        if (sd.sd_isMine) {
            helper.getView().findViewById(R.id.ismyinfo_ll).setVisibility(View.VISIBLE);
            helper.setText(R.id.supply_zt, StringUtil.isEmpty(sd.sd_isType) ? "" : sd.sd_isType.equals("0") ? "下线" : sd.sd_isType.equals("1") ? "上线" : sd.sd_isType.equals("3") ? "审核未通过" : "审核中");
            // Works the same as the demand row's button: it stores the row in changeSD, then
            // builds or toggles the shared action popup.
            helper.getView().findViewById(R.id.btn_change_supply_info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changeSD = sd;
                    if (ChangePopupWindow != null) {
                        if (ChangePopupWindow.isShowing()) {
                            ChangePopupWindow.dismiss();
                        } else {
                            int[] locat = new int[2];
                            findViewById(R.id.sd_ll_p).getLocationOnScreen(locat);
                            ChangePopupWindow.showAtLocation((View) findViewById(R.id.sd_ll_p), Gravity.BOTTOM, 0, 0);
                        }
                    } else {
                        changePopu();
                    }
                }
            });
        } else {
            helper.getView().findViewById(R.id.ismyinfo_ll).setVisibility(View.GONE);
        }
    }

    /**
     * Binds a presell row, which adds the market date formatted from sd_listTime and the number of
     * bookings in sd_num to the fields a supply row shows.
     */
    private void PresellItemView(BaseAdapterHelper helper, final SDList sd) {
        GlideUtil.setBackgroundImage(this, (ImageView) helper.getView().findViewById(R.id.presell_list_item_img), sd.sd_image);
        helper.setText(R.id.presell_list_item_title, sd.sd_title);
        helper.setText(R.id.presell_list_item_price, sd.sd_price);
        helper.setText(R.id.presell_list_item_addr, sd.sd_addr);
        helper.setText(R.id.presell_list_item_time, StringUtil.tsToHumanShortShort(sd.sd_time));
        helper.setText(R.id.presell_list_item_mtime, "上市时间:" + StringUtil.tsToHumanYYMMDD(sd.sd_listTime));
        helper.setText(R.id.presell_list_item_yuyue_num, sd.sd_num + "人已预约");
        if (sd.sd_isMine) {
            helper.getView().findViewById(R.id.ismyinfo_ll).setVisibility(View.VISIBLE);
            helper.setText(R.id.presell_zt, StringUtil.isEmpty(sd.sd_isType) ? "" : sd.sd_isType.equals("0") ? "下线" : sd.sd_isType.equals("1") ? "上线" : sd.sd_isType.equals("3") ? "审核未通过" : "审核中");
            // Works the same as the other rows' owner button: it stores the row in changeSD, then
            // builds or toggles the shared action popup.
            helper.getView().findViewById(R.id.btn_change_presell_info).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    changeSD = sd;
                    if (ChangePopupWindow != null) {
                        if (ChangePopupWindow.isShowing()) {
                            ChangePopupWindow.dismiss();
                        } else {
                            int[] locat = new int[2];
                            findViewById(R.id.sd_ll_p).getLocationOnScreen(locat);
                            ChangePopupWindow.showAtLocation((View) findViewById(R.id.sd_ll_p), Gravity.BOTTOM, 0, 0);
                        }
                    } else {
                        changePopu();
                    }
                }
            });
            // INVISIBLE rather than GONE keeps the button's space, so owner rows keep the same
            // layout whether or not the entry can be converted.
            if (sd.sd_switch) {//预售可转为供应
                helper.getView().findViewById(R.id.btn_change_presell_to_sd).setVisibility(View.VISIBLE);
                helper.getView().findViewById(R.id.btn_change_presell_to_sd).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the supply editor with this presell entry's id and type, the path
                        // that turns a presell entry into a supply entry.
                        Intent i = SupplyUpdateEditActivity.newIntent(SupplyDemandActivity.this, sd.sd_id, sd.sd_type);
                        startActivity(i);
                    }
                });
            } else {
                helper.getView().findViewById(R.id.btn_change_presell_to_sd).setVisibility(View.INVISIBLE);
            }
        } else {
            helper.getView().findViewById(R.id.ismyinfo_ll).setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty message does nothing. Otherwise the alpha animates from 0.5 to 1.0 and then
     * to 0.0 over 4000 ms, so the bubble fades out but keeps its place in the layout.
     */
    private void makeBubble(String bubbleMsg) {
        if (StringUtil.isEmpty(bubbleMsg)) return;
        TextView view = (TextView) findViewById(R.id.tv_bubble);
        view.setText(bubbleMsg);
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", 0.5f, 1.0f, 0.0f);
        anim.setDuration(4000);
        anim.start();
    }

    /**
     * Set by the list response handler and consumed here, then cleared, so each message is shown
     * at most once. Because refreshComplete is only called while a pull refresh is running,
     * bubbles appear only after pull-to-refresh.
     */
    private String mBubbleMsg = null;
    private PtrUIRefreshCompleteHandler ptrUIHandler = new PtrUIRefreshCompleteHandler() {
        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame) {
            makeBubble(mBubbleMsg);
            mBubbleMsg = null;
        }
    };

    /**
     * Four view types: 0 for demand, 1 for supply, 2 for a placeholder item with sd_id -1, and 3
     * for any other type such as "booking". getLayoutId must give the same grouping as
     * getItemViewType, or the list could recycle a row of one layout for another. For example, an
     * item with sd_type "booking" and sd_id 7 gets type 3 and presell_list_item.
     */
    private MultiItemTypeSupport<SDList> multiItemTypeSupport = new MultiItemTypeSupport<SDList>() {

        @Override
        public int getViewTypeCount() {
            return 4;
        }

        @Override
        public int getItemViewType(int position, SDList item) {
            // The sd_id check runs before sd_type is read, so a placeholder item needs no sd_type.
            if (item.sd_id == -1) {
                return 2;
            }
            if (item.sd_type.equals("demand")) {
                return 0;
            } else if (item.sd_type.equals("supply")) {
                return 1;
            } else {
                return 3;
            }
        }

        @Override
        public int getLayoutId(int position, SDList item) {
            if (item.sd_id == -1) {
                return R.layout.sd_list_footer_layout;
            }
            if (item.sd_type.equals("demand")) {
                return R.layout.demand_list_item;
            } else if (item.sd_type.equals("supply")) {
                return R.layout.supply_list_item;
            } else {
                return R.layout.presell_list_item;
            }
        }
    };

    /**
     * Builds the owner action popup once; later taps only show or dismiss it. The click handler
     * branches on row position, so the six labels must stay in this order: position 0 is online, 1
     * offline, 2 edit, 3 delete, 4 time refresh and 5 cancel.
     */
    private void changePopu() {
        View contentView = getLayoutInflater().inflate(R.layout.price_select_popuwindow, null);
        ChangePopupWindow = new PopupWindow(SupplyDemandActivity.this);
        // These sizes are set again below before the popup is shown, so the later values decide
        // its size.
        ChangePopupWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        ChangePopupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        ListView lv = (ListView) contentView.findViewById(R.id.price_popuwindow_list);
        List<String> list = new ArrayList<>();
        list.add(0, "上线");
        list.add(1, "下线");
        list.add(2, "修改");
        list.add(3, "删除");
        list.add(4, "擦亮");
        list.add(5, "取消");
        //设置列表的适配器
        lv.setAdapter(new QuickAdapter<String>(this, R.layout.textview_layout_width_match, list) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(R.id.popu_text_match, item);
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //选中列表对应的value
                if (position == 0) {//上线操作
                    // Status codes as the row label uses them: only "0" may go online; "1" is
                    // already online, "2" is under review, and anything else, such as "3", was
                    // rejected and must be edited first.
                    if (changeSD.sd_isType.equals("0")) {
                        openWaitDialog();
                        zhuantai = "1";
                        // The wait dialog opened just above is closed by the ChangeSDZhuantai
                        // handler, which also reads zhuantai to decide the new local status.
                        WeplantApi.getInstance().apiChangeSDZhuantai(changeSD.sd_id, zhuantai);
                    } else if (changeSD.sd_isType.equals("1")) {
                        Tst.showShort(SupplyDemandActivity.this, "您的消息已经处于上线状态！");
                    } else if (changeSD.sd_isType.equals("2")) {
                        Tst.showShort(SupplyDemandActivity.this, "消息正在上线审核中！");
                    } else {
                        Tst.showShort(SupplyDemandActivity.this, "消息审核未通过，请修改后再上线！");
                    }
                } else if (position == 1) {//下线操作
                    // Only status "1" may go offline; every other status only shows a toast.
                    if (changeSD.sd_isType.equals("0")) {
                        Tst.showShort(SupplyDemandActivity.this, "您的消息已经处于下线状态！");
                    } else if (changeSD.sd_isType.equals("1")) {
                        openWaitDialog();
                        zhuantai = "0";
                        WeplantApi.getInstance().apiChangeSDZhuantai(changeSD.sd_id, zhuantai);
                    } else if (changeSD.sd_isType.equals("2")) {
                        Tst.showShort(SupplyDemandActivity.this, "消息正在审核中，不可进行下线操作！");
                    } else {
                        Tst.showShort(SupplyDemandActivity.this, "消息审核未通过，请修改后再进行下线操作！");
                    }
                } else if (position == 2) {//修改
                    // Editing is refused only while the entry is under review ("2"); an sd_id of 0
                    // is treated as a broken entry.
                    if (changeSD.sd_isType.equals("2")) {
                        Tst.showShort(SupplyDemandActivity.this, "消息正在审核中，不可修改！");
                    } else {
                        if (changeSD.sd_id == 0) {
                            Tst.showShort(SupplyDemandActivity.this, "消息出错了！");
                        } else {
                            Intent i = null;
                            // The editor is chosen by sd_type, and any type other than "supply" or
                            // "demand" opens the presell editor.
                            if (changeSD.sd_type.equals("supply")) {
                                i = SupplyUpdateEditActivity.newIntent(SupplyDemandActivity.this, changeSD.sd_id, changeSD.sd_type);
                            } else if (changeSD.sd_type.equals("demand")) {
                                i = DemandUpdateEditActivity.newIntent(SupplyDemandActivity.this, changeSD.sd_id);
                            } else {
                                i = PresellChangeEditActivity.newIntent(SupplyDemandActivity.this, changeSD.sd_id);
                            }
                            startActivity(i);
                        }
                    }
                } else if (position == 3) {
                    // delsd is captured before the request, so the delete response removes this
                    // exact entry even if changeSD is changed by another row tap meanwhile.
                    delsd = changeSD;
                    openWaitDialog();
                    WeplantApi.getInstance().apiDelSDInfo(changeSD.sd_id);
                } else if (position == 4) {
                    // The time refresh goes through a confirmation dialog instead of being sent
                    // directly.
                    UpdateTimeDialog();
                } else {
                    ChangePopupWindow.dismiss();
                }
            }
        });
        ChangePopupWindow.setFocusable(true);
        ChangePopupWindow.setTouchable(true);
        ChangePopupWindow.setOutsideTouchable(true);
        ChangePopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        ChangePopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        ChangePopupWindow.setContentView(contentView);
        contentView.measure(0, 0);
        // Shown at the bottom of the sd_ll_p view.
        ChangePopupWindow.showAtLocation((View) findViewById(R.id.sd_ll_p), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Asks for confirmation before refreshing; the positive button sends the refresh for changeSD,
     * and the UpdateSDTime handler updates the row when the server answers "ok".
     */
    private void UpdateTimeDialog() {
        new AlertDialog.Builder(this).setTitle("温馨提示：")//标题
                .setMessage("每天点击擦亮会极大的提高您的消息的曝光量")//内容
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {//点击“取消”按钮取消对话框
                        dialogInterface.dismiss();
                    }
                }).setPositiveButton("去擦亮", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WeplantApi.getInstance().apiUpdateSDTime(changeSD.sd_id);
            }
        }).show();
    }

    /**
     * Offers three kinds of new entry: item1 opens the presell editor, item2 the supply editor and
     * item3 the demand editor. The presell choice is refused while my_presell_num is 6 or more,
     * and in that case the dialog stays open.
     */
    private void infoTypeDialog() {
        View view = LayoutInflater.from(SupplyDemandActivity.this).inflate(R.layout.select_edit_sd_dialog, null, false);
        TextView typeStore = (TextView) view.findViewById(R.id.dialog_edit_sd_item1);
        TextView typePark = (TextView) view.findViewById(R.id.dialog_edit_sd_item2);
        TextView typeOther = (TextView) view.findViewById(R.id.dialog_edit_sd_item3);
        TextView dismissButton = (TextView) view.findViewById(R.id.dialog_edit_sd_dimss);
        AlertDialog.Builder builder = new AlertDialog.Builder(SupplyDemandActivity.this);
        builder.setView(view);
        final Dialog dialog = builder.show();
        typeStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // my_presell_num comes from the latest list response's bookingNum, so this limit
                // reflects the server's count at that time.
                if (my_presell_num>=6){
                    Tst.showShort(SupplyDemandActivity.this,"您发布的预售消息条数已达到上限");
                    return;
                }
                if (null != dialog) dialog.dismiss();
                Intent intent = PresellEditActivity.newIntent(SupplyDemandActivity.this);
                startActivity(intent);
            }
        });
        typePark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialog) dialog.dismiss();
                Intent intent = SupplyEditActivity.newIntent(SupplyDemandActivity.this);
                startActivity(intent);
            }
        });
        typeOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialog) dialog.dismiss();
                Intent intent = DemandEditActivity.newIntent(SupplyDemandActivity.this);
                startActivity(intent);
            }
        });
        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialog) dialog.dismiss();
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows with no entry, an empty sd_type or an sd_id of 0 are ignored. "booking" entries
        // open the presell detail screen and every other type opens the supply detail screen, with
        // the same id and type passed to both.
        SDList sd = mAdapter.getItem(position);
        if (sd == null) return;
        if (StringUtil.isEmpty(sd.sd_type)) return;
        if (sd.sd_id == 0) return;

        Intent i = sd.sd_type.equals("booking") ? SDPresellInfoActivity.newIntent(this, sd.sd_id, sd.sd_type)
                : SupplyInfoActivity.newIntent(this, sd.sd_id, sd.sd_type);
        startActivity(i);
    }

    /**
     * Builds the province popup over proLists. Choosing a province sets province_id, resets the
     * cursor and the collected list, shows the wait dialog and requests page one; the list handler
     * then closes the dialog.
     */
    private void provincePopu() {
        View contentView = getLayoutInflater().inflate(R.layout.price_select_popuwindow, null);

        ProvincePopupWindow = new PopupWindow(SupplyDemandActivity.this);
        ProvincePopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        ProvincePopupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        ListView lv = (ListView) contentView.findViewById(R.id.price_popuwindow_list);
        final QuickAdapter<SDProList> typeAdapter = new QuickAdapter<SDProList>(this, R.layout.textview_layout, proLists) {
            @Override
            protected void convert(BaseAdapterHelper helper, SDProList item) {
                helper.setText(R.id.popu_text, item.pro);
            }
        };
        //设置列表的适配器
        lv.setAdapter(typeAdapter);
        //给每个列表设置点击事件
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //选中列表对应的value
                SDProList item = typeAdapter.getItem(position);
                // For example, choosing the inserted "全国" row sets province_id to 0, the same
                // value the field starts with.
                province_id = item.proid;
                start_time = 0;
                sd_text_city.setText(item.pro);
                allListDate = new ArrayList<>();
                openWaitDialog();
                WeplantApi.getInstance().apiGetSDListData(start_time, type, province_id, king_id, mtime);
                ProvincePopupWindow.dismiss();
            }
        });
        //设置popwindow属性
        ProvincePopupWindow.setFocusable(true);
        ProvincePopupWindow.setTouchable(true);
        ProvincePopupWindow.setOutsideTouchable(true);
        ProvincePopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        ProvincePopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        ProvincePopupWindow.setContentView(contentView);
        contentView.measure(0, 0);
        int[] locat = new int[2];
        btn_sd_select_city.getLocationOnScreen(locat);
        ProvincePopupWindow.showAsDropDown(btn_sd_select_city);
    }

    /**
     * Builds the market-time popup from fixed labels. The clicked position itself becomes mtime,
     * so the label order is the filter code: tapping the third label, "3到6个月内", sends mtime 2.
     */
    private void mTimePopu() {
        View contentView = getLayoutInflater().inflate(R.layout.price_select_popuwindow, null);

        MTimePopupWindow = new PopupWindow(SupplyDemandActivity.this);
        MTimePopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        MTimePopupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        ListView lv = (ListView) contentView.findViewById(R.id.price_popuwindow_list);
        List<String> list = new ArrayList<>();
        list.add(0, "不限");
        list.add(1, "3个月内");
        list.add(2, "3到6个月内");
        list.add(3, "6到12个月内");
        list.add(4, "一年以后");
        final QuickAdapter<String> typeAdapter = new QuickAdapter<String>(this, R.layout.textview_layout, list) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
                helper.setText(R.id.popu_text, item);
            }
        };
        //设置列表的适配器
        lv.setAdapter(typeAdapter);
        //给每个列表设置点击事件
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //选中列表对应的value
                String item = typeAdapter.getItem(position);
                // Changing the label order would change which code each label sends.
                mtime = position;
                sd_text_time.setText(item);
                start_time = 0;
                allListDate = new ArrayList<>();
                openWaitDialog();
                WeplantApi.getInstance().apiGetSDListData(start_time, type, province_id, king_id, mtime);
                MTimePopupWindow.dismiss();
            }
        });
        //设置popwindow属性
        MTimePopupWindow.setFocusable(true);
        MTimePopupWindow.setTouchable(true);
        MTimePopupWindow.setOutsideTouchable(true);
        MTimePopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        MTimePopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        MTimePopupWindow.setContentView(contentView);
        contentView.measure(0, 0);
        int[] locat = new int[2];
        btn_sd_select_mtime.getLocationOnScreen(locat);
        MTimePopupWindow.showAsDropDown(btn_sd_select_mtime);
    }

    //选择品种
    private void KindPopu() {
        View contentView = getLayoutInflater().inflate(R.layout.sd_kind_popu_layout, null);

        KindPopupWindow = new PopupWindow(SupplyDemandActivity.this);
        KindPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        KindPopupWindow.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        final ListView populistView = (ListView) contentView.findViewById(R.id.fk_list);
        final QuickAdapter<FirstKind> typeAdapter = new QuickAdapter<FirstKind>(this, R.layout.textview_layout, FKList) {
            @Override
            protected void convert(BaseAdapterHelper helper, FirstKind item) {
                helper.setText(R.id.popu_text, item.k_name);
            }
        };
        //设置列表的适配器
        populistView.setAdapter(typeAdapter);
        // This single list is passed to the second adapter and is refilled in place each time a
        // first kind is chosen.
        final List<SecondKind> secondKindList = new ArrayList<>();
        final ListView populistView2 = (ListView) contentView.findViewById(R.id.sk_list);
        final QuickAdapter<SecondKind> typeAdapter2 = new QuickAdapter<SecondKind>(this, R.layout.gq_info_second_kind_list_item, secondKindList) {
            @Override
            protected void convert(BaseAdapterHelper helper, SecondKind item) {
                helper.setText(R.id.gq_info_second_kind_list_item_name, item.sk_name);
                final FlowLayout flowLayout = (FlowLayout) helper.getView().findViewById(R.id.gq_info_second_kind_list_item_flowlayout);
                // Existing tags are removed first because list rows are recycled. Without
                // this, a reused row would keep tags from an earlier kind.
                flowLayout.removeAllViews();
                if (!CollectionUtil.isEmpty(item.sk_list)) {
                    for (final CommonKind ck : item.sk_list) {
                        TextView tagView = (TextView) SupplyDemandActivity.this.getLayoutInflater().inflate(R.layout.gq_info_second_kind_list_item_fl_item, flowLayout, false);
                        tagView.setText(ck.ck_name);
                        flowLayout.addView(tagView);
                        tagView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Applying a tag resets the cursor and the collected list, like
                                // every other filter change, so the result starts again from page
                                // one.
                                king_id = ck.ck_id;//品种
                                start_time = 0;
                                sd_text_pz.setText(ck.ck_name);
                                allListDate = new ArrayList<>();
                                openWaitDialog();
                                WeplantApi.getInstance().apiGetSDListData(start_time, type, province_id, king_id, mtime);
                                KindPopupWindow.dismiss();
                            }
                        });
                    }
                }
            }
        };
        populistView2.setAdapter(typeAdapter2);
        // The back button returns from the second level to the first without changing any filter.
        final ImageView btn_back_fk = (ImageView) contentView.findViewById(R.id.btn_back_fk);
        btn_back_fk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_back_fk.setVisibility(View.GONE);
                populistView.setVisibility(View.VISIBLE);
                populistView2.setVisibility(View.GONE);
            }
        });
        populistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //选中列表对应的value
                FirstKind item = typeAdapter.getItem(position);
                if (item.k_id == 0) {//全部
                    king_id = 0;//品种
                    start_time = 0;
                    sd_text_pz.setText("全部");
                    allListDate = new ArrayList<>();
                    openWaitDialog();
                    WeplantApi.getInstance().apiGetSDListData(start_time, type, province_id, king_id, mtime);
                    KindPopupWindow.dismiss();
                } else {
                    secondKindList.clear();
                    // Keeps only second kinds whose fk_id equals the chosen k_id; with no match,
                    // the second list opens empty.
                    for (int i = 0; i < SKList.size(); i++) {
                        SecondKind skind = SKList.get(i);
                        if (skind.fk_id == item.k_id) {
                            secondKindList.add(skind);
                        }
                    }
                    typeAdapter2.setDataList(secondKindList);
                    typeAdapter2.notifyDataSetChanged();
                    btn_back_fk.setVisibility(View.VISIBLE);
                    populistView.setVisibility(View.GONE);
                    populistView2.setVisibility(View.VISIBLE);
                }
            }
        });
        // Each newly built popup starts on the first level with the back button hidden.
        btn_back_fk.setVisibility(View.GONE);
        populistView.setVisibility(View.VISIBLE);
        populistView2.setVisibility(View.GONE);
        //设置popwindow属性
        KindPopupWindow.setFocusable(true);
        KindPopupWindow.setTouchable(true);
        KindPopupWindow.setOutsideTouchable(true);
        KindPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        KindPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        KindPopupWindow.setContentView(contentView);
        contentView.measure(0, 0);
        int[] locat = new int[2];
        btn_sd_select_pz.getLocationOnScreen(locat);
        KindPopupWindow.showAsDropDown(btn_sd_select_pz);
    }

    @Override
    public void onClick(View view) {
        Intent i = null;
        switch (view.getId()) {
            case R.id.supply_demand_back:
                finish();
                break;
            case R.id.supply_demand_fabbutton:
                infoTypeDialog();
                break;
            case R.id.btn_supply_demand_presell:
                allListDate = new ArrayList<>();
                start_time = 0;
                type = "booking";
                mtime = 0;
                sd_text_time.setText("上市时间");
                btn_sd_presell.setBackgroundResource(R.drawable.redbg_left_radius);
                ((TextView) findViewById(R.id.supply_demand_presell)).setTextColor(getResources().getColor(R.color.white));
                btn_supply.setBackgroundResource(R.drawable.redbk_no_radius);
                ((TextView) findViewById(R.id.supply)).setTextColor(getResources().getColor(R.color.topic_tag));
                btn_demand.setBackgroundResource(R.drawable.redbk_right_radius);
                ((TextView) findViewById(R.id.demand)).setTextColor(getResources().getColor(R.color.topic_tag));
                btn_sd_select_mtime.setVisibility(View.VISIBLE);
                WeplantApi.getInstance().apiGetSDListData(start_time, type, province_id, king_id, mtime);
                break;
            case R.id.btn_supply:
                allListDate = new ArrayList<>();
                start_time = 0;
                type = "supply";
                mtime = 0;
                btn_sd_presell.setBackgroundResource(R.drawable.redbk_left_radius);
                ((TextView) findViewById(R.id.supply_demand_presell)).setTextColor(getResources().getColor(R.color.topic_tag));
                btn_supply.setBackgroundResource(R.drawable.redbg_no_radius);
                ((TextView) findViewById(R.id.supply)).setTextColor(getResources().getColor(R.color.white));
                btn_demand.setBackgroundResource(R.drawable.redbk_right_radius);
                ((TextView) findViewById(R.id.demand)).setTextColor(getResources().getColor(R.color.topic_tag));
                btn_sd_select_mtime.setVisibility(View.GONE);
                WeplantApi.getInstance().apiGetSDListData(start_time, type, province_id, king_id, mtime);
                break;
            case R.id.btn_demand:
                allListDate = new ArrayList<>();
                start_time = 0;
                type = "demand";
                mtime = 0;
                btn_sd_presell.setBackgroundResource(R.drawable.redbk_left_radius);
                ((TextView) findViewById(R.id.supply_demand_presell)).setTextColor(getResources().getColor(R.color.topic_tag));
                btn_supply.setBackgroundResource(R.drawable.redbk_no_radius);
                ((TextView) findViewById(R.id.supply)).setTextColor(getResources().getColor(R.color.topic_tag));
                btn_demand.setBackgroundResource(R.drawable.redbg_right_radius);
                ((TextView) findViewById(R.id.demand)).setTextColor(getResources().getColor(R.color.white));
                btn_sd_select_mtime.setVisibility(View.GONE);
                WeplantApi.getInstance().apiGetSDListData(start_time, type, province_id, king_id, mtime);
                break;
            // A popup that already exists is only toggled. The first tap builds it, but only once
            // the lookup data has arrived; until then it shows a loading toast and returns.
            case R.id.btn_sd_select_city://选择地区
                if (ProvincePopupWindow != null) {
                    if (ProvincePopupWindow.isShowing()) {
                        ProvincePopupWindow.dismiss();
                    } else {
                        int[] locat = new int[2];
                        btn_sd_select_city.getLocationOnScreen(locat);
                        ProvincePopupWindow.showAsDropDown(btn_sd_select_city);
                    }
                } else {
                    if (proLists.size() == 0) {
                        Tst.showShort(SupplyDemandActivity.this, "正在加载数据");
                        return;
                    }
                    provincePopu();
                }
                break;
            case R.id.btn_sd_select_pz://选择品种
                if (KindPopupWindow != null) {
                    if (KindPopupWindow.isShowing()) {
                        KindPopupWindow.dismiss();
                    } else {
                        int[] locat = new int[2];
                        btn_sd_select_pz.getLocationOnScreen(locat);
                        KindPopupWindow.showAsDropDown(btn_sd_select_pz);
                    }
                } else {
                    // FKList stays empty if the kind response had no firstList, so this toast also
                    // appears in that case.
                    if (FKList.size() == 0) {
                        Tst.showShort(SupplyDemandActivity.this, "正在加载数据");
                        return;
                    }
                    KindPopu();
                }
                break;
            case R.id.btn_sd_select_mtime://选择上市时间
                if (MTimePopupWindow != null) {
                    if (MTimePopupWindow.isShowing()) {
                        MTimePopupWindow.dismiss();
                    } else {
                        int[] locat = new int[2];
                        btn_sd_select_mtime.getLocationOnScreen(locat);
                        MTimePopupWindow.showAsDropDown(btn_sd_select_mtime);
                    }
                } else {
                    // The market-time popup uses fixed labels, so it needs no server data before
                    // it is built.
                    mTimePopu();
                }
                break;
            case R.id.my_yuyue:
                // A missing uid reads as 0L, and a uid of 0 opens nothing.
                Long uid = (Long) SPUtils.getInstance().get("uid", 0l);
                if (uid != 0) {
                    i = MySDStoreActivity.newIntent(this, uid);
                    startActivity(i);
                }
                break;
        }
    }


    @Subscribe
    public void onEvent(ApiHttpEvent.UpdateSDTime data) {
        if (!data.isSuccess) {
            //服务器错误
            Tst.showShort(this, data.errorMsg);
            return;
        }
        if (data.data == null) {
            //服务器错误
            Tst.showShort(this, "网络出错啦！");
            return;
        }
        if (data.data.message == null) {
            //服务器错误
            Tst.showShort(this, "网络出错啦！");
            return;
        }
        if (data.data.message.equals("ok")) {
            Tst.showShort(this, "擦亮成功！");
            changeSD.sd_time = System.currentTimeMillis() / 1000;
            mAdapter.setDataList(allListDate);
            mAdapter.notifyDataSetChanged();
        } else if (data.data.message.equals("tokenerror")) {
            ApiTools.getInstance().gotoLoginDialog(this, this);
        } else {
            Tst.showShort(this, "擦亮失败！");
            return;
        }
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.GetSDListData data) {
        closeWaitDialog();
        mBubbleMsg = null;
        if (!data.isSuccess) {
            //服务器错误
            mLoadingView.setStatusAsRetry();
            mBubbleMsg = "加载失败! " + data.errorMsg;
        } else {
            if (data == null) {
                mLoadingView.setStatusAsNoData();
                mBubbleMsg = "没有问答数据！敬请期待！！";
                return;
            }
            if (data.data == null) {
                mLoadingView.setStatusAsNoData();
                mBubbleMsg = "没有问答数据！敬请期待！！";
                if (mPtrContainer.isRefreshing()) mPtrContainer.refreshComplete();
                return;
            }
            mLoadingView.Detach();
            // This runs before the message checks, so the footer's state is updated even when the
            // page is rejected below. A null newlist is reported as empty, and hasmore decides
            // whether load-more can fire again.
            mLmContainer.loadMoreFinish(data.data.newlist == null, data.data.hasmore);
            if (!StringUtil.isEmpty(data.data.message)) {
                if (data.data.message.equals("error")) {
                    Tst.showShort(this, "数据加载失败！");
                    if (mPtrContainer.isRefreshing()) mPtrContainer.refreshComplete();
                    return;
                } else if (data.data.message.equals("tokenerror")) {
                    ApiTools.getInstance().gotoLoginDialog(this, this);
                    if (mPtrContainer.isRefreshing()) mPtrContainer.refreshComplete();
                    return;
                }
            }
            // Updates the presell limit used by the add dialog.
            my_presell_num = data.data.bookingNum;
            if (data.data.newlist != null) {
                allListDate.addAll(data.data.newlist);
            }
            mAdapter.setDataList(allListDate);
            mAdapter.notifyDataSetChanged();
            // Only a first page, sent with start_time 0, produces the count bubble; for example, a
            // first page of 10 items gives "更新了10条动态". Later pages leave mBubbleMsg null.
            if (start_time == 0 && data.data.newlist != null) {
                mBubbleMsg =
                        String.format("更新了%d条动态", data.data.newlist.size());
            }
            // The server time becomes the cursor for the next load-more request.
            start_time = data.data.time;
        }
        // Completing the refresh triggers ptrUIHandler, which shows whatever mBubbleMsg this
        // handler left.
        if (mPtrContainer.isRefreshing()) {
            mPtrContainer.refreshComplete();
        }
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.DelSDInfo data) {
        closeWaitDialog();
        if (!data.isSuccess) {
            //服务器错误
            Tst.showShort(this, data.errorMsg);
            return;
        }
        if (data == null) {
            //服务器错误
            return;
        }
        if (data.data == null) {
            //服务器错误
            return;
        }
        if (StringUtil.isEmpty(data.data.message)) {
            //服务器错误
            return;
        }
        if (data.data.message.equals("ok")) {
            Tst.showShort(this, "删除成功");
            allListDate.remove(delsd);
            mAdapter.setDataList(allListDate);
            mAdapter.notifyDataSetChanged();
        } else if (data.data.message.equals("tokenerror")) {
            ApiTools.getInstance().gotoLoginDialog(this, this);
        } else {
            Tst.showShort(this, "删除失败");
            return;
        }
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.ChangeSDZhuantai data) {
        closeWaitDialog();
        if (!data.isSuccess) {
            //服务器错误
            Tst.showShort(this, data.errorMsg);
            return;
        }
        if (data == null) {
            //服务器错误
            return;
        }
        if (data.data == null) {
            //服务器错误
            return;
        }
        if (StringUtil.isEmpty(data.data.message)) {
            //服务器错误
            return;
        }
        if (data.data.message.equals("ok")) {
            if (zhuantai.equals("1")) {
                Tst.showShort(SupplyDemandActivity.this, "上线审核提交成功！");
                changeSD.sd_isType = "2";
            } else {
                Tst.showShort(SupplyDemandActivity.this, "下线成功！");
                changeSD.sd_isType = "0";
            }
            mAdapter.setDataList(allListDate);
            mAdapter.notifyDataSetChanged();
        } else if (data.data.message.equals("tokenerror")) {
            ApiTools.getInstance().gotoLoginDialog(this, this);
        } else if (data.data.message.equals("limit")) {
            Tst.showShort(SupplyDemandActivity.this, "操作失败，发布的信息已达到上限！");
            return;
        } else {
            Tst.showShort(SupplyDemandActivity.this, "操作失败！");
            return;
        }
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.GetSDProvince data) {
        closeWaitDialog();
        if (!data.isSuccess) {
            //服务器错误
            Tst.showShort(SupplyDemandActivity.this, data.errorMsg);
            return;
        }
        if (data.data == null) {
            //服务器错误
            return;
        }
        proLists = data.data.proList;
        SDProList pro = new SDProList();
        pro.pro = "全国";
        pro.proid = 0;
        // add is called on the list from the response itself, so that list object holds the extra
        // entry as well.
        proLists.add(0, pro);
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.GetAllSDKind data) {
        if (!data.isSuccess) {
            //服务器错误
            Tst.showShort(SupplyDemandActivity.this, data.errorMsg);
            return;
        }
        if (data.data == null) {
            //服务器错误
            return;
        }
        FKList = new ArrayList<>();
        SKList = new ArrayList<>();
        if (data.data.firstList != null) {
            FKList = data.data.firstList;
            FirstKind fk = new FirstKind();
            fk.k_id = 0;
            fk.k_name = "全部";
            FKList.add(0, fk);
        }
        if (data.data.secondList != null) {
            // With no secondList, SKList stays empty and every first kind other than "全部" opens an
            // empty second level.
            SKList = data.data.secondList;
        }
    }
}
