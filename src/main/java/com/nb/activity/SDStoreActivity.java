/*
 * Shows one store's page for the user id it was started with: a collapsing header with avatar,
 * level image, name and signature, and a pager of four fragment lists, each created with that id
 * and a type key. onCreate restores userid, reads the logged-in uid from SPUtils, and compares the
 * two to choose between the contact bar and the reservations button. It then queues
 * apiGetSDStoreInfo on the decor view so the request is sent after onCreate returns. The
 * GetSDStoreInfo handler replaces `info` and fills the header; until then, the share and favorite
 * buttons treat info.uid == 0 as still loading. Other @Subscribe handlers update the favorite
 * toggle, cache a dial Intent and report share rewards, while an app-bar offset listener moves the
 * store name between the header and the toolbar.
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
import com.nb.fragment.SDStoreFragment;
import com.nb.fragment.SDStoreFragment1;
import com.nb.fragment.SDStoreFragment2;
import com.nb.fragment.SDStoreFragment3;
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

public class SDStoreActivity extends BaseNetEvenActivity implements View.OnClickListener {
    private ViewPager localViewPager;
    private MyFragmentPagerAdapter mPagerAdapter;
    /**
     * Tab titles. The array length sets the pager's page count, and index i pairs with case i in
     * getItem, so adding a title needs a matching case there.
     */
    private static String[] PAGES_TITLE = {"全部", "预售", "现货", "求购"};
    private SlidingTabLayout sdstore_sliding_tab;
    /**
     * Set by newIntent and restored from this screen's Intent in onCreate and onResume. Starting
     * this activity any other way leaves whatever value the last newIntent call stored, or 0 if none.
     */
    private static long userid = 0;
    /**
     * Logged-in user's id, read from SPUtils under "uid" with a 0L default. It is compared with
     * userid to decide whether the viewer owns this store.
     */
    private long uid;
    private LinearLayout sdstore_tel_info;
    /**
     * Dial Intent cached after the first successful phone lookup, so later taps on the phone
     * button dial directly without another request. It stays null until a lookup returns a valid
     * number.
     */
    private Intent intentcall;
    private TextView btn_myyuyue;//我的预约

    /**
     * The store id is stored in a static field and also carried as an Intent extra, so each
     * screen can restore its own store id.
     */
    public static Intent newIntent(Context mContext,long userid) {
        Intent intent = new Intent(mContext, SDStoreActivity.class);
        intent.putExtra("userid", userid);
        SDStoreActivity.userid = userid;
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdstore);
        // This must run before mystore() and before the adapter is built, because both read
        // userid. An absent extra keeps the static value as the fallback.
        userid = getIntent().getLongExtra("userid", userid);
        // get returns an Object, and the cast unboxes it as a Long; the 0L default keeps that true
        // when no uid is stored.
        uid=(long)SPUtils.getInstance().get("uid",0L);
        sdstore_tel_info = (LinearLayout) findViewById(R.id.sdstore_tel_info);
        btn_myyuyue=(TextView)findViewById(R.id.btn_myyuyue);
        btn_myyuyue.setOnClickListener(this);
        // mystore() needs both views found just above and both ids set. Example: uid 42 and userid
        // 42 hide sdstore_tel_info and show the reservations button.
        mystore();
        initView();
        // scrollinit() must follow initView(), because its listener writes to sdstore_head_name
        // and top_sdstore_logo.
        scrollinit();
        localViewPager = (ViewPager) findViewById(R.id.sdstore_view_page);
        mPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), this);
        localViewPager.setAdapter(mPagerAdapter);

        sdstore_sliding_tab = (SlidingTabLayout) findViewById(R.id.sdstore_sliding_tab);
        sdstore_sliding_tab.setCustomTabView(R.layout.widget_tab_title, R.id.tv_tab);
        // A one-element color array gives every tab the same indicator color.
        int[] colors = new int[1];
        colors[0] = getResources().getColor(R.color.topic_tag);
        sdstore_sliding_tab.setSelectedIndicatorColors(colors);
        sdstore_sliding_tab.setDistributeEvenly(true);
        sdstore_sliding_tab.setViewPager(localViewPager);
        // Posting defers the store-info request to the main thread's queue, after the layout and
        // pager setup above have finished.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                WeplantApi.getInstance().apiGetSDStoreInfo(userid);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The static userid can be overwritten by a newIntent call for another store while this
        // screen is in the background. Re-reading the extra restores this screen's id before later
        // clicks use it.
        userid = getIntent().getLongExtra("userid", userid);
    }

    private ImageView btn_back_sdstore;
    private TextView sdstore_head_name;
    private TextView top_sdstore_logo;
    private ImageView btn_share;
    private CircleImageView sdstore_headimg;
    private ImageView sdstore_lvimage;
    private TextView sdstore__name;
    private TextView sdstore_role;
    private TextView sdstore_qm;
    private CenterTextView btn_sdstore_focuse;
    private TextView btn_sdstore_kefu;
    private TextView btn_sdstore_totalcount;

    private void initView() {
        sdstore_head_name = (TextView) findViewById(R.id.sdstore_head_name);
        btn_back_sdstore = (ImageView) findViewById(R.id.btn_back_sdstore);
        btn_back_sdstore.setOnClickListener(this);
        btn_share = (ImageView) findViewById(R.id.btn_share);
        btn_share.setOnClickListener(this);
        sdstore_headimg = (CircleImageView) findViewById(R.id.sdstore_headimg);
        sdstore_lvimage = (ImageView) findViewById(R.id.sdstore_lvimage);
        sdstore__name = (TextView) findViewById(R.id.sdstore__name);
        sdstore_role = (TextView) findViewById(R.id.sdstore_role);
        sdstore_qm = (TextView) findViewById(R.id.sdstore_qm);
        btn_sdstore_focuse = (CenterTextView) findViewById(R.id.btn_sdstore_focuse);
        btn_sdstore_focuse.setOnClickListener(this);
        btn_sdstore_kefu = (TextView) findViewById(R.id.btn_sdstore_kefu);
        btn_sdstore_kefu.setOnClickListener(this);
        btn_sdstore_totalcount = (TextView) findViewById(R.id.btn_sdstore_totalcount);
        btn_sdstore_totalcount.setOnClickListener(this);
        top_sdstore_logo = (TextView) findViewById(R.id.top_sdstore_logo);

    }

    /**
     * Starts as an empty object so the header, share and favorite code can read fields before the
     * response arrives. It is replaced wholesale by the GetSDStoreInfo handler.
     */
    private ApiData.GetSDStoreInfo info = new ApiData.GetSDStoreInfo();

    /**
     * Called only after a successful store-info response. It loads both images through GlideUtil,
     * sets the name and signature, then syncs the favorite button text.
     */
    private void fillData() {
        GlideUtil.setCircleBorderedImageByUrl(this, sdstore_headimg, info.uimage);
        GlideUtil.setImageByUrl(this, sdstore_lvimage, info.v_image);
        sdstore__name.setText(info.uname);
        sdstore_qm.setText(info.uqm);
        IsFocus();
    }

    /**
     * Sets the favorite button text from info.isfocus. It runs after the initial load and again
     * after each favorite toggle response.
     */
    private void IsFocus() {
        if (info.isfocus) {
            btn_sdstore_focuse.setText("已收藏该店铺");
        } else {
            btn_sdstore_focuse.setText("收藏该店铺");
        }
    }

    /**
     * Last header state applied by the offset listener. It is null before the first callback, so
     * that first callback always applies one branch.
     */
    private CollapsingToolbarLayoutState state;

    private void scrollinit() {
        final CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.sdstore_collapsing_toolbar_layout);
        AppBarLayout sdstore_appbar_layout = (AppBarLayout) findViewById(R.id.sdstore_app_bar);
        sdstore_appbar_layout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Offset 0 means fully expanded. With a total scroll range of 300, an offset of
                // -300 gives abs 300 >= 300, which counts as collapsed; -120 falls through to the
                // intermediate branch.
                if (verticalOffset == 0) {
                    // The state checks make each branch touch the views only on a transition, not
                    // on every scrolled pixel.
                    if (state != CollapsingToolbarLayoutState.EXPANDED) {
                        state = CollapsingToolbarLayoutState.EXPANDED;
                        collapsingToolbarLayout.setTitle("");
                        sdstore_head_name.setText("");
                        top_sdstore_logo.setVisibility(View.GONE);
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (state != CollapsingToolbarLayoutState.COLLAPSED) {
                        // The name is read when the bar collapses. If the data arrives while
                        // already collapsed, the toolbar keeps its old text until the state
                        // changes again.
                        collapsingToolbarLayout.setTitle(info.uname);
                        sdstore_head_name.setText(info.uname);
                        top_sdstore_logo.setVisibility(View.VISIBLE);
                        state = CollapsingToolbarLayoutState.COLLAPSED;
                    }
                } else {
                    if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {
                        // Only leaving COLLAPSED needs the toolbar name cleared and the logo
                        // hidden; the EXPANDED branch has already cleared them.
                        if (state == CollapsingToolbarLayoutState.COLLAPSED) {
                            sdstore_head_name.setText("");
                            top_sdstore_logo.setVisibility(View.GONE);
                        }
                        collapsingToolbarLayout.setTitle("");
                        state = CollapsingToolbarLayoutState.INTERNEDIATE;
                    }
                }
            }
        });
    }

    /**
     * Owner check on the two ids. If neither is set, both are 0, the ids match, and the owner
     * layout is shown.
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

    /**
     * FragmentPagerAdapter asks getItem only when the FragmentManager holds no fragment for a
     * position. Each fragment therefore keeps the userid it was created with.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        final SDStoreActivity infoActivity = SDStoreActivity.this;
        Context mContext;

        public MyFragmentPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            mContext = context;
        }

        @Override
        public int getCount() {
            return PAGES_TITLE.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return PAGES_TITLE[position];
        }

        @Override
        public Fragment getItem(int position) {
            Fragment mFragment = null;
            switch (position) {
                case 0:
                    // Each tab passes userid plus a type key; the four keys pair with the four
                    // titles in order.
                    mFragment = SDStoreFragment.newInstance(userid, "all");
                    break;
                case 1:
                    mFragment = SDStoreFragment1.newInstance(userid, "booking");
                    break;
                case 2:
                    mFragment = SDStoreFragment2.newInstance(userid, "supply");
                    break;
                case 3:
                    mFragment = SDStoreFragment3.newInstance(userid, "demand");
                    break;
                // getCount caps positions at 3, so this branch only repeats case 0 as a fallback.
                default:
                    mFragment = SDStoreFragment.newInstance(userid, "all");
            }
            return mFragment;
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_back_sdstore:
                finish();
                break;
            case R.id.btn_share:
                // A zero info.uid means the store info has not loaded, so there is no name, avatar
                // or signature to share yet.
                if (info.uid == 0) {
                    Tst.showShort(SDStoreActivity.this, "正在加载中...");
                    return;
                }
                // The share link is built from userid, not info.uid, so it follows whichever store
                // id this screen restored.
                final String url2 = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=Supply&act=storeDetail&uid=" + userid);

                // Falls back to the bundled share_logo when the store has no avatar URL.
                UMImage image = StringUtil.isEmpty(info.uimage) ?
                        new UMImage(SDStoreActivity.this, R.mipmap.share_logo) : new UMImage(SDStoreActivity.this, info.uimage);
                final UMWeb web = new UMWeb(url2);
                web.setTitle(info.uname + "的店铺");//标题
                web.setThumb(image);  //缩略图
                web.setDescription(info.uqm);//描述

                new ShareAction(SDStoreActivity.this).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN_FAVORITE)
                        .addButton("umeng_sharebutton_store", "umeng_sharebutton_store", "ic_launcher", "ic_launcher")
                        .setShareboardclickCallback(new ShareBoardlistener() {
                            @Override
                            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                // The custom button opens ShareInbActivity with the title and URL.
                                // Every other platform shares the prepared web media and reports
                                // through umShareListener.
                                if (snsPlatform.mShowWord.equals("umeng_sharebutton_store")) {
                                    Intent intent = new Intent(SDStoreActivity.this, ShareInbActivity.class);
                                    intent.putExtra("title", info.uname + "的店铺");
                                    intent.putExtra("url", url2);
                                    intent.putExtra("extra", "sdstore");
                                    startActivity(intent);
                                } else {
                                    new ShareAction(SDStoreActivity.this).withMedia(web)
                                            .setPlatform(share_media).setCallback(umShareListener).share();
                                }
                            }
                        }).open();
                break;
            case R.id.btn_sdstore_focuse:
                if (info.uid == 0) {
                    Tst.showShort(SDStoreActivity.this, "正在加载中...");
                    return;
                } else if (uid == userid) {
                    Tst.showShort(SDStoreActivity.this, "对不起，您不能关注自己的店铺！");
                    return;
                }
                // The result arrives in the FocusStore handler, which sets the toggle text from
                // the server's isfocus value.
                WeplantApi.getInstance().apiFocusStore(userid);
                break;
            case R.id.btn_sdstore_kefu:
                break;
            case R.id.btn_sdstore_totalcount:
                // The first tap requests the number. The GetStoreTel handler caches and starts the
                // dial Intent, so later taps reuse it.
                if (intentcall == null) {
                    WeplantApi.getInstance().apiGetStoreTel(userid);
                } else {
                    startActivity(intentcall);
                }
                break;
            case R.id.btn_myyuyue:
                intent = new Intent(SDStoreActivity.this, SDMyYuyueActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Subscribe
    public void onEvent(final ApiHttpEvent.GetStoreTel event) {
        if (event.isSuccess == false) {
            Tst.showShort(SDStoreActivity.this, event.errorMsg);
            return;
        }
        if (event == null) return;
        if (event.data == null) return;
        if (!StringUtil.isEmpty(event.data.message)) {
            if (event.data.message.equals("ok")) {
                if (StringUtil.isValidPhone(event.data.store_tel)) {
                    // ACTION_DIAL opens the dialer with the number filled in without placing the
                    // call. An invalid number leaves intentcall null, so the next tap asks the
                    // server again.
                    intentcall = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + event.data.store_tel));
                    startActivity(intentcall);
                } else {
                    Tst.showShort(SDStoreActivity.this, "该号码不存在！");
                }
            } else if (event.data.message.equals("pretime")) {
                Tst.showShort(SDStoreActivity.this, "操作太频繁！");
            } else if (event.data.message.equals("error")) {
                Tst.showShort(SDStoreActivity.this, "操作失败");
            } else if (event.data.message.equals("tokenerror")) {
                ApiTools.getInstance().gotoLoginDialog(this, SDStoreActivity.this);
            } else {
                Tst.showShort(SDStoreActivity.this, "今日操作次数已到上限");
            }
        }
    }

    @Subscribe
    public void onEvent(final ApiHttpEvent.FocusStore event) {
        if (event.isSuccess == false) {
            Tst.showShort(SDStoreActivity.this, event.errorMsg);
            return;
        }
        if (event == null) return;
        if (event.data == null) return;
        if (StringUtil.isEmpty(event.data.message)) return;
        if (event.data.message.equals("tokenerror")) {
            ApiTools.getInstance().gotoLoginDialog(this, this);
            return;
        }
        if (event.data.message.equals("ok")) {
            // The flag is taken from the server response rather than flipped locally, so the
            // button text follows the server's state.
            info.isfocus = event.data.isfocus;
            if (info.isfocus) {
                Tst.showShort(SDStoreActivity.this, "收藏店铺成功，您可以在“我”中点击“我的收藏”查看您收藏的店铺");
            } else {
                Tst.showShort(SDStoreActivity.this, "取消收藏成功！");
            }
            IsFocus();
        } else {
            Tst.showShort(SDStoreActivity.this, "操作失败！");
        }
    }

    @Subscribe
    public void onEvent(final ApiHttpEvent.GetSDStoreInfo event) {
        if (event.isSuccess == false) {
            Tst.showShort(SDStoreActivity.this, event.errorMsg);
            return;
        }
        if (event == null) return;
        if (event.data == null) return;
        if (StringUtil.isEmpty(event.data.message)) return;
        if (event.data.message.equals("tokenerror")) {
            ApiTools.getInstance().gotoLoginDialog(this, this);
            return;
        }
        if (event.data.message.equals("ok")) {
            info = event.data;
            fillData();
        } else {
            Tst.showShort(SDStoreActivity.this, "信息获取失败！");
        }
    }

    /**
     * Share-result callbacks. A WEIXIN_FAVORITE result only shows a toast; any other successful
     * platform is reported through apiymtj with userid, 9 and the platform name.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(SDStoreActivity.this, platform + " 收藏成功啦",
                        Toast.LENGTH_SHORT).show();
            } else {
                String sharestring = platform.toString();
                WeplantApi.getInstance().apiymtj(userid, 9, sharestring);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(SDStoreActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(SDStoreActivity.this, platform + " 分享取消了",
                    Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    };

    @Subscribe
    public void onEvent(final ApiHttpEvent.Getymnews event) {
        if (event.isSuccess == false) {
            Tst.showShort(SDStoreActivity.this, event.errorMsg);
            return;
        }

        String reward_str = "分享成功了";
        if (event.data != null) {
            if (event.data.share_jingyan != 0) {
                if (event.data.share_points != 0) {
                    reward_str = "分享成功了，获取" + event.data.share_points + "积分，" +
                            event.data.share_jingyan + "经验";
                } else {
                    reward_str = "分享成功了，获取" + event.data.share_jingyan + "经验";
                }
            } else {
                if (event.data.share_points != 0) {
                    reward_str = "分享成功了，获取" + event.data.share_points + "积分";
                }
            }
        }
        Tst.showShort(SDStoreActivity.this, reward_str);
    }

    /**
     * Header states used by the offset listener to act only when the state changes.
     */
    private enum CollapsingToolbarLayoutState {
        EXPANDED,       //展开
        COLLAPSED,      //折叠
        INTERNEDIATE    //中间状态
    }
}
