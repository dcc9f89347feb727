/*
 * Lets a user who forgot the password request an SMS code for a phone number and then submit that
 * code with a new password. Clicks validate the input and fire WeplantApi requests. The replies
 * arrive later as ApiHttpEvent.Verify and ApiHttpEvent.SetPwd events, each matched to its handler
 * by parameter type. The wait dialog opened before the reset request is closed in the SetPwd
 * handler, and a successful reset hands the phone number on to the login screen.
 */
package com.nb.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quavano.R;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.StringUtil;
import com.nb.utils.Tst;
import com.nb.utils.WeplantApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Resets a forgotten password: phone, SMS code ("findpwd") and a new password go to apiSetPwd; on
 * "ok" the login screen opens with the phone filled in. Opened from LoginActivity and
 * ChangePwdActivity.
 */
public class FindPWDActivity extends BaseNetEvenActivity implements View.OnClickListener {

    private EditText etPhone, etVcode, etPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        etPhone = (EditText) findViewById(R.id.et_find_phone);
        etVcode = (EditText) findViewById(R.id.et_find_vcode);
        etPwd = (EditText) findViewById(R.id.et_find_pwd);
        findViewById(R.id.find_pwd_back).setOnClickListener(this);
        findViewById(R.id.btn_find_vcode).setOnClickListener(this);
        findViewById(R.id.btn_find_submit).setOnClickListener(this);
    }

    /**
     * Read fresh from the field on each call, so the number sent and the number later passed to
     * the login screen are whatever the field holds at that moment.
     */
    private String getPhone() {
        return etPhone.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.find_pwd_back:
                finish();
                break;
            case R.id.btn_find_vcode:
                if (!StringUtil.isValidPhone(getPhone())) {
                    Tst.showShort(this, "请输入有效的手机号码");
                    return;
                }
                // The "findpwd" purpose goes with the request. No wait dialog is opened here, so
                // the Verify handler has none to close.
                WeplantApi.getInstance().apiGetVerifyCode(getPhone(), "findpwd");
                break;
            case R.id.btn_find_submit:
                String vcode = etVcode.getText().toString().trim();
                String pwd = etPwd.getText().toString().trim();
                if (!StringUtil.isValidPhone(getPhone())) {
                    Tst.showShort(this, "请输入有效的手机号码");
                    return;
                }
                // Checks run in field order and stop at the first failure, so each click shows at
                // most one toast.
                if (StringUtil.isEmpty(vcode)) {
                    Tst.showShort(this, "请输入验证码！");
                    return;
                }
                if (!StringUtil.isValidPassword(pwd)) {
                    Tst.showShort(this, "密码长度应在6到15位之间！");
                    return;
                }
                // Opened here and closed first thing in the SetPwd handler, on success and on
                // failure alike.
                openWaitDialog();
                WeplantApi.getInstance().apiSetPwd(getPhone(), pwd, vcode);
                break;
        }
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.Verify event) {
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
            return;
        }
        // A successful request can still carry "unregistered" as its message. optString finds no
        // match when the key is absent, so such a reply counts as sent.
        if ("unregistered".equals(event.data.optString("message"))) {
            Tst.showShort(this, "该号码未注册");
            return;
        }
        Tst.showShort(this, "验证码已发送");
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.SetPwd event) {
        closeWaitDialog();
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
            return;
        }
        // Any message other than the three known values, including a missing one, ends in the
        // generic failure toast.
        String msg = ((JSONObject) event.data).optString("message");
        if (msg.equals("ok")) {
            Tst.showShort(this, "密码已重置，请登录");
            finish();
            startActivity(LoginActivity.newIntent(this, getPhone()));
        } else if (msg.equals("errorvcode")) {
            Tst.showShort(this, "验证码错误！");
        } else if (msg.equals("unregistered")) {
            Tst.showShort(this, "该号码未注册");
        } else {
            Tst.showShort(this, "重置失败");
        }
    }

    // Verify is shared by every code screen: listen only while in front.
    @Override
    public void onPause() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onPause();
    }
}
