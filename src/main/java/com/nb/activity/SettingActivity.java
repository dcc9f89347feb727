package com.nb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavano.R;

/**
 * Settings, opened from the Mine tab with the user's phone as the "tel" extra: shows the bound
 * phone and opens the change-password screen.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ((TextView) findViewById(R.id.setting_tel)).setText(getIntent().getStringExtra("tel"));
        findViewById(R.id.setting_back).setOnClickListener(this);
        findViewById(R.id.setting_change_pwd).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_back:
                finish();
                break;
            case R.id.setting_change_pwd:
                startActivity(new Intent(this, ChangePwdActivity.class));
                break;
        }
    }
}
