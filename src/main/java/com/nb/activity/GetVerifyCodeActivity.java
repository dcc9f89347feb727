/*
 * Finishes sign-up for a phone number already stored in SPUtils. It requests a "register" SMS code
 * as soon as it opens, creates the account from the typed code, and then sets the user's name and
 * password in a second request. Each reply comes back as an ApiHttpEvent handled here by type. The
 * SignUp handler starts the EditUinfo request only after saving the login data, and only an "ok"
 * from that second step opens HomeActivity.
 */
package com.nb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nb.event.ApiHttpEvent;
import com.nb.utils.ApiTools;
import com.nb.utils.SPUtils;
import com.nb.utils.StringUtil;
import com.nb.utils.Tst;
import com.nb.utils.WeplantApi;
import com.quavano.R;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second step of the old sign-up form (RegisterActivity): sends the SMS code to the stored phone,
 * creates the account with the stored name and the typed code, then sets the stored password,
 * and opens HomeActivity. The form's values come in SPUtils "phone", "username" and the intent's "psw".
 */
public class GetVerifyCodeActivity extends BaseNetEvenActivity implements View.OnClickListener {
    private String phone;
    private String username;
    private String psw;
    private EditText codeEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_verify_code);
        // phone and username default to an empty string when SPUtils holds nothing under their
        // keys; psw is null when the intent lacks the "psw" extra.
        phone = (String) SPUtils.getInstance().get("phone", "");
        username = (String) SPUtils.getInstance().get("username", "");
        psw = getIntent().getStringExtra("psw");
        ((TextView) findViewById(R.id.verify_phone)).setText("验证码已发送至 " + phone);
        codeEditor = (EditText) findViewById(R.id.et_verify_code);
        findViewById(R.id.btn_get_code).setOnClickListener(this);
        findViewById(R.id.btn_verify_submit).setOnClickListener(this);
        // The first code is requested without a tap; the get-code button sends the same request
        // again.
        WeplantApi.getInstance().apiGetVerifyCode(phone, "register");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:
                WeplantApi.getInstance().apiGetVerifyCode(phone, "register");
                break;
            case R.id.btn_verify_submit:
                String code = codeEditor.getText().toString().trim();
                if (StringUtil.isEmpty(code)) {
                    Tst.showShort(this, "请输入验证码");
                    return;
                }
                // Closed in the SignUp handler, which reopens it when it goes on to the password
                // step, so a dialog is up across both requests.
                openWaitDialog();
                WeplantApi.getInstance().apiSignUp(phone, username, code);
                break;
        }
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.Verify event) {
        if (!event.isSuccess) {
            Tst.showLong(this, event.errorMsg);
            return;
        }
        JSONObject jo = event.data;
        // A reply without a "message" key throws JSONException here, which is logged and then
        // falls through to the code-sent toast.
        try {
            if (jo.get("message").toString().equals("registered")) {
                Tst.showLong(this, "该号码已注册！");
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Tst.showShort(this, "验证码已发送");
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.SignUp event) {
        closeWaitDialog();
        if (!event.isSuccess) {
            Tst.showLong(this, event.errorMsg);
            return;
        }
        if (event.data.message.equals("registered")) {
            Tst.showShort(this, "该号码已注册，不能重复注册！");
        } else if (event.data.message.equals("error")) {
            Tst.showShort(this, "验证码错误！");
        } else {
            ApiTools.getInstance().saveLoginData(event.data.token, event.data.name, event.data.phone, event.data.uid, event.data.role, event.data.yun_token, event.data.image);
            // The account exists now; the password chosen on the form is set next.
            openWaitDialog();
            WeplantApi.getInstance().apiEditUinfo(username, psw);
        }
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.EditUinfo event) {
        closeWaitDialog();
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
            return;
        }
        // A missing body or empty message ends the chain with no toast and with the dialog already
        // closed.
        if (event.data == null || StringUtil.isEmpty(event.data.message)) {
            return;
        }
        if (event.data.message.equals("ok")) {
            Tst.showShort(this, "注册成功！");
            ApiTools.getInstance().saveUserName(username);
            finish();
            startActivity(new Intent(this, HomeActivity.class));
        } else if (event.data.message.equals("no")) {
            Tst.showShort(this, "姓名不能使用敏感词汇");
        } else {
            Tst.showShort(this, "信息提交失败");
        }
    }
}
