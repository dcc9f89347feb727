/*
 * Collects a phone number after a WeChat sign-in and asks the server to send a verification code
 * tied to that number and the account's unionid. newIntent stashes the sign-in data in a static
 * field, and onClick reads it when the next button is pressed. The server answers asynchronously
 * through an EventBus Verify event. Its message field decides the next step: "phoneregistered"
 * opens a dialog leading to login, and "bd_ok" or "register_ok" close this screen and open
 * WxRegisterSecondActivity with the phone and the same sign-in data. The phone is kept in a static
 * field, so a later instance of this screen shows the last accepted number.
 */
package com.nb.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavano.R;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.StringUtil;
import com.nb.utils.Tst;
import com.nb.utils.WeplantApi;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户注册，手机号码页
 *
 */
public class WxfirstActivity extends BaseNetEvenActivity implements View.OnClickListener {

    public static final String TAG = "RegisterFirstActivity";
    private TextView nextStep;
    private EditText phoneEditor;
    private View isableclick;
    /**
     * Static, so it outlives this activity. onCreate pre-fills the editor from it, and the login
     * dialog and second-step intent both read it.
     */
    private static String phone;
    private Intent secondIntent;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private String loginToken;
    private String connectResultImg;
    private String connectResultName;
    private String connectResultId;
    /**
     * Static rather than an intent extra. onClick finishes the screen with a message when it is
     * null, for example after the process has been restarted.
     */
    private static ApiData.Signwx Signwx1;


    /**
     * Only stores the sign-in data in the static field; the returned intent carries no extras.
     */
    public static Intent newIntent(Context context,ApiData.Signwx signwx) {
        Intent intent = new Intent(context, WxfirstActivity.class);
        Signwx1=signwx;
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);//私有数据
        editor = sp.edit();//获取编辑器
        setContentView(R.layout.activity_registerwx_first);
        phoneEditor = (EditText) findViewById(R.id.register_et_phonewx);
        isableclick = findViewById(R.id.isableclickwx);
        // The overlay stays visible until a usable number is present, either restored from the
        // static phone below or typed to 11 characters.
        isableclick.setVisibility(View.VISIBLE);
        if(!StringUtil.isEmpty(phone)) {
            phoneEditor.setText(phone);
            isableclick.setVisibility(View.GONE);
        }
        nextStep = (TextView) findViewById(R.id.btn_next_stepwx);
        nextStep.setOnClickListener(this);
        phoneEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is checked here, so 11 characters of any kind hide the overlay.
                // The real format check happens in onClick.
                if(s.length()<11) {
                    isableclick.setVisibility(View.VISIBLE);
                } else {
                    isableclick.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findViewById(R.id.btn_back_wx).setOnClickListener(this);
    }

    private String getPhone() {
        EditText et = (EditText) findViewById(R.id.register_et_phonewx);
        String s = et.getText().toString().trim();
        return s;
    }

   @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_wx:
                startActivity(new Intent(this,HomeActivity.class));
                break;
            case R.id.btn_next_stepwx:
                String s = getPhone();
                // Invalid input stops here and leaves the static phone unchanged, so the earlier
                // value survives.
                if (!StringUtil.isValidPhone(s)) {
                    Tst.showLong(this, "请输入有效的手机号码");
                    return;
                }
                phone = getPhone();
                // The request needs the unionid, so a missing sign-in record ends this screen
                // instead of sending a request without it.
                if (Signwx1 == null) {
                    Tst.showLong(this, "微信授权信息已失效，请重新登录");
                    finish();
                    return;
                }
                String unionid= Signwx1.unionid;
                // This returns no result directly. The outcome arrives later in
                // onEvent(ApiHttpEvent.Verify).
                WeplantApi.getInstance().apiGetVerifyCodewx(phone,unionid);
                break;
        }
    }

    private void gotophoneregisteredDialog() {
        new AlertDialog.Builder(this)
                .setTitle("手机已被注册")
                .setMessage("手机已被注册已被注册，请直接登录")
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("去登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        // Hands the stored phone to the login screen so the user does not have to
                        // type it again.
                        startActivity(LoginActivity.newIntent(WxfirstActivity.this, phone));
                    }
                })
                .show();
    }


    /**
     * Failed requests only show the error text. A missing "message" key throws JSONException,
     * which is caught below, so nothing happens on screen.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.Verify event) {
        if (!event.isSuccess) {
            Tst.showLong(this, event.errorMsg);
            return;
        }
        JSONObject jsonObject = event.data;
        try {
            String named = jsonObject.get("message").toString();
            // Neither this screen nor the second step is opened in this case; the user chooses in
            // the dialog.
            if (named.equals("phoneregistered")) {//提示已经注册
                gotophoneregisteredDialog();
                return;
            }
            if (named.equals("bd_ok")) {
                finish();
                // The screen is already finishing at this point. An empty phone therefore just
                // closes it without moving on.
                if (StringUtil.isEmpty(phone)) {
                    return;
                }
                if (secondIntent != null) {
                    secondIntent = null;
                }
                secondIntent = WxRegisterSecondActivity.newIntent(this, phone,Signwx1);
                startActivity(secondIntent);
            }

            // This branch performs the same steps as "bd_ok", so both server answers lead to the
            // second registration step.
            if (named.equals("register_ok")) {
                finish();
                if (StringUtil.isEmpty(phone)) {
                    return;
                }
                if (secondIntent != null) {
                    secondIntent = null;
                }
                secondIntent = WxRegisterSecondActivity.newIntent(this, phone,Signwx1);
                startActivity(secondIntent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
