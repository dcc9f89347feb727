/*
 * Second step of a WeChat-based registration: it shows the phone number and collects a four-digit
 * code in four boxes. newIntent passes the phone number and the WeChat sign data through static
 * fields, and onCreate closes at once if the sign data is missing. Keystrokes land in a
 * cursor-less EditText, are moved into stringBuffer and drawn into tv_vcode; the fourth digit
 * submits the sign-up. A 60-second countdown on show_time blocks resending, and each successful
 * Verify response starts it again. A successful sign-up saves the login data and opens
 * HomeActivity.
 */
package com.nb.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

public class WxRegisterSecondActivity extends BaseNetEvenActivity implements View.OnClickListener {

    private ImageView btn_back;
    private TextView show_phone;
    private TextView show_time;
    /**
     * Static so newIntent can set it before the activity exists; read by resend and sign-up.
     */
    private static String phone;
    private TextView[] tv_vcode;
    private String vcode;
    private EditText register_et_vcode;
    /**
     * Digits entered so far, at most four; the EditText is emptied after each transfer.
     */
    private StringBuffer stringBuffer = new StringBuffer();
    /**
     * Used by onKeyDelete as the end index of the digit to remove.
     */
    private int count = 4;
    private boolean isCountdown;
    private String connectResultId;
    private String connectResultName;
    private String connectResultImg;
    private String loginToken;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Static hand-off from newIntent; onCreate checks it for null before anything else.
     */
    private static ApiData.Signwx signWx;

