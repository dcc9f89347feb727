package com.nb.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nb.AppRun;
import com.nb.server.ApiServer;
import com.nb.view.LoadMoreFooterView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Shared steps of the news tests: the seeded users, texts on screen, waits, taps, next screens. */
final class NewsRun {
    static final String SEED = "src/test/resources/com/nb/news/seed.json";
    /** Seeded users: Lin Mei (follows Tomato and Rice, 21 favourite news) and Zhao Gang. */
    static final long LIN = 1, ZHAO = 2;

    private NewsRun() {
    }

    /** Starts the server on the news seed. */
    static ApiServer start() throws Exception {
        return AppRun.startServer(SEED);
    }

    static void signIn(long uid) {
        AppRun.signIn(uid, "t" + uid, uid == LIN ? "Lin Mei" : "Zhao Gang", "");
    }

    /** Asks the server as uid with its token; keyValues are more body fields. */
    static JSONObject call(ApiServer server, String modAct, String query, long uid, Object... keyValues)
            throws Exception {
        JSONObject body = new JSONObject();
        body.put("uid", uid);
        body.put("inbtoken", "t" + uid);
        for (int i = 0; i < keyValues.length; i += 2) body.put((String) keyValues[i], keyValues[i + 1]);
        return AppRun.call(server, modAct, query, body);
    }

    static List<String> texts(Activity activity) {
        return AppRun.visibleTexts(activity.getWindow().getDecorView());
    }

    static void waitText(final Activity activity, final String text) throws Exception {
        assertTrue(text + " not in " + texts(activity), AppRun.waitFor(() -> texts(activity).contains(text), 5000));
    }

    static void waitToast(final String text) throws Exception {
        assertTrue(text + " not toasted, last: " + ShadowToast.getTextOfLatestToast(),
                AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    /** Waits until the latest dialog shown carries this title. */
    static void waitDialog(final String title) throws Exception {
        assertTrue(title + " not shown", AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()), 5000));
    }

    /** Starts the screen an intent names, as the app's startActivity would. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The next screen the activity started, passing over the system's permission request. */
    static Intent next(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    /** Taps the text as a user does: the nearest view holding it that takes clicks. */
    static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertTrue(text + " not shown in " + texts(activity), view != null);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView
                && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of each row of a list (off screen too), without header and footer. */
    static List<List<String>> rows(ListView list) {
        List<List<String>> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            rows.add(AppRun.visibleTexts(adapter.getView(i, null, list)));
        }
        return rows;
    }

    /** Waits until the list holds n rows. */
    static void waitRows(final ListView list, final int n) throws Exception {
        assertTrue("rows: " + rows(list), AppRun.waitFor(() -> rows(list).size() == n, 5000));
    }

    /** Taps the first row showing text, as a user does. */
    static void tapRow(ListView list, String text) {
        List<List<String>> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                int position = i + list.getHeaderViewsCount();
                list.performItemClick(null, position, list.getAdapter().getItemId(position));
                return;
            }
        }
        throw new AssertionError(text + " not in " + rows);
    }

    /** Taps the list's load-more footer. */
    static void loadMore(ListView list) {
        ListAdapter adapter = list.getAdapter();
        View footer = adapter.getView(adapter.getCount() - 1, null, list);
        assertTrue(footer instanceof LoadMoreFooterView);
        footer.performClick();
    }
}
