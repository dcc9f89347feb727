/*
 * Shows a product's home page: a header with title, rating, fans, role and avatar, a focus button,
 * a company button, a share board and four tabbed fragments. onCreate reads the product id, builds
 * the pager and sends the index request through WeplantApi. The result arrives as an EventBus
 * event while the activity is registered, which is between onResume and onPause. The stored
 * product bean then gates the focus, company and share actions, and each of these does nothing
 * useful until it is set. Focus toggling is confirmed by a second event, which flips the local
 * flag and the button text.
 */
package com.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.samples.apps.iosched.ui.widget.SlidingTabLayout;
import com.quavano.R;
import com.nb.bean.Enum.NewsModuleType;
import com.nb.bean.Enum.QAModuleType;
import com.nb.bean.ProductTitleBean;
import com.nb.common.UiCommon;
import com.nb.event.ApiHttpEvent;
import com.nb.fragment.NewsSubFragment;
import com.nb.fragment.ProductImagesFragment;
import com.nb.fragment.ProductXQSubFragment;
import com.nb.fragment.QASubFragment;
import com.nb.utils.ApiTools;
import com.nb.utils.GlideUtil;
import com.nb.utils.WeplantApi;
import com.nb.view.CenterTextView;
import com.nb.view.TitleBarView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.nb.utils.Tst;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Product home page with a header, four tabs and a share board. The header is filled only when the
 * FocusProductIndex event for the request sent in onCreate, or repeated in onResume, arrives.
 */
