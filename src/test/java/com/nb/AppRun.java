package com.nb;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nb.server.ApiServer;
import com.nb.utils.ApiTools;
import com.nb.utils.Qiniu;
import com.nb.utils.WeplantApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Test helper: starts the replacement API server in-process, points the app's hosts at it, and
 * runs the main looper while the app's requests are answered on Volley's threads.
 */
public final class AppRun {

    private AppRun() {
    }

    public static ApiServer startServer(String seedPath) throws IOException {
        ApiServer server = ApiServer.start(0, seedPath);
        ApiTools.apiHost = server.baseUrl();
        WeplantApi.mapHost = server.baseUrl();
        Qiniu.uploadHost = server.uploadUrl();
        return server;
    }

    /**
     * Sends one request to the server as the app does ("Mod/act", extra query, JSON body or null
     * for GET) and returns its JSON reply, so a test can see what the server stored.
     */
    public static JSONObject call(ApiServer server, String modAct, String query, JSONObject body)
            throws IOException {
        String[] parts = modAct.split("/");
        URL url = new URL(server.baseUrl() + "/index.php?app=wap&mod=" + parts[0] + "&act="
                + parts[1] + (query == null ? "" : "&" + query));
        HttpURLConnection http = (HttpURLConnection) url.openConnection();
        if (body != null) {
            http.setDoOutput(true);
            http.setRequestMethod("POST");
            http.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream();
        try (Scanner scanner = new Scanner(in, "UTF-8")) {
            return JSON.parseObject(scanner.useDelimiter("\\A").next());
        }
    }

    /**
     * Signs in as the app does after a login reply, with a token the server knows (a seeded
     * user's "token").
     */
    public static void signIn(long uid, String token, String name, String phone) {
        ApiTools.getInstance().saveLoginData(token, name, phone, uid, "Farmer", "", null);
    }

    /**
     * The intent as a screen gets it back when the system recreates it in a new process: passed
     * through a Parcel, with the screen's static field (set by its newIntent) empty again.
     */
    public static Intent afterProcessDeath(Intent intent, Class<?> screen, String staticField) throws Exception {
        Field field = screen.getDeclaredField(staticField);
        field.setAccessible(true);
        field.set(null, null);
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent restored = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return restored;
    }

    /**
     * Runs the main looper, its clock moving on with real time, until the condition holds or the
     * time is up; returns the condition.
     */
    public static boolean waitFor(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** The texts a user sees under a view, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
