/*
 * Shows the detail of one supply or demand listing and lets the user favorite, share, report, call
 * or text its poster, or open the poster's store. The listing id and type sit in static fields
 * that newIntent sets and restoreIds refreshes from the Intent extras in onCreate and onResume.
 * onCreate posts the detail request 50 ms later and then binds the views. Server replies arrive as
 * EventBus events handled by the onEvent overloads: the detail reply replaces sdInfo_meta and
 * calls fillData, while the favorite, phone, report and share replies show toasts and update
 * state. The phone number is fetched on the first call or SMS tap; iscall records which button
 * asked, and the reply launches the matching intent.
 */
package com.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.quavano.R;
import com.nb.bean.SDInfo;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.ApiTools;
import com.nb.utils.GlideUtil;
import com.nb.utils.SPUtils;
import com.nb.utils.StringUtil;
import com.nb.utils.Tst;
import com.nb.utils.WeplantApi;
import com.nb.view.FlowLayout;
import com.nb.view.TitleBarViewQA;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import org.greenrobot.eventbus.Subscribe;

/**
 * The single onClick below serves the call, chat, SMS, report and poster-info buttons, told apart
 * by view id; the title bar gets its own three listeners in initView.
 */
public class SupplyInfoActivity extends BaseNetEvenActivity implements View.OnClickListener {
    /*供求信息id和类别*/
    private static long sd_id;
    /**
     * Static, so shared by every instance of this screen: newIntent overwrites both, and
     * restoreIds copies each instance's own extras back before they feed the detail, phone and
     * report requests.
     */
    private static String sdtype;
    /*标题栏控件*/
    private TitleBarViewQA supply_info_titlebar;
    /*当前登录用户的id*/
    private long uid;
    /*控件*/
    private TextView supply_info_user_sdinfo_num, supply_info_fbtime, kind_name, supply_info_pzn, info_title,
            info_price, browse_count, info_num, info_addr, user_name, user_rz, info_xiangxi;
    /*用户头像*/
    private ImageView user_image;
    /*详细图片*/
    private ImageView info_img1;
    /**
     * Gets one ImageView per comma-separated image URL, while info_img1 shows only the first URL.
     */
    private FlowLayout image_flow;
    /*布局*/
    private LinearLayout btn_user_info, btn_sd_jb;
    /*按钮：拨打电话、发短信,聊天*/
    private TextView btn_call, btn_chat, btn_duanxin;

    /*供求信息数据*/
    private SDInfo sdInfo_meta = new SDInfo();

    /**
     * Must be used to open this screen. The returned Intent carries the id and type as extras;
     * each screen copies its own values back into the static fields when it is created or resumed.
     */
    public static Intent newIntent(Context packageContext, long sdid, String sd_type) {
        Intent intent = new Intent(packageContext, SupplyInfoActivity.class);
        intent.putExtra("sd_id", sdid);
        intent.putExtra("sd_type", sd_type);
        // Stored statically as well, so the static fields already hold this listing before the new
        // screen runs restoreIds.
        sd_id = sdid;
        sdtype = sd_type;
        return intent;
    }

