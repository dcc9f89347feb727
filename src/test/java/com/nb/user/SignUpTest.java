/*
 * These tests drive the app's sign-up screens under Robolectric against the test server that
 * UserRun starts before each test. Each step taps a button, then calls follow to wait for the
 * screen it started and open it, so the steps must run in the order the app opens screens. The
 * tests read codes back from the server by phone. Each new account is then checked over the API,
 * by a password login or by the profile fetched with the stored token, rather than through the
 * screens.
 */
package com.nb.user;

import static org.junit.Assert.*;

import android.content.*;

import com.alibaba.fastjson.JSONObject;
import com.nb.AppRun;
import com.nb.activity.*;
import com.nb.utils.SPUtils;
import com.quavano.R;

import org.junit.*;

public class SignUpTest extends UserRun {

    /**
     * The login goes through the API, so it proves that the server stored this phone, password and
     * name together; a refused login fails on the message before the name is compared.
     */
    private void assertAccount(String phone, String password, String name) throws Exception {
        JSONObject login = login(phone, password);
        assertEquals("OK", login.getString("message"));
        assertEquals(name, login.getString("name"));
    }

    @Test
    public void threeStepSignUpMakesAnAccountThatLogsIn() throws Exception {
        // The login screen is opened with an empty extra string, and follow then asserts that its
        // back button starts the first registration screen.
        LoginActivity login = open(LoginActivity.class, LoginActivity.newIntent(app, ""));
        login.findViewById(R.id.btn_back).performClick();
        RegisterFirstActivity first = follow(login, RegisterFirstActivity.class);
        type(first, R.id.register_et_phone, "13922220001");
        first.findViewById(R.id.btn_next_step).performClick();

        RegisterSecondActivity second = follow(first, RegisterSecondActivity.class);
        // The second screen shows the phone typed on the first, so waiting for it also confirms
        // that the number was passed along.
        waitText(second, "13922220001");
        // typeCode enters the server's code one digit per setText, as the boxed code field takes
        // it.
        typeCode(second, R.id.register_et_vcode, server.smsCode("13922220001"));
        FirstEditUInfoActivity edit = follow(second, FirstEditUInfoActivity.class);
        type(edit, R.id.et_uinfo_name, "Liu Yang");
        type(edit, R.id.et_uinfo_pwd, "liu5555");
        edit.findViewById(R.id.btn_send_uinfo).performClick();

        follow(edit, HomeActivity.class);
        // The name must also be kept in local settings, not only on the server.
        assertEquals("Liu Yang", SPUtils.getInstance().get("username", ""));
        assertAccount("13922220001", "liu5555", "Liu Yang");
    }

    @Test
    public void oneScreenSignUpMakesAnAccountAndSignsIn() throws Exception {
        RegisterNewActivity register = open(RegisterNewActivity.class);
        type(register, R.id.et_uname, "Ma Li");
        type(register, R.id.et_phone, "13922220002");
        register.findViewById(R.id.btn_resend).performClick();
        // The resend tap makes the server issue a code, and smsCode gives null until it does, so
        // the test waits up to 5 seconds before reading it.
        assertTrue(AppRun.waitFor(() -> server.smsCode("13922220002") != null, 5000));
        type(register, R.id.et_vcode, server.smsCode("13922220002"));
        register.findViewById(R.id.btn_next_step).performClick();

        // This screen finishes rather than starting another one to follow, and the profile is then
        // asked for with the token it stored.
        assertTrue(AppRun.waitFor(register::isFinishing, 5000));
        assertEquals("Ma Li", myProfile().getString("name"));
        assertEquals("13922220002", myProfile().getString("tel"));
    }

    @Test
    public void oldFormSignUpSetsThePasswordChosenOnTheForm() throws Exception {
        RegisterActivity form = open(RegisterActivity.class);
        type(form, R.id.register_phone, "13922220003");
        type(form, R.id.register_username, "Gao Wei");
        type(form, R.id.register_pwd, "gao6666");
        form.findViewById(R.id.register).performClick();
        // The password must not be kept under psw at this point; the login at the end shows it
        // still reaches the server once the code is verified.
        assertEquals("the password is not stored in plain settings", "", SPUtils.getInstance().get("psw", ""));

        GetVerifyCodeActivity verify = follow(form, GetVerifyCodeActivity.class);
        assertTrue(AppRun.waitFor(() -> server.smsCode("13922220003") != null, 5000));
        type(verify, R.id.et_verify_code, server.smsCode("13922220003"));
        verify.findViewById(R.id.btn_verify_submit).performClick();
        follow(verify, HomeActivity.class);
        assertAccount("13922220003", "gao6666", "Gao Wei");
    }

    @Test
    public void knownPhonesWrongCodesAndSensitiveNamesAreRefused() throws Exception {
        // phone(WANG) is 13911110001, a seeded account, so the first screen must refuse it with a
        // dialog whose positive button leads to the login screen.
        RegisterFirstActivity first = open(RegisterFirstActivity.class, RegisterFirstActivity.newIntent(app, phone(WANG)));
        first.findViewById(R.id.btn_next_step).performClick();
        answerDialog("账号已存在", DialogInterface.BUTTON_POSITIVE);
        follow(first, LoginActivity.class);

        first = open(RegisterFirstActivity.class, RegisterFirstActivity.newIntent(app, "13922220004"));
        first.findViewById(R.id.btn_next_step).performClick();
        RegisterSecondActivity second = follow(first, RegisterSecondActivity.class);
        // wrong turns a sent code such as 1234 into 9999, and one starting with 9 into 0000, so
        // the typed code always differs; the later login must then report the phone as
        // unregistered.
        typeCode(second, R.id.register_et_vcode, wrong(server.smsCode("13922220004")));
        waitToast("验证码错误！");
        assertEquals("unregistered", login("13922220004", "x").getString("message"));

        // The user is signed in through settings and the edit screen is opened directly; the
        // refused name must leave the seeded password and name unchanged, which the closing login
        // checks.
        signIn(CHEN, "Chen Jie");
        FirstEditUInfoActivity edit = open(FirstEditUInfoActivity.class);
        type(edit, R.id.et_uinfo_name, "坏蛋小陈");
        type(edit, R.id.et_uinfo_pwd, "chen999");
        edit.findViewById(R.id.btn_send_uinfo).performClick();
        waitToast("姓名不能使用敏感词汇");
        assertAccount(phone(CHEN), "chen444", "Chen Jie");
    }
}
