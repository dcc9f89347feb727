/*
 * Shows a paged list of one user's supply, demand and booking posts, filtered by a type picked
 * from a drop-down popup. onCreate reads the user id and wires the views, then posts the first
 * request. The first load, the retry button, the load-more footer and a filter change all call
 * apiGetSDListByUidData with the shared start_time cursor and sdtype filter. The reply arrives as
 * a GetSDListByUserData event, whose handler appends rows to listData, refreshes the adapter and
 * stores the returned time as the next cursor. Tapping a row opens a detail screen chosen by the
 * row's sd_type.
 */
package com.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quavano.R;
import com.nb.bean.SDList;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.GlideUtil;
import com.nb.utils.StringUtil;
import com.nb.utils.Tst;
import com.nb.utils.WeplantApi;
import com.nb.view.LoadMoreFooterView;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.List;

import joanzapata.android.BaseAdapterHelper;
import joanzapata.android.MultiItemTypeSupport;
import joanzapata.android.QuickAdapter;

import org.greenrobot.eventbus.Subscribe;

public class SDListByUserActivity extends BaseNetEvenActivity implements View.OnClickListener {

    /**
     * The uid is carried in the Intent built by newIntent and read into this field in onCreate,
     * so each instance queries its own user.
     */
    private static final String EXTRA_TOUID = "touid";
    /**
     * Defaults to 0 when the Intent has no uid extra, and that 0 is then sent unchanged in every
     * request.
     */
    private long touid;

    private LinearLayout btn_back;
    private FrameLayout frameLayout;
    private LoadMoreListViewContainer mLmContainer;
    /**
     * Created by pxTypePopu on the first tap of the type selector and reused afterwards; later
     * taps only show or dismiss it.
     */
    private PopupWindow PxTypePopupWindow;
    private QuickAdapter<SDList> mAdapter;
    private ListView listView;
    private TextView tasd_type_name;
    private LinearLayout btn_tasd_select_type;
    /**
     * Holds every page received so far. onEvent appends to it and passes it to the adapter, and a
     * filter change replaces it with an empty list.
     */
    private List<SDList> listData = new ArrayList<>();
    /**
     * Paging cursor: 0 asks for the first page, and each successful response overwrites it with
     * event.data.time so the next request continues from there.
     */
    private long start_time = 0;
    /**
     * Type filter sent with each request, one of "all", "booking", "supply" or "demand" as set by
     * the popup; "all" matches the initial label.
     */
    private String sdtype = "all";

    /**
     * Builds the Intent that opens this screen for the given user, with the uid carried under
     * EXTRA_TOUID.
     */
    public static Intent newIntent(Context packageContext,long uid) {
        Intent intent = new Intent(packageContext, SDListByUserActivity.class);
        intent.putExtra(EXTRA_TOUID, uid);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        touid = getIntent().getLongExtra(EXTRA_TOUID, 0);
        setContentView(R.layout.activity_sdlist_by_user);

        btn_back = (LinearLayout) findViewById(R.id.sdlist_byuser_back);
        btn_back.setOnClickListener(this);

        btn_tasd_select_type = (LinearLayout) findViewById(R.id.btn_tasd_select_type);
        btn_tasd_select_type.setOnClickListener(this);
        tasd_type_name = (TextView) findViewById(R.id.tasd_type_name);

        tasd_type_name.setText("全部");

        listView = (ListView) findViewById(R.id.sdlist_byuser_list);
        // The first request is posted to the list's message queue. That way it runs only after
        // onCreate has created mAdapter and configured the load-more container that onEvent uses.
        listView.post(new Runnable() {
            @Override
            public void run() {
                WeplantApi.getInstance().apiGetSDListByUidData(0, start_time, sdtype, touid);
            }
        });

        frameLayout = (FrameLayout) findViewById(R.id.sdlist_byuser_fl);
        // The loading view is placed over the list's parent. Its retry click switches it back to
        // loading and repeats the request with the current cursor and filter.
        mLoadingView.AttachToParent((ViewGroup) frameLayout.getParent(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLoadingView.setStatusAsLoading();
                WeplantApi.getInstance().apiGetSDListByUidData(0, start_time, sdtype, touid);
            }
        });

