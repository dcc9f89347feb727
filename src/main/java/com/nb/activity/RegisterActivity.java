/*
 * Shows the sign-up form. On create it first reloads the stored login data. If no login is needed,
 * it connects the IM client with the saved token and jumps to the home screen. Otherwise the user
 * picks a role in a two-button radio group, whose listener restyles both buttons and stores the
 * chosen label in role. Pressing register checks phone, password and name in that order and shows
 * a toast for the first failure. On success it saves phone, name and role to shared preferences
 * and opens the verification-code screen with the password as an extra.
 */
package com.nb.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quavano.R;
import com.nb.utils.ApiTools;
import com.nb.utils.StringUtil;
import com.nb.utils.SPUtils;
import com.nb.utils.Tst;

import io.rong.app.RongCloudEvent;
import io.rong.imkit.RongIM;

@SuppressLint("NewApi")
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout loginLayout; // 切换到登录界面
	private TextView registerButton; // 点击后校验输入并跳转至获取验证码界面
	private RadioGroup roleGroup;   //  选择注册角色
	private TextView protocolButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		loginLayout = (LinearLayout) findViewById(R.id.login);
		loginLayout.setOnClickListener(this); // 点击登录切换到 登录界面
		
		protocolButton = (TextView)findViewById(R.id.btn_protocol); //点击查看注册协议
		protocolButton.setOnClickListener(this);

		roleGroup = (RadioGroup) findViewById(R.id.register_role);
		roleGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Only two role buttons exist, so the unchecked one is always the other;
						// e.g. checking role2 makes role1 the button reset to the plain style.
						int unCheckedId = (checkedId == R.id.role1) ? R.id.role2
								: R.id.role1;
						RadioButton r = (RadioButton) findViewById(checkedId);
						// The checked button's visible label becomes the role value, replacing the
						// field's default.
						role = r.getText().toString();

						r.setTextColor(getResources().getColor(R.color.white)); // 设置按钮文本颜色
						r.setBackground(getResources().getDrawable(
								R.drawable.textview_checked_style));

						RadioButton r2 = (RadioButton) findViewById(unCheckedId);
						r2.setTextColor(getResources().getColor(R.color.black));
						r2.setBackground(getResources().getDrawable(
								R.drawable.textview_style));

					}
				});
		registerButton = (TextView) findViewById(R.id.register);
		registerButton.setOnClickListener(this);
		// Runs after all listeners are wired; if the user is already logged in, the screen
		// finishes at once and the form is never used.
		checkLoginAndRedirect();

	}

	/**
	 * 检测用户登录状态 ， 如果为登录状态，进入首页
	 */
	private void checkLoginAndRedirect() {
		// Refreshes the cached login state before isNeedLogin is asked, so the check uses current
		// stored data.
		ApiTools.getInstance().reloadLoginData();
		if(!ApiTools.getInstance().isNeedLogin()){
			String yunToken = (String) SPUtils.getInstance().get("yun_token", "");
			// With no saved token (the default passed to get), the IM connection is skipped but
			// the redirect to home still happens.
			if(!StringUtil.isEmpty(yunToken)){
			  RongIM.connect(yunToken, null);
	          RongCloudEvent.getInstance().setOtherListener();	
			}
			
			// finish() only marks this screen to close, and the lines after it still run. The back
			// stack then holds home without the register screen.
			this.finish();
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
		}
		
		
	}
	private String getPhone() {
		EditText editText = (EditText) findViewById(R.id.register_phone);
		return editText.getText().toString();
	}

	private String getName() {
		EditText editText = (EditText) findViewById(R.id.register_username);
		return editText.getText().toString();
	}

	private String getPsw() {
		EditText editText = (EditText) findViewById(R.id.register_pwd);
		return editText.getText().toString();
	}

	/**
	 * Used when the user never touches the radio group; onCheckedChanged overwrites it with the
	 * checked button's text.
	 */
	String role = "农户";

	private void submitRegisterAndVerify() {
		SPUtils.getInstance().put("phone", getPhone());
		SPUtils.getInstance().put("username", getName());
		SPUtils.getInstance().put("role", role);

		Intent intent = new Intent(this, GetVerifyCodeActivity.class);
		intent.putExtra("psw", getPsw()); // the password goes with the intent, not into the stored settings
		startActivity(intent); // 保存注册信息后跳转至获取验证码界面
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.login:
			this.finish();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent); // 切换到登录界面
			break;

		case R.id.register:
			// 校验手机号、密码和姓名，通过后跳转至验证码界面
			if (!StringUtil.isValidPhone(getPhone())) {
				Tst.showShort(this, "请输入有效的手机号码");
			} else if (!StringUtil.isValidPassword(getPsw())) {
				Tst.showShort(this, "密码长度应在6到15位之间！");
			} else if (!StringUtil.isValidName(getName())) {
				Tst.showShort(this, "姓名长度应在2到15位之间！");
			} else {
				submitRegisterAndVerify();
			}

			break;
			
		case R.id.btn_protocol:
			Intent i = new Intent(this, HtmlActivity.class);
			i.putExtra("title", "服务协议");
			i.putExtra("url", "http://www.farm-portal.example/index.php?app=wap&mod=Zhuanti&act=mregister");
			startActivity(i);
			
			break;

		}

	}

}
