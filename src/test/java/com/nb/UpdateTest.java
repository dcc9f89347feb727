/*
 * Checks the in-app update offer. The server is seeded to serve a 100000-byte file, and the
 * pgyer.update system properties describe version 2.0 at that file's URL. HomeActivity must then
 * show the new-version dialog. When its negative button is pressed, the file must be saved to the
 * cache directory byte for byte.
 */
package com.nb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.nb.activity.HomeActivity;
import com.nb.server.ApiServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ApiServer server;

    @After
    public void stopServer() {
        server.stop();
        // System properties last for the whole JVM, so they are cleared here to keep them out of
        // the tests that run later.
        for (String key : new String[]{"versionCode", "versionName", "releaseNote", "downloadURL"}) {
            System.clearProperty("pgyer.update." + key);
        }
    }

    @Test
    public void homeOffersTheNewerVersionAndDownloadsIt() throws Exception {
        byte[] apk = new byte[100000];
        // The fixed seed 7 gives the same bytes on every run.
        new Random(7).nextBytes(apk);
        File file = folder.newFile("quavano-2.0.apk");
        Files.write(file.toPath(), apk);
        JSONObject files = new JSONObject();
        // The seed's "files" object maps a served name to a local path; the download URL below
        // asks for that name under /files/.
        files.put("quavano-2.0.apk", file.getPath());
        JSONObject seed = new JSONObject();
        seed.put("files", files);
        File seedFile = folder.newFile("seed.json");
        Files.write(seedFile.toPath(), seed.toJSONString().getBytes(StandardCharsets.UTF_8));
        server = AppRun.startServer(seedFile.getPath());
        System.setProperty("pgyer.update.versionCode", "2");
        System.setProperty("pgyer.update.versionName", "2.0");
        System.setProperty("pgyer.update.releaseNote", "Prices for more markets");
        System.setProperty("pgyer.update.downloadURL", server.baseUrl() + "/files/quavano-2.0.apk");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // No dialog at 2900 ms but one by 3100 ms, so the offer must come about 3 s after Home
        // starts, not earlier.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is built from versionName and releaseNote.
        assertEquals("发现新版本 2.0\n\nPrices for more markets", shadowOf(dialog).getMessage().toString());

        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        File cached = new File(home.getCacheDir(), "quavano-2.0.apk");
        // The download runs on other threads, so the looper runs for up to 5 s until the cached
        // file holds exactly the served bytes. A partly written file fails the comparison and the
        // wait goes on.
        assertTrue(AppRun.waitFor(() -> cached.exists() && Arrays.equals(apk, Files.readAllBytes(cached.toPath())), 5000));
    }
}
