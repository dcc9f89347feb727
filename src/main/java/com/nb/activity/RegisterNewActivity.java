/*
 * Single-screen registration: the user enters a phone number, a name and a verification code. A
 * shared text watcher enables the next-step button only when the phone field has exactly 11
 * characters and the code field is not empty. The resend button requests a code, and a successful
 * Verify event starts a 60-second countdown driven by a Handler that re-posts a Runnable every
 * second. The next-step button requires a name and then calls apiSignUp. The SignUp event either
 * reports the "registered" or "error" message or saves the login data through ApiTools and closes
 * the screen. As in the first-step screen, onCreate checks stored login state and either jumps to
 * home or requests permissions.
 */
package com.nb.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quavano.R;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.ApiTools;
import com.nb.utils.SPUtils;
import com.nb.utils.StringUtil;
import com.nb.utils.Tst;
import com.nb.utils.WeplantApi;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterNewActivity extends BaseNetEvenActivity implements View.OnClickListener {
    public static final String TAG = "RegisterNewActivity";
    private TextView nextStep;
    private String phone, vCode;
    private EditText mEtVerifyCode,et_uname;
    private EditText phoneEditor;
    private String loginToken, connectResultId, connectResultName, connectResultImg,uname;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private Button mResendBtn;
    /**
     * Created with the activity on the main thread, so the runnable it posts runs there and may
     * update mResendBtn.
     */
    Handler handler = new Handler();
    /**
     * True while the runnable is still ticking; set back to false when recLen reaches zero.
     */
    private boolean isCountdown;//记录是否开启倒计时
    /**
     * Attached to the phone and code fields. Editing either one re-checks the next button.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            handleTextChanged();
        }
    };
    private static final int GET_TOKEN = 6;
    private static final int SYNC_USER_INFO = 9;
    /**
     * Seconds left on the resend timer; onEvent(Verify) resets it to 60 before each countdown.
     */
    private int recLen = 60; //验证码计时
    /**
     * Each run subtracts one and re-posts itself a second later. Starting from 60, the first tick
     * shows 59 and the sixtieth shows 0. The next run finds recLen at 0 and restores the green,
     * enabled button, so the wait lasts about 61 seconds.
     */
    Runnable runnable = new Runnable() {//计时器任务
        @Override
        public void run() {
            if (recLen > 0) {
                isCountdown = true;
                recLen -= 1;
                mResendBtn.setText(recLen + "s后重发");
                handler.postDelayed(this, 1000);
            } else {//倒计时结束
                isCountdown = false;
                mResendBtn.setText("重新发送");
                mResendBtn.setTextColor(0xffffffff);
                mResendBtn.setBackgroundResource(R.drawable.btn_bg_green);
                mResendBtn.setEnabled(true);
            }
        }
    };

    private void checkVerifyCode() {
        phone = getPhone();
        vCode = getVerifyCode();
        //检验验证码
        WeplantApi.getInstance().apiCheckVerifyCode(phone, vCode);

    }

    /**
     * The "60s" label is set here because the runnable's first tick comes one second later.
     * Disabling the button blocks repeated code requests until the timer ends.
     */
    private void countdown() {
        mResendBtn.setText("60s后重发");
        mResendBtn.setEnabled(false);
        handler.postDelayed(runnable, 1000);
    }

    private String getPhone() {
        // Not trimmed, unlike getUname, so spaces count toward the 11-character check in
        // handleTextChanged.
        return ((EditText) findViewById(R.id.et_phone)).getText().toString();
    }
    private String getUname() {
        return ((EditText) findViewById(R.id.et_uname)).getText().toString().trim();
    }

    private String getVerifyCode() {
        return ((EditText) findViewById(R.id.et_vcode)).getText().toString();
    }

    private void gotoNext() {
        //获取手机号码、验证码
        String username = getPhone();
        // The phone is passed as the username and the verification code as the password argument
        // of apiSignUp, along with the trimmed name.
        String password = getVerifyCode();
        WeplantApi.getInstance().apiSignUp(username,getUname(),password);
    }


    private void gotoNextActivity() {
        String loginToken = (String) SPUtils.getInstance().get("yun_token", "");
        finish();
    }

    @SuppressLint("NewApi")
    private void handleTextChanged() {
        // Example: an 11-character phone with an empty code keeps the button disabled at half
        // opacity, and typing one code digit enables it. The name is not checked here, only on
        // click.
        if (getPhone().length() == 11 && mEtVerifyCode.getText().length() > 0) {
            nextStep.setEnabled(true);
            nextStep.setAlpha(1);
        } else {
            //不可点击
            nextStep.setEnabled(false);
            nextStep.setAlpha(0.5f);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                finish();
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.btn_resend:
                // The resend path applies isValidPhone, a stricter check than the length test that
                // enables the next-step button.
                if (!StringUtil.isValidPhone(getPhone())) {
                    Tst.showLong(this, "请输入有效的手机号码");
                    return;
                }
                WeplantApi.getInstance().apiGetVerifyCode(getPhone(), "register");

                break;
            case R.id.btn_next_step:
                // Only the name is checked at click time; the phone format was never validated
                // beyond its length.
                if (StringUtil.isEmpty(getUname())) {
                    Tst.showShort(this,"请输入姓名！");
                    return;
                }
                gotoNext();
                break;
            case R.id.btn_protocol:
                Intent intent = new Intent(this, HtmlActivity.class);
                intent.putExtra("title", "服务协议");
                intent.putExtra("url", "http://www.register-site.example/index.php?app=wap&mod=Zhuanti&act=mregister");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = getSharedPreferences("config", MODE_PRIVATE);
        editor = sp.edit();
        setContentView(R.layout.activity_register_new);
        findViewById(R.id.login).setOnClickListener(this);
        findViewById(R.id.btn_protocol).setOnClickListener(this);
        et_uname = (EditText) findViewById(R.id.et_uname);

        phoneEditor = (EditText) findViewById(R.id.et_phone);

        mEtVerifyCode = (EditText) findViewById(R.id.et_vcode);
        // Both fields share one watcher, so editing either one re-evaluates the next-step button.
        mEtVerifyCode.addTextChangedListener(mTextWatcher);
        phoneEditor.addTextChangedListener(mTextWatcher);
        mResendBtn = (Button) findViewById(R.id.btn_resend);
        mResendBtn.setOnClickListener(this);
        mResendBtn.setEnabled(true);
        mResendBtn.setTextColor(Color.parseColor("#ffffff"));
        // This initial green, enabled look is the same one the runnable restores when a countdown
        // ends.
        mResendBtn.setBackgroundResource(R.drawable.btn_bg_green);
        nextStep = (TextView) findViewById(R.id.btn_next_step);
        nextStep.setOnClickListener(this);
        // Starts disabled until handleTextChanged sees an 11-character phone and a non-empty code.
        nextStep.setEnabled(false);
        nextStep.setAlpha(0.5f);
        //自动登录
        autoLogin();
    }

    @Override
    protected void onDestroy() {
        // Stops the self-re-posting runnable so it no longer updates the button after the activity
        // is destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    private void autoLogin() {
        ApiTools.getInstance().reloadLoginData();
        boolean needLogin = ApiTools.getInstance().isNeedLogin();
        // Same flow as the first-step screen: a logged-in user is sent home, and otherwise
        // permissions are requested on API 23+ when coarse location is not granted.
        if (!needLogin) {
            String yunToken = (String) SPUtils.getInstance().get("yun_token", "");

            Long longUid = (Long) SPUtils.getInstance().get("uid", 0L);
            connectResultId = String.valueOf(longUid.longValue());

            connectResultName = (String) SPUtils.getInstance().get("username", "");
            connectResultImg = (String) SPUtils.getInstance().get("backgroundImgUrl", "");

            finish();
            startActivity(new Intent(RegisterNewActivity.this, HomeActivity.class));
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

    @Subscribe
    public void onEvent(ApiHttpEvent.Verify e) {
        if (!e.isSuccess) {
            Tst.showLong(this, e.errorMsg);
            return;
        }

        JSONObject jo = e.data;
        try {

            // A "registered" reply shows a toast and starts no countdown. A missing "message" key
            // throws JSONException, which is caught, so the countdown still starts.
            if (jo.get("message").toString().equals("registered")) {
                Tst.showLong(this, "该号码已注册！");
                return;
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        //重置验证码计时器
        recLen = 60;
        // The timer is reset before each countdown. While it runs the resend button is disabled,
        // so two countdowns cannot overlap through that button.
        countdown();
        // Grey text on a white background marks the button as waiting; the runnable switches it
        // back to green at zero.
        mResendBtn.setTextColor(Color.parseColor("#A6A6A8"));
        mResendBtn.setBackgroundResource(R.drawable.input_bg_white);

    }

    @Subscribe
    public void onEvent(ApiHttpEvent.SignUp e) {
        if (!e.isSuccess) {
            Tst.showLong(this, e.errorMsg);
            return;
        }
        ApiData.SignUp signUp = e.data;
        // "registered" and "error" are the two refusal replies; any other message is treated as a
        // successful registration.
        if (signUp.message.equals("registered")) {
            Tst.showShort(this,"该号码已注册，不能重复注册！");
            return;
        } else if (signUp.message.equals("error")) {
            Tst.showShort(this,"验证码错误！");
            return;
        } else {
            //注册成功
            Tst.showShort(this,"注册成功！");
            connectResultId = String.valueOf(signUp.uid);
            connectResultName = signUp.name;
            connectResultImg=signUp.image;
            //保存用户信息
            ApiTools.getInstance()
                    .saveLoginData(signUp.token,signUp.name,signUp.phone,signUp.uid,signUp.role,signUp.yun_token,signUp.image);

        }
        // Reached only on success, because both refusal branches return first.
        gotoNextActivity();
    }

}
