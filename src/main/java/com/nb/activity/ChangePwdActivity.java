/*
 * Lets the user change their password. Typing in the two fields recolors the submit button, and a
 * click validates the input and sends the request. The reply arrives as an ApiHttpEvent.ChangePwd
 * on EventBus, which this screen listens to only between onStart and onStop. On success the stored
 * login is cleared and the login screen opens; the other link opens FindPWDActivity.
 */
package com.nb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavano.R;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.ApiTools;
import com.nb.utils.StringUtil;
import com.nb.utils.Tst;
import com.nb.utils.WeplantApi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText etOldPwd;
    private EditText etNewPwd;
    private TextView btnSubmit;
    private LinearLayout btn_set_pwd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_change_pwd);
        btn_set_pwd = (LinearLayout) findViewById(R.id.btn_set_pwd);
        btn_set_pwd.setOnClickListener(this);
        etOldPwd = (EditText) findViewById(R.id.edit_old_pwd);
        etNewPwd = (EditText) findViewById(R.id.edit_new_pwd);
        btnSubmit = (TextView) findViewById(R.id.chang_pwd_submit);
        btnSubmit.setOnClickListener(this);
        etNewPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Strips spaces from the new password as it is typed, e.g. "ab c" becomes "abc".
                // setText fires this watcher again, but the cleaned text has no spaces, so it
                // stops after one extra pass. The cursor goes back to the position where the edit
                // began.
                if (s.toString().contains(" ")) {
                    String[] str = s.toString().split(" ");
                    String str1 = "";
                    for (int i = 0; i < str.length; i++) {
                        str1 += str[i];
                    }
                    etNewPwd.setText(str1);
                    etNewPwd.setSelection(start);
                }
                // The button turns active red only when the new password has at least 6 characters
                // and the old one is not empty, and translucent when the new one is shorter. The
                // color is only a visual cue; onClick runs whatever it shows.
                if(s.length() >= 6){
                    if(etOldPwd.getText().toString().length() > 0)
                        btnSubmit.setBackgroundColor(getResources().getColor(R.color.qred_background));
                }else{
                    btnSubmit.setBackgroundColor(getResources().getColor(R.color.qred_touming));
                }

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etOldPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the new-password watcher, checked from the old field's side.
                if(s.length() > 0){
                    if(etNewPwd.getText().toString().length() >= 6)
                        btnSubmit.setBackgroundColor(getResources().getColor(R.color.qred_background));
                }else{
                    btnSubmit.setBackgroundColor(getResources().getColor(R.color.qred_touming));
                }

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chang_pwd_submit:
                // Both values are trimmed. Both are required, and the new one must be 6 to 15
                // characters inclusive, so 5 is rejected and 15 accepted. The API call is
                // asynchronous, so nothing changes on screen until the reply event arrives.
                String oldpwd = etOldPwd.getText().toString().trim();
                String newpwd = etNewPwd.getText().toString().trim();
                if (StringUtil.isEmpty(oldpwd)) {
                    Tst.showShort(this, "请输入旧密码");
                    return;
                }
                if (StringUtil.isEmpty(newpwd)) {
                    Tst.showShort(this, "请输入新密码");
                    return;
                }
                if (newpwd.length() < 6 || newpwd.length() > 15) {
                    Tst.showShort(this, "请输入6到15位的新密码");
                    return;
                }
                WeplantApi.getInstance().apiChangePwd(oldpwd, newpwd);
                break;
            case R.id.btn_set_pwd:
                startActivity(new Intent(this,FindPWDActivity.class));
                break;
            default:
                break;
        }

    }
    /**
     * A message of "ok" means the password changed, and "tokenerror" opens the login prompt. Any
     * other non-empty message is shown as a probable wrong old password, and an empty message ends
     * with no feedback.
     */
    @Subscribe
    public void onEvent(ApiHttpEvent.ChangePwd event) {
        if (!event.isSuccess) {
            Tst.showShort(this, event.errorMsg);
            return;
        }

        if (event == null)
            return;
        if (event.data == null)
            return;
        if (StringUtil.isEmpty(event.data.message))
            return;
        if(event.data.message.equals("ok")){
            Tst.showShort(this, "密码修改成功，请重新登录");
            // Stored login data is cleared before the login screen opens, so the user must sign in
            // with the new password.
            ApiTools.getInstance().clearLoginData(this);
            finish();
            startActivity(new Intent(this, LoginActivity.class));
        }else if(event.data.message.equals("tokenerror")){
            ApiTools.getInstance().gotoLoginDialog(this, this);
        }else{
            Tst.showLong(this, "修改失败，可能是原密码错误！");
        }

    }
    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * This class extends BaseActivity, not BaseNetEvenActivity, so it handles its own EventBus
     * registration. Replies that arrive while the screen is stopped are not delivered here.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }
}
