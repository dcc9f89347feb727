/*
 * Collects a name and password, checks them locally and submits them with apiEditUinfo. The click
 * handler validates the input and opens the wait dialog. The EditUinfo handler closes it and turns
 * the reply message into a toast. On "ok" it saves the name and moves on to the home screen.
 */
package com.nb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavano.R;
import com.nb.event.ApiData;
import com.nb.event.ApiHttpEvent;
import com.nb.utils.ApiTools;
import com.nb.utils.StringUtil;
import com.nb.utils.Tst;
import com.nb.utils.WeplantApi;

import org.greenrobot.eventbus.Subscribe;

public class FirstEditUInfoActivity extends BaseNetEvenActivity implements View.OnClickListener {


    private EditText et_uinfo_name, et_uinfo_pwd;
    private TextView btn_send_uinfo;

    private String uname, pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_edit_uinfo);

        et_uinfo_name = (EditText) findViewById(R.id.et_uinfo_name);
        et_uinfo_pwd = (EditText) findViewById(R.id.et_uinfo_pwd);
        btn_send_uinfo = (TextView) findViewById(R.id.btn_send_uinfo);
        btn_send_uinfo.setOnClickListener(this);
    }

    /**
     * Looks the view up by id on each call instead of using the stored field, and returns the
     * untrimmed current text.
     */
    private String getName(){
        return ((EditText)findViewById(R.id.et_uinfo_name)).getText().toString();
    }
    private String getPwd(){
        return ((EditText)findViewById(R.id.et_uinfo_pwd)).getText().toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_send_uinfo:
                if (StringUtil.isEmpty(getName())){
                    Tst.showShort(this, "请输入姓名！");
                    return;
                }
                // Runs only after the emptiness check above, so it sees a non-empty name; the
                // limits shown in the toasts are enforced inside StringUtil.
                if (!StringUtil.isValidUsername(getName())){
                    Tst.showShort(this, "姓名长度应在2到15位之间！");
                    return;
                }
                if (!StringUtil.isValidPassword(getPwd())){
                    Tst.showShort(this, "密码长度应在6到15位之间！");
                    return;
                }
            // Captured at submit time, so the reply handler saves the name that was actually sent
            // even if the field is edited while waiting.
            uname = getName();
            pwd = getPwd();
            openWaitDialog();
            WeplantApi.getInstance().apiEditUinfo(getName(), getPwd());
                break;
        }
    }
    /**
     * finish before startActivity still opens the home screen, because finish only takes effect
     * after this method returns.
     */
    private void gotoNextActivity(){
        finish();
        startActivity(new Intent(this, HomeActivity.class));
    }

    @Subscribe
    public void onEvent(ApiHttpEvent.EditUinfo event){
        closeWaitDialog();
        if (!event.isSuccess){
            Tst.showShort(this, event.errorMsg);
            return;
        }
        if (event.data == null){
            return;
        }
        if (StringUtil.isEmpty(((ApiData.EditUinfo) event.data).message)){
            return;
        }
        // "no" means the name was rejected. Any other non-empty message is a general failure, and
        // an empty or missing message is ignored with the dialog already closed.
        if (((ApiData.EditUinfo) event.data).message.equals("ok")){
            // success
            Tst.showShort(this,"信息提交成功");
            // Saves the name captured at submission, the one the server accepted.
            ApiTools.getInstance().saveUserName(uname);
            gotoNextActivity();
        }else if (((ApiData.EditUinfo) event.data).message.equals("no")){
            Tst.showShort(this,"姓名不能使用敏感词汇");
        }else {
            // fail
            Tst.showShort(this,"信息提交失败");
        }
    }
}
