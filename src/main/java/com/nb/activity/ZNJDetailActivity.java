/*
 * Shows one machine-operator listing and lets the user call or text its contact. onCreate reads
 * the listing from the intent and, once the view is set up, requests its details by njt_id.
 * onEvent(GetZjsDetail) fills the text views from the response. The call and SMS buttons use a
 * cached number when it is valid. Otherwise they request the number, and onEvent(GetNJTel)
 * finishes the action; iscall, set on click, tells that handler whether to dial or open SMS.
 */
package com.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavano.R;
import com.nb.bean.NJTList;
import com.nb.bean.ZjsDetail;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.ApiTools;
import com.nb.utils.StringUtil;
import com.nb.utils.Tst;
import com.nb.utils.WeplantApi;

import org.greenrobot.eventbus.Subscribe;

/**
 * 首页智农机 详情页
 */
public class ZNJDetailActivity extends BaseNetEvenActivity implements View.OnClickListener {

    private TextView znjdetail_hits,
                     znjdetail_title,
                     znjdetail_price,
                     znjdetail_weizhi,
                     znjdetail_jiqi_count,
                     znjdetail_zytype,
                     znjdetail_fanwei,
                     znjdetail_buchong;
    /**
     * Set by newIntent and carried in the intent too, so onCreate reads it back when the system
     * recreates the screen. The detail request and both phone lookups read njt_id from it.
     */
    private static NJTList znj;            //招农机
    /**
     * Starts as an empty object, so fillData has an object to read even if the response lacks one.
     */
    private ZjsDetail zjsDetail = new ZjsDetail();
    private boolean iscall;                //判断是打电话还是发短信
    private TextView btn_znjdetail_chat,btn_znjdetail_duanxin,btn_znjdetail_call,zjs_tel;
    /**
     * Empty until the first successful number lookup. After that, clicks use it directly without
     * another request.
     */
    private String nj_tel;                //地区机手的电话
    private Intent intentcall;

