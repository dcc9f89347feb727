/*
 * These tests exercise WeChat login. A fake profile for WEIXIN is put into the static
 * UMShareAPI.platformProfiles map and the login screen's WeChat button is tapped. The screens the
 * app starts are then followed: Home for an account already bound, or the phone and code screens
 * that bind a new one. Results are read from the stored settings, from myProfile and from the
 * server's wxloginjk call.
 */
package com.nb.user;

import static org.junit.Assert.*;

import android.content.*;
import android.view.*;

import com.alibaba.fastjson.JSONObject;
import com.nb.AppRun;
import com.nb.activity.*;
import com.nb.utils.SPUtils;
import com.quavano.R;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.*;

import java.util.*;

public class WeChatTest extends UserRun {

    /**
     * platformProfiles is static, so without this clearing a profile put by one test would still
     * answer the WeChat login in the next.
     */
    @After
    public void signOutOfWeChat() {
        UMShareAPI.platformProfiles.clear();
    }

    /** Signs in to WeChat as the given account and taps the login screen's WeChat button. */
    private LoginActivity weChatLogin(String unionid, String name) {
        Map<String, String> profile = new HashMap<>();
        profile.put("unionid", unionid);
        profile.put("screen_name", name);
        // The icon URL contains the unionid, so a later profile check can tell which account's
        // picture the server kept.
        profile.put("iconurl", "http://img.example/" + unionid + ".png");
        UMShareAPI.platformProfiles.put(SHARE_MEDIA.WEIXIN, profile);
        LoginActivity login = open(LoginActivity.class, LoginActivity.newIntent(app, ""));
        login.findViewById(R.id.btn_wx).performClick();
        return login;
    }

    /**
     * The code screen is returned after the first screen has sent the phone, so the server already
     * holds a code for it.
     */
    private WxRegisterSecondActivity bindPhone(LoginActivity login, String phone) throws Exception {
        WxfirstActivity first = follow(login, WxfirstActivity.class);
        type(first, R.id.register_et_phonewx, phone);
        first.findViewById(R.id.btn_next_stepwx).performClick();
        return follow(first, WxRegisterSecondActivity.class);
    }

    @Test
    public void aBoundWeChatAccountSignsIn() throws Exception {
        // The account is already bound to ZHAO, so login goes straight to Home. The stored name is
        // the server's account name, not the WeChat nickname passed in.
        follow(weChatLogin("wx-zhao", "老赵"), HomeActivity.class);
        assertEquals(ZHAO, signedIn());
        assertEquals("Zhao Lei", SPUtils.getInstance().get("username", ""));
        assertEquals(phone(ZHAO), SPUtils.getInstance().get("phone", ""));
    }

    @Test
    public void aNewWeChatAccountIsBoundToANewPhoneAndSignsInLater() throws Exception {
        WxRegisterSecondActivity second = bindPhone(weChatLogin("wx-mei", "Xiao Mei"), "13922220005");
        typeCode(second, R.id.wxregister_et_vcode, server.smsCode("13922220005"));
        follow(second, HomeActivity.class);

        JSONObject me = myProfile();
        assertEquals("Xiao Mei", me.getString("name"));
        assertEquals("http://img.example/wx-mei.png", me.getString("image"));
        assertEquals("13922220005", me.getString("tel"));
        // A second login with the same unionid must reach Home as the same uid, showing that the
        // binding was stored and no second account was made.
        long uid = signedIn();
        follow(weChatLogin("wx-mei", "Xiao Mei"), HomeActivity.class);
        assertEquals(uid, signedIn());
    }

    @Test
    public void aPhoneWithAnotherWeChatAccountIsSentToLogin() throws Exception {
        WxfirstActivity first = follow(weChatLogin("wx-other", "Other"), WxfirstActivity.class);
        type(first, R.id.register_et_phonewx, phone(ZHAO));
        first.findViewById(R.id.btn_next_stepwx).performClick();
        // A phone bound to another WeChat account is refused before any code is sent, so the
        // server must hold no code for it.
        answerDialog("手机已被注册", DialogInterface.BUTTON_POSITIVE);
        follow(first, LoginActivity.class);
        assertNull(server.smsCode(phone(ZHAO)));
    }

    @Test
    public void anExistingPhoneAccountIsBoundAfterAWrongCode() throws Exception {
        WxRegisterSecondActivity second = bindPhone(weChatLogin("wx-chen", "陈"), phone(CHEN));
        String code = server.smsCode(phone(CHEN));
        typeCode(second, R.id.wxregister_et_vcode, wrong(code));
        waitToast("验证码错误！");
        View field = second.findViewById(R.id.wxregister_et_vcode);
        // Four delete key presses clear the four-box field one digit at a time before the right
        // code is typed.
        for (int i = 0; i < 4; i++) field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        typeCode(second, R.id.wxregister_et_vcode, code);
        follow(second, HomeActivity.class);
        assertEquals(CHEN, signedIn());
        // Asking wxloginjk with the unionid alone shows the server now maps it to the existing
        // phone account's uid.
        JSONObject body = new JSONObject();
        body.put("unionid", "wx-chen");
        assertEquals(CHEN, AppRun.call(server, "AppPublic/wxloginjk", null, body).getLongValue("uid"));
    }
}
