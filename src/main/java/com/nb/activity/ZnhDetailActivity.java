/*
 * Shows the detail of one posted listing and lets the user call or text its publisher. The NJTList
 * passed to newIntent supplies the id, onCreate sends a detail request, and the GetZnhDetail event
 * handler copies the result into the views. The call and SMS buttons both ask the server for the
 * phone number, and the GetNJTel handler uses the iscall flag from the last click to open either
 * the dialer or an SMS draft. Responses come back as EventBus events, which the two @Subscribe
 * methods receive.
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
import com.nb.bean.ZnhDetail;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.ApiTools;
import com.nb.utils.StringUtil;
import com.nb.utils.Tst;
import com.nb.utils.WeplantApi;

import org.greenrobot.eventbus.Subscribe;

public class ZnhDetailActivity extends BaseNetEvenActivity implements View.OnClickListener {
    /**
     * Starts as an empty object; it is replaced only by a non-null detail from the server, so
     * fillData renders whichever object was stored last.
     */
    private ZnhDetail znhDetail = new ZnhDetail();
    private TextView znhdetail_hits;
    private TextView znhdetail_title;
    private TextView znhdetail_price;
    private TextView znhdetail_weizhi;
    private TextView znhdetail_jiqi_count;
    private TextView znhdetail_zytype;
    private TextView znhdetail_fanwei;
    private TextView znhdetail_gdtype;
    private TextView znhdetail_buchong;
    private TextView btn_znhdetail_chat;
    private TextView btn_znhdetail_duanxin;
    private TextView btn_znhdetail_call;
    /**
     * Static, so it is shared by every instance; onCreate overwrites it with the copy from the
     * intent extras.
     */
    private static NJTList znj;
    private Intent intentcall;
    private TextView znhtel;

    /**
     * Set by onClick just before the number request and read when the GetNJTel response arrives;
     * if both buttons are tapped before a reply, the last tap decides the action for every reply.
     */
    private boolean iscall;

    /**
     * Keeps njt in a static field and in the intent; onCreate reads it back from the intent, so a
     * screen the system recreates still has its post.
     */
    public static Intent newIntent(Context context, NJTList njt) {
        Intent intent = new Intent(context, ZnhDetailActivity.class);
        znj = njt;
        intent.putExtra("znj", njt);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        znj = (NJTList) getIntent().getSerializableExtra("znj");
        setContentView(R.layout.activity_znh_detail);

        initView();
        // Posting the request to the decor view queues it on the UI thread, so it runs after
        // onCreate has returned; the reply arrives later as a GetZnhDetail event.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                WeplantApi.getInstance().apiGetZnhDetail(znj.njt_id, "znh");
            }
        });
    }

    private void initView() {
        znhdetail_hits = (TextView) findViewById(R.id.znhdetail_hits);
        znhdetail_title = (TextView) findViewById(R.id.znhdetail_title);
        znhdetail_price = (TextView) findViewById(R.id.znhdetail_price);
        znhdetail_weizhi = (TextView) findViewById(R.id.znhdetail_weizhi);
        znhdetail_jiqi_count = (TextView) findViewById(R.id.znhdetail_jiqi_count);
        znhdetail_zytype = (TextView) findViewById(R.id.znhdetail_zytype);
        znhdetail_fanwei = (TextView) findViewById(R.id.znhdetail_fanwei);
        znhdetail_gdtype = (TextView) findViewById(R.id.znhdetail_gdtype);
        znhdetail_buchong = (TextView) findViewById(R.id.znhdetail_buchong);
        btn_znhdetail_chat = (TextView) findViewById(R.id.btn_znhdetail_chat);
        btn_znhdetail_chat.setOnClickListener(this);
        btn_znhdetail_duanxin = (TextView) findViewById(R.id.btn_znhdetail_duanxin);
        btn_znhdetail_duanxin.setOnClickListener(this);
        btn_znhdetail_call = (TextView) findViewById(R.id.btn_znhdetail_call);
        btn_znhdetail_call.setOnClickListener(this);
        znhtel = (TextView) findViewById(R.id.znhtel);
    }

    private void fillData() {
        // Numbers are appended to fixed text, e.g. hits 12 gives "浏览了12次" and jq_count 3 gives
        // "3台".
        znhdetail_hits.setText("浏览了" + znhDetail.hits + "次");
        znhdetail_title.setText(znhDetail.njt_title);
        znhdetail_price.setText(znhDetail.znh_price + "元/亩");
        znhdetail_weizhi.setText(znhDetail.address);
        znhdetail_jiqi_count.setText(znhDetail.jq_count + "台");
        znhdetail_zytype.setText(znhDetail.ntypername);
        znhdetail_fanwei.setText(znhDetail.wtypename);
        znhdetail_buchong.setText(znhDetail.comments);
        znhdetail_gdtype.setText(znhDetail.znh_gdtype);
        znhtel.setText(znhDetail.contactMobileNumber);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The call and SMS buttons send the same request and differ only in the iscall value
            // that the reply handler reads.
            case R.id.btn_znhdetail_call:
                iscall = true;
                WeplantApi.getInstance().apiGetNJTel(znj.njt_id);
                break;
            // The chat button has a listener but takes no action.
            case R.id.btn_znhdetail_chat:
                break;
            case R.id.btn_znhdetail_duanxin:
                iscall = false;
                WeplantApi.getInstance().apiGetNJTel(znj.njt_id);
                break;
        }
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.GetNJTel resp) {
        if (!resp.isSuccess) {
            Tst.showShort(this, resp.errorMsg);
            return;
        }
        if (resp.data == null) return;
        if (resp.data.message.equals("ok")) {
            // A number is only used if it passes StringUtil.isValidPhone; otherwise a toast
            // reports that the number does not exist.
            if (StringUtil.isValidPhone(resp.data.nj_tel)) {
                if(iscall) {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call.
                    intentcall =
                            new Intent("android.intent.action.DIAL", Uri.parse("tel:" + resp.data.nj_tel));
                }else {
                    // The smsto URI addresses an SMS draft, and sms_body fills in the preset
                    // greeting text.
                    intentcall =
                            new Intent("android.intent.action.VIEW", Uri.parse("smsto:" + resp.data.nj_tel));
                    intentcall.putExtra("sms_body","您好，我对您在示例平台发布的“找农活”消息很感兴趣，想和您详细了解下");
                }
                startActivity(intentcall);
            } else {
                Tst.showShort(this, "该号码不存在！");
            }
        } else if (resp.data.message.equals("pretime")) {
            Tst.showShort(this, "操作太频繁！");
        } else if (resp.data.message.equals("tokenerror")) {
            // A token error opens the login dialog instead of acting on the reply.
            ApiTools.getInstance().gotoLoginDialog(ZnhDetailActivity.this, this);
        }
        else if (resp.data.message.equals("error")) {
        }
        else {
            // Any message not matched above, including unknown values, shows the daily-limit
            // toast.
            Tst.showShort(this, "今日操作次数已到上限");
        }
    }


    @Subscribe
    public void onEvent(ApiHttpEvent.GetZnhDetail resp) {
        if (!resp.isSuccess) {
            Tst.showShort(this, resp.errorMsg);
            return;
        }
        if (resp.data == null) return;
        if (StringUtil.isEmpty(resp.data.message)) {
            return;
        }
        if (resp.data.message.equals("tokenerror")) {
            ApiTools.getInstance().gotoLoginDialog(ZnhDetailActivity.this, this);
        } else if (resp.data.message.equals("error")) {
        } else {
            // A missing detail keeps the current object, but fillData still runs and re-renders
            // it.
            if (resp.data.znhDetail != null) {
                znhDetail = resp.data.znhDetail;
            }
            fillData();
        }
    }
}
