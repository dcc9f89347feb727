/*
 * Shows a paged, filterable list of NJTList posts fetched through WeplantApi, with the replies
 * arriving as EventBus events that append rows and advance the paging cursor start_time. The
 * filters are fields passed on every apiGetNJNHData call: the tab type, the sort order njt_type,
 * the city njnhCity and the category njTypeList. Changing any of them resets start_time to 0 and
 * swaps in a new empty listDate before the request goes out again. Rows pick one of four layouts
 * by nj_type, and the zjs2 and znh2 layouts carry a status button whose tag is the row itself.
 * onClick copies that tag into changNjt, so the bottom menu's status change, 擦亮 (apiUpdateNJTime)
 * and edit all act on that row. The category list comes from apiGetNjType, and the category popup
 * will not open while ntypeList is still empty.
 */
package com.nb.activity;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixlevex.floatingactionbutton.FloatingActionButton;
import com.quavano.R;
import com.nb.bean.NJNHCity;
import com.nb.bean.NJTList;
import com.nb.bean.NjTypeList;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.event.UiEvent;
import com.nb.event.UiEventData;
import com.nb.utils.ApiTools;
import com.nb.utils.PtrUIRefreshCompleteHandler;
import com.nb.utils.SPUtils;
import com.nb.utils.StringUtil;
import com.nb.utils.Tst;
import com.nb.utils.WeplantApi;
import com.nb.view.LoadMoreFooterView;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import joanzapata.android.BaseAdapterHelper;
import joanzapata.android.MultiItemTypeSupport;
import joanzapata.android.QuickAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NjtActivity extends BaseNetEvenActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Status value last picked in a status menu, 1 or 2. It is stored before apiChangZhuangtai is
     * sent so the ChangZhuangtai reply handler can write the same value into changNjt; the reply
     * itself does not carry it.
     */
    private int zhuangtai;
    private FloatingActionButton njtFab;
    private LinearLayout njt_back;
    private TextView znh, zjs, city_name;
    private ListView listView;
    private FloatingActionButton mFab;
    private LoadMoreListViewContainer mLmContainer;
    private QuickAdapter<NJTList> mAdapter;
    private LinearLayout btn_px_type, btn_type, znj_city;
    private TextView tv_px_type, tv_type;
    /**
     * Each popup is built on first use by its builder method and kept; onClick then toggles the
     * existing window instead of rebuilding it.
     */
    private PopupWindow PxTypePopupWindow, TypePopupWindow, ChangePopupWindow, ChangeZnhPopupWindow;
    /**
     * Rows given to mAdapter. Each page reply appends to it. Filter changes replace it with a new
     * empty list so the next reply starts from the first page.
     */
    private List<NJTList> listDate = new ArrayList<>();
    /**
     * Active tab, "zjs" or "znh", sent as-is to apiGetNJNHData. It is switched by the znh and zjs
     * cases in onClick.
     */
    private String type = "zjs";
    /**
     * Paging cursor. 0 asks for the first page, and each GetNJNHData reply that gets past its
     * message checks sets it to that reply's last_time, so load-more continues from there.
     */
    private long start_time = 0;
    /**
     * Set by the GetNJNHData handler; ptrUIHandler shows it once when a pull refresh completes and
     * then clears it.
     */
    private String mBubbleMsg = null;
    /**
     * Sort order sent to the server, either "distance" (the default, labelled 最近地区) or "new". It
     * is set by pxTypePopu.
     */
    private String njt_type = "distance";
    /**
     * City name and coordinates sent with every list request. They are filled from SPUtils in
     * onCreate and replaced by a ZnjCityMessage.
     */
    private NJNHCity njnhCity = new NJNHCity();
    /**
     * Selected category. onCreate replaces it with the type_id 0 "全部" entry, and typePopu replaces
     * it with the picked entry.
     */
    private NjTypeList njTypeList = new NjTypeList();
    /**
     * On refresh completion it shows the pending bubble and then nulls it, so one message never
     * shows twice. makeBubble ignores an empty message.
     */
    private PtrUIRefreshCompleteHandler ptrUIHandler = new PtrUIRefreshCompleteHandler() {
        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame) {
            makeBubble(mBubbleMsg);
            mBubbleMsg = null;
        }
    };
    private MultiItemTypeSupport<NJTList> multiItemTypeSupport = new MultiItemTypeSupport<NJTList>() {
        @Override
        public int getLayoutId(int position, NJTList njt) {
            // Layout is chosen by nj_type: 1 gives zjs1 and 3 gives zjs2, 2 gives znh1, and any
            // other value (4 included) gives znh2. convert and onItemClick rely on this same
            // mapping.
            if (njt.nj_type == 1) {
                return R.layout.zjs1_list_item;
            } else if (njt.nj_type == 2) {
                return R.layout.znh1_list_item;
            } else if (njt.nj_type == 3) {
                return R.layout.zjs2_list_item;
            } else {
                return R.layout.znh2_list_item;
            }
        }

        @Override
        public int getViewTypeCount() {
            // getItemViewType returns nj_type itself (1 to 4), so the count must be above 4.
            return 5;     //规定多少类型
        }

        @Override
        public int getItemViewType(int postion, NJTList njt) {
            // The raw nj_type is the view type, so only rows with the same nj_type recycle each
            // other's views.
            return njt.nj_type;
        }
    };

    /**
     * Category entries for typePopu. The list stays empty until a GetNjType reply arrives; after
     * that reply it has a type_id 0 "全部" entry at index 0.
     */
    private List<NjTypeList> ntypeList = new ArrayList<>();
    /**
     * The row the status menus act on; set from the tapped row's button (its tag).
     */
    private NJTList changNjt = new NJTList();

    /**
     * 创建启动本页面的 Intent
     */
    public static Intent newIntent(Context packageContext) {
        Intent intent = new Intent(packageContext, NjtActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jnj);
        // Posted so the category request runs after onCreate returns, on the main thread. Its
        // reply fills ntypeList, which onClick needs before typePopu may open.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                WeplantApi.getInstance().apiGetNjType();
            }
        });
        njtFab = (FloatingActionButton) findViewById(R.id.njt_fabbutton);
        njtFab.setOnClickListener(this);

        /*-----------title-------------*/
        njnhCity = new NJNHCity();
        // Last stored city and coordinates, read with "" as the default. With nothing stored,
        // city_name shows blank and the request goes out with empty coordinates.
        njnhCity.znj_city = (String) SPUtils.getInstance().get("city=", "");
        njnhCity.znj_wd = (String) SPUtils.getInstance().get("latitude=", "");
        njnhCity.znj_jd = (String) SPUtils.getInstance().get("longitude=", "");
        // Same default entry that the GetNjType handler puts first in ntypeList. The first request
        // carries it until the user picks another category.
        njTypeList = new NjTypeList();
        njTypeList.type_id = 0;
        njTypeList.type_name = "全部";

        btn_px_type = (LinearLayout) findViewById(R.id.btn_znj_pxtype);
        btn_px_type.setOnClickListener(this);
        btn_type = (LinearLayout) findViewById(R.id.btn_znj_type);
        btn_type.setOnClickListener(this);
        tv_px_type = (TextView) findViewById(R.id.znj_pxtype);
        tv_type = (TextView) findViewById(R.id.znj_type);
        // These labels match the starting filters: category 全部 and njt_type "distance", which
        // pxTypePopu lists as 最近地区.
        tv_type.setText("全部");
        tv_px_type.setText("最近地区");
        city_name = (TextView) findViewById(R.id.city_name);
        city_name.setText(njnhCity.znj_city);
        znj_city = (LinearLayout) findViewById(R.id.znj_city);
        znj_city.setOnClickListener(this);

        znh = (TextView) findViewById(R.id.znh);
        znh.setOnClickListener(this);
        zjs = (TextView) findViewById(R.id.zjs);
        zjs.setOnClickListener(this);
        njt_back = (LinearLayout) findViewById(R.id.njt_back);
        njt_back.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.njt_list);
        listView.setOnItemClickListener(this);

        // First page request. start_time is still 0 and the filters hold their defaults (zjs tab,
        // distance order, stored city, 全部 category). It is posted to the list view, so fillData
        // has already set the adapter when it runs.
        listView.post(new Runnable() {
            @Override
            public void run() {
                WeplantApi.getInstance().apiGetNJNHData(start_time, type, njt_type, njnhCity, njTypeList);
            }
        });

        mFab = (FloatingActionButton) findViewById(R.id.njt_fabbutton);
        mFab.setOnClickListener(this);
        mLmContainer = (LoadMoreListViewContainer) findViewById(R.id.njt_lm_container);
        // Glide loads are paused while the list flings and resumed when it goes idle or is dragged
        // by touch, so no image loads start for rows that only flash past.
        mLmContainer.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                switch (i) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        Glide.with(NjtActivity.this).resumeRequests();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        Glide.with(NjtActivity.this).pauseRequests();
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
            }
        });
        // The loading view covers the list container's parent. Its retry click repeats the request
        // with the current start_time and filters. The GetNJNHData handler later detaches it, or
        // sets it to retry or no-data status.
        mLoadingView.AttachToParent((ViewGroup) mLmContainer.getParent(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingView.setStatusAsLoading();
                WeplantApi.getInstance().apiGetNJNHData(start_time, type, njt_type, njnhCity, njTypeList);
            }
        });
        // The adapter must exist before load-more can deliver pages, so fillData runs first and
        // initLoadMoreContainer second.
        fillData();
        initLoadMoreContainer();
    }

    /**
     * 加载更多控件初始化
     */
    private void initLoadMoreContainer() {
        // The footer view is also the UI handler, so it shows the loading and finished states that
        // loadMoreFinish reports back from the GetNJNHData handler.
        mLmContainer = (LoadMoreListViewContainer) findViewById(R.id.njt_lm_container);
        final LoadMoreFooterView footerView = new LoadMoreFooterView(this);
        mLmContainer.setLoadMoreView(footerView);
        mLmContainer.setLoadMoreUIHandler(footerView);
        // Load-more sends the current start_time, which is the last_time of the previous reply, so
        // the request asks for the rows after those already shown.
        mLmContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                WeplantApi.getInstance().apiGetNJNHData(start_time, type, njt_type, njnhCity, njTypeList);
            }
        });
    }

    private void fillData() {
        // Starts with no data; GetNJNHData replies supply listDate through setDataList.
        mAdapter = new QuickAdapter<NJTList>(this, null, multiItemTypeSupport) {
            @Override
            protected void convert(BaseAdapterHelper helper, NJTList njt) {
                // helper.layoutId comes from multiItemTypeSupport.getLayoutId, so these branches
                // follow its mapping. Any layout other than zjs1, zjs2 or znh1 is bound as znh2.
                if (helper.layoutId == R.layout.zjs1_list_item) {
                    zjs1(helper, njt);
                } else if (helper.layoutId == R.layout.zjs2_list_item) {
                    zjs2(helper, njt);
                } else if (helper.layoutId == R.layout.znh1_list_item) {
                    znh1(helper, njt);//招农活
                } else {
                    znh2(helper, njt);//招农活
                }
            }
        };
        listView.setAdapter(mAdapter);
    }

    //招农活
    private void znh1(BaseAdapterHelper helper, NJTList njt) {
        // Read-only znh row. The price gets the suffix 元/亩, both dates go through tsToHumanMMDD
        // with 至 before the end date, and an empty njt_distance shows the location-failed text
        // instead of a distance.
        helper.setText(R.id.znh_title, njt.njt_title);
        helper.setText(R.id.znh_price, njt.price + "元/亩");
        helper.setText(R.id.znh_addr, njt.address);
        helper.setText(R.id.ntype, njt.ntypername);
        helper.setText(R.id.nsize, njt.wtypename);
        helper.setText(R.id.znhtime1, StringUtil.tsToHumanMMDD(njt.startDate));
        helper.setText(R.id.znhtime2, "至" + StringUtil.tsToHumanMMDD(njt.endDate));
        if (StringUtil.isEmpty(njt.njt_distance)) {
            helper.setText(R.id.juli, "定位失败，无法计算距离");
        } else {
            helper.setText(R.id.juli, "距离" + njt.njt_distance);
        }
    }

    //招农活
    private void znh2(BaseAdapterHelper helper, NJTList njt) {
        // zhuangtai 1 shows 信息上线, and any other value, including the 2 sent from changeznhPopu,
        // shows 信息下线.
        if (njt.zhuangtai == 1) {
            helper.setText(R.id.textView2, "信息上线");
        } else {
            helper.setText(R.id.textView2, "信息下线");
        }
        helper.setText(R.id.znh_title, njt.njt_title);
        helper.setText(R.id.znh_price, njt.price + "元/亩");
        helper.setText(R.id.znh_addr, njt.address);
        helper.setText(R.id.ntype, njt.ntypername);
        helper.setText(R.id.nsize, njt.wtypename);
        helper.setText(R.id.znhtime1, StringUtil.tsToHumanMMDD(njt.startDate));
        helper.setText(R.id.znhtime2, "至" + StringUtil.tsToHumanMMDD(njt.endDate));
        if (StringUtil.isEmpty(njt.njt_distance)) {
            helper.setText(R.id.juli, "定位失败，无法计算距离");
        } else {
            helper.setText(R.id.juli, "距离" + njt.njt_distance);
        }
        // The button carries its row, so the status menu, 擦亮 and the status reply act on the
        // tapped row (onClick copies the tag into changNjt).
        helper.getView().findViewById(R.id.btn_change_zhuangtai_znh).setOnClickListener(this);
        helper.getView().findViewById(R.id.btn_change_zhuangtai_znh).setTag(njt);
    }

    /**
     * Same fields as znh1, written to the zjs view ids. This layout has no status button.
     */
    private void zjs1(BaseAdapterHelper helper, NJTList njt) {
        helper.setText(R.id.zjs_name, njt.njt_title);
        helper.setText(R.id.zjs_price, njt.price + "元/亩");
        helper.setText(R.id.zjs_weizi, njt.address);
        helper.setText(R.id.zjstype, njt.ntypername);
        helper.setText(R.id.zjs_quyu, njt.wtypename);
        helper.setText(R.id.zjstime1, StringUtil.tsToHumanMMDD(njt.startDate));
        helper.setText(R.id.zjstime2, "至" + StringUtil.tsToHumanMMDD(njt.endDate));
        if (StringUtil.isEmpty(njt.njt_distance)) {
            helper.setText(R.id.zjs_juli, "定位失败，无法计算距离");
        } else {
            helper.setText(R.id.zjs_juli, "距离" + njt.njt_distance);
        }
    }

    private void zjs2(BaseAdapterHelper helper, NJTList njt) {
        helper.setText(R.id.zjs_name, njt.njt_title);
        // zhuangtai 1 shows 我有空 and any other value shows 我没空. These are the values 1 and 2 that
        // changePopu sends.
        if (njt.zhuangtai == 1) {
            helper.setText(R.id.textView2, "我有空");
        } else {
            helper.setText(R.id.textView2, "我没空");
        }
        helper.setText(R.id.zjs_price, njt.price + "元/亩");
        helper.setText(R.id.zjs_weizi, njt.address);
        helper.setText(R.id.zjstype, njt.ntypername);
        helper.setText(R.id.zjs_quyu, njt.wtypename);
        helper.setText(R.id.zjstime1, StringUtil.tsToHumanMMDD(njt.startDate));
        helper.setText(R.id.zjstime2, "至" + StringUtil.tsToHumanMMDD(njt.endDate));
        if (StringUtil.isEmpty(njt.njt_distance)) {
            helper.setText(R.id.zjs_juli, "定位失败，无法计算距离");
        } else {
            helper.setText(R.id.zjs_juli, "距离" + njt.njt_distance);
        }
        // As in znh2, the button carries its row for onClick.
        helper.getView().findViewById(R.id.btn_change_zhuangtai).setOnClickListener(this);
        helper.getView().findViewById(R.id.btn_change_zhuangtai).setTag(njt);
    }

    /**
     * 显示渐隐的气泡提示
     **/
    private void makeBubble(String bubbleMsg) {
        // An empty message leaves the bubble view untouched.
        if (StringUtil.isEmpty(bubbleMsg)) {
            return;
        }
        final TextView tv = (TextView) findViewById(R.id.tv_bubble);
        tv.setText(bubbleMsg);
        // Alpha goes 0.5 → 1.0 → 0.0 over 4000 ms: the bubble brightens during roughly the first 2
        // s and then fades until it is invisible. The text stays set, and only the alpha hides it.
        ObjectAnimator animator = ObjectAnimator.ofFloat(tv, "alpha", 0.5f, 1.0f, 0.0f);
        animator.setDuration(4000);
        animator.start();
    }

    /**
     * Publish choice: the neutral button opens ZjsInfoActivity and the positive button opens
     * ZnhInfoActivity. There is no cancel button.
     */
    private void infoTypeDialog() {
        new AlertDialog.Builder(this)   //建造者的第一个方法，需要传入Context
                .setTitle("请选择发布类型：") //设置标题
                .setIcon(android.R.drawable.ic_dialog_info)  //设置提示图标
                .setNeutralButton("我是机手", new DialogInterface.OnClickListener() {  //设置中性按钮并监听事件
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent;
                        intent = ZjsInfoActivity.newIntent(NjtActivity.this);
                        startActivity(intent);
                    }
                })
                .setPositiveButton("我是种植户", new DialogInterface.OnClickListener() {  //设置确定按钮并监听事件
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent;
                        intent = ZnhInfoActivity.newIntent(NjtActivity.this);
                        startActivity(intent);
                    }
                }).show();
    }

    /**
     * The parameter shadows the type field. changePopu passes "zjs" and changeznhPopu passes
     * "znh".
     */
    private void editDialog(final String type) {
        //编辑按钮
        new AlertDialog.Builder(this)   //建造者的第一个方法，需要传入Context
                .setTitle("确定更新原来发布的信息？") //设置标题
                .setIcon(android.R.drawable.ic_dialog_info)  //设置提示图标
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {  //设置确定按钮并监听事件
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent;
                        // Only "zjs" leads to ZjsInfoActivity; any other string opens
                        // ZnhInfoActivity.
                        if (type.equals("zjs")) {
                            intent = ZjsInfoActivity.newIntent(NjtActivity.this);
                            startActivity(intent);
                        } else {
                            intent = ZnhInfoActivity.newIntent(NjtActivity.this);
                            startActivity(intent);
                        }

                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {  //设置取消按钮并监听事件
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
    }

    //item 点击事件
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The detail screen follows nj_type: 1 and 3 open ZNJDetailActivity, 2 and 4 open
        // ZnhDetailActivity, and any other value opens nothing.
        NJTList njtList = mAdapter.getItem(i);
        if (njtList.nj_type == 1 || njtList.nj_type == 3) {
            Intent intent = ZNJDetailActivity.newIntent(this, njtList);
            startActivity(intent);
        } else if (njtList.nj_type == 2 || njtList.nj_type == 4) {
            Intent intent = ZnhDetailActivity.newIntent(this, njtList);
            startActivity(intent);
        }
    }


    private void pxTypePopu() {
        // Built once, on the first tap of the sort button; onClick shows and hides it afterwards.
        View views = getLayoutInflater().inflate(R.layout.price_select_popuwindow, null);
        PxTypePopupWindow = new PopupWindow(this);
        PxTypePopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        PxTypePopupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        ListView listView = (ListView) views.findViewById(R.id.price_popuwindow_list);
        List<String> data = new ArrayList<>();
        data.add(0, "最新发布");
        data.add(1, "最近地区");
        final QuickAdapter<String> typeAdapter = new QuickAdapter<String>(this, R.layout.textview_layout, data) {
            @Override
            protected void convert(BaseAdapterHelper helper, String s) {
                helper.setText(R.id.popu_text, s);
            }
        };
        listView.setAdapter(typeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String item = typeAdapter.getItem(i);
                // Example: tapping 最新发布 (i = 0) sets njt_type to "new". start_time then goes to 0
                // and listDate to an empty list, so the reply rebuilds the list from the first
                // page in the new order.
                if (i == 0) {
                    njt_type = "new";
                } else {
                    //最近地区
                    njt_type = "distance";
                }
                tv_px_type.setText(item);
                start_time = 0;
                listDate = new ArrayList<>();
                openWaitDialog();
                WeplantApi.getInstance().apiGetNJNHData(start_time, type, njt_type, njnhCity, njTypeList);
                PxTypePopupWindow.dismiss();
            }
        });
        //防止虚拟软键盘被弹出菜单遮住
        PxTypePopupWindow.setFocusable(true);
        PxTypePopupWindow.setTouchable(true);
        // 设置弹出窗体外部可点击
        PxTypePopupWindow.setOutsideTouchable(true);
        // These values replace the wrap-content size set at creation: full width, content height.
        PxTypePopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        PxTypePopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置菜单显示的模板视图
        PxTypePopupWindow.setContentView(views);
        views.measure(0, 0);
        int[] backloc = new int[2];
        btn_px_type.getLocationOnScreen(backloc);
        PxTypePopupWindow.showAsDropDown(btn_px_type);
    }

    private void typePopu() {
        View views = getLayoutInflater().inflate(R.layout.price_select_popuwindow, null);
        TypePopupWindow = new PopupWindow(this);
        TypePopupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        TypePopupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        ListView listView = (ListView) views.findViewById(R.id.price_popuwindow_list);
        // Lists ntypeList, which onClick has checked is non-empty before calling this.
        final QuickAdapter<NjTypeList> typeAdapter = new QuickAdapter<NjTypeList>(this, R.layout.textview_layout, ntypeList) {
            @Override
            protected void convert(BaseAdapterHelper helper, NjTypeList njTypeList) {
                helper.setText(R.id.popu_text, njTypeList.type_name);
            }
        };
        listView.setAdapter(typeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                NjTypeList njTypeList = typeAdapter.getItem(i);
                // The local variable shadows the field, so the qualified name is what stores the
                // pick. The request below passes the same object.
                NjtActivity.this.njTypeList = njTypeList;
                start_time = 0;
                tv_type.setText(njTypeList.type_name);
                listDate = new ArrayList<>();
                openWaitDialog();
                WeplantApi.getInstance().apiGetNJNHData(start_time, type, njt_type, njnhCity, njTypeList);
                TypePopupWindow.dismiss();
            }
        });
        //防止虚拟软键盘被弹出菜单遮住
        TypePopupWindow.setFocusable(true);
        TypePopupWindow.setTouchable(true);
        // 设置弹出窗体外部可点击
        TypePopupWindow.setOutsideTouchable(true);
        TypePopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        TypePopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置菜单显示的模板视图
        TypePopupWindow.setContentView(views);
        views.measure(0, 0);
        int[] backloc = new int[2];
        btn_type.getLocationOnScreen(backloc);
        TypePopupWindow.showAsDropDown(btn_type);
    }

    private void changePopu() {
        View v = getLayoutInflater().inflate(R.layout.price_select_popuwindow, null);
        ChangePopupWindow = new PopupWindow(this);
        ChangePopupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        ChangePopupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        ListView listView = (ListView) v.findViewById(R.id.price_popuwindow_list);
        List<String> data = new ArrayList<>();
        data.add(0, "我有空");
        data.add(1, "我没空");
        data.add(2, "擦亮");
        data.add(3, "编辑修改");
        final QuickAdapter<String> typeAdapter = new QuickAdapter<String>(this, R.layout.textview_layout_width_match, data) {
            @Override
            protected void convert(BaseAdapterHelper helper, String s) {
                helper.setText(R.id.popu_text_match, s);
            }
        };
        listView.setAdapter(typeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Items 0 and 1 send status 1 or 2 for changNjt under a wait dialog, which the
                // ChangZhuangtai reply closes. Item 2 asks about 擦亮 first, and item 3 asks about
                // editing a zjs post.
                if (i == 0) {
                    //我有空
                    openWaitDialog();
                    zhuangtai = 1;
                    // Stored before the request goes out, because the reply handler applies this
                    // field to changNjt.
                    WeplantApi.getInstance().apiChangZhuangtai(changNjt.njt_id, zhuangtai);
                } else if (i == 1) {
                    //我没空
                    openWaitDialog();
                    zhuangtai = 2;
                    WeplantApi.getInstance().apiChangZhuangtai(changNjt.njt_id, zhuangtai);
                } else if (i == 2) {
                    //擦亮
                    UpdateTimeDialog();
                } else {
                    //编辑修改
                    editDialog("zjs");
                }
                // Closes the menu for every choice, after the request or follow-up dialog has been
                // started.
                ChangePopupWindow.dismiss();
            }
        });
        //防止虚拟软键盘被弹出菜单遮住
        ChangePopupWindow.setFocusable(true);
        ChangePopupWindow.setTouchable(true);
        // 设置弹出窗体外部可点击
        ChangePopupWindow.setOutsideTouchable(true);
        ChangePopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        ChangePopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置菜单显示的模板视图
        ChangePopupWindow.setContentView(v);
        v.measure(0, 0);
        int[] backloc = new int[2];
        btn_px_type.getLocationOnScreen(backloc);
        // Shown at the bottom of the root layout njt_main_ll, not next to the tapped row's button.
        ChangePopupWindow.showAtLocation((View) findViewById(R.id.njt_main_ll), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 擦亮 prompt for changNjt. The row picked in a status menu is the one sent.
     */
    private void UpdateTimeDialog() {
        new AlertDialog.Builder(this)   //建造者的第一个方法，需要传入Context
                .setTitle("温馨提示：") //设置标题
                .setMessage("每天点击擦亮会极大的提高您的消息的曝光量")   //设置提示消息
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {  //设置取消按钮并监听事件
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton("去擦亮", new DialogInterface.OnClickListener() {  //设置确定按钮并监听事件
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // No wait dialog is opened here; the UpdateNJTime handler only shows a
                        // toast and does not reload the list.
                        WeplantApi.getInstance().apiUpdateNJTime(changNjt.njt_id);
                    }
                }).show();
    }

    /**
     * Mirrors changePopu for znh rows. The labels differ, but the indices do the same things:
     * status 1 or 2, 擦亮, and edit with "znh".
     */
    private void changeznhPopu() {
        View v = getLayoutInflater().inflate(R.layout.price_select_popuwindow, null);
        ChangeZnhPopupWindow = new PopupWindow(this);
        ChangeZnhPopupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        ChangeZnhPopupWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        ListView listView = (ListView) v.findViewById(R.id.price_popuwindow_list);
        List<String> data = new ArrayList<>();
        data.add(0, "信息上线");
        data.add(1, "信息下线");
        data.add(2, "擦亮");
        data.add(3, "编辑修改");
        final QuickAdapter<String> typeAdapter = new QuickAdapter<String>(this, R.layout.textview_layout_width_match, data) {
            @Override
            protected void convert(BaseAdapterHelper helper, String s) {
                helper.setText(R.id.popu_text_match, s);
            }
        };
        listView.setAdapter(typeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same status values as the zjs menu: 1 for 信息上线, 2 for 信息下线.
                if (i == 0) {
                    //信息上线
                    openWaitDialog();
                    zhuangtai = 1;
                    WeplantApi.getInstance().apiChangZhuangtai(changNjt.njt_id, zhuangtai);
                } else if (i == 1) {
                    //信息下线
                    openWaitDialog();
                    zhuangtai = 2;
                    WeplantApi.getInstance().apiChangZhuangtai(changNjt.njt_id, zhuangtai);
                } else if (i == 2) {
                    //擦亮
                    UpdateTimeDialog();
                } else {
                    //编辑修改
                    editDialog("znh");
                }
                ChangeZnhPopupWindow.dismiss();
            }
        });
        //防止虚拟软键盘被弹出菜单遮住
        ChangeZnhPopupWindow.setFocusable(true);
        ChangeZnhPopupWindow.setTouchable(true);
        // 设置弹出窗体外部可点击
        ChangeZnhPopupWindow.setOutsideTouchable(true);
        ChangeZnhPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        ChangeZnhPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置菜单显示的模板视图
        ChangeZnhPopupWindow.setContentView(v);
        v.measure(0, 0);
        int[] backloc = new int[2];
        btn_px_type.getLocationOnScreen(backloc);
        ChangeZnhPopupWindow.showAtLocation((View) findViewById(R.id.njt_main_ll), Gravity.BOTTOM, 0, 0);
    }

    //点击事件
    @Override
    public void onClick(View view) {
        // Handles the header buttons, the two tabs, the city picker and the status buttons bound
        // in zjs2 and znh2 rows, by view id.
        switch (view.getId()) {
            case R.id.njt_back:
                finish();
                break;
            case R.id.njt_fabbutton:
                infoTypeDialog();
                break;
            case R.id.btn_znj_type:
                // The first tap builds the popup; later taps toggle the same window.
                if (TypePopupWindow != null) {
                    if (TypePopupWindow.isShowing()) {
                        TypePopupWindow.dismiss();
                    } else {
                        int[] backloc = new int[2];
                        btn_type.getLocationOnScreen(backloc);
                        TypePopupWindow.showAsDropDown(btn_type);
                    }
                } else {
                    // ntypeList stays empty until a GetNjType reply arrives, so the user gets a
                    // loading toast instead of an empty popup.
                    if (ntypeList.size() == 0) {
                        Tst.showShort(this, "正在加载数据");
                        return;
                    }
                    typePopu();
                }
                break;
            case R.id.btn_znj_pxtype:
                if (PxTypePopupWindow != null) {
                    if (PxTypePopupWindow.isShowing()) {
                        PxTypePopupWindow.dismiss();
                    } else {
                        int[] backloc = new int[2];
                        btn_px_type.getLocationOnScreen(backloc);
                        PxTypePopupWindow.showAsDropDown(btn_px_type);
                    }
                } else {
                    pxTypePopu();
                }
                break;
            case R.id.znh:
                // Switching to the znh tab resets paging and listDate, swaps the tab styling and
                // requests the first znh page. Unlike the filter popups, it opens no wait dialog.
                listDate = new ArrayList<>();
                start_time = 0;
                type = "znh";
                znh.setBackgroundResource(R.drawable.bkr);
                znh.setTextColor(getResources().getColor(R.color.white));
                zjs.setBackgroundResource(R.drawable.bk);
                zjs.setTextColor(getResources().getColor(R.color.topic_tag));
                WeplantApi.getInstance().apiGetNJNHData(start_time, type, njt_type, njnhCity, njTypeList);
                break;
            case R.id.zjs:
                listDate = new ArrayList<>();
                start_time = 0;
                type = "zjs";
                znh.setBackgroundResource(R.drawable.bk);
                znh.setTextColor(getResources().getColor(R.color.topic_tag));
                zjs.setBackgroundResource(R.drawable.bkr);
                zjs.setTextColor(getResources().getColor(R.color.white));
                WeplantApi.getInstance().apiGetNJNHData(start_time, type, njt_type, njnhCity, njTypeList);
                break;
            case R.id.btn_change_zhuangtai:
                // The tag set in zjs2 becomes changNjt before the menu is toggled, so the menu
                // actions and the ChangZhuangtai reply apply to this row. A tap while the menu is
                // showing closes it but still updates changNjt.
                changNjt = (NJTList) view.getTag();
                if (ChangePopupWindow != null) {
                    if (ChangePopupWindow.isShowing()) {
                        ChangePopupWindow.dismiss();
                    } else {
                        int[] backloc = new int[2];
                        findViewById(R.id.njt_main_ll).getLocationOnScreen(backloc);
                        ChangePopupWindow.showAtLocation((View) findViewById(R.id.njt_main_ll), Gravity.BOTTOM, 0, 0);
                    }
                } else {
                    changePopu();
                }

                break;
            case R.id.btn_change_zhuangtai_znh:
                // Same as the zjs case, using the tag set in znh2.
                changNjt = (NJTList) view.getTag();
                if (ChangeZnhPopupWindow != null) {
                    if (ChangeZnhPopupWindow.isShowing()) {
                        ChangeZnhPopupWindow.dismiss();
                    } else {
                        int[] backloc = new int[2];
                        findViewById(R.id.njt_main_ll).getLocationOnScreen(backloc);
                        ChangeZnhPopupWindow.showAtLocation((View) findViewById(R.id.njt_main_ll), Gravity.BOTTOM, 0, 0);
                    }
                } else {
                    changeznhPopu();
                }

                break;
            case R.id.znj_city:
                // Opens the city picker; its choice comes back as a ZnjCityMessage.
                startActivity(new Intent(this, ZnjCityActivity.class));
                break;
        }
    }


    /**
     * Reply to apiUpdateNJTime. A failure, missing data or a missing message each show a toast.
     * "ok" shows success, "tokenerror" opens the login dialog, and any other message shows a
     * failure toast.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.UpdateNJTime event) {
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
            return;
        }
        if (event.data == null) {
            Tst.showShort(this, "网络出错啦！");
            return;
        }
        if (event.data.message == null) {
            Tst.showShort(this, "网络出错啦！");
            return;
        }
        // The list is not reloaded after a successful 擦亮.
        if (event.data.message.equals("ok")) {
            Tst.showShort(this, "擦亮成功！");
            return;
        } else if (event.data.message.equals("tokenerror")) {
            ApiTools.getInstance().gotoLoginDialog(this, this);
        } else {
            Tst.showShort(this, "擦亮失败！");
        }
    }


    /**
     * City picked. A message with no njnhCity is ignored. Otherwise the city label changes and the
     * list restarts from the first page for that city.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UiEvent.ZnjCityMessage msg) {
        if (msg.data.njnhCity != null) {
            njnhCity = msg.data.njnhCity;
            city_name.setText(njnhCity.znj_city);
            openWaitDialog();
            start_time = 0;
            listDate = new ArrayList<>();
            WeplantApi.getInstance().apiGetNJNHData(start_time, type, njt_type, njnhCity, njTypeList);
        }
    }

    /**
     * Only an "ok" message reloads the first page with the current filters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UiEvent.updateZnjMessage msg) {
        if (msg.data.message.equals("ok")) {
            openWaitDialog();
            start_time = 0;
            listDate = new ArrayList<>();
            WeplantApi.getInstance().apiGetNJNHData(start_time, type, njt_type, njnhCity, njTypeList);
        }
    }


    /**
     * Handles first-page and load-more replies alike; only start_time tells them apart.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.GetNJNHData event) {
        // The wait dialog is closed and the bubble message is cleared on every reply, before any
        // check.
        closeWaitDialog();
        mBubbleMsg = null;
        if (!event.isSuccess) {
            mLoadingView.setStatusAsRetry();
            mBubbleMsg = "加载失败! " + event.errorMsg;
            return;
        }
        if (event.data == null) {
            mLoadingView.setStatusAsNoData();
            mBubbleMsg = "没有问答数据！敬请期待！！";
            return;
        }
        // Any reply with data removes the loading overlay. loadMoreFinish is told the page is
        // empty when njtList is null, and whether more pages exist, which ends the footer's
        // loading state.
        mLoadingView.Detach();
        mLmContainer.loadMoreFinish(event.data.njtList == null, event.data.hasmore);
        // An empty, "error" or "tokenerror" message stops here. The rows and start_time stay as
        // they were, so the next load-more asks for the same page again.
        if (StringUtil.isEmpty(event.data.message)) return;
        if (event.data.message.equals("error")) return;
        if (event.data.message.equals("tokenerror")) {
            ApiTools.getInstance().gotoLoginDialog(this, this);
            return;
        }
        // Example: after a filter change, start_time is 0 and listDate is empty. A reply with 10
        // rows and last_time T leaves 10 rows and sets start_time to T, and the next load-more
        // sends T and appends after them.
        if (event.data.njtList != null) {
            listDate.addAll(event.data.njtList);
        }
        // The adapter is refreshed even when njtList is null, showing whatever listDate holds.
        mAdapter.setDataList(listDate);
        mAdapter.notifyDataSetChanged();
        // The cursor takes last_time from every reply that gets this far, including one with no
        // rows.
        start_time = event.data.last_time;
    }

    /**
     * Reply to apiChangZhuangtai. On "ok" the stored zhuangtai is written into changNjt and that
     * row is moved to the top of the list. A reply with no data is reported as a network error.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.ChangZhuangtai event) {
        closeWaitDialog();
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
            return;
        }
        if (event.data == null) {
            Tst.showShort(this, "网络出错啦！");
            return;
        }
        if (event.data.message == null) {
            return;
        }
        if (event.data.message.equals("ok")) {
            Tst.showShort(this, "状态修改成功");
            // Example: picking 我没空 stored zhuangtai 2, so this row's label becomes 我没空 when the
            // list redraws.
            changNjt.zhuangtai = zhuangtai;
            // Only the first row with the same njt_id is moved to index 0, as changNjt. Example:
            // ids [7, 3, 9] with 9 changed become [9, 7, 3]. If no row matches, the order is
            // unchanged.
            for (int i = 0; i < listDate.size(); i++) {
                if (listDate.get(i).njt_id == changNjt.njt_id) {
                    listDate.remove(i);
                    listDate.add(0, changNjt);
                    break;
                }
            }
            mAdapter.setDataList(listDate);
            mAdapter.notifyDataSetChanged();
            return;
        }
        if (event.data.message.equals("tokenerror")) {
            ApiTools.getInstance().gotoLoginDialog(this, this);
        }
    }

    /**
     * On failure, only a toast is shown and ntypeList is left as it was, so the category popup
     * stays blocked if the list is still empty.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.GetNjType event) {
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
            return;
        }

        // Same type_id 0 "全部" entry that onCreate uses as the default category.
        NjTypeList all = new NjTypeList();
        all.type_id = 0;
        all.type_name = "全部";

        // A reply with typelist present replaces the whole list; otherwise the earlier list is
        // kept.
        if (event.data.typelist != null) {
            ntypeList = event.data.typelist;
        }
        // 列表首项不是“全部”时补上
        if (ntypeList.isEmpty() || all.type_id != ntypeList.get(0).type_id) {
            // Example: server entries with type_id [0, 5] are kept as they are; [5, 6] become [0
            // "全部", 5, 6]; an empty list becomes just [0 "全部"].
            ntypeList.add(0, all);
        }

    }

}
