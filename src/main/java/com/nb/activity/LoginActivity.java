/*
 * Signs a user in by phone with either a password or a verification code, or through a WEIXIN
 * authorization via the Umeng share API, and goes straight to HomeActivity when stored login data
 * says no login is needed. Input passes from doSignIn or authListener to WeplantApi. Its replies
 * come back as EventBus events, which the onEvent overloads handle by branching on the reply's
 * message string to show a toast, open a dialog, or save login data through ApiTools and move on.
 * Events are received only between onResume and onPause, while the activity is registered on the
 * default bus. loginType decides which fields are checked, sent and watched for enabling the done
 * button, and a Handler-driven countdown controls the resend button after a code request.
 */
package com.nb.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavano.R;
import com.nb.common.UiCommon;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.ApiTools;
import com.nb.utils.SPUtils;
import com.nb.utils.StringUtil;
import com.nb.utils.Tst;
import com.nb.utils.WeplantApi;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseNetEvenActivity implements View.OnClickListener {

    public static final String TAG = "LoginActivity";
    Context context;
    private SharedPreferences sp ;
    private SharedPreferences.Editor editor;
    private static final int SYNC_USER_INFO = 9;
    private static final int GET_TOKEN = 6;
    //获取token值
    private String loginToken;
    private static final int LOGIN = 5;
    /**
     * Either "pwd" or "vcode". btn_change_login toggles it, and doSignIn and handleTextChanged
     * read it to pick which second field matters.
     */
    private String loginType = "pwd";
    //登录类型
    private boolean isCountdown;
    /**
     * Seconds left in the resend countdown. The Verify handler resets it to 60 before each
     * countdown starts.
     */
    private int recLen = 60;
    private String connectResultId;
    private String connectResultName;
    private String connectResultImg;

    private EditText mEtPhone;
    private EditText mEtPassword;
    private EditText mEtVerifyCode;
    // 验证码登录
    private Button mResendBtn;
    private TextView change_login;
    private LinearLayout code_login;
    private View mBtnDone;
    /**
     * Static, so a phone passed to newIntent is still there when onCreate fills mEtPhone from it.
     * doSignIn later overwrites it with the typed number.
     */
    private static String phone;

    /**
     * Created with the activity on the main thread, so runnable's view updates run on that thread.
     */
    Handler handler = new Handler();

    /**
     * Obtained in onCreate and null before that.
     */
    private UMShareAPI mShareAPI = null;
    private SHARE_MEDIA platform = null;
    /*
    开始倒计时 按钮属性变化
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each tick lowers recLen by one and reschedules itself a second later. Starting from
            // 60, the button reads 59s, 58s and so on, and when recLen is 0 it is restored to its
            // enabled green state.
            if (recLen > 0) {
                isCountdown = true;
                recLen--;
                mResendBtn.setText(recLen + "s后重发");
                handler.postDelayed(this, 1000);
            } else {
                isCountdown = false;
                mResendBtn.setText("重新发送");
                mResendBtn.setTextColor(Color.WHITE);
                mResendBtn.setBackgroundResource(R.drawable.btn_bg_green);
                mResendBtn.setEnabled(true);
            }
        }
    };

    /**
     * Shared by the phone, password and code fields, so any edit re-evaluates whether the done
     * button is enabled.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            handleTextChanged();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * The phone goes into a static field rather than an extra, so it applies to whichever
     * LoginActivity is created next.
     */
    public static Intent newIntent(Context context, String login_phone) {
        Intent intent = new Intent(context, LoginActivity.class);
        phone = login_phone;
        return intent;
    }

    /**
     * Removing pending callbacks first stops a second call from running two tick chains at once,
     * which would count down twice per second. The first tick after one second replaces "60s" with
     * 59s.
     */
    private void countdown() {
        mResendBtn.setText("60s后重发");
        mResendBtn.setEnabled(false);
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Checks the phone first, then only the field that matches loginType, and stops with a toast
     * at the first failure. Both the password and the code are sent every time, and loginType
     * tells the server which one to use. The SignIn event handler closes the wait dialog.
     */
    private void doSignIn() {
        phone=getPhone();
        if (!StringUtil.isValidPhone(getPhone())) {
            Tst.showShort(this, "请输入有效的手机号码！");
            return;
        }
        if(loginType.equals("pwd")){
            if (!StringUtil.isValidPassword(getPsw())) {
                Tst.showShort(this, "密码长度不足！");
                return;
            }
        } else {
            if (StringUtil.isEmpty(getVerifyCode())){
                Tst.showShort(this, "请输入验证码！");
                return;
            }
        }
        openWaitDialog();
        WeplantApi.getInstance().apiSignIn(getPhone(), getPsw(), getVerifyCode(),loginType);
    }

    /**
     * Looks the view up by id on each call; it is the same login_phone field held in mEtPhone.
     */
    private String getPhone() {
        return ((EditText) findViewById(R.id.login_phone)).getText().toString();
    }

    private String getPsw() {
        return ((EditText) findViewById(R.id.et_password)).getText().toString();
    }

    private String getVerifyCode() {
        return ((EditText) findViewById(R.id.et_vcode)).getText().toString();
    }

    @SuppressLint("NewApi")
    private void handleTextChanged() {
        // The button is enabled at full opacity only when the phone and the field for the current
        // mode are both non-empty; otherwise it is disabled at half opacity. For example, in
        // "vcode" mode a filled password field alone does not enable it.
        if(loginType.equals("pwd")){
            if (mEtPhone.getText().length() > 0 && mEtPassword.getText().length() > 0) {
                mBtnDone.setEnabled(true);
                mBtnDone.setAlpha((float) 1);
            } else {
                mBtnDone.setEnabled(false);
                mBtnDone.setAlpha((float) 0.5);
            }
        } else {
            if (mEtPhone.getText().length() > 0 && mEtVerifyCode.getText().length() > 0) {
                mBtnDone.setEnabled(true);
                mBtnDone.setAlpha((float) 1);
            } else {
                mBtnDone.setEnabled(false);
                mBtnDone.setAlpha((float) 0.5);
            }
        }
    }
    @Override
    public void onClick(View v) {
        Intent intent;
        // The login_phone and et_password fields also send their clicks here, but they match no
        // case, so tapping them does nothing more.
        switch (v.getId()) {
            case R.id.btn_back:
                intent = new Intent(this, RegisterFirstActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_change_login:
               // Flips between the two modes. The label names the mode a tap would switch to, and
               // only one of the password field or the code row is visible at a time.
               if(loginType.equals("pwd")){
                   change_login.setText("切换到账号密码登录？");
                   loginType = "vcode";
                   mEtPassword.setVisibility(View.GONE);
                   code_login.setVisibility(View.VISIBLE);
               }else {
                   change_login.setText("切换到验证码登录？");
                   loginType = "pwd";
                   mEtPassword.setVisibility(View.VISIBLE);
                   code_login.setVisibility(View.GONE);
               }
                break;
            case R.id.btn_forget_pwd:
                intent = new Intent(this, FindPWDActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_done:
                doSignIn();
                break;
            case R.id.btn_resend:
                // The countdown does not start on this tap but only when the Verify reply arrives.
                if (!StringUtil.isValidPhone(getPhone())) {
                    Tst.showLong(this, "请输入有效的手机号码");
                    return;
                }
                WeplantApi.getInstance().apiGetVerifyCode(getPhone(), "login");
                break;
            case R.id.btn_wx:
                // The result comes back to authListener, which relies on onActivityResult
                // forwarding to UMShareAPI.
                platform = SHARE_MEDIA.WEIXIN;
                mShareAPI.getPlatformInfo(this, platform, authListener);
        }
    }
    //第三方登录回调
    UMAuthListener authListener  =new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        // Takes the unionid, screen_name and iconurl entries from the returned map and passes them
        // to wxlogin. The reply arrives as a Signwx event. No wait dialog is opened here, although
        // the Signwx handler closes one.
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, final Map<String, String> data) {
            String unionid = data.get("unionid");
            String name = data.get("screen_name");
            String image = data.get("iconurl");
            WeplantApi.getInstance().wxlogin(unionid,name,image);
        }
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = getSharedPreferences("config", Context.MODE_PRIVATE);
        editor = sp.edit();
        setContentView(R.layout.activity_login);
        mShareAPI = UMShareAPI.get(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_forget_pwd).setOnClickListener(this);
        findViewById(R.id.btn_wx).setOnClickListener(this);
        change_login =(TextView) findViewById(R.id.btn_change_login);
        change_login.setText("切换到验证码登录？");
        change_login.setOnClickListener(this);
        mEtPhone = (EditText) findViewById(R.id.login_phone);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mEtPassword.setVisibility(View.VISIBLE);
        mEtVerifyCode = (EditText)findViewById(R.id.et_vcode);
        // The watcher is attached to all three input fields, so the done button follows whichever
        // mode is active.
        mEtVerifyCode.addTextChangedListener(mTextWatcher);
        mResendBtn = (Button) findViewById(R.id.btn_resend);
        mResendBtn.setOnClickListener(this);
        mResendBtn.setEnabled(true);
        mResendBtn.setTextColor(Color.parseColor("#ffffff"));
        mResendBtn.setBackgroundResource(R.drawable.btn_bg_green);
        code_login=(LinearLayout) findViewById(R.id.code_login);
        code_login.setVisibility(View.GONE);
        mBtnDone = (View) findViewById(R.id.btn_done);
        mEtPhone.setOnClickListener(this);
        mEtPassword.setOnClickListener(this);
        mEtPassword.addTextChangedListener(mTextWatcher);
        mEtPhone.addTextChangedListener(mTextWatcher);
        // The keyboard Next action on the phone field moves focus to the password field whatever
        // loginType is.
        mEtPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mEtPassword.requestFocus();
                    return true;
                }
                return false;
            }
        });
        mBtnDone.setOnClickListener(this);
        // Starts disabled until handleTextChanged enables it. Setting the phone text below fires
        // the watcher, but in password mode a prefilled number alone still leaves the button
        // disabled.
        mBtnDone.setEnabled(false);
        mBtnDone.setAlpha((float) 0.5);
        // A phone handed to newIntent takes precedence over the one ApiTools has stored.
        if (!StringUtil.isEmpty(phone)) {
            mEtPhone.setText(phone);
        } else {
            mEtPhone.setText(ApiTools.getInstance().getUserPhone());
        }
        // Runs after the views are set up, so when stored login is still valid this screen
        // finishes at once.
        autoLogin();
    }

    /**
     * Reloads stored login data. When ApiTools reports no login is needed, it opens HomeActivity
     * and finishes; otherwise the login screen stays up.
     */
    private void autoLogin (){
        // 自动登录
        ApiTools.getInstance().reloadLoginData();
        boolean isNeedLogin = ApiTools.getInstance().isNeedLogin();
        if (!isNeedLogin) {
            String access_token = (String) SPUtils.getInstance().get("yun_token", "");
            long id = (long) SPUtils.getInstance().get("uid", 0L);
            connectResultId = String.valueOf(id);
            connectResultName = (String) SPUtils.getInstance().get("username", "");
            connectResultImg = (String) SPUtils.getInstance().get("backgroundImgUrl", "");
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Saves the typed phone under "phone" before going home. Password and code login use this
     * after an "OK" reply.
     */
    private void gotoNextActivity() {
        SPUtils.getInstance().put("phone", getPhone());
        String access_token = (String) SPUtils.getInstance().get("yun_token", "");
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();

    }
    /**
     * Used when a WEIXIN login reports "unregistered": the reply data goes into the intent built
     * by UiCommon, and this screen closes.
     */
    private void gowxctivity(ApiHttpEvent.Signwx event) {
        Intent intent = UiCommon.newIntentWxfirstActivity(this, event.data);
        startActivity(intent);
        finish();
    }

    /**
     * Used after a successful WEIXIN login. Unlike gotoNextActivity, it stores no phone.
     */
    private void gotoHomeActivity() {
        Intent i = new Intent(this,HomeActivity.class);

        finish();
        startActivity(i);


    }




    /**
     * Shown for an "unregistered" reply to either sign-in or a code request. The positive button
     * closes this screen and opens registration with the typed phone filled in.
     */
    private void gotoRegisterDialog() {
        new android.app.AlertDialog.Builder(this)
                .setTitle("账号未注册")
                .setMessage("该账号未注册，请先注册账号")
                .setNeutralButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("去注册", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        Intent intent = RegisterFirstActivity.newIntent(LoginActivity.this, getPhone());
                        startActivity(intent);
                    }
                })
                .show();
    }

    /**
     * Shown after three or more wrong passwords. The positive button closes this screen and opens
     * password recovery.
     */
    private void gotoSettingPwd() {
        new android.app.AlertDialog.Builder(this)
                .setTitle("用户名或密码错误！")
                .setNeutralButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("忘记密码", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        Intent intent = new Intent(LoginActivity.this, FindPWDActivity.class);
                        startActivity(intent);
                    }
                })
                .show();
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.SignIn event) {
        closeWaitDialog();
        if (!event.isSuccess) {
            Tst.showLong(this, event.errorMsg);
            return;
        }
        if (event == null) {
            return;
        }
        if (event.data == null) {
            return;
        }
        if (StringUtil.isEmpty(event.data.message)) {
            return;
        }
        String msg = event.data.message;
        if (msg.equals("unregistered")) {
            gotoRegisterDialog();
            return;
        }
        if (msg.equals("errorpassword")) {
            // errornum comes from the server reply: values of 1 or 2 show a toast, while 3 and
            // above open the dialog that offers password recovery.
            int errorNum = event.data.errornum;
            if (errorNum >= 3) {
                gotoSettingPwd();
            } else {
                Tst.showLong(this, "密码错误!");
            }
            return;
        }
        if (msg.equals("errorvcode")) {
            Tst.showLong(this, "验证码错误！");
            return;
        }
        if (msg.equals("error")) {
            Tst.showLong(this, "错误次数达到上限，为了保证您的账户安全,请24小时后再试!");
            return;
        }
        // Login data is saved before gotoNextActivity, which also stores the typed phone.
        // loginToken keeps this reply's yun_token.
        if (msg.equals("OK")) {
            ApiData.SignIn data = event.data;
            connectResultId = String.valueOf(data.uid);
            connectResultName = data.name;
            connectResultImg = data.image;
            loginToken=data.yun_token;

            ApiTools.getInstance().saveLoginData(data.token, data.name, data.phone, data.uid, data.role,data.yun_token,data.image);
            gotoNextActivity();
        }
    }
    //微信好登录回调
    @Subscribe
    public void onEvent(ApiHttpEvent.Signwx event) {
        closeWaitDialog();
        if (!event.isSuccess) {
            Tst.showLong(this, event.errorMsg);
            return;
        }
        if (event == null) {
            return;
        }
        if (event.data == null) {
            return;
        }
        if (StringUtil.isEmpty(event.data.message)) {
            return;
        }
        String msg = event.data.message;
        if (msg.equals("unregistered")) {
            gowxctivity(event);
            return;
        }
        if (msg.equals("OK")) {
            ApiData.Signwx data = event.data;
            connectResultId = String.valueOf(data.uid);
            connectResultName = data.name;
            connectResultImg = data.image;

            ApiTools.getInstance().saveLoginDatawx(data.token, data.name, data.phone, data.uid, data.image);
            gotoHomeActivity();
        }
    }
    @Subscribe
    public void onEvent(ApiHttpEvent.Verify event) {
        if (!event.isSuccess) {
            Tst.showLong(this, event.errorMsg);
            return;
        }
        JSONObject jsonObject = event.data;
        try {
            String msg = jsonObject.get("message").toString();
            if (msg.equals("unregistered")) {
                gotoRegisterDialog();
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        recLen = 60;
        countdown();
        mResendBtn.setTextColor(Color.parseColor("#A6A6A8"));
        mResendBtn.setBackgroundResource(R.drawable.input_bg_white);
    }

    @Override
    protected void onDestroy() {
        // Stopping the countdown first keeps a pending tick from touching views after the activity
        // is destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    @Override
    public void onPause() {
        // Once the activity is unregistered here, replies that arrive while it is paused are not
        // delivered to it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

/**
 * 清除缓存
 */
public static boolean clearAllCache(Context context) {
    // Deletes the app's internal files directory and, when external storage is mounted, the
    // external cache directory. The return value reflects only the external deletion and is false
    // whenever storage is not mounted.
    deleteDir(context.getFilesDir());
    if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
        return deleteDir(context.getExternalCacheDir());
    }
    return false;
}

    /**
     * Works depth-first, removing each child before its parent. The first child that fails to
     * delete stops the walk and returns false, leaving the rest in place. A plain file skips the
     * loop and is deleted directly.
     */
    private static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding the result lets the Umeng API finish the WEIXIN authorization and call
        // authListener.
        super.onActivityResult(requestCode, resultCode, data);
        // 回调
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
