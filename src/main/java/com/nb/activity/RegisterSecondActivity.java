/*
 * Runs the second registration step: a four-digit code typed into a hidden EditText is shown one
 * digit per TextView box and is sent with the phone number for sign-up as soon as the fourth digit
 * arrives. A Handler countdown keeps the resend label disabled for about a minute. Once enabled,
 * tapping the label requests a new code, and the countdown restarts only when that request's
 * Verify event comes back. The phone number comes from the static field that newIntent sets, so
 * newIntent must run before this screen starts. A successful SignUp event stores the login data
 * and opens FirstEditUInfoActivity.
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
import com.nb.event.ApiHttpEvent;
import com.nb.utils.ApiTools;
import com.nb.utils.SPUtils;
import com.nb.utils.StringUtil;
import com.nb.utils.Tst;
import com.nb.utils.WeplantApi;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterSecondActivity extends BaseNetEvenActivity implements View.OnClickListener {
    /**
     * Holds the digits typed so far, at most four; vcode mirrors its contents.
     */
    private StringBuffer stringBuffer = new StringBuffer();
    private String vcode;
    private String connectResultId;
    private String connectResultName;
    private String connectResultImg;
    private String loginToken;
    private ImageView btn_back;
    private TextView show_phone, show_time;
    private TextView[] tv_vcode;//显示内容输入框
    private EditText register_et_vcode;//不可见输入框
    /**
     * Kept equal to stringBuffer's length after typing; onKeyDelete uses it as the position to
     * delete.
     */
    private int count = 4;//输入框标记
    private boolean isCountdown;
    private SharedPreferences.Editor editor;
    private SharedPreferences sp;
    private static String phone;
    private int recLen = 60;
    Handler handler = new Handler();
    /**
     * Runs once a second on the main thread. While recLen is above zero it decrements it, shows
     * the remaining seconds and reposts itself. Starting from 60, the 60th run shows 0 and the
     * 61st takes the else branch, so the label is re-enabled about 61 seconds after countdown()
     * posts it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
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

    /**
     * The phone number goes into a static field, not into the intent; onCreate reads it back from
     * there.
     */
    public static Intent newIntent(Context packageContext, String phone) {
        Intent intent = new Intent(packageContext, RegisterSecondActivity.class);
        RegisterSecondActivity.phone = phone;
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = getSharedPreferences("config", 0);
        editor = sp.edit();
        setContentView(R.layout.activity_register_second);
        btn_back = (ImageView) findViewById(R.id.btn_back_redister_second);
        btn_back.setOnClickListener(this);
        show_phone = (TextView) findViewById(R.id.show_phone);
        show_phone.setText(phone);
        show_time = (TextView) findViewById(R.id.show_time);
        show_time.setOnClickListener(this);
        register_et_vcode = (EditText) findViewById(R.id.register_et_vcode);
        tv_vcode = new TextView[4];
        tv_vcode[0] = (TextView) findViewById(R.id.tv_vcode1);
        tv_vcode[1] = (TextView) findViewById(R.id.tv_vcode2);
        tv_vcode[2] = (TextView) findViewById(R.id.tv_vcode3);
        tv_vcode[3] = (TextView) findViewById(R.id.tv_vcode4);
        // The EditText only collects keystrokes while the four TextViews show the digits, so its
        // cursor is hidden.
        register_et_vcode.setCursorVisible(false);//设置输入框中的光标不可见
        setListener();
        recLen = 60;
        // The resend lock starts as soon as the screen opens, without a code request being sent
        // here.
        countdown();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_redister_second:
                finish();
                Intent intent = new Intent(this, RegisterFirstActivity.class);
                startActivity(intent);
                break;
            case R.id.show_time:
                if (!StringUtil.isValidPhone(phone)) {
                    Tst.showLong(this, "手机号码无效");
                    return;
                }
                clearEditText();//清空输入框内容与标记
                // The countdown is not restarted here; the Verify event handler restarts it once
                // the server answers.
                WeplantApi.getInstance().apiGetVerifyCode(phone, "register");
                break;

        }
    }

    /**
     * Empties the buffer and vcode and resets every box to the blank background; count is left
     * unchanged.
     */
    public void clearEditText() {
        stringBuffer.delete(0, stringBuffer.length());
        vcode = stringBuffer.toString();
        for (int i = 0; i < tv_vcode.length; i++) {
            tv_vcode[i].setText("");
            tv_vcode[i].setBackgroundResource(R.drawable.input_bg_white);
        }
    }

    //监听验证码输入框变化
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
                // Trimmed only for the emptiness test; the append below copies characters from the
                // raw Editable s.
                String content = s.toString().trim();
                if (!StringUtil.isEmpty(content)) {//输入不为空
                    // With four digits held, further input is discarded, for example after a wrong
                    // code, until digits are deleted or the boxes are cleared by a resend.
                    if (stringBuffer.length() > 3) {
                        register_et_vcode.setText("");
                    } else {
                        // Appends only as many characters as there are free boxes: with "12" held
                        // and "789" entered, min(3, 4 - 2) = 2 appends "78", giving "1278". The
                        // setText("") calls then re-enter this watcher with empty text.
                        stringBuffer.append(s, 0, Math.min(s.length(), 4 - stringBuffer.length()));
                        register_et_vcode.setText("");
                        count = stringBuffer.length();
                        vcode = stringBuffer.toString();
                        // The fourth digit submits at once, with the current time in milliseconds
                        // as the second argument; the wait dialog stays open until the SignUp
                        // event.
                        if (stringBuffer.length() == 4) {
                            vcode = stringBuffer.toString();
                            openWaitDialog();
                            WeplantApi.getInstance().apiSignUp(phone, String.valueOf(System.currentTimeMillis()), vcode);
                        }
                        for (int i = 0; i < stringBuffer.length(); i++) {
                            tv_vcode[i].setText(
                                    String.valueOf(vcode.charAt(i)));
                            tv_vcode[i].setBackgroundResource(R.drawable.textview_style);
                        }
                    }
                }
            }
        });

        // Deletion is read from key events because the hidden EditText is emptied after each
        // digit, so a delete there changes no text the watcher could see.
        register_et_vcode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Every delete key-down is consumed, whichever value onKeyDelete returns; other
                // keys pass through.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {//监测按键监听
                    if (onKeyDelete()) {
                        return true;
                    } else {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * @return 删除逻辑
     */
    public boolean onKeyDelete() {//点击删除
        // When count is zero, nothing is deleted and count is set back to 4.
        if (count == 0) {
            count = 4;
            return true;
        }
        // Removes the digit at count - 1 and blanks the box at the new length. For example, "127"
        // with count 3 loses index 2, leaving "12", count 2 and the third box blank. This step
        // relies on count matching the buffer length.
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
        String mConnectToken = (String) SPUtils.getInstance().get("yun_token", "");
        finish();
        Intent intent = new Intent(this, FirstEditUInfoActivity.class);
        startActivity(intent);
    }
    /**
     * 60s倒计时
     */
    private void countdown() {
        show_time.setText("60s后可重新获取");
        show_time.setEnabled(false);
        show_time.setTextColor(getResources().getColor(R.color.hint_color));
        // Removing any pending run first keeps a single chain, so a restart does not make the
        // label tick twice a second.
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 1000);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so the runnable no longer updates the views of a destroyed activity.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.SignUp data) {
        // Closes the dialog opened on the fourth digit, whatever the outcome.
        closeWaitDialog();
        if (!data.isSuccess) {
            Tst.showLong(this, data.errorMsg);
            return;
        } else {
            // The "registered" and "error" messages keep the user here with the typed digits
            // intact; any other message counts as success.
            if (data.data.message.equals("registered")) {//已经注册是
                Tst.showShort(this, "该号码已注册，不能重复注册！");
                return;
            } else if (data.data.message.equals("error")) {
                Tst.showShort(this, "验证码错误！");
                return;
            } else {
                Tst.showShort(this, "注册成功！");
                connectResultId = data.data.uid + "";
                connectResultName = data.data.name;
                connectResultImg = data.data.image;
                loginToken = data.data.yun_token;
                ApiTools.getInstance().saveLoginData(data.data.token, data.data.name, data.data.phone, data.data.uid, data.data.role, data.data.yun_token, data.data.image);
                gotoNextActivity();
            }

        }

    }

    /**
     * 监听验证码发送请求
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.Verify data) {
        // A failed request shows its error and leaves the label as it is.
        if (!data.isSuccess) {
            Tst.showLong(this, data.errorMsg);
            return;
        } else {
            JSONObject jo = data.data;
            try {
                // An already-registered number shows a toast and skips the countdown restart. A
                // missing "message" key throws JSONException, which is only logged, and then the
                // countdown restarts.
                if (jo.get("message").toString().equals("registered")) {
                    Tst.showLong(this, "该号码已注册！");//手机号已经注册
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        recLen = 60;
        countdown();
    }
}
