/*
 * Drives the login screen: password login, SMS code login, and the answers to a wrong password, a
 * wrong code or an unknown phone. login opens the screen with a phone already typed. requestCode
 * switches to code login, asks for a code and reads from the test server the code it sent.
 */
package com.nb.user;

import static org.junit.Assert.*;

import android.content.*;
import android.widget.*;

import com.nb.AppRun;
import com.nb.activity.*;
import com.nb.utils.SPUtils;
import com.quavano.R;

import org.junit.*;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends UserRun {

    private LoginActivity login(String phone) {
        LoginActivity login = open(LoginActivity.class, LoginActivity.newIntent(app, ""));
        type(login, R.id.login_phone, phone);
        return login;
    }

    /** Switches to the code login and asks for a code; returns the code the server sent. */
    private String requestCode(LoginActivity login) throws Exception {
        login.findViewById(R.id.btn_change_login).performClick();
        login.findViewById(R.id.btn_resend).performClick();
        // A disabled resend button shows the request was made, so the code is read only after
        // that.
        assertTrue(AppRun.waitFor(() -> !login.findViewById(R.id.btn_resend).isEnabled(), 5000));
        // The phone is read back from the field, so the code matches whatever number was typed.
        return server.smsCode(((EditText) login.findViewById(R.id.login_phone)).getText().toString());
    }

    @Test
    public void passwordLoginStoresTheUserAndTheMineTabShowsThem() throws Exception {
        HomeActivity home = open(HomeActivity.class);
        home.findViewById(R.id.rb_user).performClick();
        LoginActivity login = follow(home, LoginActivity.class);
        type(login, R.id.login_phone, phone(WANG));
        type(login, R.id.et_password, "wang111");
        login.findViewById(R.id.btn_done).performClick();

        HomeActivity signedIn = follow(login, HomeActivity.class);
        // signedIn gives the stored uid, which must now be WANG's.
        assertEquals(WANG, signedIn());
        assertEquals("Wang Fang", myProfile().getString("name"));
        signedIn.findViewById(R.id.rb_user).performClick();
        waitText(signedIn, "Wang Fang");
    }

    @Test
    public void smsCodeLoginUsesTheCodeTheServerSent() throws Exception {
        LoginActivity login = login(phone(ZHAO));
        String code = requestCode(login);
        // The server's code is four digits.
        assertTrue(code.matches("\\d{4}"));
        type(login, R.id.et_vcode, code);
        login.findViewById(R.id.btn_done).performClick();
        follow(login, HomeActivity.class);
        assertEquals("Zhao Lei", myProfile().getString("name"));
    }

    @Test
    public void wrongPasswordsWrongCodesAndUnknownPhonesAreAnswered() throws Exception {
        LoginActivity login = login(phone(WANG));
        type(login, R.id.et_password, "wrong11");
        for (int i = 0; i < 2; i++) {
            // Clears earlier toasts so each waitToast needs a fresh one. The first two wrong
            // attempts give a toast; the third shows a dialog that leads to password recovery.
            ShadowToast.reset();
            login.findViewById(R.id.btn_done).performClick();
            waitToast("密码错误!");
        }
        login.findViewById(R.id.btn_done).performClick();
        answerDialog("用户名或密码错误！", DialogInterface.BUTTON_POSITIVE);
        follow(login, FindPWDActivity.class);

        login = login(phone(ZHAO));
        type(login, R.id.et_vcode, wrong(requestCode(login)));
        login.findViewById(R.id.btn_done).performClick();
        waitToast("验证码错误！");
        // A refused code must leave no user signed in (uid 0).
        assertEquals(0L, signedIn());

        // An unregistered phone leads to registration with the number already filled in.
        login = login("13911119999");
        type(login, R.id.et_password, "abcdef1");
        login.findViewById(R.id.btn_done).performClick();
        answerDialog("账号未注册", DialogInterface.BUTTON_POSITIVE);
        RegisterFirstActivity register = follow(login, RegisterFirstActivity.class);
        assertEquals("13911119999", ((EditText) register.findViewById(R.id.register_et_phone)).getText().toString());
    }
}
