/*
 * Shows a store page for the owner id passed in the intent. It compares that id with the logged-in
 * user id to choose between the visitor controls and the owner's booking button. Store details are
 * requested once the window is ready and arrive through the EventBus handlers, which replace the
 * shared info object and refresh the header. Later actions such as favoriting, calling or sharing
 * read that same object. A three-page tab pager lists the store's booking, supply and demand
 * items.
 */
package com.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.samples.apps.iosched.ui.widget.SlidingTabLayout;
import com.quavano.R;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.fragment.BasePageFragment;
import com.nb.fragment.SDStoreFragment;
import com.nb.fragment.SDStoreFragment3;
import com.nb.fragment.SDStoreFragment4;
import com.nb.utils.ApiTools;
import com.nb.utils.GlideUtil;
import com.nb.utils.SPUtils;
import com.nb.utils.StringUtil;
import com.nb.utils.Tst;
import com.nb.utils.WeplantApi;
import com.nb.view.CenterTextView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.Subscribe;

/*
 * 我家店铺
 */
public class MySDStoreActivity extends BaseNetEvenActivity implements View.OnClickListener {

    /**
     * Logged-in user's id from SPUtils "uid", or 0 when nothing is stored; compared with userid to
     * tell whether the viewer owns this store.
     */
    private  long  uid;

    /**
     * Last known app bar position, kept so the offset listener changes the title views only when
     * the position moves into a new band, not on every scroll pixel.
     */
    private enum CollapsingToolbarLayoutState {
        EXPANDED,
        COLLAPSED,
        INTERNEDIATE
    }

    /**
     * Starts as an empty object so the header, guards and share code can read it before any
     * response. A successful store-info response replaces it, and a favorite toggle updates its
     * isfocus.
     */
    private ApiData.GetSDStoreInfo info = new ApiData.GetSDStoreInfo();

    /**
     * The intent carries the owner id as the "userid" extra, so each screen shows the store it
     * was opened for.
     */
    public static Intent newIntent(Context ctx,long userid) {
        // Other screens open the store through this intent; onCreate reads the same "userid" key,
        // falling back to 0 if it is absent.
        Intent intent=new Intent(ctx,MySDStoreActivity.class);
        intent.putExtra("userid", userid);
        return intent;
    }
     private ImageView btn_back_sdstore, btn_share, sdstore_lvimage;
    private TextView top_sdstore_logo, sdstore__name, sdstore_head_name, sdstore_role, sdstore_qm, btn_myyuyue;
    private CenterTextView btn_sdstore_focuse;
    private TextView btn_sdstore_kefu, btn_sdstore_totalcount;
    private CircleImageView sdstore_headimg;

    /**
     * Order must match the positions in MyFragmentPagerAdapter.getItem, and its length is the page
     * count.
     */
    private static String[] PAGES_TITLE = {"我的预售", "我的现货", "我的求购"};
    private ViewPager localViewPager;
    private SlidingTabLayout sdstore_sliding_tab;
    private MyFragmentPagerAdapter mPagerAdapter;

    private CollapsingToolbarLayoutState state;

    /**
     * Id of the store owner shown on this screen; every request and each page fragment use it.
     */
    private long userid;

