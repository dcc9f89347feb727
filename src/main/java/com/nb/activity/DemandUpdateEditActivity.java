/*
 * Loads an existing demand post by its id, lets the user edit it and sends the changes back to the
 * server. onCreate queues a fetch through WeplantApi, and the GetSupplyInfo handler stores the
 * reply in sdInfo_meta, which fillData copies into the form. Kind and address come back as
 * main-thread UI events from the picker screens opened in onClick. Submitting reads the form and
 * validates it. With no phone entered it sends the update at once; otherwise it first checks the
 * verification code and sends the update from the CheckVerifyCode handler. The UpdateSDInfo
 * handler closes the wait dialog and reports the outcome.
 */
package com.nb.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavano.R;
import com.nb.bean.CommonKind;
import com.nb.bean.SDInfo;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.event.UiEvent;
import com.nb.event.UiEventData;
import com.nb.utils.ApiTools;
import com.nb.utils.SPUtils;
import com.nb.utils.StringUtil;
import com.nb.utils.Tst;
import com.nb.utils.WeplantApi;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class DemandUpdateEditActivity extends BaseNetEvenActivity implements View.OnClickListener {

    /**
     * Set by newIntent, which also puts it in the Intent, and read back from the Intent in onCreate.
     * The last value is shared by every instance of this screen.
     */
    private static long sd_id;

    private String demand_title;
    private EditText demand_edit_title;
    private TextView btn_demand_edit_finish;

    private TextView demand_edit_kind;
    private EditText demand_edit_kind_name, demand_edit_danwei, demand_edit_price, demand_edit_num;
    private TextView price_danwei, num_danwei;
    /**
     * Filled by getEditDemandInfo just before validation. demand_price and demand_num carry the
     * unit suffix when typed, or a fallback when left empty.
     */
    private String danwei, demand_price, demand_num, kind_name;
    /**
     * Null until fillData or a KindMessage event sets it; submission stops with a toast while it
     * is null.
     */
    private CommonKind demand_kind;

    private TextView demand_edit_addr;
    private String demand_addr;
    /**
     * Longitude and latitude in degrees. The value -1 marks an unknown location, and onClick
     * rejects it.
     */
    private double jd, wd;
    private String province, mcity;

    private String demand_xx;
    private EditText demand_edit_xx;

    /**
     * tel is updated by the phone field's watcher on every change, not by getEditDemandInfo. An
     * empty tel means the update goes out with no code check.
     */
    private String telname, tel, vcode;
    private EditText demand_edit_telname, edit_tel, edit_vcode;
    private TextView btn_send_vcode;

    /**
     * Assigned only inside the success branch of the UpdateSDInfo handler, so the first successful
     * update opens the post's detail screen before this screen finishes.
     */
    private Intent intent;
    /**
     * The post as last loaded from the server. It is null until a GetSupplyInfo reply with a list
     * arrives, and it supplies the fallback for an empty price or quantity.
     */
    private SDInfo sdInfo_meta;


    /**
     * The id goes into the static sd_id and into Intent extras.
     */
    public static Intent newIntent(Context context, long sd_id){
        Intent intent = new Intent(context, DemandUpdateEditActivity.class);
        intent.putExtra("sd_id", sd_id);
        DemandUpdateEditActivity.sd_id = sd_id;
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demand_update_edit);
        // The extra wins when present; the static value is used only if the Intent lacks it.
        sd_id = getIntent().getLongExtra("sd_id", sd_id);

        initView();
        // The fetch is queued on the main thread through the decor view; initView has already
        // bound the fields that fillData writes into when the reply arrives.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                WeplantApi.getInstance().apiGetSupplyInfo(sd_id, "demand");
            }
        });
    }

    private void initView(){
        demand_edit_title = (EditText) findViewById(R.id.demand_edit_title);
        btn_demand_edit_finish = (TextView) findViewById(R.id.btn_demand_edit_finish);
        btn_demand_edit_finish.setOnClickListener(this);

        demand_edit_kind = (TextView) findViewById(R.id.demand_edit_kind);
        demand_edit_kind.setOnClickListener(this);
        demand_edit_kind_name = (EditText) findViewById(R.id.demand_edit_kind_name);
        demand_edit_danwei = (EditText) findViewById(R.id.demand_edit_danwei);
        demand_edit_price = (EditText) findViewById(R.id.demand_edit_price);
        price_danwei = (TextView) findViewById(R.id.price_danwei);
        num_danwei = (TextView) findViewById(R.id.num_danwei);
        // Mirrors the unit into both suffix labels as it is typed, e.g. "斤" shows "元/斤" and "斤".
        // getEditDemandInfo later appends the same unit to price and quantity.
        demand_edit_danwei.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                price_danwei.setText("元/" + charSequence);
                num_danwei.setText(charSequence);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        demand_edit_num = (EditText) findViewById(R.id.demand_edit_num);

        demand_edit_addr = (TextView) findViewById(R.id.demand_edit_addr);
        demand_edit_addr.setOnClickListener(this);
        // Prefills the address from saved location preferences; an AddrMessage event can replace
        // it later.
        fillAddr();

        demand_edit_xx = (EditText) findViewById(R.id.demand_edit_xx);

        demand_edit_telname = (EditText) findViewById(R.id.demand_edit_telname);
        // Prefilled from the stored user name; fillData later overwrites it with the post's
        // contact name.
        telname = (String) SPUtils.getInstance().get("username", "");
        demand_edit_telname.setText(telname);

        edit_tel = (EditText) findViewById(R.id.demand_edit_tel);
        edit_vcode = (EditText) findViewById(R.id.demand_edit_vcode);
        btn_send_vcode = (TextView) findViewById(R.id.btn_demand_edit_send_vcode);
        // Starts greyed out because the phone field is empty; the watcher below turns it red once
        // text is entered.
        btn_send_vcode.setText("获取验证码");
        btn_send_vcode.setTextColor(getResources().getColor(R.color.text_gray1));
        btn_send_vcode.setBackgroundResource(R.drawable.input_bg_gray);
        btn_send_vcode.setOnClickListener(this);
        edit_tel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0) {
                    // 有新输入的号码，就需要发送验证码了
                    btn_send_vcode.setText("获取验证码");
                    btn_send_vcode.setTextColor(getResources().getColor(R.color.white));
                    btn_send_vcode.setBackgroundResource(R.drawable.bg_red_radius);
                } else {
                    // 取消发送
                    btn_send_vcode.setText("获取验证码");
                    btn_send_vcode.setTextColor(getResources().getColor(R.color.text_gray1));
                    btn_send_vcode.setBackgroundResource(R.drawable.input_bg_gray);
                }
                // Kept in step with the field's trimmed text on every change, which is why
                // getEditDemandInfo does not read the phone number.
                tel = edit_tel.getText().toString().trim();

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }


    /**
     * Copies the loaded post into the form and does nothing if none has loaded. Unit, price,
     * quantity and address are not written into the fields. The kind is rebuilt as a CommonKind
     * from sd_name and sd_kindid, so demand_kind is non-null after a load.
     */
    private void fillData(){
        if (sdInfo_meta == null){
            return;
        }

        demand_title = sdInfo_meta.sd_title;
        demand_edit_title.setText(demand_title);

        demand_kind = new CommonKind();
        demand_kind.ck_name = sdInfo_meta.sd_name;
        demand_kind.ck_id = sdInfo_meta.sd_kindid;
        demand_edit_kind.setText(demand_kind.ck_name);

        demand_xx = sdInfo_meta.sd_detail;
        demand_edit_xx.setText(demand_xx);

        telname = sdInfo_meta.sd_uname;
        demand_edit_telname.setText(telname);

        kind_name = sdInfo_meta.sd_kindNmae;
        demand_edit_kind_name.setText(kind_name);
    }

    /**
     * Reads the form into fields just before validation. Price "50" with label "元/斤" becomes
     * "50元/斤", and an empty price keeps the loaded post's (the form does not show it), or
     * becomes "价格私聊". Quantity "100" with label "斤" becomes "100斤", and an empty one keeps
     * the loaded one, or becomes "不限". tel and the address are not read here.
     */
    private void getEditDemandInfo(){
        // 标题
        demand_title = demand_edit_title.getText().toString().trim();
        // 数量单位
        danwei = demand_edit_danwei.getText().toString().trim();
        // Default unit when none is typed; for example, price "30" then becomes "30元/斤" and
        // quantity "5" becomes "5斤".
        if (StringUtil.isEmpty(danwei)){
            danwei = "斤";
        }
        // 价格
        demand_price = demand_edit_price.getText().toString().trim();
        if (StringUtil.isEmpty(demand_price)){
            demand_price = sdInfo_meta != null ? sdInfo_meta.sd_price : "价格私聊";
        }else {
            demand_price = demand_price + "元/" + danwei;
        }
        // 数量
        demand_num = demand_edit_num.getText().toString().trim();
        if (StringUtil.isEmpty(demand_num)){
            demand_num = sdInfo_meta != null ? sdInfo_meta.sd_number : "不限";
        }else {
            demand_num = demand_num + danwei;
        }
        // 求购品种名称
        kind_name = demand_edit_kind_name.getText().toString().trim();
        // 求购详细
        demand_xx = demand_edit_xx.getText().toString().trim();
        // 联系人
        telname = demand_edit_telname.getText().toString().trim();
        // 验证码
        vcode = edit_vcode.getText().toString().trim();
    }

    /**
     * Both stored coordinates must be non-empty, otherwise both become -1. A stored value that is
     * not a number makes Double.valueOf throw NumberFormatException.
     */
    private void fillAddr(){
        String str_wd = (String) SPUtils.getInstance().get("latitude=", "");
        String str_jd = (String) SPUtils.getInstance().get("longitude=", "");

        if (!StringUtil.isEmpty(str_jd) && !StringUtil.isEmpty(str_wd)) {
            jd = Double.valueOf(str_jd);
            wd = Double.valueOf(str_wd);
        }else {
            jd = -1;
            wd = -1;
        }
        province = (String) SPUtils.getInstance().get("province=","");
        mcity = (String) SPUtils.getInstance().get("city=","");
        String area = (String) SPUtils.getInstance().get("district=","");

        // Joined with no separator; an empty part simply drops out.
        demand_addr = province + mcity + area;
        demand_edit_addr.setText(demand_addr);
    }

    /**
     * Posted by the kind picker opened from onClick; a chosen kind replaces the one taken from the
     * loaded post.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UiEvent.KindMessage event){
        demand_kind = ((UiEventData.KindMessage) event.data).kind;
        demand_edit_kind.setText(demand_kind.ck_name);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UiEvent.AddrMessage event){
        demand_addr = ((UiEventData.AddrMessage) event.data).new_addr;
        province = ((UiEventData.AddrMessage) event.data).new_province;
        mcity = ((UiEventData.AddrMessage) event.data).new_city;
        // Coordinates arrive scaled by a million; for example, 116400000 becomes 116.4.
        jd = ((UiEventData.AddrMessage) event.data).new_jd / 1E06;
        wd = ((UiEventData.AddrMessage) event.data).new_wd / 1E06;
        demand_edit_addr.setText(demand_addr);
    }

    /**
     * On success the label becomes "重新发送", so the next tap on the button asks for confirmation
     * instead of sending at once.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.Verify event){
        if (!event.isSuccess){
            Tst.showLong(this, event.errorMsg);
            return;
        }

        btn_send_vcode.setText("重新发送");
        btn_send_vcode.setTextColor(getResources().getColor(R.color.text_gray1));
        btn_send_vcode.setBackgroundResource(R.drawable.input_bg_gray);
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.CheckVerifyCode event){
        if (!event.isSuccess){
            closeWaitDialog();
            Tst.showLong(this, event.errorMsg);
            return;
        }

        JSONObject ret = (JSONObject) event.data;
        String result = "";
        try {
            result = ret.get("message").toString();
            if (result.equals("errorcode")){
                closeWaitDialog();
                Tst.showLong(this,"验证码错误");
            }else {
                WeplantApi.getInstance().apiUpdateSDInfo(sd_id, demand_title,demand_kind,demand_price,demand_num,demand_addr
                        ,jd,wd,demand_xx,null, tel,"demand",telname,kind_name,province,0L,0);
            }
        } catch (JSONException e) {
            // A reply with no "message" ends here. The dialog is closed so the screen is not left
            // blocked, but no toast is shown.
            closeWaitDialog();
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.UpdateSDInfo event){
        // Closed first, so it goes away whatever the reply holds.
        closeWaitDialog();
        if (!event.isSuccess){
            Tst.showShort(this, event.errorMsg);
            return;
        }
        if (event == null){
            return;
        }
        if (event.data == null){
            return;
        }
        if (StringUtil.isEmpty(((ApiData.UpdateSDInfo) event.data).message)){
            return;
        }
        // Only "ok" leaves the screen. "tokenerror" opens the login prompt, and any other message
        // shows a failure toast and keeps the form for another try.
        if (((ApiData.UpdateSDInfo) event.data).message.equals("ok")) {
            Tst.showShort(this,"修改成功！！");
            if (intent == null) {
                intent = SupplyInfoActivity.newIntent(this, sd_id,"demand");
                startActivity(intent);
            }
            finish();
        } else if (((ApiData.UpdateSDInfo) event.data).message.equals("tokenerror")) {
            // 登陆信息已过期，请重新登陆使用
            ApiTools.getInstance().gotoLoginDialog(this, this);
        } else {
            Tst.showShort(this,"修改失败！！");
        }
    }

    /**
     * Shown only when the button reads "重新发送"; confirming requests a new code for the current tel.
     */
    private void SendVCodeDialog(){
        new AlertDialog.Builder(this)
                .setTitle("已经发送验证码，确认重新发送")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("确定",new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 发送验证码
                        WeplantApi.getInstance().apiGetVerifyCode(tel,"supply");
                    }
                })
                .setNegativeButton("取消",null)
                .show();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_demand_edit_finish:
                // Must run first, because the checks below test the values it has just copied.
                getEditDemandInfo();
                if (StringUtil.isEmpty(demand_title)){
                    Tst.showShort(this, "请填写消息的标题！！");
                    return;
                }
                if (demand_kind == null){
                    Tst.showShort(this, "请选择产品的品类！！");
                    return;
                }
                // fillAddr sets -1 when no location was stored, and an AddrMessage event is the
                // other way to supply one.
                if (StringUtil.isEmpty(demand_addr) || jd == -1 || wd == -1){
                    Tst.showShort(this, "定位失败，请选择您的所在地！！");
                    return;
                }
                if (StringUtil.isEmpty(telname)){
                    Tst.showShort(this, "请输入联系人姓名呼");
                    return;
                }
                // A non-empty tel needs a code and a server check before the update. An empty tel
                // skips both and updates at once.
                if (!StringUtil.isEmpty(tel)){
                    if (StringUtil.isEmpty(vcode)){
                        Tst.showShort(this,"请输入验证码，如果是默认号码则无需验证");
                        return;
                    }
                    openWaitDialog();
                    // 先检查验证码
                    WeplantApi.getInstance().apiCheckVerifyCode(tel,vcode);
                }else {
                    openWaitDialog();
                    // 默认号码
                    WeplantApi.getInstance().apiUpdateSDInfo(sd_id, demand_title,demand_kind,demand_price,demand_num,demand_addr
                            ,jd,wd,demand_xx,null, tel,"demand",telname,kind_name, province,0L,0);
                }
                break;
            case R.id.demand_edit_addr :
                // Passes the current coordinates as strings, "-1.0" when unknown; the picker
                // answers with an AddrMessage event.
                startActivity(SelectAddrActivity.newIntent(this,String.valueOf(jd), String.valueOf(wd),"",mcity,province,demand_addr));
                break;
            case R.id.btn_demand_edit_send_vcode :
                if (StringUtil.isEmpty(tel)){
                    Tst.showShort(this, "默认号码无需验证!");
                    return;
                }
                // 检验发送后是否可再次获取
                if (btn_send_vcode.getText().toString().equals("获取验证码")){
                    if (!StringUtil.isValidPhone(tel)){
                        // 电话无效
                        Tst.showLong(this, "请输入有效的手机号码");
                        return;
                    }
                    // 电话有效 发送验证码
                    WeplantApi.getInstance().apiGetVerifyCode(tel, "supply");
                }else if (btn_send_vcode.getText().toString().equals("重新发送")){
                    SendVCodeDialog();
                }
                break;
            case R.id.demand_edit_kind :
                // The picker's choice comes back through the KindMessage handler.
                startActivity(SDInfoKindActivity.newIntent(this,2));
                break;
        }
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.GetSupplyInfo event){
        if (!event.isSuccess){
            Tst.showShort(this, event.errorMsg);
            return;
        }
        if (event == null){
            return;
        }
        if (event.data == null){
            return;
        }
        if (!StringUtil.isEmpty(((ApiData.GetSupplyInfo) event.data).message)){
            if (((ApiData.GetSupplyInfo) event.data).message.equals("tokenerror")){
                // 登陆信息已过期，请重新登陆使用
                ApiTools.getInstance().gotoLoginDialog(this, this);
                return;
            }else if (((ApiData.GetSupplyInfo) event.data).message.equals("error")){
                Tst.showShort(this,"数据加载失败！");
                return;
            }
        }
        if (((ApiData.GetSupplyInfo) event.data).newlist != null){
            sdInfo_meta = ((ApiData.GetSupplyInfo) event.data).newlist;
        }
        fillData();
    }
}