public class ProductIndexActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarView titleBar;
    /**
     * The tab count comes from this array, so getCount returns 4 and getItem is only asked for
     * positions 0 to 3.
     */
    private static String[] tabTitles = new String[]{"详情", "图集", "文章", "问答"};
    private MyFragmentPagerAdapter pagerAdapter;
    /**
     * Defaults to 0 when the intent has no product_id extra. It is used in the index request, the
     * share URL and the retry in onResume.
     */
    long productId;
    private CircleImageView headImage;
    private TextView fansText;
    private CenterTextView focusButton;
    private CenterTextView companyButton;
    private TextView roleText;
    private RatingBar ratingBar;
    /**
     * Null until a successful FocusProductIndex event carries a product. Every click handler
     * checks it or returns early.
     */
    ProductTitleBean product;
    /**
     * Set in onPause and cleared at the end of onResume. It lets onResume tell a return from the
     * background apart from the first resume after onCreate.
     */
    private boolean paused;

    public static Intent createIntent(Context context, long id) {
        Intent intent = new Intent(context, ProductIndexActivity.class);
        intent.putExtra("product_id", id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpindex_activity);
        initSharePlatforms();
        titleBar = (TitleBarView) findViewById(R.id.titlebar);
        productId = getIntent().getLongExtra("product_id", 0);
        // createIntent puts no product_name extra, so when launched through it this is null until
        // the index event sets the real title.
        String productName = getIntent().getStringExtra("product_name");
        titleBar.setTitle(productName);
        findViewById(R.id.isShare).setOnClickListener(this);
        headImage = (CircleImageView) findViewById(R.id.product_headimg);
        roleText = (TextView) findViewById(R.id.role);
        fansText = (TextView) findViewById(R.id.product_fans);
        ratingBar = (RatingBar) findViewById(R.id.room_ratingbar);
        focusButton = (CenterTextView) findViewById(R.id.focuse);
        companyButton = (CenterTextView) findViewById(R.id.fhgs);
        focusButton.setOnClickListener(this);
        companyButton.setOnClickListener(this);
        ViewPager viewPager = (ViewPager) findViewById(R.id.product_view_page);
        pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        final SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(
                R.id.product_sliding_tab);
        slidingTabLayout.setCustomTabView(R.layout.widget_tab_title, R.id.tv_tab);
        slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.topic_tag));
        slidingTabLayout.setDistributeEvenly(true);
        slidingTabLayout.setViewPager(viewPager);
        // Only the request is sent here. The header is filled in onEvent(FocusProductIndex), which
        // can receive it only once onResume has registered with EventBus.
        WeplantApi.getInstance().getProductIndex(productId);
    }

    /**
     * Builds each tab's fragment on demand. Each fragment gets the product id, but under a
     * different argument key: proid for details and images, ncrid for articles, cid for Q&A.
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
            // Reads the id again from the activity's intent rather than the productId field, with
            // the same default of 0.
            long productId = ProductIndexActivity.this.getIntent().getLongExtra("product_id", 0);
            String productName = getIntent().getStringExtra("product_name");
            switch (position) {
                case 0:
                    fragment = Fragment.instantiate(context,
                                                       ProductXQSubFragment.class.getName(), null);
                    Bundle bundle = new Bundle();
                    bundle.putLong("proid", productId);
                    fragment.setArguments(bundle);
                    break;

                case 1:
                    fragment = Fragment.instantiate(context,
                                                       ProductImagesFragment.class.getName(), null);
                    Bundle bundle1 = new Bundle();
                    bundle1.putLong("proid", productId);
                    fragment.setArguments(bundle1);
                    break;

                case 2:
                    fragment = Fragment.instantiate(context, NewsSubFragment.class.getName(), null);
                    Bundle bundle2 = new Bundle();
                    // The module type travels as the enum's ordinal, so the receiving fragment
                    // must map the int back by the same enum order.
                    bundle2.putInt("NewsType",
                                      NewsModuleType.PRODUCTNEWS.ordinal());
                    bundle2.putLong("ncrid", productId);
                    fragment.setArguments(bundle2);
                    break;

                case 3:
                    fragment = Fragment.instantiate(context, QASubFragment.class.getName(), null);
                    Bundle bundle3 = new Bundle();
                    bundle3.putInt("QAType",
                                      QAModuleType.PRODUCTANSWER.ordinal());
                    bundle3.putLong("cid", productId);
                    fragment.setArguments(bundle3);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return tabTitles[position];
        }
    }
    public ArrayList<SnsPlatform> sharePlatforms = new ArrayList<SnsPlatform>();

    //init 分享平台（除GENERIC外的全部平台）
    private void initSharePlatforms() {
        // Clearing first keeps repeated calls from adding each platform twice.
        sharePlatforms.clear();
        for (SHARE_MEDIA medium : SHARE_MEDIA.values()) {
            // Every SHARE_MEDIA value except GENERIC is converted and added, compared by its
            // string form.
            if (!medium.toString().equals(SHARE_MEDIA.GENERIC.toString())) {
                sharePlatforms.add(medium.toSnsPlatform());
            }
        }
    }
    /**
     * Reports the outcome of a platform share with a short toast. The WEIXIN_FAVORITE platform
     * gets a "saved" message instead of the "shared" one.
     */
    UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(ProductIndexActivity.this, platform + " 收藏成功啦", Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(ProductIndexActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT)
                        .show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ProductIndexActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT)
                    .show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ProductIndexActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT)
                    .show();
        }
    };

    @Subscribe
    public void onEvent(final ApiHttpEvent.FocusProductIndex focusproductIndex) {
        // A failed request shows the server message and closes the screen. A successful one with a
        // null product changes nothing, so product stays null.
        if (!focusproductIndex.isSuccess) {
            Tst.showShort(this, focusproductIndex.errorMsg);
            finish();
        } else if (focusproductIndex.data.product != null) {
            titleBar.setTitle(focusproductIndex.data.product.product_titlebar_title);
            // The level field is cast to float for RatingBar, so an integer level of 4 shows as
            // 4.0 stars.
            ratingBar.setRating((float) focusproductIndex.data.product.procuct_level);
            fansText.setText(focusproductIndex.data.product.product_fans);
            roleText.setText(focusproductIndex.data.product.product_role);
            GlideUtil.loadImage(this, headImage, focusproductIndex.data.product.product_headimg);
            if (focusproductIndex.data.product.isFocus) {
                focusButton.setText("已关注该产品");
            } else {
                focusButton.setText("关注该产品");
            }
            // Stored last, after the views are filled. From here the focus, company and share
            // handlers act instead of returning early.
            product = focusproductIndex.data.product;
        }
    }

    @Override
    public void onPause() {
        // Unregistering here means events posted while the activity is in the background are not
        // delivered to it.
        EventBus.getDefault().unregister(this);
        paused = true;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // Re-requests only when returning from a pause with no product yet, for example when the
        // first result was posted while unregistered. The first resume after onCreate skips this
        // because paused is still false.
        if (paused && product == null) {
            WeplantApi.getInstance().getProductIndex(productId);
        }
        paused = false;
    }

    @Override
    public void onClick(View v) {
        // Built on every click, including focus and company clicks that don't use it. With
        // productId 42 the path ends in "&id=42".
        String url = ApiTools.getInstance().getApiUrl(
                "/index.php?app=seeds&mod=Index&act=detail&type=seed&id=" + productId);
        switch (v.getId()) {
            case R.id.isShare:
                // The board shows five SNS platforms plus two custom buttons. Their keywords,
                // umeng_sharebutton_custom and umeng_sharebutton_gs, are what the callback below
                // matches on.
                new ShareAction(ProductIndexActivity.this)
                        .setDisplayList(
                                SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
                                SHARE_MEDIA.WEIXIN_CIRCLE,
                                SHARE_MEDIA.WEIXIN_FAVORITE)
                        .addButton("umeng_sharebutton_custom",
                                   "umeng_sharebutton_custom",
                                   "ic_launcher", "ic_launcher")
                        .addButton("umeng_sharebutton_gs", "umeng_sharebutton_gs",
                                   "ic_launcher", "ic_launcher")
                        .setShareboardclickCallback(new ShareBoardlistener() {

                            @Override
                            public void onclick(SnsPlatform snsPlatform,
                                                 SHARE_MEDIA share_media) {
                                // Custom board buttons are matched by snsPlatform.mKeyword against the
                                // keyword given to addButton. "custom" shares the product page
                                // with extra "pz", and "gs" shares the company profile with extra
                                // "gs".
                                if (product == null) {
                                    // Until the product has loaded, taps on the board do nothing
                                    // at all.
                                    return;
                                }
                                if (snsPlatform.mKeyword.equals
                                        ("umeng_sharebutton_custom")) {
                                    Intent intent = new Intent(ProductIndexActivity.this,
                                                                      ShareInbActivity.class);
                                    intent.putExtra("title", product.product_titlebar_title);
                                    intent.putExtra("url", url);
                                    intent.putExtra("extra", "pz");
                                    startActivity(intent);
                                } else if (snsPlatform.mKeyword.equals
                                        ("umeng_sharebutton_gs")) {
                                    // A null company name means no company is linked to the
                                    // product, so only a toast is shown.
                                    if (product.uname == null) {
                                        Tst.showShort(ProductIndexActivity.this, "企业筹备入驻中");
                                    } else {
                                        // The company uid goes only into this link; productId
                                        // keeps the product for later shares.
                                        // This url hides the outer one only inside this branch.
                                        String url = ApiTools.getInstance()
                                                .getApiUrl("/index.php?app=public&mod=Profile&act=index&uid=" + product.uid);
                                        Intent intent = new Intent(
                                                ProductIndexActivity.this,
                                                                          ShareInbActivity.class);
                                        intent.putExtra("title", product.uname);
                                        intent.putExtra("url", url);
                                        intent.putExtra("extra", "gs");
                                        startActivity(intent);
                                    }
                                } else if (snsPlatform.mKeyword.equals("sc")) {
                                    Tst.showShort(ProductIndexActivity.this, "功能还未完善");
                                } else {
                                    // Only the platform buttons reach this share call; the two
                                    // custom buttons are handled above.
                                    new ShareAction(ProductIndexActivity.this)
                                            .withMedia(new UMWeb(url,
                                                    product.product_titlebar_title,
                                                    product.product_titlebar_title,
                                                    new UMImage(ProductIndexActivity.this, R.drawable.ic_launcher)))
                                            .setPlatform(share_media)
                                            .setCallback(shareListener)
                                            .share();
                                }

                            }

                        })
                        .open();
                break;

            case R.id.focuse:
                // The current isFocus is sent with the tag id so the server can toggle. The local
                // state changes only when the FocusNewsChannal event reports success.
                if (product != null) {
                    WeplantApi.getInstance().apiFocusNewsChannal(product.tid,
                                                       product.isFocus);
                }
                break;

            case R.id.fhgs:
                if (product == null) {
                    break;
                }
                // Same rule as the gs share button: no company name means no company page to open.
                if (product.uname == null) {
                    Tst.showShort(ProductIndexActivity.this, "企业筹备入驻中");
                } else {
                    startActivity(UiCommon.newIntentCompanyIndex(ProductIndexActivity.this, product.uid));
                }
        }
    }

    /**
     * On success the state is flipped locally rather than re-fetched: true becomes false with the
     * "follow" label, false becomes true with the "followed" label. This relies on product being
     * set, as it is when onClick sends the request.
     */
    @Subscribe
    public void onEvent(final ApiHttpEvent.FocusNewsChannal focusproduct) {
        if (!focusproduct.isSuccess) {
            Tst.showShort(this, focusproduct.errorMsg);

        } else {
            if (product.isFocus) {
                product.isFocus = false;
                Tst.showShort(this, "取消关注成功");
                focusButton.setText("关注该产品");
            } else {
                product.isFocus = true;
                Tst.showShort(this, "关注成功");
                focusButton.setText("已关注该产品");
            }
        }
    }

}
