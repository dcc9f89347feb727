package com.nb.qa;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nb.AppRun;
import com.nb.bean.Enum.QAModuleType;
import com.nb.fragment.QASubFragment;
import com.nb.server.ApiServer;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Predicate;

/** Shared steps of the Q&A tests: seeded users, texts on screen, waits, taps, the next screen. */
final class QaRun {
    static final String SEED = "src/test/resources/com/nb/qa/seed.json";
    static final long ANN = 10000001, BEN = 10000002, CAI = 10000003;

    private QaRun() {
    }

    /** Starts the server on the Q&A seed. */
    static ApiServer startServer() throws Exception {
        return AppRun.startServer(SEED);
    }

    static String token(long uid) {
        return uid == ANN ? "tA" : uid == BEN ? "tB" : "tC";
    }

    static void signIn(long uid) {
        AppRun.signIn(uid, token(uid), uid == ANN ? "Asker Ann" : uid == BEN ? "Helper Ben" : "Expert Cai", "");
    }

    static List<String> texts(View root) {
        return AppRun.visibleTexts(root);
    }

    static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    static void waitText(final View root, final String text) throws Exception {
        assertTrue(text + " not in " + texts(root), AppRun.waitFor(() -> texts(root).contains(text), 5000));
    }

    static void waitText(Activity activity, String text) throws Exception {
        waitText(activity.getWindow().getDecorView(), text);
    }

    static void waitToast(final String text) throws Exception {
        assertTrue(text + " not toasted, last: " + ShadowToast.getTextOfLatestToast(),
                AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    /** Asks the server as uid with its token; query may be null; keyValues are more body fields. */
    static JSONObject call(ApiServer server, String modAct, String query, long uid, Object... keyValues)
            throws Exception {
        JSONObject body = new JSONObject();
        body.put("uid", uid);
        body.put("inbtoken", token(uid));
        for (int i = 0; i < keyValues.length; i += 2) body.put((String) keyValues[i], keyValues[i + 1]);
        return AppRun.call(server, modAct, query, body);
    }

    /** Taps the text as a user does: the nearest view holding it that takes clicks. */
    static void tap(View root, String text) {
        View view = find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString().trim()));
        assertTrue(text + " not shown in " + texts(root), view != null);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The first shown view under view (itself included) that passes. */
    private static View find(View view, Predicate<View> test) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (test.test(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) return found;
        }
        return null;
    }

    /** The next screen the activity started, passing over the system's permission request. */
    static Intent next(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** Starts the screen the intent names. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        assertTrue("no " + type.getSimpleName() + " started", intent != null
                && type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Pulls to refresh, with instant scrolls: a scroll reposting itself never ends on Robolectric's clock. */
    static void pull(PtrFrameLayout ptr) {
        ptr.setDurationToClose(0);
        ptr.setDurationToCloseHeader(0);
        ptr.autoRefresh(true, 0);
    }

    /** Hosts a fragment with its arguments as a screen of the app does. */
    static FragmentActivity host(Fragment fragment, Bundle args) {
        fragment.setArguments(args);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** A question list as the Q&A home, company and product pages host it. */
    static FragmentActivity questionTab(QAModuleType type, long id) {
        Bundle args = new Bundle();
        args.putInt("QAType", type.ordinal());
        args.putLong("cid", id);
        return host(new QASubFragment(), args);
    }

    /** The first list under a view. */
    static ListView list(View view) {
        return (ListView) find(view, v -> v instanceof ListView);
    }

    static ListView list(Activity activity) {
        return list(activity.getWindow().getDecorView());
    }
}
