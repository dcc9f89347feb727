package com.nb.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.*;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.nb.AppRun;
import com.nb.activity.*;
import com.nb.server.ApiServer;
import com.nb.utils.ApiTools;
import com.nb.utils.SPUtils;
import com.quavano.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.*;

/**
 * Base of the account and social tests: the server on the area's seed, its users (phone
 * 1391111000N, token tuN), and the steps the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UserRun {
    static final long WANG = 20000001, ZHAO = 20000002, SUN = 20000003, CHEN = 20000004;
    final Application app = RuntimeEnvironment.getApplication();
    ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRun.startServer("src/test/resources/com/nb/user/seed.json");
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    static String phone(long uid) {
        return "1391111000" + (uid - WANG + 1);
    }

    static String token(long uid) {
        return "tu" + (uid - WANG + 1);
    }

    static void signIn(long uid, String name) {
        AppRun.signIn(uid, token(uid), name, phone(uid));
    }

    static long signedIn() {
        return (Long) SPUtils.getInstance().get("uid", 0L);
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(app, type));
    }

    /** The Home screen the last mineTab opened, to cover and uncover it as the system does. */
    ActivityController<HomeActivity> homeScreen;

    HomeActivity mineTab(long uid, String name) throws Exception {
        signIn(uid, name);
        homeScreen = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
        HomeActivity home = homeScreen.get();
        home.findViewById(R.id.rb_user).performClick();
        waitText(home, name);
        return home;
    }

    /** The next screen the activity started, passing over the system's permission request. */
    static Intent next(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    static void assertOpens(Activity from, Class<?> screen) {
        assertEquals(screen.getName(), next(from).getComponent().getClassName());
    }

    /** Waits for the activity to start a screen of the given type, and opens it. */
    static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        Intent[] started = new Intent[1];
        assertTrue(type.getSimpleName() + " not started, texts: " + texts(from),
                AppRun.waitFor(() -> (started[0] = next(from)) != null, 5000));
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return open(type, started[0]);
    }

    static List<String> texts(View root) {
        return AppRun.visibleTexts(root);
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    static void waitText(View root, String text) throws Exception {
        assertTrue(text + " not in " + texts(root), AppRun.waitFor(() -> texts(root).contains(text), 5000));
    }

    static void waitText(Activity activity, String text) throws Exception {
        waitText(activity.getWindow().getDecorView(), text);
    }

    static void waitToast(String text) throws Exception {
        assertTrue(text + " not toasted, last: " + ShadowToast.getTextOfLatestToast(),
                AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    /** Waits for an alert dialog with the title and taps its button (DialogInterface.BUTTON_*). */
    static void answerDialog(String title, int button) throws Exception {
        assertTrue("no dialog " + title, AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()), 5000));
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Types a code into a one-character-at-a-time field (the four-box code screens). */
    static void typeCode(Activity activity, int id, String code) {
        for (char c : code.toCharArray()) type(activity, id, String.valueOf(c));
    }

    /** A 4-digit code other than the one sent. */
    static String wrong(String code) {
        return code.charAt(0) == '9' ? "0000" : "9999";
    }

    /** Taps the text as a user does: the nearest view holding it that takes clicks. */
    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull(text + " not shown in " + texts(root), view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Asks the server as uid with its token; keyValues are more body fields. */
    JSONObject call(String modAct, long uid, Object... keyValues) throws Exception {
        JSONObject body = new JSONObject();
        body.put("uid", uid);
        body.put("inbtoken", token(uid));
        for (int i = 0; i < keyValues.length; i += 2) body.put((String) keyValues[i], keyValues[i + 1]);
        return AppRun.call(server, modAct, null, body);
    }

    /** The profile the server keeps for the user the app signed in, asked with the stored token. */
    JSONObject myProfile() throws Exception {
        String token = (String) SPUtils.getInstance().get("accessToken", "");
        return call("AppProfile/userInfojk", signedIn(), "inbtoken", token).getJSONObject("myinfo");
    }

    /** A password login as the app signs it: message "OK" with the user when it is accepted. */
    JSONObject login(String phone, String password) throws Exception {
        String key1 = String.valueOf(System.currentTimeMillis());
        JSONObject body = new JSONObject();
        body.put("phone", phone);
        body.put("type", "pwd");
        body.put("password", password);
        body.put("key1", key1);
        body.put("key2", ApiTools.getInstance().getm5(key1));
        return AppRun.call(server, "AppPublic/newdologinjk", null, body);
    }
}
