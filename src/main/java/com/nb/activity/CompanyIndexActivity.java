/*
 * Shows one company's profile page, with the company id taken from the "company_id" intent extra.
 * It requests the profile through WeplantApi 50 ms after creation while a LoadingView covers the
 * content. The reply arrives as a FocusCompanyIndex event that fills the header views and arms the
 * follow button. Follow and unfollow both go through focusUser, and the FocusUser event confirms
 * or reverts the button, with isFocused as the shared confirmed state. EventBus registration lasts
 * from onResume to onPause, and the remaining buttons handle sharing, private chat and dialing
 * through onClick.
 */
package com.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.samples.apps.iosched.ui.widget.SlidingTabLayout;
import com.quavano.R;
import com.nb.bean.CompanyTitleBean;
import com.nb.bean.Enum.NewsModuleType;
import com.nb.bean.Enum.QAModuleType;
import com.nb.event.ApiHttpEvent;
import com.nb.fragment.CpProductFragment;
import com.nb.fragment.NewsSubFragment;
import com.nb.fragment.QASubFragment;
import com.nb.utils.ApiTools;
import com.nb.utils.GlideUtil;
import com.nb.utils.WeplantApi;
import com.nb.view.CenterTextView;
import com.nb.view.LoadingView;
import com.nb.view.TitleBarView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.nb.utils.SPUtils;
import com.nb.utils.Tst;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import de.hdodenhof.circleimageview.CircleImageView;

import io.rong.app.DemoContext;
import io.rong.imkit.RongIM;

