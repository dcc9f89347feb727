/*
 * Collects a phone number for registration, asks the server for a verification code, and opens the
 * second registration step once the server replies. On creation it first checks stored login
 * state: a logged-in user goes straight to the home screen, and anyone else is asked for runtime
 * permissions on Android 6.0 and later. The phone number lives in a static field that newIntent
 * and the next-step button both write, so it is shared across instances and read again when the
 * reply arrives. The reply comes back as an ApiHttpEvent.Verify delivered to the @Subscribe
 * method: a "registered" message opens a dialog offering to log in, and any other successful reply
 * finishes this screen and opens RegisterSecondActivity with the number.
 */
package com.nb.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavano.R;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.ApiTools;
import com.nb.utils.SPUtils;
import com.nb.utils.StringUtil;
import com.nb.utils.Tst;
import com.nb.utils.WeplantApi;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFirstActivity extends BaseNetEvenActivity  implements View.OnClickListener {
    public static final String TAG = "RegisterFirstActivity";
    private TextView nextStep;
    private Intent secondIntent;
    /**
     * Static, so the value given to newIntent is still there when onCreate runs, and every
     * instance shares it; onClick overwrites it, and the dialog and onEvent read it.
     */
    private static String phone;
    private EditText phoneEditor;
    private String loginToken, connectResultId, connectResultName, connectResultImg;
    private View isableclick;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /**
     * The phone is stored in the static field instead of as an Intent extra, so the returned
     * intent carries only the target class.
     */
    public static Intent newIntent(Context packageContext, String phone) {
        Intent intent = new Intent(packageContext, RegisterFirstActivity.class);
        RegisterFirstActivity.phone = phone;
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sp = getSharedPreferences("config", MODE_PRIVATE);
        editor = sp.edit();

        setContentView(R.layout.activity_register_first);

        findViewById(R.id.btn_login).setOnClickListener(this);
        findViewById(R.id.btn_back_home).setOnClickListener(this);

        phoneEditor = (EditText) findViewById(R.id.register_et_phone);
        isableclick = findViewById(R.id.isableclick);
        // Visible by default; it is hidden when a prefilled number exists or once the field holds
        // at least 11 characters.
        isableclick.setVisibility(View.VISIBLE);
        if (!StringUtil.isEmpty(phone)) {
            phoneEditor.setText(phone);
            isableclick.setVisibility(View.GONE);
        }

        nextStep = (TextView) findViewById(R.id.btn_next_step);
        nextStep.setOnClickListener(this);

        phoneEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is checked here: 10 characters keeps isableclick visible and 11
                // or more hides it. Real format checking waits for the next-step click.
                if(s.length() < 11){
                    isableclick.setVisibility(View.VISIBLE);
                }else {
                    isableclick.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        autoLogin();
    }

    /**
     * If stored login data says no login is needed, this screen closes and the home screen opens.
     * Otherwise, on API 23+, the whole permission list is requested, but only when the first entry
     * (coarse location) is not yet granted.
     */
    private void autoLogin() {
        ApiTools.getInstance().reloadLoginData();
        boolean needLogin = ApiTools.getInstance().isNeedLogin();
        if (!needLogin) {
            loginToken = (String) SPUtils.getInstance().get("yun_token", "");

            // The uid default is 0L, so a missing value becomes "0" instead of failing to unbox.
            Long longUid = (Long) SPUtils.getInstance().get("uid", 0L);
            connectResultId = String.valueOf(longUid.longValue());

            connectResultName = (String) SPUtils.getInstance().get("username", "");
            connectResultImg = (String) SPUtils.getInstance().get("backgroundImgUrl", "");

            finish();
            startActivity(new Intent(RegisterFirstActivity.this, HomeActivity.class));
        } else {
            // 兼容版本大于6.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA};
                if (checkSelfPermission(permissions[0]) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(permissions, 0);
                }
            }
        }
    }

    private String getPhone() {
        // Trimmed, so spaces around the number do not make isValidPhone fail.
        return ((EditText) findViewById(R.id.register_et_phone)).getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_next_step:
                // Validation runs before the static phone is updated, so an invalid entry leaves
                // the previous number in place.
                if (!StringUtil.isValidPhone(getPhone())) {
                    Tst.showLong(this, "请输入有效的手机号码");
                    return;
                }
                phone = getPhone();

                // Nothing navigates here; the result arrives later as ApiHttpEvent.Verify in
                // onEvent.
                WeplantApi.getInstance().apiGetVerifyCode(phone, "register");
                break;
            case R.id.btn_login:
                finish();
                startActivity(new Intent(RegisterFirstActivity.this, LoginActivity.class));
                break;
            // Unlike btn_login, this opens the home screen without finishing the current one.
            case R.id.btn_back_home:
                startActivity(new Intent(RegisterFirstActivity.this, HomeActivity.class));
        }
    }

    /**
     * The neutral button only dismisses the dialog; the positive one finishes this screen and
     * opens LoginActivity with the static phone.
     */
    private void gotoLoginDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(RegisterFirstActivity.this);
        dialog.setTitle("账号已存在");
        dialog.setMessage("该账号已被注册，请直接登录");
        dialog.setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialog.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                startActivity(LoginActivity.newIntent(RegisterFirstActivity.this, phone));
            }
        });
        dialog.show();
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.Verify e) {
        // On failure the server's errorMsg is shown and the screen stays open.
        if (!e.isSuccess) {
            Tst.showLong(this, e.errorMsg);
            return;
        }

        JSONObject jo = e.data;
        try {

            // If the reply has no "message" key, get throws JSONException; the exception is
            // printed and control falls through to the success path.
            if (jo.get("message").toString().equals("registered")) {
                gotoLoginDialog();
                return;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Finishing happens before the empty check, so an empty number closes this screen without
        // opening the next step.
        finish();
        if (StringUtil.isEmpty(phone)) return;

        if (secondIntent != null) {
            secondIntent = null;
        }
        secondIntent = RegisterSecondActivity.newIntent(RegisterFirstActivity.this, phone);
        startActivity(secondIntent);
    }
}