    /*举报弹框*/
    private PopupWindow popupWindow;
    /*分享*/
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        // WEIXIN_FAVORITE only gets a toast; every other platform is passed to apiymtj with the
        // listing id, the constant 8 and the platform's name.
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // Compared by the enum constant's name string rather than by reference.
            if (share_media.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(SupplyInfoActivity.this, share_media + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                String sharename = share_media.toString();
                WeplantApi.getInstance().apiymtj(sdInfo_meta.sd_id, 8, sharename);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(SupplyInfoActivity.this, share_media + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(SupplyInfoActivity.this, share_media + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supply_info);
        // The stored id defaults to 0 when nothing is saved; with uid 0 the own-listing check in
        // the favorite listener never matches.
        uid = (long) SPUtils.getInstance().get("uid", (long) 0);
        // Must run before the posted request so it uses this screen's extras, not values another
        // screen left in the static fields.
        restoreIds();
        /*延时50毫秒后请求供求详情*/
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 50 ms after onCreate; by then initView below has already bound the views
                // that fillData writes when the reply arrives.
                WeplantApi.getInstance().apiGetSupplyInfo(sd_id, sdtype);
            }
        }, 50);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Another detail screen opened meanwhile may have overwritten the static id and type, so
        // they are taken again from this screen's Intent.
        restoreIds();
    }

    private void restoreIds() {
        // A missing extra keeps the current static value as the fallback.
        sd_id = getIntent().getLongExtra("sd_id", sd_id);
        String type = getIntent().getStringExtra("sd_type");
        // A missing type extra leaves sdtype unchanged instead of setting it to null.
        if (type != null) {
            sdtype = type;
        }
    }

    /**
     * Binds every view used by fillData and initImages, registers this activity as listener for
     * the five buttons, and gives the title bar its back, favorite and share listeners.
     */
    private void initView() {
        supply_info_user_sdinfo_num = (TextView) findViewById(R.id.supply_info_user_sdinfo_num);
        supply_info_fbtime = (TextView) findViewById(R.id.supply_info_fbtime);
        kind_name = (TextView) findViewById(R.id.supply_info_kind_name);
        supply_info_pzn = (TextView) findViewById(R.id.supply_info_pzn);
        info_title = (TextView) findViewById(R.id.supply_info_title);
        info_price = (TextView) findViewById(R.id.supply_info_price);
        browse_count = (TextView) findViewById(R.id.supply_info_browse_count);
        info_num = (TextView) findViewById(R.id.supply_info_num);
        info_addr = (TextView) findViewById(R.id.supply_info_addr);
        btn_user_info = (LinearLayout) findViewById(R.id.btn_supply_info_user_info_ll);
        btn_user_info.setOnClickListener(this);
        btn_sd_jb = (LinearLayout) findViewById(R.id.btn_sd_jb);
        btn_sd_jb.setOnClickListener(this);
        user_image = (ImageView) findViewById(R.id.supply_info_user_image);
        user_name = (TextView) findViewById(R.id.supply_info_user_name);
        user_rz = (TextView) findViewById(R.id.supply_info_user_rz);
        info_xiangxi = (TextView) findViewById(R.id.supply_info_xiangxi);
        image_flow = (FlowLayout) findViewById(R.id.supply_info_image);
        btn_call = (TextView) findViewById(R.id.btn_supply_info_call);
        btn_call.setOnClickListener(this);
        btn_chat = (TextView) findViewById(R.id.btn_supply_info_chat);
        btn_chat.setOnClickListener(this);
        btn_duanxin = (TextView) findViewById(R.id.btn_supply_info_duanxin);
        btn_duanxin.setOnClickListener(this);
        info_img1 = (ImageView) findViewById(R.id.supply_info_image1);

        supply_info_titlebar = (TitleBarViewQA) findViewById(R.id.supply_info_titlebar);
        // The three listeners passed here, in order, close the screen, toggle the favorite and
        // open the share board.
        supply_info_titlebar.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero sd_id in sdInfo_meta means no detail reply has been stored yet, so the
                // action is refused with a loading toast.
                if (sdInfo_meta.sd_id == 0) {
                    Tst.showShort(SupplyInfoActivity.this, "数据正在加载！");
                    return;
                }
                // Blocks favoriting one's own listing only for a logged-in user: uid 7 with sd_uid
                // 7 gets the toast, while uid 0 with sd_uid 0 still sends the request.
                if (uid != 0 && uid == sdInfo_meta.sd_uid) {
                    Tst.showShort(SupplyInfoActivity.this, "您不能收藏您自己发布的供求消息！");
                } else {
                    // The WantSDFavorites reply handler flips sd_isCollect, so the same call
                    // serves both adding and removing.
                    WeplantApi.getInstance().apiWantSDFavorites(sdInfo_meta.sd_id);
                }
            }
        }, new View.OnClickListener() {
            /*分享*/
            @Override
            public void onClick(View v) {
                if (sdInfo_meta.sd_id == 0) {
                    Tst.showShort(SupplyInfoActivity.this, "数据正在加载！");
                    return;
                }
                // For listing 42 the path ends in "&id=42"; ApiTools turns it into the full URL
                // that the shared web card opens.
                String url = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=Supply&act=detail&id=" + sdInfo_meta.sd_id);
                UMImage image = new UMImage(SupplyInfoActivity.this, R.mipmap.share_logo);
                UMWeb web = new UMWeb(url);
                web.setTitle(sdInfo_meta.sd_title);//标题
                web.setThumb(image);  //缩略图
                web.setDescription(sdInfo_meta.sd_detail);//描述
                // The board lists six platforms; picking one starts a second ShareAction bound to
                // that platform with the same web card and umShareListener for the result.
                new ShareAction(SupplyInfoActivity.this).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.WEIXIN_FAVORITE)
                        .setShareboardclickCallback(new ShareBoardlistener() {
                            @Override
                            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                new ShareAction(SupplyInfoActivity.this)
                                        .withMedia(web)
                                        .setPlatform(share_media)
                                        .setCallback(umShareListener)
                                        .share();
                            }
                        }).open();
            }
        });
    }

    private void fillData() {
        supply_info_user_sdinfo_num.setText(sdInfo_meta.sd_unum);
        // The raw timestamp is converted by StringUtil into a year-month-day string.
        supply_info_fbtime.setText(StringUtil.tsToHumanYYMMDD(sdInfo_meta.sd_time));
        kind_name.setText(sdInfo_meta.sd_name);
        info_title.setText(sdInfo_meta.sd_title);
        info_price.setText(sdInfo_meta.sd_price);
        browse_count.setText("浏览了" + sdInfo_meta.sd_hits + "次");
        // An empty variety name leaves just the label with nothing after it.
        if (StringUtil.isEmpty(sdInfo_meta.sd_kindNmae)) {
            supply_info_pzn.setText("品种名称：");
        } else {
            supply_info_pzn.setText("品种名称：" + sdInfo_meta.sd_kindNmae);
        }
        // Type "demand" shows the purchase-quantity label; any other type shows the
        // supply-quantity label.
        if (sdInfo_meta.sd_type.equals("demand")) {
            info_num.setText("求购数量：" + sdInfo_meta.sd_number);
        } else {
            info_num.setText("供应数量：" + sdInfo_meta.sd_number);
        }
        info_addr.setText("地址：" + sdInfo_meta.sd_addr);
        // The default head image serves both while loading and when the avatar fails to load.
        Glide.with(this).load(sdInfo_meta.sd_uimage).placeholder(R.mipmap.default_head).error(R.mipmap.default_head).into(user_image);
        user_name.setText(sdInfo_meta.sd_uname);
        if (sdInfo_meta.sd_isrz) {
            user_rz.setText("该用户已通过实名认证");
        } else {
            user_rz.setText("该用户未进行认证");
        }
        info_xiangxi.setText(sdInfo_meta.sd_detail);
        //添加图片
        initImages();
        //标题收藏
        supply_info_titlebar.isFavorites(sdInfo_meta.sd_isCollect);
        // For poster id 10000001 the poster-info row is hidden; any other id shows it.
        if (sdInfo_meta.sd_uid == 10000001) {
            btn_user_info.setVisibility(View.GONE);
        } else {
            btn_user_info.setVisibility(View.VISIBLE);
        }

    }

    /**
     * sd_image holds comma-separated URLs: "a.jpg,b.jpg" puts a.jpg in info_img1 and adds two
     * views, a.jpg and b.jpg, to the flow; an empty string hides both.
     */
    protected void initImages() {
        if (StringUtil.isEmpty(sdInfo_meta.sd_image)) {
            info_img1.setVisibility(View.GONE);
            image_flow.setVisibility(View.GONE);
        } else {
            image_flow.setVisibility(View.VISIBLE);
            info_img1.setVisibility(View.VISIBLE);
            String imageUrls[] = sdInfo_meta.sd_image.split(",");
            GlideUtil.setImageByUrl(SupplyInfoActivity.this, info_img1, imageUrls[0]);
            // Clears earlier thumbnails so a repeated fillData does not append duplicates.
            image_flow.removeAllViews();
            for (int i = 0; i < imageUrls.length; i++) {
                String imageUrl = imageUrls[i];
                ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.supply_info_image_flowlayout,
                        image_flow, false);
                GlideUtil.setImageByUrl(SupplyInfoActivity.this, imageView, imageUrl);
                image_flow.addView(imageView);
            }
        }
    }

    /**
     * Builds the report popup on the first tap only; later taps reuse popupWindow through onClick,
     * so the selection and text typed earlier survive.
     */
    private void jubaoDialog() {
        popupWindow = new PopupWindow(this);
        View contentView = getLayoutInflater().inflate(R.layout.jubao_layout, null);
        contentView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        final RadioGroup rg_jubao = (RadioGroup) contentView.findViewById(R.id.rg_jubao);
        final EditText jubao_xx = (EditText) contentView.findViewById(R.id.jubao_xx);
        TextView jubao = (TextView) contentView.findViewById(R.id.btn_jb);
        jubao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Buttons 1 to 4 map to reasons 1 to 4; any other id, including -1 when nothing is
                // checked, becomes reason 5.
                int rId = rg_jubao.getCheckedRadioButtonId();
                int pd = 0;
                if (rId == R.id.rb_button1) {
                    pd = 1;
                } else if (rId == R.id.rb_button2) {
                    pd = 2;
                } else if (rId == R.id.rb_button3) {
                    pd = 3;
                } else if (rId == R.id.rb_button4) {
                    pd = 4;
                } else {
                    pd = 5;
                }
                String xy = jubao_xx.getText().toString().trim();
                // The wait dialog is closed by the SDJubao reply handler.
                openWaitDialog();
                // Uses the static sd_id, which restoreIds keeps equal to this screen's extra.
                WeplantApi.getInstance().apiSDJubao(sd_id, pd, xy);

            }
        });
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.measure(0, 0);
        Drawable background = getResources().getDrawable(R.color.qh_88touming);
        popupWindow.setBackgroundDrawable(background);
        // Full-screen popup centered over the sd_info_ll view.
        popupWindow.showAtLocation((View) findViewById(R.id.sd_info_ll), Gravity.CENTER, 0, 0);
    }

    /**
     * Cached after the first good GetSDTel reply, so later call or SMS taps go straight to the
     * dialer or messaging app without a new request.
     */
    private String sd_tel;
    /**
     * Set before the number request so the reply knows whether to open the dialer (true) or the
     * SMS composer (false).
     */
    private boolean iscall;
    private Intent intentcall;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_supply_info_call:
                iscall = true;
                // A null, empty or invalid cached number triggers the request; the reply handler
                // then launches the intent.
                if (StringUtil.isValidPhone(sd_tel)) {
                    intentcall = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + sd_tel));
                    startActivity(intentcall);
                } else {
                    WeplantApi.getInstance().apiGetSDTel(sd_id);
                }
                break;
            case R.id.btn_supply_info_chat:

                break;
            case R.id.btn_supply_info_duanxin:
                iscall = false;
                if (StringUtil.isValidPhone(sd_tel)) {
                    // Prefills the message body with a greeting that quotes the listing title.
                    String s = "您好，我对您在示例平台发布的“" + sdInfo_meta.sd_title + "”很感兴趣，想和您详细了解下";
                    intentcall = new Intent("android.intent.action.VIEW", Uri.parse("smsto:" + sd_tel));
                    intentcall.putExtra("sms_body", s);
                    startActivity(intentcall);
                } else {
                    WeplantApi.getInstance().apiGetSDTel(sd_id);
                }
                break;
            case R.id.btn_sd_jb:
                // Reuses the existing popup as a toggle: a tap while it shows closes it, otherwise
                // shows it again.
                if (popupWindow != null) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        int[] location = new int[2];
                        View view1 = findViewById(R.id.sd_info_ll);
                        view1.getLocationOnScreen(location);
                        popupWindow.showAtLocation((View) findViewById(R.id.sd_info_ll), Gravity.CENTER, 0, 0);
                    }
                } else {
                    jubaoDialog();
                }
                break;
            case R.id.btn_supply_info_user_info_ll:
                Intent intent = null;
                // A poster id of 0 has no store to open, so the user gets a toast and nothing
                // starts.
                if (sdInfo_meta.sd_uid == 0) {
                    Tst.showShort(this, "该用户不是示例平台用户！");
                    return;
                }
                // Another poster's listing opens their store; one's own listing opens the personal
                // store screen.
                if (sdInfo_meta.sd_uid != uid) {
                    intent = SDStoreActivity.newIntent(this, sdInfo_meta.sd_uid);
                } else {
                    intent = MySDStoreActivity.newIntent(this, uid);
                }
                startActivity(intent);
                break;
        }
    }

    /*EventBus订阅消息*/
    @Subscribe
    public void onEvent(ApiHttpEvent.SDJubao sdJubao) {
        // Closed first so the wait dialog from the report button goes away on every reply,
        // failures included.
        closeWaitDialog();
        if (!sdJubao.isSuccess) {
            Tst.showShort(this, sdJubao.errorMsg);
            return;
        }
        if (sdJubao == null) return;
        if (sdJubao.data == null) return;
        // "ok" confirms and closes the popup, "tokenerror" asks the user to log in again, and any
        // other message reports failure.
        if (sdJubao.data.message.equals("ok")) {
            Tst.showShort(this, "举报成功");
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        } else if (sdJubao.data.message.equals("tokenerror")) {
            ApiTools.getInstance().gotoLoginDialog(this, this);
        } else {
            Tst.showShort(this, "举报失败");
        }
    }

    /**
     * Handles the reply to apiGetSDTel: "ok" caches the number and launches the dial or SMS intent
     * chosen by iscall; "pretime", "error" and "tokenerror" get their own responses; any other
     * non-empty message is shown as the daily limit; an empty message does nothing.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.GetSDTel getSDTel) {
        if (!getSDTel.isSuccess) {
            Tst.showShort(this, getSDTel.errorMsg);
            return;
        }
        if (getSDTel == null) return;
        if (getSDTel.data == null) return;
        if (!StringUtil.isEmpty(getSDTel.data.message)) {
            if (getSDTel.data.message.equals("ok")) {
                // Trimmed before caching so the validity check and the tel or smsto URI see the
                // bare number.
                sd_tel = getSDTel.data.sd_tel.toString().trim();
                if (StringUtil.isValidPhone(sd_tel)) {
                    if (iscall) {
                        intentcall = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + sd_tel));
                    } else {
                        String s = "您好，我对您在示例平台发布的“" + sdInfo_meta.sd_title + "”很感兴趣，想和您详细了解下";
                        intentcall = new Intent("android.intent.action.VIEW", Uri.parse("smsto:" + sd_tel));
                        intentcall.putExtra("sms_body", s);
                    }
                    startActivity(intentcall);
                } else {
                    Tst.showShort(this, "该号码不存在！");
                }
            } else if (getSDTel.data.message.equals("pretime")) {
                Tst.showShort(this, "操作太频繁！");
                return;
            } else if (getSDTel.data.message.equals("error")) {
                Tst.showShort(this, "操作失败");
                return;
            } else if (getSDTel.data.message.equals("tokenerror")) {
                ApiTools.getInstance().gotoLoginDialog(this, this);
            } else {
                Tst.showShort(this, "今日操作次数已到上限");
                return;
            }
        } else {
            return;
        }
    }


    /**
     * Only "tokenerror" and "error" stop here; any other message falls through to store the
     * listing.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.GetSupplyInfo infoData) {
        if (!infoData.isSuccess) {
            Tst.showShort(this, infoData.errorMsg);
            return;
        }
        if (infoData == null) return;
        if (infoData.data == null) return;
        if (!StringUtil.isEmpty(infoData.data.message)) {
            if (infoData.data.message.equals("tokenerror")) {
                ApiTools.getInstance().gotoLoginDialog(this, this);
                return;
            } else if (infoData.data.message.equals("error")) {
                Tst.showShort(this, "数据加载失败！");
                return;
            }
        }
        // When newlist is absent, fillData still runs, redrawing the screen from the sdInfo_meta
        // already held.
        if (infoData.data.newlist != null) {
            sdInfo_meta = infoData.data.newlist;
        }
        fillData();
    }

    /**
     * Builds the share reward toast: 5 points and 10 experience give "分享成功了，获取5积分，10经验", 10
     * experience alone gives "分享成功了，获取10经验", and both zero or no data give the plain message.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.Getymnews getymnews) {
        if (!getymnews.isSuccess) {
            Tst.showShort(this, getymnews.errorMsg);
            return;
        }
        String mmsg = "分享成功了";
        if (getymnews.data != null) {
            if (getymnews.data.share_jingyan != 0) {
                if (getymnews.data.share_points != 0) {
                    mmsg = "分享成功了，获取" + getymnews.data.share_points + "积分，" + getymnews.data.share_jingyan + "经验";
                } else {
                    mmsg = "分享成功了，获取" + getymnews.data.share_jingyan + "经验";
                }
            } else {
                if (getymnews.data.share_points != 0) {
                    mmsg = "分享成功了，获取" + getymnews.data.share_points + "积分";
                } else {
                    mmsg = "分享成功了";
                }
            }
        }
        Tst.showShort(this, mmsg);
    }

    /**
     * "ok" flips sd_isCollect and the title bar icon; "error" words the failure by the current
     * state, so a listing already collected reads as a failed removal; other messages are ignored.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.WantSDFavorites wantSDFavorites) {
        if (!wantSDFavorites.isSuccess) {
            Tst.showShort(this, wantSDFavorites.errorMsg);
            return;
        }
        if (wantSDFavorites == null) return;
        if (wantSDFavorites.data == null) return;
        if (!StringUtil.isEmpty(wantSDFavorites.data.message)) {
            if (wantSDFavorites.data.message.equals("ok")) {
                if (sdInfo_meta.sd_isCollect) {
                    Tst.showShort(this, "取消收藏成功！");
                    sdInfo_meta.sd_isCollect = false;
                } else {
                    Tst.showShort(this, "收藏成功！");
                    sdInfo_meta.sd_isCollect = true;
                }
                supply_info_titlebar.isFavorites(sdInfo_meta.sd_isCollect);
            } else if (wantSDFavorites.data.message.equals("tokenerror")) {
                ApiTools.getInstance().gotoLoginDialog(this, this);
                return;
            } else if (wantSDFavorites.data.message.equals("error")) {
                if (sdInfo_meta.sd_isCollect) {
                    Tst.showShort(this, "取消收藏失败！");
                } else {
                    Tst.showShort(this, "收藏失败！");
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK so it receives what the platform apps return after a
        // share.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window goes away so the popup is not left attached to a destroyed
        // activity.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDestroy();
        // Frees the share SDK's hold on this activity once it is destroyed.
        UMShareAPI.get(this).release();
    }
}
