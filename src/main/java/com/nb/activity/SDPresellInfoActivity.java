/*
 * Shows one presale listing and lets the user favourite, share, reserve, report, call or open the
 * poster's store. onCreate reads the listing id and type from the intent, then asks WeplantApi for
 * the details after 50 ms. The reply arrives in an @Subscribe handler, replaces sdInfo_meta, and
 * fillData writes it into the views. sdInfo_meta is the state that all buttons share: the
 * favourite and reserve handlers flip its flags on "ok" and refresh the title bar or the button
 * text. The phone number is fetched on demand and cached in sd_tel; the report sheet is a
 * PopupWindow built once and then reused.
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

/**预售详情界面
 * */
public class SDPresellInfoActivity extends BaseNetEvenActivity implements View.OnClickListener {

    /**
     * Listing id from the intent extra, 0 if the extra is absent; the report, reserve and phone
     * requests send this value, while favourite and share send sdInfo_meta.sd_id from the server
     * reply.
     */
    private long sd_id;
    /**
     * Passed unchanged with sd_id to the detail request; nothing else here reads it.
     */
    private String sdtype;

    private TitleBarViewQA supply_info_titlebar;

    /**
     * Starts as an empty SDInfo so click handlers can test sd_id == 0 before the detail reply
     * arrives; the GetSupplyInfo handler replaces the whole object when the reply carries newlist.
     */
    private SDInfo sdInfo_meta=new SDInfo();

    private LinearLayout btn_user_info;//点击用户主页
    private LinearLayout btn_sd_jb;//点击举报
    //预约数量
    private TextView presell_yuyue_num;
    //上市时间
    private TextView presell_mtime;
    private TextView supply_info_user_sdinfo_num;//供需发布数量
    private TextView supply_info_fbtime;//发布时间
    private TextView kind_name;//类别名字
    private TextView supply_info_pzn;//品名字
    private TextView info_title;//标题
    private TextView info_price;//单价
    private TextView browse_count;//浏览次数
    private TextView info_num;//供 求 数量
    private TextView info_addr;//地址
    private ImageView user_image;//用户头像
    private TextView user_name;//用户名称
    private TextView user_rz;//用户认证
    private TextView info_xiangxi;//供需详情
    private FlowLayout image_flow;
    private ImageView info_img1;

    private TextView btn_call;
    private TextView btn_chat;
    private TextView btn_presell_yuyue;//预约

    /**
     * Null until a GetSDTel reply with "ok" stores it; once it holds a valid number, the call
     * button dials without another request.
     */
    private String sd_tel;

    private Intent intentcall;

    /**
     * Current user's id, compared with sd_uid to block favouriting or reserving one's own listing
     * and to choose which store screen opens.
     */
    private long uid;

