package com.nb.market;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nb.AppRun;
import com.nb.activity.SupplyDemandActivity;
import com.nb.server.ApiServer;
import com.quavano.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the market tests: the seeded server, and the steps a user takes (taps, texts, popups,
 * dialogs, the next screen). The screen is tall enough to show every row of the seeded lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public abstract class MarketRun {
    /** WANG sells (posts 501, 502, presell 505, 506, offline 507); LI buys (503, 504) and keeps
     * 501 and the stores of WANG and ZHAO; ZHAO has 6 presell posts in review, an offline supply
     * post, 10 demand posts and a booking of 505. */
    static final long WANG = 1, LI = 2, ZHAO = 3;
    private static final List<ActivityController<?>> screens = new ArrayList<>();
    ApiServer server;

    @Before
    public void startServer() throws Exception {
        screens.clear();
        server = AppRun.startServer("src/test/resources/com/nb/market/seed.json");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void signIn(long uid) {
        AppRun.signIn(uid, "tm" + uid, uid == WANG ? "Wang Orchard" : uid == LI ? "Li Buyer" : "Zhao Fields",
                "1380000001" + uid);
    }

    /** Starts a screen, first destroying the ones that finished, as the system does. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        settle();
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    private static void settle() {
        for (ActivityController<?> screen : screens) {
            if (screen.get().isFinishing() && !screen.get().isDestroyed()) screen.pause().stop().destroy();
        }
    }

    /** The market as the Mine tab's store row opens it, once its first page has come. */
    static SupplyDemandActivity openMarket() throws Exception {
        SupplyDemandActivity market = start(SupplyDemandActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SupplyDemandActivity.class));
        ListView list = (ListView) market.findViewById(R.id.supply_demand_list);
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() > list.getFooterViewsCount(), 5000));
        return market;
    }

    /** Another screen covers this one (paused and stopped), or leaves it again. */
    static void cover(Activity activity, boolean covered) {
        settle();
        for (ActivityController<?> screen : screens) {
            if (screen.get() == activity && covered) screen.pause().stop();
            if (screen.get() == activity && !covered) screen.restart().resume();
        }
    }

    /** The next screen the activity started (not a permission request). */
    static Intent next(Activity activity) throws Exception {
        Intent[] found = new Intent[1];
        AppRun.waitFor(() -> {
            Intent i;
            while ((i = shadowOf(activity).getNextStartedActivity()) != null) {
                if (i.getComponent() != null || i.getAction() != null) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        }, 5000);
        assertNotNull("no next screen", found[0]);
        return found[0];
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static List<String> texts(View root) {
        return AppRun.visibleTexts(root);
    }

    static void waitText(final View root, final String text) throws Exception {
        assertTrue(text + " not in " + texts(root), AppRun.waitFor(() -> texts(root).contains(text), 5000));
    }

    static void waitToast(final String text) throws Exception {
        assertTrue(text + " not toasted, last: " + ShadowToast.getTextOfLatestToast(),
                AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Asks the server as a seeded user; keyValues are more body fields. */
    JSONObject call(String modAct, String query, long uid, Object... keyValues) throws Exception {
        JSONObject body = new JSONObject();
        body.put("uid", uid);
        body.put("inbtoken", "tm" + uid);
        for (int i = 0; i < keyValues.length; i += 2) body.put((String) keyValues[i], keyValues[i + 1]);
        return AppRun.call(server, modAct, query, body);
    }

    /** The field of each row listed under key by a request, joined with ";". */
    String rows(String key, String field, String modAct, String query, long uid, Object... keyValues) throws Exception {
        JSONArray rows = call(modAct, query, uid, keyValues).getJSONArray(key);
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < rows.size(); i++) joined.append(rows.getJSONObject(i).getString(field)).append(';');
        return joined.toString();
    }

    /** The post as its owner's detail request shows it. */
    JSONObject post(long owner, long sdId) throws Exception {
        return call("AppSupply/newDetailjk", null, owner, "sd_id", sdId).getJSONObject("newlist");
    }

    /** Taps the text as a user does: the nearest view holding it that takes clicks, or its row. */
    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull(text + " not shown in " + texts(root), view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return;
            }
            view = (View) view.getParent();
        }
        view.performClick();
    }

    static View row(View root, String text) {
        View view = find(root, text);
        assertNotNull(text + " not shown in " + texts(root), view);
        while (!(view.getParent() instanceof AdapterView) && !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static View find(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    static boolean shownPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing();
    }

    /** The content of the latest popup window, laid out. */
    static View popup() {
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, 1000, content.getMeasuredHeight());
        return content;
    }

    /** Opens the owner's action popup of a row and taps an action. */
    static void actions(View list, String title, int button, String action) {
        View open = row(list, title).findViewById(button);
        open.performClick();
        if (!shownPopup()) open.performClick();
        tap(popup(), action);
    }

    /** Clicks a button of the latest alert dialog. */
    static void tapDialogButton(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