    public static Intent newIntent(Context context, String phone_num, ApiData.Signwx sign_wx) {
        Intent intent = new Intent(context, WxRegisterSecondActivity.class);
        phone = phone_num;
        signWx = sign_wx;
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (signWx == null) {
            Tst.showLong(this, "微信授权信息已失效，请重新登录");
            finish();
            return;
        }
        sp = getSharedPreferences("config", MODE_PRIVATE);
        editor = sp.edit();
        setContentView(R.layout.activity_wxregister_second);
        btn_back = (ImageView) findViewById(R.id.wxbtn_back_redister_second);
        btn_back.setOnClickListener(this);
        show_phone = (TextView) findViewById(R.id.wxshow_phone);
        show_phone.setText(phone);
        show_time = (TextView) findViewById(R.id.wxshow_time);
        show_time.setOnClickListener(this);
        register_et_vcode = (EditText) findViewById(R.id.wxregister_et_vcode);
        tv_vcode = new TextView[4];
        tv_vcode[0] = (TextView) findViewById(R.id.wxtv_vcode1);
        tv_vcode[1] = (TextView) findViewById(R.id.wxtv_vcode2);
        tv_vcode[2] = (TextView) findViewById(R.id.wxtv_vcode3);
        tv_vcode[3] = (TextView) findViewById(R.id.wxtv_vcode4);
        register_et_vcode.setCursorVisible(false);
        setListener();//设置监听事件
        // The countdown starts on entry, so resending stays disabled for the first 60 seconds.
        recLen = 60;
        countdown();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wxbtn_back_redister_second:
                finish();
                // Back opens HomeActivity instead of returning to the previous screen.
                startActivity(new Intent(WxRegisterSecondActivity.this, HomeActivity.class));
                break;
            case R.id.wxshow_time:
                if (!StringUtil.isValidPhone(phone)) {
                    Tst.showLong(this, "手机号码无效");
                    return;
                }
                // The boxes are cleared at once, but the countdown restarts only when a successful
                // Verify response comes back.
                openWaitDialog();
                clearEditText();
                WeplantApi.getInstance().apiGetVerifyCodewx(phone, signWx.unionid);
                break;
        }
    }

    /**
     * 清除四个输入框
     */
    public void clearEditText() {
        stringBuffer.delete(0, stringBuffer.length());
        vcode = stringBuffer.toString();
        for (int i = 0; i < tv_vcode.length; i++) {
            tv_vcode[i].setText("");
            tv_vcode[i].setBackgroundResource(R.drawable.input_bg_white);
        }
    }

    private void setListener() {
        register_et_vcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only non-blank text is handled. The setText("") calls below run this watcher
                // again with empty text, and this check ignores that pass.
                if (!StringUtil.isEmpty(s.toString().trim())) {
                    // 四位验证码已输满时忽略新的输入
                    if (stringBuffer.length() > 3) {
                        register_et_vcode.setText("");
                        return;
                    }
                    // Takes only as many characters as there are free slots: pasting "123456" into
                    // an empty buffer keeps "1234".
                    stringBuffer.append(s, 0, Math.min(s.length(), 4 - stringBuffer.length()));
                    register_et_vcode.setText("");
                    count = stringBuffer.length();
                    vcode = stringBuffer.toString();
                    // Reaching four digits sends the sign-up at once with the phone, the code and
                    // signWx.
                    if (stringBuffer.length() == 4) {
                        vcode = stringBuffer.toString();
                        openWaitDialog();
                        WeplantApi.getInstance().apiwxSignUp(phone, vcode, signWx);
                    }
                    // Redraws every filled box with its digit and the filled style.
                    for (int i = 0; i < stringBuffer.length(); i++) {
                        tv_vcode[i].setText(String.valueOf(vcode.charAt(i)));
                        tv_vcode[i].setBackgroundResource(R.drawable.textview_style);
                    }
                }
            }
        });

        register_et_vcode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Every delete key-down is consumed, since both branches return true, so the
                // EditText never handles it itself.
                if (keyCode == KeyEvent.KEYCODE_DEL
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (onKeyDelete()) return true;
                    return true;
                }
                return false;
            }
        });
    }

    public boolean onKeyDelete() {
        //如果count==0表示已经全部删除
        if (count == 0) {
            count = 4;
            return true;
        }
        // Removes the digit at count-1 and clears the box at the new length. With "123" and count
        // 3, the "3" is removed and the third box is emptied.
        if (stringBuffer.length() > 0) {
            stringBuffer.delete(count - 1, count);
            count--;
            vcode = stringBuffer.toString();
            tv_vcode[stringBuffer.length()].setText("");
            tv_vcode[stringBuffer.length()].setBackgroundResource(R.drawable.input_bg_white);
        }
        return false;
    }

    private void gotoNextActivity() {
        String token = (String) SPUtils.getInstance().get("yun_token", "");
        finish();
        startActivity(new Intent(this, HomeActivity.class));
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.Verify event) {
        closeWaitDialog();
        if (event.isSuccess) {
            JSONObject obj = event.data;
            try {
                // A "registered" message shows a notice and leaves the countdown stopped. A
                // JSONException is printed, and the code falls through to restart the countdown.
                if (obj.get("message").toString().equals("registered")) {
                    Tst.showLong(WxRegisterSecondActivity.this, "该号码已注册！");
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            recLen = 60;
            countdown();
        }else {
            Tst.showLong(this, event.errorMsg);
        }
    }

    Handler handler = new Handler();
    private int recLen = 60;

    /**
     * Shows the full time, disables the button and schedules the first tick one second later.
     */
    private void countdown() {
        show_time.setText(recLen + "s后可重新获取");
        show_time.setEnabled(false);
        show_time.setTextColor(getResources().getColor(R.color.hint_color));
        handler.postDelayed(runnable, 1000);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each tick lowers recLen and schedules the next one. From 60 it runs 60 ticks, then
            // re-enables the button with the resend text.
            if (recLen > 0) {
                isCountdown = true;
                recLen--;
                show_time.setTextColor(getResources().getColor(R.color.hint_color));
                show_time.setText(recLen + "s后可重新获取");
                handler.postDelayed(this, 1000);
            } else {
                isCountdown = false;
                show_time.setText("重新发送");
                show_time.setTextColor(getResources().getColor(R.color.blue));
                show_time.setEnabled(true);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops the pending tick so the runnable does not reach the views after destruction.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.SignUp event) {
        closeWaitDialog();
        if (event.isSuccess) {
            // The messages "registered" and "error" mark failures; any other message counts as
            // success.
            if (event.data.message.equals("registered")) {
                Tst.showShort(this, "该号码已注册，不能重复注册！");
            } else if (event.data.message.equals("error")) {
                Tst.showShort(this, "验证码错误！");
            } else {
                Tst.showShort(this, "注册成功！");
                ApiData.SignUp data = event.data;
                connectResultId = data.uid + "";
                connectResultName = data.name;
                connectResultImg = data.image;
                loginToken = data.yun_token;

                // Login data is stored before navigating, so the next screen starts logged in.
                ApiTools.getInstance().saveLoginData(data.token, data.name, data.phone, data.uid, data.role, data.yun_token, data.image);
                gotoNextActivity();
            }
        } else {
            Tst.showLong(this, event.errorMsg);
        }
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.wxSignUp event) {
        closeWaitDialog();
        if (event.isSuccess) {
            if (event.data.message.equals("registered")) {
                Tst.showShort(this, "该号码已注册，不能重复注册！");
            } else if (event.data.message.equals("error")) {
                Tst.showShort(this, "验证码错误！");
            } else {
                Tst.showShort(this, "注册成功！");
                ApiData.wxSignUp data = event.data;
                connectResultId = data.uid + "";
                connectResultName = data.name;
                connectResultImg = data.image;
                loginToken = data.yun_token;

                ApiTools.getInstance().saveLoginData(data.token, data.name, data.phone, data.uid, data.role, data.yun_token, data.image);
                gotoNextActivity();
            }
        } else {
            Tst.showLong(this, event.errorMsg);
        }
    }
}
