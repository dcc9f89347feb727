package com.nb.company;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nb.AppRun;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the company and product tests: texts on screen, waits, the next screen. */
final class CompanyRun {
    static final String SEED = "src/test/resources/com/nb/company/seed.json";

    /**
     * Screens a test started: the one in front, and those behind it (stopped, as when the app
     * opens a screen over them). All are closed after the test so that none stays on the bus.
     */
    private static ActivityController<?> front;
    private static final List<ActivityController<?>> behind = new ArrayList<>();

    private CompanyRun() {
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        if (front != null) {
            behind.add(front.pause().stop());
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        front = controller;
        return controller.get();
    }

    static void closeAll() {
        if (front != null) {
            front.pause().stop().destroy();
            front = null;
        }
        for (ActivityController<?> controller : behind) {
            controller.destroy();
        }
        behind.clear();
    }

    static List<String> texts(Activity activity) {
        return AppRun.visibleTexts(activity.getWindow().getDecorView());
    }

    static void waitText(final Activity activity, final String text) throws Exception {
        assertTrue(text + " not in " + texts(activity),
                AppRun.waitFor(() -> texts(activity).contains(text), 5000));
    }

    static void waitToast(final String text) throws Exception {
        assertTrue(text + " not toasted, last: " + ShadowToast.getTextOfLatestToast(),
                AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    /** A request body as the app sends it for a signed-in user. */
    static JSONObject as(long uid, String token) {
        JSONObject body = new JSONObject();
        body.put("uid", uid);
        body.put("inbtoken", token);
        return body;
    }

    /** Taps the text as a user does: the nearest view holding it that takes clicks. */
    static void tap(View root, String text) {
        View view = find(root, text);
        assertTrue(text + " not shown", view != null);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The user scrolls the list to its end and lets go (the list tells its scroll listener). */
    static void scrollToEnd(AbsListView list) throws Exception {
        java.lang.reflect.Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) field.get(list);
        listener.onScroll(list, 0, list.getCount(), list.getCount());
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The next screen the activity started, passing over the system's permission request. */
    static Intent next(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }
}
