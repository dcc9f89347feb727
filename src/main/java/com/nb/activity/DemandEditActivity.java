/*
 * Form for publishing a "demand" post. On submit, getEditDemandInfo copies the fields into
 * members. Category and address arrive as UiEvent messages after the category and address pickers
 * are opened. If a phone number was typed, submit first checks the SMS code with
 * apiCheckVerifyCode, and only a good reply to that sends the post; with no number the post is
 * sent at once. The send reply opens SupplyInfoActivity for the new id and closes the form.
 * EventBus registration and the wait dialog come from BaseNetEvenActivity.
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
import com.nb.event.ApiHttpEvent;
import com.nb.event.UiEvent;
import com.nb.utils.ApiTools;
import com.nb.utils.SPUtils;
import com.nb.utils.StringUtil;
import com.nb.utils.Tst;
import com.nb.utils.WeplantApi;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class DemandEditActivity extends BaseNetEvenActivity implements View.OnClickListener {
    private TextView btn_demand_edit_finish;
    private EditText demand_edit_title;
    private TextView demand_edit_kind;
    private EditText demand_edit_kind_name;
    private EditText demand_edit_danwei;
    private EditText demand_edit_price;
    private EditText demand_edit_num;
    private TextView demand_edit_addr;
    private EditText demand_edit_xx;
    private EditText demand_edit_telname;
    private EditText edit_tel;
    private EditText edit_vcode;
    private TextView btn_send_vcode;
    private TextView price_danwei;
    private TextView num_danwei;

    /**
     * Set only when a success reply opens SupplyInfoActivity. The null check means this screen
     * starts that activity at most once.
     */
    private Intent intent;
    private String demand_title;
    private String danwei;
    private CommonKind demand_kind;
    private String demand_price;
    private String demand_num;
    /**
     * jd holds the longitude and wd the latitude, as fillAddr shows. A value of -1 marks an
     * unknown location and blocks submit.
     */
    private double jd;
    private double wd;
    private String demand_addr;
    private String province;
    private String mcity;
    private String demand_xx;
    private String telname;
    /**
     * Kept current by the phone field's watcher instead of being read in getEditDemandInfo. Empty
     * means the account's default number, which needs no SMS check.
     */
    private String tel;
    private String kind_name;
    private String vcode;//短信验证码

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, DemandEditActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demand_edit);
        initView();

    }
    private void initView() {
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

        demand_edit_danwei.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirrors the unit into both suffix labels, e.g. unit "kg" shows "元/kg" after the
                // price and "kg" after the quantity. getEditDemandInfo appends the same unit
                // to the values.
                price_danwei.setText("元/" + s);
                num_danwei.setText(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        demand_edit_num = (EditText) findViewById(R.id.demand_edit_num);
        demand_edit_addr = (TextView) findViewById(R.id.demand_edit_addr);
        demand_edit_addr.setOnClickListener(this);
        fillAddr();
        demand_edit_xx = (EditText) findViewById(R.id.demand_edit_xx);
        demand_edit_telname = (EditText) findViewById(R.id.demand_edit_telname);
        // The contact name is prefilled from the stored "username", or "" if none is stored.
        telname = (String)SPUtils.getInstance().get("username", "");
        demand_edit_telname.setText(telname);
        edit_tel = (EditText) findViewById(R.id.demand_edit_tel);
        edit_vcode = (EditText) findViewById(R.id.demand_edit_vcode);
        btn_send_vcode = (TextView) findViewById(R.id.btn_demand_edit_send_vcode);
        // The send-code button starts grey. Its label also acts as state: "获取验证码" means first
        // send, while "重新发送" means a code was sent and resending needs confirmation.
        btn_send_vcode.setText("获取验证码");
        btn_send_vcode.setTextColor(getResources().getColor(R.color.text_gray1));
        btn_send_vcode.setBackgroundResource(R.drawable.input_bg_gray);
        btn_send_vcode.setOnClickListener(this);
        edit_tel.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit of the number resets the label to "获取验证码", so the next click sends at
                // once with no confirm dialog.
                if (s.length() > 0) {
                    btn_send_vcode.setText("获取验证码");
                    btn_send_vcode.setTextColor(getResources().getColor(R.color.white));
                    btn_send_vcode.setBackgroundResource(R.drawable.bg_red_radius);
                } else {
                    btn_send_vcode.setText("获取验证码");
                    btn_send_vcode.setTextColor(getResources().getColor(R.color.text_gray1));
                    btn_send_vcode.setBackgroundResource(R.drawable.input_bg_gray);
                }
                tel = edit_tel.getText().toString().trim();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Reads the form. An empty price becomes "价格私聊" and an empty quantity becomes "不限". Otherwise
     * the unit suffix is appended, e.g. price "5" with unit "kg" gives "5元/kg". An empty unit
     * falls back to "斤".
     */
    private void getEditDemandInfo() {
        demand_title = demand_edit_title.getText().toString().trim();
        danwei = demand_edit_danwei.getText().toString().trim();
        if (StringUtil.isEmpty(danwei)) {
            danwei = "斤";
        }
        demand_price = demand_edit_price.getText().toString().trim();
        if (StringUtil.isEmpty(demand_price)) {
            demand_price = "价格私聊";
        } else {
            demand_price = demand_price + "元/" + danwei;
        }
        demand_num = demand_edit_num.getText().toString().trim();
        if (StringUtil.isEmpty(demand_num)) {
            demand_num = "不限";
        } else {
            demand_num = demand_num + danwei;
        }
        kind_name = demand_edit_kind_name.getText().toString().trim();
        demand_xx = demand_edit_xx.getText().toString().trim();
        telname = demand_edit_telname.getText().toString().trim();
        vcode = edit_vcode.getText().toString().trim();
    }

    private void fillAddr() {
        // Reads the last stored location under these literal keys as strings. If either coordinate
        // is missing, both become -1 and submit asks the user to pick an address. Double.valueOf
        // throws NumberFormatException on non-numeric text.
        String ltd = (String) SPUtils.getInstance().get("latitude=", "");
        String lnd = (String)SPUtils.getInstance().get("longitude=", "");
        if (StringUtil.isEmpty(lnd) || StringUtil.isEmpty(ltd)){
            jd = -1;
            wd = -1;
        }else {
            jd = Double.valueOf(lnd);
            wd = Double.valueOf(ltd);
        }
        province = (String)SPUtils.getInstance().get("province=", "");
        mcity = (String)SPUtils.getInstance().get("city=", "");
        String area = (String)SPUtils.getInstance().get("district=","");
        // The address is the province, city and district joined with no separator, e.g. "A", "B",
        // "C" give "ABC".
        demand_addr = province + mcity + area;
        demand_edit_addr.setText(demand_addr);
    }

    /**
     * ThreadMode.MAIN makes sure the view update runs on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UiEvent.KindMessage event) {
        demand_kind = event.data.kind;
        demand_edit_kind.setText(demand_kind.ck_name);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UiEvent.AddrMessage event) {
        demand_addr = event.data.new_addr;
        province = event.data.new_province;
        mcity = event.data.new_city;
        // The picker's coordinates are divided by 1E06, e.g. 120150000 becomes 120.15, the same
        // decimal form fillAddr reads.
        jd = event.data.new_jd /1E06;
        wd = event.data.new_wd /1E06;
        demand_edit_addr.setText(demand_addr);
    }
    /**
     * A good code-request reply sets the label to "重新发送" and greys the button, so the next click
     * goes through the confirm dialog.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.Verify event) {
        if (!event.isSuccess) {
            Tst.showLong(this, event.errorMsg);
            return;
        }
        btn_send_vcode.setText("重新发送");
        btn_send_vcode.setTextColor(getResources().getColor(R.color.text_gray1));
        btn_send_vcode.setBackgroundResource(R.drawable.input_bg_gray);
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.CheckVerifyCode event) {
        if (!event.isSuccess) {
            closeWaitDialog();
            Tst.showLong(this, event.errorMsg);
            return;
        }

        // The reply data is cast to JSONObject. A "message" of "errorcode" means a wrong code, and
        // any other message sends the post. json.get throws JSONException when the key is absent,
        // and the catch then closes the dialog.
        JSONObject json = (JSONObject) event.data;

        try {
            if (json.get("message").toString().equals("errorcode")) {
                closeWaitDialog();
                Tst.showLong(this, "验证码错误");

            } else {
                // The post uses the values captured at submit time, so edits made while waiting
                // are not sent. The arguments must stay the same as those of the direct send in
                // onClick.
                WeplantApi.getInstance().apiSendSDInfo(demand_title, demand_kind,
                        demand_price, demand_num, demand_addr, jd,
                        wd, demand_xx, null, tel, "demand",
                        telname, kind_name, province,0, 0);
            }
        } catch (JSONException e) {
            closeWaitDialog();
            e.printStackTrace();
        }

    }
    @Subscribe
    public void onEvent(ApiHttpEvent.SendSDInfo event) {
        // The dialog is closed before any checks, so every outcome dismisses it, failures
        // included.
        closeWaitDialog();
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
            return;
        }

        if (event == null)
            return;
        if (event.data == null)
            return;
        // An empty message falls through to the sd_id check, and so does any message other than
        // these three. "tokenerror" opens the login prompt, while "error" and "limit" both report
        // failure.
        if (StringUtil.isEmpty(event.data.message)) {
        } else if (event.data.message.equals("tokenerror")) {
            ApiTools.getInstance().gotoLoginDialog(this, this);
            return;
        } else if (event.data.message.equals("error")) {
            Tst.showShort(this, "发布失败！");
            return;
        } else if (event.data.message.equals("limit")) {
            Tst.showShort(this, "发布失败！");
            return;
        }

        // An sd_id of 0 is treated as no post having been created.
        if (event.data.sd_id == 0) {
            Tst.showShort(this, "发布失败！！");
            return;
        }
        Tst.showShort(this, "发布成功！！");

        if(intent == null){
            intent = SupplyInfoActivity.newIntent(this, event.data.sd_id, "demand");
            startActivity(intent);
        }
        finish();
    }

    /**
     * Asks for confirmation before resending. The purpose "supply" matches the one used by the
     * first send in onClick.
     */
    private void SendVCodeDialog() {
        new AlertDialog.Builder(this)
                .setTitle("已经发送验证码，确认重新发送")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WeplantApi.getInstance().apiGetVerifyCode(tel, "supply");
                    }
                }

                )
                .setNegativeButton("取消", null)
                .show();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.demand_edit_kind:
                startActivity(SDInfoKindActivity.newIntent(this, 2));
                break;
            case R.id.btn_demand_edit_send_vcode:
                // An empty number means the default one is used, so there is nothing to verify.
                if(StringUtil.isEmpty(tel)){
                    Tst.showShort(this, "默认号码无需验证!");
                    return;
                }
                if(btn_send_vcode.getText().toString().equals("获取验证码")){
                    // The number is checked only on a first send. The resend path needs a good
                    // send reply with no edit to the number since then, so the current text has
                    // already passed this check.
                    if (!StringUtil.isValidPhone(tel)) {
                        Tst.showLong(this, "请输入有效的手机号码");
                        return;
                    }
                    WeplantApi.getInstance().apiGetVerifyCode(tel, "supply");
                }else if(btn_send_vcode.getText().toString().equals("重新发送")){
                    SendVCodeDialog();
                }


                break;

            case R.id.btn_demand_edit_finish:
                // getEditDemandInfo must run first so the checks below see fresh values. It also
                // fills in defaults, so price and quantity can never fail as empty.
                getEditDemandInfo();
                if (StringUtil.isEmpty(demand_title)) {
                    Tst.showShort(this, "请填写消息的标题！！");
                    return;
                }
                if (demand_kind == null) {
                    Tst.showShort(this, "请选择产品的品类！！");
                    return;
                }
                // fillAddr sets -1 when no coordinates are stored; picking an address replaces
                // them.
                if (StringUtil.isEmpty(demand_addr) || jd == -1 || wd == -1) {
                    Tst.showShort(this, "定位失败，请选择您的所在地！！");
                    return;
                }
                if (StringUtil.isEmpty(telname)) {
                    Tst.showShort(this, "请输入联系人姓名称呼");
                    return;
                }
                // With a phone number the post is sent only after the code-check reply, and the
                // return skips the direct send below.
                if (!StringUtil.isEmpty(tel)) {
                    if (StringUtil.isEmpty(vcode)) {
                        Tst.showShort(this, "请输入验证码，如果是默认号码则无需验证");
                        return;
                    }
                    openWaitDialog();
                    WeplantApi.getInstance().apiCheckVerifyCode(tel, vcode);
                    return;
                }
                openWaitDialog();
                WeplantApi.getInstance().apiSendSDInfo(demand_title, demand_kind,
                        demand_price, demand_num, demand_addr, jd,
                        wd, demand_xx, null, tel, "demand",
                        telname, kind_name, province,0, 0);
                break;
            case R.id.demand_edit_addr:
                // The current coordinates are passed as text, e.g. -1 becomes "-1.0" when no
                // location is known.
                startActivity(SelectAddrActivity.newIntent(DemandEditActivity.this, String.valueOf(jd), String.valueOf(wd), "", mcity, province, demand_addr));
                break;
            default:
                break;
        }
    }
}