public class CompanyIndexActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarView titleBar;

    /**
     * Read from the "company_id" extra and is 0 when the extra is absent. It is used for the
     * profile request, the follow call, the share URL and the chat target.
     */
    long companyId;
    private CircleImageView headImage;
    private TextView levelText;
    private TextView roleText ;
    private TextView pointsText;
    private TextView fansText;
    private TextView locationText;
    private CenterTextView focusButton;
    private TextView serviceButton, callButton;
    private LoadingView loadingView;
    /**
     * Starts as an empty bean, so dialing or sharing before the profile loads uses its empty
     * fields. It is replaced only when a reply carries a non-null aa.
     */
    CompanyTitleBean companyInfo = new CompanyTitleBean();
    /**
     * Read from the "uid" preference when the activity instance is constructed, defaulting to 0.
     * It is compared with companyId to block following oneself.
     */
    long userId = (long) SPUtils.getInstance().get("uid", 0L);
    /**
     * Last follow state confirmed by the server. The button label can run ahead of it until a
     * FocusUser reply arrives.
     */
    boolean isFocused;
    /**
     * The given id is stored under "company_id", which both onCreate and the pager adapter read
     * back.
     */
    public static Intent createIntent(Context context, long userId) {
        Intent intent = new Intent(context, CompanyIndexActivity.class);
        intent.putExtra("company_id", userId);
        return intent;
    }

    /**
     * Tab order must match the cases in getItem (0 products, 1 articles, 2 forum, 3 answers), and
     * the array length sets the page count.
     */
    private static String[] TAB_TITLES = new String[]{"产品", "文章", "论坛", "回答" };
    private CompanyIndexActivity.MyFragmentPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.companyindex_activity);
        titleBar = (TitleBarView) findViewById(R.id.titlebar);
        this.companyId = getIntent().getLongExtra("company_id", 0L);
        headImage = (CircleImageView) findViewById(R.id.company_headimg);
        findViewById(R.id.isShare).setOnClickListener(this);
        levelText = (TextView) findViewById(R.id.level);
        roleText = (TextView) findViewById(R.id.role);
        pointsText = (TextView) findViewById(R.id.company_Point);
        fansText = (TextView) findViewById(R.id.company_fans);
        locationText = (TextView) findViewById(R.id.company_location);
        focusButton = (CenterTextView) findViewById(R.id.focuse);
        serviceButton = (TextView) findViewById(R.id.kefu);
        serviceButton.setOnClickListener(this);
        callButton = (TextView) findViewById(R.id.btn_totalcount);
        callButton.setOnClickListener(this);
        ViewPager pager = (ViewPager) this.findViewById(R.id.company_view_page);
        this.pagerAdapter = new CompanyIndexActivity.MyFragmentPagerAdapter(this.getSupportFragmentManager(), this);
        pager.setAdapter(this.pagerAdapter);

        SlidingTabLayout slidingTab = (SlidingTabLayout) this.findViewById(R.id.company_sliding_tab);
        slidingTab.setCustomTabView(R.layout.widget_tab_title, R.id.tv_tab);
        slidingTab.setSelectedIndicatorColors(new int[]{this.getResources().getColor(R.color.topic_tag)});
        slidingTab.setDistributeEvenly(true);
        slidingTab.setViewPager(pager);

        loadingView = new LoadingView(this);
        // The loading view is attached to the title bar's parent; tapping it in its retry state
        // sends the profile request again.
        loadingView.AttachToParent((ViewGroup) titleBar.getParent(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WeplantApi.getInstance().getCompanyIndex(companyId);
            }
        });
        // First profile request, posted on the decor view so it runs after onCreate returns.
        this.getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                WeplantApi.getInstance().getCompanyIndex(companyId);
            }
        }, 50L);
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.FocusCompanyIndex event) {
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
            // On failure the loading view stays attached in its retry state, so a tap on it
            // re-requests the profile.
            loadingView.setStatusAsRetry();
        } else {
            // A reply without aa keeps the previous bean, so the views are filled from the empty
            // initial bean in that case.
            if (event.data.aa != null)
                companyInfo = event.data.aa;
            loadingView.Detach();
            GlideUtil.loadImage(this, headImage, companyInfo.image);
            locationText.setText(companyInfo.location);
            levelText.setText(companyInfo.level);
            pointsText.setText(companyInfo.points);
            fansText.setText(companyInfo.fans);
            roleText.setText(companyInfo.role);
            titleBar.setTitle(companyInfo.name);// 设置标题
            // The server's follow flag sets both the label and isFocused, so both start in
            // agreement.
            if (companyInfo.isfocus) {
                // 已关注
                focusButton.setText("已关注该企业");
                isFocused = true;
            } else {
                focusButton.setText("关注该企业");
                isFocused = false;
            }
            // A new listener is installed on every successful load, replacing the previous one.
            focusButton.setOnClickListener(new View.OnClickListener() {
                boolean focused;

                @Override
                public void onClick(View v) {
                    // Self-follow is refused locally and no request is sent.
                    if (userId == companyId) {
                        Tst.showShort(CompanyIndexActivity.this, "对不起，您不能关注自己！");
                    } else {
                        // The label flips immediately based on isFocused, but isFocused itself
                        // changes only in onEvent(FocusUser). The same focusUser call is sent for
                        // both follow and unfollow.
                        if (!isFocused) {
                            ((TextView) v).setText("已关注该企业");
                            focused = true;
                        } else {
                            ((TextView) v).setText("关注该企业");
                            focused = false;
                        }
                        WeplantApi.getInstance().focusUser(companyId);
                    }
                }
            });
        }

    }

    @Subscribe
    public void onEvent(ApiHttpEvent.FocusUser event) {
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
            // A failed follow call restores the label from the unchanged isFocused, undoing the
            // early flip.
            focusButton.setText(isFocused ? "已关注该企业" : "关注该企业");
        } else {
            // Success toggles the confirmed state. For example, with isFocused false, a tap shows
            // the followed label, and a successful reply sets isFocused to true and keeps that
            // label.
            if (isFocused) {
                Tst.showShort(this, "取消关注成功");
                isFocused = false;
                focusButton.setText("关注该企业");
            } else {
                Tst.showShort(this, "关注成功");
                isFocused = true;
                focusButton.setText("已关注该企业");
            }
        }
    }

    @Override
    public void onPause() {
        // Pairs with the unguarded register in onResume. Replies posted while paused, such as a
        // slow profile or follow response, are not delivered here.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_totalcount:
                // ACTION_DIAL opens the dialer on the stored number (ACTION_CALL would need the
                // CALL_PHONE permission).
                Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + companyInfo.tel));
                startActivity(it);
                break;
            case R.id.isShare: {
                // The shared link is the profile page for this company id, resolved to a full URL
                // by ApiTools.
                final String shareurl = ApiTools.getInstance().getApiUrl("/index.php?app=public&mod=Profile&act=index&uid=" + companyId);
                // The share board lists five platforms plus one custom button that is identified
                // later by its keyword.
                new ShareAction(this)
                        .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
                        .addButton("umeng_sharebutton_gs", "umeng_sharebutton_gs", "ic_launcher", "ic_launcher")
                        .setShareboardclickCallback(new ShareBoardlistener() {
                            @Override
                            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                // The custom button opens ShareInbActivity with the company name,
                                // link and the "gs" marker instead of an external platform.
                                if (snsPlatform.mKeyword.equals("umeng_sharebutton_gs")) {
                                    Intent it = new Intent(CompanyIndexActivity.this, ShareInbActivity.class);
                                    it.putExtra("title", companyInfo.name);
                                    it.putExtra("url", shareurl);
                                    it.putExtra("extra", "gs");
                                    startActivity(it);
                                } else {
                                    // Any listed platform shares a web link titled and described
                                    // with the company name, using the launcher icon as thumbnail;
                                    // its outcome goes to shareListener.
                                    new ShareAction(CompanyIndexActivity.this)
                                            .withMedia(new UMWeb(shareurl,
                                                    companyInfo.name,
                                                    companyInfo.name,
                                                    new UMImage(CompanyIndexActivity.this, R.drawable.ic_launcher)))
                                            .setPlatform(share_media)
                                            .setCallback(shareListener)
                                            .share();
                                }
                            }
                        }).open();
            }
            break;
            case R.id.kefu: {
                String targetId = String.valueOf(companyId);
                // The chat starts only when both the RongIM and DemoContext instances exist;
                // otherwise the tap does nothing. The target is the company id as text.
                if (RongIM.getInstance() != null && DemoContext.getInstance() != null && targetId != null) {
                    RongIM.getInstance().startPrivateChat(CompanyIndexActivity.this, targetId, companyInfo.name);
                }
            }
            break;
        }

    }

    /**
     * Reports each share outcome with a toast that names the platform.
     */
    UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {

            // WeChat favorites is reported as saved rather than shared.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(CompanyIndexActivity.this, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();

            } else {

                Toast.makeText(CompanyIndexActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(CompanyIndexActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(CompanyIndexActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Creates each tab's fragment on demand and passes it the company id under the key that
     * fragment expects.
     */
    private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        Context context;

        public MyFragmentPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            // Re-reads the same intent extra that onCreate stored in the companyId field.
            long companyId = getIntent().getLongExtra("company_id", 0L);
            // Example: position 1 gives a NewsSubFragment whose arguments hold the COMPANYNEWS
            // ordinal and the id under "ncrid", while tabs 0, 2 and 3 use "cid".
            switch (position) {
                case 0:
                    fragment = Fragment.instantiate(context, CpProductFragment.class.getName(), null);
                    Bundle args = new Bundle();
                    args.putLong("cid", companyId);
                    fragment.setArguments(args);

                    break;
                case 1:
                    fragment = Fragment.instantiate(context, NewsSubFragment.class.getName(), null);
                    Bundle args1 = new Bundle();
                    args1.putInt("NewsType", NewsModuleType.COMPANYNEWS.ordinal());
                    args1.putLong("ncrid", companyId);
                    fragment.setArguments(args1);
                    break;
                case 2:
                    fragment = Fragment.instantiate(context, QASubFragment.class.getName(), null);
                    Bundle args2 = new Bundle();
                    // Enum ordinals are passed, so the receiving fragment must map them back with
                    // the same enum order; FORUM and ANSWER share one fragment class and differ
                    // only by this value.
                    args2.putInt("QAType", QAModuleType.FORUM.ordinal());
                    args2.putLong("cid", companyId);
                    fragment.setArguments(args2);
                    break;

                case 3:
                    fragment = Fragment.instantiate(context, QASubFragment.class.getName(), null);
                    Bundle args3 = new Bundle();
                    args3.putInt("QAType", QAModuleType.ANSWER.ordinal());
                    args3.putLong("cid", companyId);
                    fragment.setArguments(args3);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Four pages, one per title.
            return CompanyIndexActivity.TAB_TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return CompanyIndexActivity.TAB_TITLES[position];
        }
    }
}
