/*
 * Tests password changes: in settings, by SMS code for a forgotten password, and the refusals for
 * a wrong old password, a wrong code or an unknown phone. Results are checked by logging in
 * through the server and reading its message, "OK" or "errorpassword".
 */
package com.nb.user;

import static org.junit.Assert.*;

import com.nb.activity.*;
import com.quavano.R;

import org.junit.*;

public class PasswordTest extends UserRun {

    private String loginMessage(long uid, String password) throws Exception {
        return login(phone(uid), password).getString("message");
    }

    /**
     * Opens login, goes to password recovery, types the phone and asks for a code. Callers wait
     * for the resulting toast.
     */
    private FindPWDActivity findPassword(String phone) throws Exception {
        LoginActivity login = open(LoginActivity.class, LoginActivity.newIntent(app, ""));
        login.findViewById(R.id.btn_forget_pwd).performClick();
        FindPWDActivity find = follow(login, FindPWDActivity.class);
        type(find, R.id.et_find_phone, phone);
        find.findViewById(R.id.btn_find_vcode).performClick();
        return find;
    }

    @Test
    public void changingThePasswordInSettingsEndsTheOldLogin() throws Exception {
        HomeActivity home = mineTab(WANG, "Wang Fang");
        home.findViewById(R.id.my_set).performClick();
        SettingActivity settings = follow(home, SettingActivity.class);
        waitText(settings, phone(WANG));
        settings.findViewById(R.id.setting_change_pwd).performClick();

        ChangePwdActivity change = follow(settings, ChangePwdActivity.class);
        type(change, R.id.edit_old_pwd, "wang111");
        type(change, R.id.edit_new_pwd, "wang999");
        change.findViewById(R.id.chang_pwd_submit).performClick();
        LoginActivity login = follow(change, LoginActivity.class);

        // The login screen must not start another screen.
        assertNull("the login screen went home", next(login));
        // The token from before the change is rejected.
        assertEquals("tokenerror", call("AppProfile/userInfojk", WANG).getString("message"));
        assertEquals("OK", loginMessage(WANG, "wang999"));
        assertEquals("errorpassword", loginMessage(WANG, "wang111"));
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
        FindPWDActivity find = findPassword(phone(SUN));
        waitToast("验证码已发送");
        type(find, R.id.et_find_vcode, server.smsCode(phone(SUN)));
        type(find, R.id.et_find_pwd, "sun7777");
        find.findViewById(R.id.btn_find_submit).performClick();

        follow(find, LoginActivity.class);
        assertEquals("OK", loginMessage(SUN, "sun7777"));
        assertEquals("errorpassword", loginMessage(SUN, "sun333"));
    }

    @Test
    public void aWrongOldPasswordWrongCodeOrUnknownPhoneChangesNothing() throws Exception {
        signIn(WANG, "Wang Fang");
        ChangePwdActivity change = open(ChangePwdActivity.class);
        type(change, R.id.edit_old_pwd, "wang000");
        type(change, R.id.edit_new_pwd, "wang999");
        change.findViewById(R.id.chang_pwd_submit).performClick();
        waitToast("修改失败，可能是原密码错误！");

        FindPWDActivity find = findPassword(phone(SUN));
        waitToast("验证码已发送");
        type(find, R.id.et_find_vcode, wrong(server.smsCode(phone(SUN))));
        type(find, R.id.et_find_pwd, "sun7777");
        find.findViewById(R.id.btn_find_submit).performClick();
        waitToast("验证码错误！");
        findPassword("13922229999");
        waitToast("该号码未注册");

        // Both original passwords still work, so none of the refused attempts changed anything.
        assertEquals("OK", loginMessage(WANG, "wang111"));
        assertEquals("OK", loginMessage(SUN, "sun333"));
    }
}
