/*
 * Checks the start path against a fresh server seeded from stubs/server/seed-example.json for each
 * test. After the fade, the Welcome screen finishes and opens HomeActivity. Home's feed then shows
 * the seeded article titles once they load.
 */
package com.nb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.nb.activity.HomeActivity;
import com.nb.activity.WelcomeActivity;
import com.nb.server.ApiServer;
import com.quavano.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRun.startServer("stubs/server/seed-example.json");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The next screen an activity started, passing over the system's permission request. */
    static Intent nextScreen(Activity activity) {
        Intent intent;
        // getNextStartedActivity removes each intent it returns. The loop drops intents without a
        // component (the permission request) and returns the first screen intent, or null when
        // none is left.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    @Test
    public void welcomeFadesIntoHomeShowingTheSeededFeed() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // 2100 ms passes the 2-second fade.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        Intent next = nextScreen(welcome);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        final View feed = home.findViewById(R.id.fragment_placeholder);
        // The feed loads over HTTP on other threads, so the looper runs for up to 5 s until the
        // first title shows; the other titles are then checked at once.
        assertTrue(AppRun.waitFor(() -> AppRun.visibleTexts(feed)
                .contains("Drip irrigation basics for small plots"), 5000));
        List<String> texts = AppRun.visibleTexts(feed);
        assertTrue(texts.contains("Spring sowing: checking soil moisture first"));
        assertTrue(texts.contains("Regional market prices for cabbage this week"));
    }
}