    public static Intent newIntent(Context context,NJTList znji){
        Intent i = new Intent(context,ZNJDetailActivity.class);
        znj = znji;
        i.putExtra("znj", znji);
        return i;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra replaces whatever newIntent put in the static field, so a recreated screen
        // still has the listing.
        znj = (NJTList) getIntent().getSerializableExtra("znj");
        setContentView(R.layout.activity_znjdetail);
        initView();
        // Posting defers the detail request until after onCreate returns, with the views already
        // bound by initView.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                WeplantApi.getInstance().apiGetZjsDetail(znj.njt_id,"zjs");
            }
        });
    }

    private void initView() {
        znjdetail_hits = (TextView)findViewById(R.id.znjdetail_hits);
        znjdetail_title = (TextView)findViewById(R.id.znjdetail_title);
        znjdetail_price = (TextView)findViewById(R.id.znjdetail_price);
        znjdetail_weizhi = (TextView)findViewById(R.id.znjdetail_weizhi);
        znjdetail_jiqi_count = (TextView)findViewById(R.id.znjdetail_jiqi_count);
        znjdetail_zytype = (TextView)findViewById(R.id.znjdetail_zytype);
        znjdetail_fanwei = (TextView)findViewById(R.id.znjdetail_fanwei);
        znjdetail_buchong = (TextView)findViewById(R.id.znjdetail_buchong);

        btn_znjdetail_chat = (TextView)findViewById(R.id.btn_znjdetail_chat);
        btn_znjdetail_chat.setOnClickListener(this);
        btn_znjdetail_duanxin = (TextView)findViewById(R.id.btn_znjdetail_duanxin);
        btn_znjdetail_duanxin.setOnClickListener(this);
        btn_znjdetail_call = (TextView)findViewById(R.id.btn_znjdetail_call);
        btn_znjdetail_call.setOnClickListener(this);
        zjs_tel = (TextView)findViewById(R.id.zjs_tel);
    }

    private void fillData() {
        znjdetail_hits.setText("浏览了"+zjsDetail.hits+"次");
        znjdetail_title.setText(zjsDetail.njt_title);
        znjdetail_price.setText(zjsDetail.zjs_price+"元/亩");
        znjdetail_weizhi.setText(zjsDetail.address);
        znjdetail_jiqi_count.setText(zjsDetail.jq_count+"台");
        znjdetail_zytype.setText(zjsDetail.ntypername);
        znjdetail_fanwei.setText(zjsDetail.wtypename);
        znjdetail_buchong.setText(zjsDetail.comments);
        zjs_tel.setText(zjsDetail.contactMobileNumber);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_znjdetail_call:
                iscall = true;
                // A valid cached number opens the dialer at once. Otherwise the number is fetched,
                // and the GetNJTel handler dials using iscall = true.
                if (StringUtil.isValidPhone(nj_tel)) {
                    intentcall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + nj_tel));
                    startActivity(intentcall);
                    return;
                } else {
                    WeplantApi.getInstance().apiGetNJTel(znj.njt_id);
                }
                break;
            case R.id.btn_znjdetail_chat:
                break;
            case R.id.btn_znjdetail_duanxin:
                iscall = false;
                // The same caching as the call button applies here, but it opens an SMS draft with
                // a preset greeting instead of the dialer.
                if (StringUtil.isValidPhone(nj_tel)) {
                    intentcall = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:" + nj_tel));
                    intentcall.putExtra("sms_body", "您好，我对您在爱农帮发布的“找机手”消息很感兴趣，想和您详细了解下");
                    startActivity(intentcall);
                    return;
                } else {
                    WeplantApi.getInstance().apiGetNJTel(znj.njt_id);
                }
                break;
        }
    }

    /**
     * message selects the outcome: "ok" acts on the number, "pretime" warns about frequent use,
     * "tokenerror" opens the login prompt, and "error" is silent. Any other value is reported as
     * today's limit being reached.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.GetNJTel event) {
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
            return;
        }
        if (event.data == null) {
            return;
        }
        if (((ApiData.GetNJTel) event.data).message.equals("ok")) {
            // Cached before validation, so an invalid number is stored too. It fails isValidPhone
            // on the next click, which triggers a fresh lookup.
            nj_tel = ((ApiData.GetNJTel) event.data).nj_tel.toString().trim();
            if (StringUtil.isValidPhone(((ApiData.GetNJTel) event.data).nj_tel)) {
                // iscall still holds the value set by the last button pressed, which picks dial or
                // SMS for this response.
                if (iscall) {
                    intentcall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + nj_tel));
                } else {
                    intentcall = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:" + nj_tel));
                    intentcall.putExtra("sms_body", "您好，我对您在爱农帮发布的“找机手”消息很感兴趣，想和您详细了解下");
                }
                startActivity(intentcall);
            } else {
                Tst.showShort(this, "该号码不存在！");
            }
        } else if (((ApiData.GetNJTel) event.data).message.equals("pretime")) {
            Tst.showShort(this, "操作太频繁！");
        } else if (((ApiData.GetNJTel) event.data).message.equals("tokenerror")) {
            ApiTools.getInstance().gotoLoginDialog(this, this);//调登录
        } else if (((ApiData.GetNJTel) event.data).message.equals("error")) {
            return;
        } else {
            Tst.showShort(this, "今日操作次数已到上限");
        }
    }

    /**
     * An empty message, "tokenerror" or "error" stops before fillData, so the views keep their
     * layout text.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.GetZjsDetail event) {
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
            return;
        }
        if (event.data == null) {
            return;
        }
        if (StringUtil.isEmpty(((ApiData.GetZjsDetail) event.data).message)) {
            return;
        }
        if (((ApiData.GetZjsDetail) event.data).message.equals("tokenerror")) {
            ApiTools.getInstance().gotoLoginDialog(this, this);//调登录
            return;
        }
        if (((ApiData.GetZjsDetail) event.data).message.equals("error")) {
            return;
        }
        // A response without a detail object keeps the previous one, and fillData then redraws
        // from it.
        if (((ApiData.GetZjsDetail) event.data).zjsDetail != null) {
            zjsDetail = ((ApiData.GetZjsDetail) event.data).zjsDetail;
        }
        fillData();
    }
}