        mLmContainer = (LoadMoreListViewContainer) findViewById(R.id.sdlist_byuser_lm_container);
        // Glide is paused during a fling and resumed on touch scroll or idle, so images are not
        // fetched for rows that fly past.
        mLmContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        Glide.with(SDListByUserActivity.this).resumeRequests();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        Glide.with(SDListByUserActivity.this).pauseRequests();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        fillData();
        initLoadMoreContainer();
    }

    /**
     * Picks one of three row layouts from sd_type: "demand" gives type 0, "supply" gives type 1,
     * and any other value, such as "booking", gives type 2 with the presell layout.
     * getItemViewType and getLayoutId must classify items the same way, and getViewTypeCount must
     * cover types 0 to 2.
     */
    private MultiItemTypeSupport<SDList> multiItemTypeSupport = new MultiItemTypeSupport<SDList>() {
        @Override
        public int getItemViewType(int position, SDList item) {
            if (item.sd_type.equals("demand")) {
                return 0;
            } else if (item.sd_type.equals("supply")) {
                return 1;
            }
            return 2;
        }

        @Override
        public int getLayoutId(int position, SDList item) {
            if (item.sd_type.equals("demand")) {
                return R.layout.demand_list_item;
            } else if (item.sd_type.equals("supply")) {
                return R.layout.supply_list_item;
            }
            return R.layout.presell_list_item;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }
    };

    private void fillData() {
        // The adapter starts with no data, and onEvent supplies the list through setDataList.
        // convert dispatches on the layout id already chosen by multiItemTypeSupport, so each row
        // is filled by the binder for its layout.
        mAdapter = new QuickAdapter<SDList>(this, null, multiItemTypeSupport) {
            @Override
            protected void convert(BaseAdapterHelper helper, SDList item) {
                if (helper.layoutId == R.layout.supply_list_item) {
                    SupplyItemView(helper, item);
                } else if (helper.layoutId == R.layout.demand_list_item) {
                    DemandItemView(helper, item);
                } else {
                    PresellItemView(helper, item);
                }
            }
        };

        listView.setAdapter(mAdapter);
        // A row with no item or with sd_id 0 shows an error toast and opens nothing. A "booking"
        // item opens the presell detail screen, and every other type opens the supply detail
        // screen; both receive the id and the type.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SDList item = (SDList) mAdapter.getItem(position);
                if (item == null) {
                    Tst.showShort(SDListByUserActivity.this, "消息出错啦");
                    return;
                }
                if (item.sd_id == 0) {
                    Tst.showShort(SDListByUserActivity.this, "消息出错啦");
                    return;
                }

                Intent intent;
                if (item.sd_type.equals("booking")) {
                    intent = SDPresellInfoActivity.newIntent(SDListByUserActivity.this, item.sd_id, item.sd_type);
                } else {
                    intent = SupplyInfoActivity.newIntent(SDListByUserActivity.this, item.sd_id, item.sd_type);
                }
                startActivity(intent);
            }
        });
    }

    /**
     * Fills a demand row, which has no image. Like the other row binders on this screen, it hides
     * the ismyinfo_ll block.
     */
    private void DemandItemView(BaseAdapterHelper helper, SDList item) {
        helper.setText(R.id.demand_list_item_title, item.sd_title);
        helper.setText(R.id.demand_list_item_price, item.sd_price);
        helper.setText(R.id.demand_list_item_addr, item.sd_addr);
        helper.setText(R.id.demand_list_item_time, StringUtil.tsToHumanShortShort(item.sd_time));

        View ismyinfo_ll = helper.getView().findViewById(R.id.ismyinfo_ll);
        ismyinfo_ll.setVisibility(View.GONE);
    }

    /**
     * Fills a supply row: the image is loaded into the row's ImageView, and then title, price,
     * address and a short form of sd_time are set.
     */
    private void SupplyItemView(BaseAdapterHelper helper, SDList item) {
        ImageView img = (ImageView) helper.getView().findViewById(R.id.supply_list_item_img);

        GlideUtil.setBackgroundImage(this, img, item.sd_image);

        helper.setText(R.id.supply_list_item_title, item.sd_title);
        helper.setText(R.id.supply_list_item_price, item.sd_price);
        helper.setText(R.id.supply_list_item_addr, item.sd_addr);
        helper.setText(R.id.supply_list_item_time, StringUtil.tsToHumanShortShort(item.sd_time));

        View ismyinfo_ll = helper.getView().findViewById(R.id.ismyinfo_ll);
        ismyinfo_ll.setVisibility(View.GONE);
    }

    /**
     * Fills a booking row. It adds a listing date formatted as year-month-day and a count of
     * reservations to the fields shared with the other row types.
     */
    private void PresellItemView(BaseAdapterHelper helper, SDList item) {
        ImageView img = (ImageView) helper.getView().findViewById(R.id.presell_list_item_img);

        GlideUtil.setBackgroundImage(this, img, item.sd_image);

        helper.setText(R.id.presell_list_item_title, item.sd_title);
        helper.setText(R.id.presell_list_item_price, item.sd_price);
        helper.setText(R.id.presell_list_item_addr, item.sd_addr);
        helper.setText(R.id.presell_list_item_time, StringUtil.tsToHumanShortShort(item.sd_time));
        helper.setText(R.id.presell_list_item_mtime, "上市时间:" + StringUtil.tsToHumanYYMMDD(item.sd_listTime));
        helper.setText(R.id.presell_list_item_yuyue_num, item.sd_num + "人已预约");

        View ismyinfo_ll = helper.getView().findViewById(R.id.ismyinfo_ll);
        ismyinfo_ll.setVisibility(View.GONE);
    }

    /**
     * The footer view both draws and receives the load-more state. Scrolling to the end calls
     * onLoadMore, which asks for the page after start_time with the current filter.
     */
    private void initLoadMoreContainer() {
        final LoadMoreFooterView lmfv = new LoadMoreFooterView(this);
        mLmContainer.setLoadMoreView(lmfv);
        mLmContainer.setLoadMoreUIHandler(lmfv);

        mLmContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                WeplantApi.getInstance().apiGetSDListByUidData(0, start_time, sdtype, touid);
            }
        });
    }

    /**
     * Builds the filter popup on first use. Popup rows 0 to 3 map to "all", "booking", "supply"
     * and "demand" in that order, and any other position falls back to "all".
     */
    private void pxTypePopu() {
        View layout = getLayoutInflater().inflate(R.layout.price_select_popuwindow, null);
        PxTypePopupWindow = new PopupWindow(SDListByUserActivity.this);

        PxTypePopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        PxTypePopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);

        ListView list = (ListView) layout.findViewById(R.id.price_popuwindow_list);

        List<String> listdata = new ArrayList<>();
        listdata.add(0, "全部");
        listdata.add(1, "预售");
        listdata.add(2, "现货");
        listdata.add(3, "求购");

        final QuickAdapter<String> adapter =
                new QuickAdapter<String>(this, R.layout.textview_layout, listdata) {
                    @Override
                    protected void convert(BaseAdapterHelper helper, String item) {
                        helper.setText(R.id.popu_text, item);
                    }
                };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String Price = (String) adapter.getItem(position);

                if (position == 0) {
                    sdtype = "all";
                } else if (position == 1) {
                    sdtype = "booking";
                } else if (position == 2) {
                    sdtype = "supply";
                } else if (position == 3) {
                    sdtype = "demand";
                } else {
                    sdtype = "all";
                }

                // Changing the filter starts again from an empty list and cursor 0, so the reply
                // replaces the old rows instead of being appended. Example: after paging to
                // start_time T, choosing row 2 sets sdtype to "supply", clears listData and sets
                // start_time to 0, and the next onEvent shows only supply rows.
                listData = new ArrayList<>();
                start_time = 0;

                tasd_type_name.setText(Price);

                WeplantApi.getInstance().apiGetSDListByUidData(0, start_time, sdtype, touid);

                PxTypePopupWindow.dismiss();
            }
        });

        // Because the popup is focusable and touchable outside, a tap outside it dismisses it. The
        // width set below overrides the earlier WRAP_CONTENT, so the popup spans the full width of
        // its parent.
        PxTypePopupWindow.setFocusable(true);
        PxTypePopupWindow.setTouchable(true);
        PxTypePopupWindow.setOutsideTouchable(true);
        PxTypePopupWindow.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        PxTypePopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        PxTypePopupWindow.setContentView(layout);

        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int props[] = new int[2];
        btn_tasd_select_type.getLocationOnScreen(props);
        PxTypePopupWindow.showAsDropDown(btn_tasd_select_type);
    }

    @Override
    public void onClick(View v) {
        // The back button closes the screen. The type selector builds the popup on its first click
        // and then toggles it between showing below the button and dismissed.
        switch (v.getId()) {
            case R.id.sdlist_byuser_back:
                finish();
                break;
            case R.id.btn_tasd_select_type:
                if (PxTypePopupWindow != null) {
                    if (PxTypePopupWindow.isShowing()) {
                        PxTypePopupWindow.dismiss();
                    } else {
                        int props[] = new int[2];
                        btn_tasd_select_type.getLocationOnScreen(props);

                        PxTypePopupWindow.showAsDropDown(btn_tasd_select_type);
                    }
                } else {
                    pxTypePopu();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles replies to apiGetSDListByUidData. On failure, the loading view switches to retry and
     * the error is shown as a toast. A null payload shows the no-data state. Otherwise the loading
     * view is removed, the new rows are appended to listData, and the cursor moves to
     * event.data.time.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.GetSDListByUserData event) {
        if (!event.isSuccess) {
            mLoadingView.setStatusAsRetry();
            Tst.showShort(this, event.errorMsg);
            return;
        }

        if (event.data == null) {
            mLoadingView.setStatusAsNoData();
            return;
        }
        mLoadingView.Detach();

        // The first argument is true only when newlist is null, which marks this page as empty.
        // hasmore decides whether the footer keeps offering more pages.
        mLmContainer.loadMoreFinish((event.data.newlist == null) ? true : false, event.data.hasmore);

        if (event.data.newlist != null) {
            listData.addAll(event.data.newlist);
        }

        mAdapter.setDataList(listData);
        mAdapter.notifyDataSetChanged();
        start_time = event.data.time;
    }
}