    /**
     * The id and type are stored as intent extras. onCreate reads them into this instance, and the
     * report and phone requests use those values.
     */
    public static Intent newIntent(Context packageContext, long sd_id, String sdtype) {
        // The keys "sd_id" and "sdtype" must match the ones onCreate reads back.
        Intent intent = new Intent(packageContext, SDPresellInfoActivity.class);
        intent.putExtra("sd_id", sd_id);
        intent.putExtra("sdtype", sdtype);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sdpresell_info);
        sd_id = getIntent().getLongExtra("sd_id", 0L);
        sdtype = getIntent().getStringExtra("sdtype");
        // The stored value is cast to long, so it must have been saved as a Long; the default 0L
        // applies when no uid is stored.
        uid = (long) SPUtils.getInstance().get("uid", 0L);
        // Posting with a 50 ms delay makes the request run after onCreate has returned, by which
        // time initView below has bound every view that fillData writes to.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                WeplantApi.getInstance().apiGetSupplyInfo(sd_id,sdtype);//获取供需信息
            }
        },50);

        initView();
    }
    private void initView() {
        presell_yuyue_num = ((TextView) findViewById(R.id.presell_yuyue_num));//预约数量
        presell_mtime = ((TextView) findViewById(R.id.presell_mtime));//上市时间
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
        btn_sd_jb= findViewById(R.id.btn_sd_jb);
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
        btn_presell_yuyue=findViewById(R.id.btn_presell_yuyue);
        btn_presell_yuyue.setOnClickListener(this);

        info_img1 = (ImageView) findViewById(R.id.supply_info_image1);

        supply_info_titlebar = (TitleBarViewQA) findViewById(R.id.supply_info_titlebar);
        // setClickListener takes three listeners in this order: back, favourite, share.
        supply_info_titlebar.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//返回
                finish();
            }
        }, new View.OnClickListener() {//收藏
            @Override
            public void onClick(View v) {
                // sd_id still 0 means the detail reply has not yet replaced the empty SDInfo, so
                // there is nothing to favourite.
                if (sdInfo_meta.sd_id==0) {
                    Tst.showShort(SDPresellInfoActivity.this,"数据正在加载！");
                    return;
                }

                if(uid==sdInfo_meta.sd_uid)//自己不能收藏自己
                {
                    Tst.showShort(SDPresellInfoActivity.this,"您不能收藏您自己发布的预售消息！");
                    return;
                }

                // One request both adds and removes; the WantSDFavorites handler decides which
                // happened from the sd_isCollect value at reply time.
                WeplantApi.getInstance().apiWantSDFavorites(sdInfo_meta.sd_id);
            }
        }, new View.OnClickListener() {//分享
            @Override
            public void onClick(View v) {
                // Same guard as favourite: sharing needs the title, detail and id from the server
                // reply.
                if (sdInfo_meta.sd_id==0){
                    Tst.showShort(SDPresellInfoActivity.this,"数据正在加载！");
                    return;
                }

                //分享
                String shareUrl = ApiTools.getInstance().getApiUrl("/index.php?app=wap&mod=Supply&act=detail&id="+sdInfo_meta.sd_id); //分享出去的地址
                UMImage umImage = new UMImage(SDPresellInfoActivity.this,R.mipmap.share_logo);
                final UMWeb shareWeb = new UMWeb(shareUrl);
                shareWeb.setTitle(sdInfo_meta.sd_title);//标题
                shareWeb.setThumb(umImage);  //缩略图
                shareWeb.setDescription(sdInfo_meta.sd_detail);//描述
                //设置分享面板样式
                new ShareAction(SDPresellInfoActivity.this).setDisplayList(SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.SINA,SHARE_MEDIA.WEIXIN_FAVORITE)
                        .setShareboardclickCallback(new ShareBoardlistener() {
                            @Override
                            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                new ShareAction(SDPresellInfoActivity.this)
                                        .withMedia(shareWeb)
                                        .setPlatform(share_media)
                                        .setCallback(umShareListener)
                                        .share();
                            }
                        }).open();
            }
        });
    }

    private void fillData()
    {
        // fillData runs after each detail reply, including one whose newlist was null, in which
        // case it rebinds the previous object.
        presell_yuyue_num.setText(sdInfo_meta.sd_num+"人已预约");//预约数量
        // Listing time and publish time both go through StringUtil.tsToHumanYYMMDD.
        presell_mtime.setText("上市时间："+ StringUtil.tsToHumanYYMMDD(sdInfo_meta.sd_listTime));//上市时间
        supply_info_user_sdinfo_num.setText(sdInfo_meta.sd_unum);//用户发布供需信息数量
        supply_info_fbtime.setText(StringUtil.tsToHumanYYMMDD(sdInfo_meta.sd_time));//发布时间
        kind_name.setText(sdInfo_meta.sd_name);//类目名字
        info_title.setText(sdInfo_meta.sd_title);//标题名字
        info_price.setText(sdInfo_meta.sd_price);//价格
        browse_count.setText("浏览了"+sdInfo_meta.sd_hits+"次");//浏览次数
        //品种名称
        supply_info_pzn.setText("品种名称："+sdInfo_meta.sd_kindNmae);
        //设置供求数量的显示
        if (sdInfo_meta.sd_type.equals("demand")) {
            info_num.setText("求购数量："+sdInfo_meta.sd_number);
        } else {
            info_num.setText("供应数量："+sdInfo_meta.sd_number);
        }
        info_addr.setText("地址："+sdInfo_meta.sd_addr);
        //头像
        Glide.with(this).load(sdInfo_meta.sd_uimage).placeholder(R.mipmap.default_head).error(R.mipmap.default_head).into(user_image);
        user_name.setText(sdInfo_meta.sd_uname);//用户名称
        if(sdInfo_meta.sd_isrz) {
            user_rz.setText("该用户已通过实名认证");
        } else {
            user_rz.setText("该用户未进行认证");
        }
        info_xiangxi.setText(sdInfo_meta.sd_detail);//详情
        // Images and reserve button text come from the same object as the text fields, so one
        // reply refreshes the whole screen.
        initImages();
        fillyuyue();
        //是否有收藏
        supply_info_titlebar.isFavorites(sdInfo_meta.sd_isCollect);
        //系统的发布信息不显示主页入口
        if (sdInfo_meta.sd_uid==10000001)
        {
            btn_user_info.setVisibility(View.GONE);
        } else {
            btn_user_info.setVisibility(View.VISIBLE);
        }

    }

    //设置预约按钮的文字
    private void fillyuyue(){
        // sd_isNum true means the current user has already reserved, so the button offers
        // cancelling; the YuyuePresell handler flips the flag and calls this again.
        if (sdInfo_meta.sd_isNum) {
            btn_presell_yuyue.setText("取消预约");
        } else {
            btn_presell_yuyue.setText("立即预约");
        }
    }

    //发布的图片信息
    protected void initImages() {
        // sd_image is a comma-separated list of URLs. Example: "a.jpg,b.jpg" splits into two
        // entries; the first also fills info_img1, and both are added to image_flow, so the first
        // image shows in both places.
        if (!StringUtil.isEmpty(sdInfo_meta.sd_image)) {
            image_flow.setVisibility(View.VISIBLE);
            info_img1.setVisibility(View.VISIBLE);
            String[] images = sdInfo_meta.sd_image.split(",");
            GlideUtil.setImageByUrl(this, info_img1, images[0]);
            // Clearing first keeps thumbnails from piling up when a later detail reply calls
            // fillData again.
            image_flow.removeAllViews();
            for (int i = 0; i < images.length; i++) {
                String image = images[i];
                // Inflated with attachToRoot false so image_flow's layout params apply, while
                // addView below attaches each view exactly once.
                ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.supply_info_image_flowlayout, image_flow, false);
                GlideUtil.setImageByUrl(this, imageView, image);
                // 向容器中添加一条数据
                image_flow.addView(imageView);
            }
        } else {
            info_img1.setVisibility(View.GONE);
            image_flow.setVisibility(View.GONE);
        }
    }


    /**
     * Built on the first report tap and then kept; later taps toggle this same window, so the
     * choice and text from an earlier attempt are still there.
     */
    private PopupWindow popupWindow;
    private void jubaoDialog() {
        popupWindow=new PopupWindow(this);
        View layout = getLayoutInflater().inflate(R.layout.jubao_layout, null);
        // Cancel only hides the window; it is not rebuilt, so the next tap shows it again as it
        // was left.
        layout.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        RadioGroup radioGroup=layout.findViewById(R.id.rg_jubao);
        EditText jubao_xx=layout.findViewById(R.id.jubao_xx);
        //确定举报
        TextView btn_jb=layout.findViewById(R.id.btn_jb);
        btn_jb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checked button maps to reason codes 1 to 4; when none is checked (-1) or any
                // other button is checked, the code is 5.
                int selectId=radioGroup.getCheckedRadioButtonId();
                int id=0;
                if (selectId==R.id.rb_button1) {
                    //内容虚假
                    id=1;
                } else if (selectId==R.id.rb_button2) {
                    //没有诚意
                    id=2;
                } else if (selectId==R.id.rb_button3) {
                    //质量差
                    id=3;
                } else if (selectId==R.id.rb_button4){
                    //服务态度恶劣
                    id=4;
                } else {
                    //其他
                    id=5;
                }
                // The trimmed detail text is sent even when empty.
                String jubao_xxstr=jubao_xx.getText().toString().trim();

                // Sends the intent's sd_id, not sdInfo_meta's; the window stays open until the
                // SDJubao handler sees "ok".
                WeplantApi.getInstance().apiSDJubao(sd_id,id,jubao_xxstr);
            }
        });

        popupWindow.setContentView(layout);
        // Full width and height with a translucent colour background, so the sheet covers and dims
        // the whole screen.
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Drawable background = getResources().getDrawable(R.color.qh_88touming);
        popupWindow.setBackgroundDrawable(background);
        // Shown centred over sd_info_ll, the same anchor the reshow path in onClick uses.
        popupWindow.showAtLocation((View) findViewById(R.id.sd_info_ll), Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_supply_info_user_info_ll:
                //个人主页
                if (sdInfo_meta.sd_uid == 0) {
                    Tst.showShort(this, "该用户不是示例平台用户！");
                    return;
                }
                Intent intent = null;
                //判断跳转到哪个界面
                if (sdInfo_meta.sd_uid == uid) {
                    intent = MySDStoreActivity.newIntent(this, uid);
                } else {
                    intent = SDStoreActivity.newIntent(this,sdInfo_meta.sd_uid);
                }
                startActivity(intent);
                break;
            case R.id.btn_supply_info_call:
                //拨打电话
                if (StringUtil.isValidPhone(sd_tel)){
                    intentcall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sd_tel));
                    startActivity(intentcall);
                } else {
                    WeplantApi.getInstance().apiGetSDTel(sd_id);
                }
                break;
            case R.id.btn_supply_info_chat:
                //联系他
                break;
            case R.id.btn_presell_yuyue:
                //预约
                if(uid==sdInfo_meta.sd_uid)//自己不能预约自己
                {
                    Tst.showShort(SDPresellInfoActivity.this,"您不能预约自己发布的预售消息！");
                } else {
                    WeplantApi.getInstance().apiYuyuePresell(sd_id);
                }

                break;
            case R.id.btn_sd_jb://举报
                // Once the sheet exists, this button toggles it instead of building a new one.
                if (popupWindow!=null){
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        int[] location=new int[2];
                        findViewById(R.id.sd_info_ll).getLocationOnScreen(location);
                        popupWindow.showAtLocation((View) findViewById(R.id.sd_info_ll), Gravity.CENTER, 0, 0);
                    }
                } else {
                    //确认举报
                    jubaoDialog();
                }
                break;

            default:
                break;
        }
    }


    @Subscribe
    public  void onEvent(ApiHttpEvent.SDJubao sdJubao) {
        // The wait dialog is closed on every reply, before any outcome check.
        closeWaitDialog();
        if (!sdJubao.isSuccess) {
            Tst.showShort(this, sdJubao.errorMsg);
            return;
        }
        if (sdJubao==null) {
            return;
        }
        if (sdJubao.data==null) {
            return;
        }

        // "ok" reports success and hides the sheet but keeps it for reuse; "tokenerror" opens the
        // login prompt; any other message counts as failure.
        if (sdJubao.data.message.equals("ok")) {
            Tst.showShort(this,"举报成功");
            //关闭popupwindow
            if (popupWindow!=null) {
                popupWindow.dismiss();
            }

        } else if (sdJubao.data.message.equals("tokenerror")) {
            ApiTools.getInstance().gotoLoginDialog(this, this);
        } else {
            Tst.showShort(this,"举报失败");
        }
    }

    //获取供应信息数据
    @Subscribe
    public void onEvent(ApiHttpEvent.GetSupplyInfo supplyInfoEvent) {
        //判断网络和数据请求结果失败信息
        if (!supplyInfoEvent.isSuccess) {
            Tst.showShort(this, supplyInfoEvent.errorMsg);
            return;
        }
        if (supplyInfoEvent == null) {
            return;
        }
        if (supplyInfoEvent.data == null) {
            return;
        }
        // Only "tokenerror" and "error" stop here; an empty message or any other value goes on to
        // binding.
        if (!StringUtil.isEmpty(supplyInfoEvent.data.message)) {
            if (supplyInfoEvent.data.message.equals("tokenerror")) {
                ApiTools.getInstance().gotoLoginDialog(this, this);
                return;
            } else if (supplyInfoEvent.data.message.equals("error")) {
                Tst.showShort(this, "数据加载失败！");
                return;
            }
        }

        // When newlist is missing the old object stays, so fillData rebinds old data, which on
        // first load is the empty SDInfo.
        if (supplyInfoEvent.data.newlist != null) {
            sdInfo_meta = supplyInfoEvent.data.newlist;
        }

        fillData();
    }

    //预约
    @Subscribe
    public void onEvent(ApiHttpEvent.YuyuePresell yuyuePresell) {
        if (!yuyuePresell.isSuccess) {
            Tst.showShort(this, yuyuePresell.errorMsg);
            return;
        }
        if (yuyuePresell == null) {
            return;
        }
        if (yuyuePresell.data == null) {
            return;
        }
        if (!StringUtil.isEmpty(yuyuePresell.data.message)) {
            if (yuyuePresell.data.message.equals("tokenerror")) {
                ApiTools.getInstance().gotoLoginDialog(this, this);
                return;
            } else if (yuyuePresell.data.message.equals("error")) {
                Tst.showShort(this, "操作失败！");
                return;
            }
        }
        // Whether the reply meant reserve or cancel is judged from the local flag at reply time,
        // so it must still match the button text shown when the user tapped.
        if (!sdInfo_meta.sd_isNum) {
            //预约
            if (yuyuePresell.data.message.equals("ok")) {
                sdInfo_meta.sd_isNum=true;
                fillyuyue();
                Tst.showShort(this, "预约成功");
            } else {
                Tst.showShort(this, "预约失败");
            }
        } else {
            //取消预约
            if (yuyuePresell.data.message.equals("ok")) {
                sdInfo_meta.sd_isNum=false;
                fillyuyue();
                Tst.showShort(this, "取消预约成功");
            } else {
                Tst.showShort(this, "取消预约失败");
            }
        }
    }

    //拨打电话
    @Subscribe
    public void onEvent(ApiHttpEvent.GetSDTel sdTel) {
        if (!sdTel.isSuccess) {
            Tst.showShort(this, sdTel.errorMsg);
            return;
        }
        if (sdTel == null) {
            return;
        }
        if (sdTel.data == null) {
            return;
        }
        // An empty message leaves the screen unchanged with no toast.
        if (!StringUtil.isEmpty(sdTel.data.message)) {
            if (sdTel.data.message.equals("ok")) {
                // The cached copy is trimmed, while the validity check and the dial below use the
                // untrimmed value.
                sd_tel=sdTel.data.sd_tel.toString().trim();
                if (StringUtil.isValidPhone(sdTel.data.sd_tel)) {
                    intentcall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sdTel.data.sd_tel));
                    startActivity(intentcall);
                } else {
                    Tst.showShort(this, "该号码不存在！");
                }
            } else if (sdTel.data.message.equals("pretime")) {
                Tst.showShort(this, "操作太频繁！");
            } else if (sdTel.data.message.equals("error")) {
                Tst.showShort(this, "操作失败");
                return;
            } else if (sdTel.data.message.equals("tokenerror")) {
                ApiTools.getInstance().gotoLoginDialog(this, this);
                return;
            } else {
                Tst.showShort(this, "今日操作次数已到上限");
            }

        }

    }




    //收藏
    @Subscribe
    public void onEvent(ApiHttpEvent.WantSDFavorites wantSDFavorites) {
        if (!wantSDFavorites.isSuccess) {
            Tst.showShort(this, wantSDFavorites.errorMsg);
            return;
        }
        if (wantSDFavorites == null) {
            return;
        }
        if (wantSDFavorites.data == null) {
            return;
        }
        if (!StringUtil.isEmpty(wantSDFavorites.data.message)) {
            if (wantSDFavorites.data.message.equals("ok")) {
                // The flag flips only on "ok", and the title bar is redrawn from it; on "error"
                // the flag stays as it was and only picks the toast wording.
                if (sdInfo_meta.sd_isCollect) {
                    Tst.showShort(this, "取消收藏成功！");
                    //未收藏
                    sdInfo_meta.sd_isCollect = false;
                } else {
                    Tst.showShort(this, "收藏成功！");
                    //已收藏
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

    @Subscribe
    public  void onEvent(ApiHttpEvent.Getymnews getymnews) {
        if (!getymnews.isSuccess) {
            Tst.showShort(SDPresellInfoActivity.this, getymnews.errorMsg);
            return;
        }

        // The base text gets points and experience added only when they are non-zero. Example:
        // points 5 and experience 0 adds only the points; both 0 leaves the base text alone.
        String messge = "分享成功了";
        if (getymnews.data!=null) {
            if (getymnews.data.share_jingyan != 0) {
                if (getymnews.data.share_points != 0) {
                    messge += "，获取" + getymnews.data.share_points + "积分，" + getymnews.data.share_jingyan + "经验";
                } else {
                    messge += "，获取" + getymnews.data.share_jingyan + "经验";
                }
            } else if (getymnews.data.share_points != 0) {
                messge += "，获取" + getymnews.data.share_points + "积分";
            }
        }
        Tst.showShort(SDPresellInfoActivity.this, messge);
    }

    //友盟
    private UMShareListener umShareListener=new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // Compared by enum name: WeChat favourite only shows a toast, and every other platform
            // reports the share through apiymtj with sd_id, 8 and the platform's string form.
            if (share_media.name().equals("WEIXIN_FAVORITE")){
                Toast.makeText(SDPresellInfoActivity.this, share_media + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                //调用接口
                String sdshare=share_media.toString();
                WeplantApi.getInstance().apiymtj(sdInfo_meta.sd_id,8,sdshare);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(SDPresellInfoActivity.this, share_media + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(SDPresellInfoActivity.this, share_media + " 分享取消了", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {//分享开始的回调

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to UMShareAPI so the share SDK can finish callbacks from platform
        // apps that return through onActivityResult.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The report sheet is dismissed before super.onDestroy so its window is not left attached
        // once the activity is gone.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDestroy();
        // Releases the share SDK resources held for this activity, after the popup is gone.
        UMShareAPI.get(this).release();
    }
}
