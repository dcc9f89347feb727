/*
 * Gathers the helpers the tools tests share. An instance starts the seeded ApiServer, signs in
 * user 1 with token t1, and records each ActivityController it builds. open, openNext and destroy
 * work on that record, and close tears all the screens down before stopping the server. The static
 * helpers read what a screen shows through AppRun.visibleTexts, poll with AppRun.waitFor, and act
 * on lists, popups and dialogs by matching the trimmed text a view displays. The app never
 * launches screens here: a test takes the intent the previous screen started and opens it itself.
 */
package com.nb.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nb.AppRun;
import com.nb.server.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared steps of the tools tests: the seeded server signed in as user 1, screens opened as the
 * app opens them (closed after the test, so none stays on the event bus), texts, taps, dialogs.
 */
class ToolsRun {
    /**
     * Exposed so tests can build expected URLs from its base URL.
     */
    final ApiServer server;
    /**
     * Each controller built by open, kept so that close can destroy screens still registered on
     * the bus.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    ToolsRun() throws IOException {
        server = AppRun.startServer("src/test/resources/com/nb/tools/seed.json");
        AppRun.signIn(1, "t1", "农户甲", "13800000001");
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start and resume, so the returned activity is already resumed.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    <T extends Activity> T openNext(Activity from, Class<T> type) {
        Intent intent = next(from);
        // Fails when the previous screen started something other than the expected screen.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /**
     * Matches by identity. The controller stays in the list, so close visits it again, and close
     * catches RuntimeException for controllers already torn down.
     */
    void destroy(Activity activity) {
        for (ActivityController<?> c : opened) {
            if (c.get() == activity) c.pause().stop().destroy();
        }
    }

    void close() {
        for (ActivityController<?> c : opened) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        // Stopped only after every opened screen has been destroyed.
        server.stop();
    }

    /** Asks the server as user uid does; fields: more body fields, name, value, ... */
    JSONObject call(String modAct, String query, long uid, String token, Object... fields) throws IOException {
        JSONObject body = new JSONObject();
        body.put("uid", uid);
        body.put("inbtoken", token);
        // fields come in name and value pairs: index 0 is a name, 1 its value, 2 the next name.
        // With an odd count, fields[i + 1] throws ArrayIndexOutOfBoundsException, and a name that
        // is not a String throws ClassCastException.
        for (int i = 0; i < fields.length; i += 2) body.put((String) fields[i], fields[i + 1]);
        // uid and inbtoken are put first, so a field with the same name replaces them.
        return AppRun.call(server, modAct, query, body);
    }

    /**
     * Consumes started intents until one has a component, so implicit ones are skipped. Returns
     * null when none remain.
     */
    static Intent next(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    static void waitStarted(Activity activity) throws Exception {
        // Peeks without consuming, so a following next or openNext still gets the intent.
        assertTrue(AppRun.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 5000));
    }

    /** Where the Tencent location stand-in puts the device. */
    static void locate(boolean inJinan) {
        String[][] fix = {{"latitude", "36.66"}, {"longitude", "117.02"}, {"province", "山东省"},
                {"city", "济南市"}, {"district", "历下区"}, {"address", "山东省济南市历下区泉城广场"}};
        // The same six keys are set or cleared together, so no test sees part of a location.
        for (String[] f : fix) {
            if (inJinan) System.setProperty("tencent.location." + f[0], f[1]);
            else System.clearProperty("tencent.location." + f[0]);
        }
    }

    static List<String> texts(Activity activity) {
        return AppRun.visibleTexts(activity.getWindow().getDecorView());
    }

    static void waitText(Activity activity, String text) throws Exception {
        // Polls for up to five seconds; on failure the message lists what the screen showed.
        assertTrue(text + " not in " + texts(activity), AppRun.waitFor(() -> texts(activity).contains(text), 5000));
    }

    static void waitGone(Activity activity, String text) throws Exception {
        assertTrue(text + " still shown", AppRun.waitFor(() -> !texts(activity).contains(text), 5000));
    }

    static void waitToast(String text) throws Exception {
        // Compares with the latest toast only, so a matching toast followed by a different one
        // fails.
        assertTrue(text + " not toasted, last: " + ShadowToast.getTextOfLatestToast(),
                AppRun.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    static void idle() throws Exception {
        // The condition never holds, so waitFor runs its full 300 ms. Its false result is ignored,
        // and the call serves as a fixed wait.
        AppRun.waitFor(() -> false, 300);
    }

    /** A row as the list's adapter binds it now (a screen behind others is not laid out again). */
    static View row(AdapterView<?> list, int position) {
        // Passing null as the convertView makes the adapter build a fresh row that is not attached
        // to the list.
        return list.getAdapter().getView(position, null, list);
    }

    static void tapItem(AdapterView<?> list, int position) {
        // position is an adapter index; subtracting the first visible position gives the child
        // index. The row must be on screen, or getChildAt returns null.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** Taps the row of a list that shows the text. */
    static void tapRow(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Visible rows are taken from the list so the click goes to a laid-out child; rows
            // outside the visible range are built from the adapter.
            View row = i >= list.getFirstVisiblePosition() && i <= list.getLastVisiblePosition()
                    ? list.getChildAt(i - list.getFirstVisiblePosition()) : row(list, i);
            if (find(row, text) != null) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError(text + " not in the list");
    }

    /** Taps the row showing the text in the popup shown last. */
    static void tapInPopup(int listId, String text) {
        // Takes the popup window shown most recently, as the application's shadow records it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tapRow((AdapterView<?>) popup.getContentView().findViewById(listId), text);
    }

    /** Types the text (if any) into the dialog shown last and presses the button. */
    static void answerDialog(String text, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A null text leaves the dialog's fields untouched; otherwise the first EditText found in
        // the dialog receives it.
        if (text != null) ((EditText) first(dialog.getWindow().getDecorView(), EditText.class)).setText(text);
        dialog.getButton(button).performClick();
        // Running the main looper lets the button's work, such as starting a screen, happen before
        // the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the text: the nearest view holding it that takes clicks. */
    static void tap(View root, String text) {
        View view = find(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    static View find(View view, String text) {
        // The whole text must match after trimming; a partial match is not enough.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) return view;
        // Searches depth first with children in order, so the first match in layout order wins.
        return view instanceof ViewGroup ? child(view, v -> find(v, text)) : null;
    }

    static View first(View view, Class<?> type) {
        if (type.isInstance(view)) return view;
        return view instanceof ViewGroup ? child(view, v -> first(v, type)) : null;
    }

    /**
     * Returns the first non-null result of search over the direct children in index order, or null
     * if there is none.
     */
    private static View child(View group, java.util.function.Function<View, View> search) {
        for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) {
            View found = search.apply(((ViewGroup) group).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