    private LinearLayout sdstore_tel_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdstore);

        // The stored value is cast to Long, so it must have been saved as a long.
        uid = (Long) SPUtils.getInstance().get("uid",0L);
        userid = getIntent().getLongExtra("userid", 0L);
        sdstore_tel_info= (LinearLayout) this.findViewById(R.id.sdstore_tel_info);
        btn_myyuyue = (TextView) this.findViewById(R.id.btn_myyuyue);
        btn_myyuyue.setOnClickListener(this);

        // Runs before initView because it needs only the two views found just above.
        mystore();

        initView();

        // Must follow initView, since the offset listener writes to sdstore_head_name and
        // top_sdstore_logo.
        scrollinit();

        localViewPager = (ViewPager) this
                .findViewById(R.id.sdstore_view_page);
        mPagerAdapter = new MyFragmentPagerAdapter(this
                .getSupportFragmentManager(), this);
        localViewPager.setAdapter(mPagerAdapter);

        sdstore_sliding_tab = (SlidingTabLayout) this.findViewById(R.id.sdstore_sliding_tab);
        sdstore_sliding_tab.setCustomTabView(R.layout.widget_tab_title,
                R.id.tv_tab);

        // A single color is given, so every tab's indicator uses it.
        int[] indicatorColors = new int[1];

        indicatorColors[0] = getResources().getColor(R.color.topic_tag);
        sdstore_sliding_tab.setSelectedIndicatorColors(indicatorColors);
        sdstore_sliding_tab.setDistributeEvenly(true);

        // Binds the tabs after the adapter is set, so the tab strip can read the page titles from
        // it.
        sdstore_sliding_tab.setViewPager(localViewPager);

        // Posted to the decor view so the request goes out after onCreate returns. The reply is
        // handled by onEvent(GetSDStoreInfo).
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                WeplantApi.getInstance().apiGetSDStoreInfo(userid);

            }
        });

    }

    private void initView() {
        sdstore_head_name = (TextView) this.findViewById(R.id.sdstore_head_name);

        btn_back_sdstore = (ImageView) this.findViewById(R.id.btn_back_sdstore);
        btn_back_sdstore.setOnClickListener(this);
        btn_share = (ImageView) this.findViewById(R.id.btn_share);
        btn_share.setOnClickListener(this);
        sdstore_headimg = (CircleImageView) this.findViewById(R.id.sdstore_headimg);
        sdstore_lvimage = (ImageView) this.findViewById(R.id.sdstore_lvimage);
        sdstore__name = (TextView) this.findViewById(R.id.sdstore__name);
        sdstore_role = (TextView) this.findViewById(R.id.sdstore_role);
        sdstore_qm = (TextView) this.findViewById(R.id.sdstore_qm);


        btn_sdstore_focuse = (CenterTextView) this.findViewById(R.id.btn_sdstore_focuse);
        btn_sdstore_focuse.setOnClickListener(this);
        btn_sdstore_kefu = (TextView) this.findViewById(R.id.btn_sdstore_kefu);
        btn_sdstore_kefu.setOnClickListener(this);
        btn_sdstore_totalcount = (TextView) this.findViewById(R.id.btn_sdstore_totalcount);
        btn_sdstore_totalcount.setOnClickListener(this);


        top_sdstore_logo = (TextView) this.findViewById(R.id.top_sdstore_logo);

    }

    /**
     * Called only after a successful store-info response, so info holds server data here.
     */
    private void fillData() {

        GlideUtil.setCircleBorderedImageByUrl(this, sdstore_headimg, info.uimage);
        GlideUtil.setImageByUrl(this, sdstore_lvimage, info.v_image);
        sdstore__name.setText(info.uname);
        sdstore_qm.setText(info.uqm);
        IsFocus();
    }

    /**
     * Label follows info.isfocus; it is called after loading and again after each favorite toggle
     * succeeds.
     */
    private void IsFocus() {
        if (info.isfocus) {
            btn_sdstore_focuse.setText("已收藏该店铺");
        } else {
            btn_sdstore_focuse.setText("收藏该店铺");
        }
    }

    /**
     * Stays null until a valid store phone number arrives; after that, clicks on the contact
     * button open the dialer directly instead of asking the server again.
     */
    private Intent intentcall;


    private void scrollinit() {
        final CollapsingToolbarLayout collapsingToolbarLayout =
                (CollapsingToolbarLayout) this.findViewById(R.id.sdstore_collapsing_toolbar_layout);
        final AppBarLayout appbarlayout = (AppBarLayout) findViewById(R.id.sdstore_app_bar);

        appbarlayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // Offset is 0 when fully expanded and grows negative while collapsing. With a
                // total scroll range of 300, an offset of -300 counts as collapsed and -120 as
                // intermediate.
                if (verticalOffset == 0) {
                    if (state != CollapsingToolbarLayoutState.EXPANDED) {
                        state = CollapsingToolbarLayoutState.EXPANDED;//修改状态标记为展开
                        collapsingToolbarLayout.setTitle("");
                        sdstore_head_name.setText("");
                        top_sdstore_logo.setVisibility(View.GONE);

                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (state != CollapsingToolbarLayoutState.COLLAPSED) {
                        // The store name appears in the bar only when it is fully collapsed;
                        // before data loads it is info's initial uname.
                        collapsingToolbarLayout.setTitle(info.uname);
                        sdstore_head_name.setText(info.uname);
                        top_sdstore_logo.setVisibility(View.VISIBLE);
                        state = CollapsingToolbarLayoutState.COLLAPSED;//修改状态标记为折叠
                    }
                } else {
                    if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {
                        // Leaving the collapsed state clears the name and logo. Coming from
                        // expanded needs no clearing, because those views are already blank.
                        if (state == CollapsingToolbarLayoutState.COLLAPSED) {
                            sdstore_head_name.setText("");
                            top_sdstore_logo.setVisibility(View.GONE);
                        }
                        collapsingToolbarLayout.setTitle("");

                        state = CollapsingToolbarLayoutState.INTERNEDIATE;//修改状态标记为中间
                    }
                }
            }
        });
    }


    /**
     * The owner sees the booking button and no contact row; any other viewer sees the reverse. Two
     * zero ids, for example when logged out and opened with no extra, count as the owner.
     */
    private void mystore() {
        if (uid == userid) {
           sdstore_tel_info.setVisibility(View.GONE);
            btn_myyuyue.setVisibility(View.VISIBLE);
        } else {
            sdstore_tel_info.setVisibility(View.VISIBLE);
            btn_myyuyue.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back_sdstore:
                finish();
                break;

            case R.id.btn_sdstore_kefu:
                //咨询客服

                break;
            // The first tap asks the server for the phone number, and onEvent(GetStoreTel) opens
            // the dialer. After one success, the cached intent is reused.
            case R.id.btn_sdstore_totalcount:
                //联系店铺
                if (intentcall == null) {
                    WeplantApi.getInstance().apiGetStoreTel(userid);
                } else {
                    startActivity(intentcall);
                }
                break;
            case R.id.btn_sdstore_focuse:
                // A uid of 0 in info is read as "details not loaded yet", so favoriting waits for
                // the store-info response.
                if (info.uid == 0) {
                    Tst.showShort(this, "正在加载中...");
                    return;
                }
                // Owners cannot favorite their own store; the server is not contacted in that
                // case.
                if (uid == userid) {
                    Tst.showShort(this, "对不起，您不能关注自己的店铺！");
                    return;
                }
                //收藏店铺
                WeplantApi.getInstance().apiFocusStore(userid);
                break;
            case R.id.btn_myyuyue:
                //我的预约
                Intent myyy=new Intent(this,SDMyYuyueActivity.class);
                startActivity(myyy);
                break;

            case R.id.btn_share:
                //分享
                if (info.uid == 0) {
                    Tst.showShort(this, "正在加载中...");
                    return;
                }


                // Page URL for this store, built from the API base and the owner id.
                final String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=Supply&act=storeDetail&uid=" + userid);
                // Falls back to the bundled share logo when the store has no image URL.
                UMImage image = StringUtil.isEmpty(info.uimage)
                        ? new UMImage(MySDStoreActivity.this, R.mipmap.share_logo) : new UMImage(MySDStoreActivity.this, info.uimage);
                final UMWeb web = new UMWeb(url);
                web.setTitle(info.uname + "的店铺");//标题
                web.setThumb(image);  //缩略图
                web.setDescription(info.uqm);//描述
                // Opens a share board with six platforms plus one extra custom button. The
                // callback decides whether to share externally or to open the in-app share screen.
                new ShareAction(MySDStoreActivity.this)
                        .setDisplayList(SHARE_MEDIA.QQ,
                                SHARE_MEDIA.QZONE,
                                SHARE_MEDIA.WEIXIN,
                                SHARE_MEDIA.WEIXIN_CIRCLE,
                                SHARE_MEDIA.SINA,
                                SHARE_MEDIA.WEIXIN_FAVORITE)

                        .addButton("umeng_sharebutton_store", "umeng_sharebutton_store", "ic_launcher", "ic_launcher")

                        .setShareboardclickCallback(new ShareBoardlistener() {
                            @Override
                            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {

                                // The custom button is recognized by the keyword it was added
                                // with; it forwards the title, URL and the "sdstore" marker to
                                // ShareInbActivity.
                                if (snsPlatform.mShowWord.equals("umeng_sharebutton_store")) {
                                    Intent intent = new Intent(MySDStoreActivity.this, ShareInbActivity.class);
                                    intent.putExtra("title", info.uname + "的店铺");
                                    intent.putExtra("url", url);
                                    intent.putExtra("extra", "sdstore");
                                    startActivity(intent);

                                } else {
                                    // Any other platform shares the prepared web card, and the
                                    // result goes to umShareListener.
                                    new ShareAction(MySDStoreActivity.this)
                                            .withMedia(web)
                                            .setPlatform(share_media)
                                            .setCallback(umShareListener).share();
                                }

                            }
                        })
                        .open();


                break;
        }

    }

    @Subscribe
    public void onEvent(final ApiHttpEvent.GetStoreTel event) {
        // A failed request shows the error text and stops, so the message checks below run only on
        // success.
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
            return;
        }
        if (event == null) return;
        if (event.data == null) return;
        if (!StringUtil.isEmpty(event.data.message)) {
            // Only "ok" with a valid phone number caches the dialer intent; an invalid number
            // leaves intentcall null, so the next tap asks the server again.
            if (event.data.message.equals("ok")) {
                if (StringUtil.isValidPhone(event.data.store_tel)) {

                    // ACTION_DIAL opens the dialer with the number filled in, but does not place
                    // the call.
                    intentcall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + event.data.store_tel));
                    startActivity(intentcall);
                } else {
                    Tst.showShort(this, "该号码不存在！");
                }
            } else if (event.data.message.equals("pretime")) {
                Tst.showShort(this, "操作太频繁！");
            } else if (event.data.message.equals("error")) {
                Tst.showShort(this, "操作失败");
            } else if (event.data.message.equals("tokenerror")) {
                // A token error opens the login dialog instead of showing a message.
                ApiTools.getInstance().gotoLoginDialog(this, this);
            } else {
                // Any message not matched above, including new server codes, is shown as the daily
                // limit message.
                Tst.showShort(this, "今日操作次数已到上限");
            }
        }
    }

    /*
    关注与取消关注店铺接口返回信息
     */
    @Subscribe
    public void onEvent(final ApiHttpEvent.FocusStore event) {

        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
            return;
        }
        if (event == null) return;
        if (event.data == null) return;
        if (StringUtil.isEmpty(event.data.message)) return;
        if (event.data.message.equals("tokenerror")) {
            ApiTools.getInstance().gotoLoginDialog(this, this);
        } else if (event.data.message.equals("ok")) {
            // Takes the server's new state rather than flipping the local flag, so the label
            // matches the server even after repeated taps.
            info.isfocus = event.data.isfocus;
            if (info.isfocus) {
                Tst.showShort(this, "收藏店铺成功，您可以在“我”中点击“我的收藏”查看您收藏的店铺");
            } else {
                Tst.showShort(this, "取消收藏成功！");
            }
            IsFocus();

        } else {
            Tst.showShort(this, "操作失败！");
        }
    }

    @Subscribe
    public void onEvent(final ApiHttpEvent.GetSDStoreInfo event) {

        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
            return;
        }
        if (event == null) return;
        if (event.data == null) return;
        if (StringUtil.isEmpty(event.data.message)) return;
        if (event.data.message.equals("tokenerror")) {
            ApiTools.getInstance().gotoLoginDialog(this, this);
        } else if (event.data.message.equals("ok")) {
            // Replacing info here also lifts the uid guards used by favoriting and sharing.
            this.info = event.data;
            fillData();
        } else {
            Tst.showShort(this, "信息获取失败！");
        }

    }

    /*
    积分上报之后的结果
     */
    @Subscribe
    public void onEvent(final ApiHttpEvent.Getymnews event) {

        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
            return;
        }

        // Builds the toast from what the share earned. Example: share_points 10 and share_jingyan
        // 5 give "分享成功了，获取10积分，5经验". With both at 0, or no data, only the base text is shown.
        String jf = "分享成功了";
        if (event.data != null) {
            if (event.data.share_jingyan != 0) {
                if (event.data.share_points != 0) {
                    jf += "，获取" + event.data.share_points + "积分，" + event.data.share_jingyan + "经验";
                } else {
                    jf += "，获取" + event.data.share_jingyan + "经验";
                }

            } else if (event.data.share_points != 0) {
                jf += "，获取" + event.data.share_points + "积分";
            }
        }
        Tst.showShort(this, jf);

    }

    /**
     * Receives the platform result for external shares started from the share board.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {

            // Saving to WeChat favorites only shows a toast and reports nothing. Every other
            // successful share is reported with the owner id, the fixed code 9 and the platform
            // name, and the reply is shown by onEvent(Getymnews).
            if (share_media.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(MySDStoreActivity.this, share_media + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                String platformName = share_media.toString();
                WeplantApi.getInstance().apiymtj(userid, 9, platformName);
            }

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(MySDStoreActivity.this, share_media + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(MySDStoreActivity.this, share_media + " 分享取消了", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }
    };

    /**
     * Page positions follow the order of PAGES_TITLE: 0 booking, 1 supply, 2 demand. All pages
     * load the store of this screen's userid.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * Kept from the constructor, but getItem and getPageTitle do not read it.
         */
        Context mContext;
        final MySDStoreActivity infoActivity;

        public MyFragmentPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.infoActivity = MySDStoreActivity.this;
            mContext = context;
        }

        @Override
        public Fragment getItem(int i) {
            // Each position builds a new fragment for this owner with its list type; unexpected
            // positions fall back to the booking page.
            BasePageFragment frag = null;
            switch (i) {
                case 0:
                    frag = SDStoreFragment.newInstance(userid, "booking");
                    break;
                case 1:
                    frag = SDStoreFragment3.newInstance(userid, "supply");
                    break;
                case 2:
                    frag = SDStoreFragment4.newInstance(userid, "demand");
                    break;
                default:
                    frag = SDStoreFragment.newInstance(userid, "booking");
                    break;
            }
            return frag;
        }

        @Override
        public int getCount() {
            return PAGES_TITLE.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position must be within PAGES_TITLE, which holds because getCount returns its
            // length.
            return PAGES_TITLE[position];
        }
    }

}
