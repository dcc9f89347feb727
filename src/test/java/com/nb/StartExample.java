/*
 * Checks nothing and is run by hand. It prints the Welcome screen's texts and the screen it moves
 * to after the fade. Then, for each of the three Home tabs, it prints either the screen the tab
 * opens or the texts shown in the fragment placeholder.
 */
package com.nb;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.nb.activity.HomeActivity;
import com.nb.activity.WelcomeActivity;
import com.nb.server.ApiServer;
import com.quavano.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start example (README): starts the replacement server, seeded from -Dseed=FILE or empty,
 * launches WelcomeActivity, lets the 2-second fade finish, lands on HomeActivity and prints what
 * each tab shows. Not part of the default test run (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        String seed = System.getProperty("seed");
        // Without -Dseed, or with an empty value, the server starts with no seed.
        ApiServer server = AppRun.startServer(seed == null || seed.isEmpty() ? null : seed);
        System.out.println("Replacement API server at " + server.baseUrl());
        try {
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            System.out.println("WelcomeActivity: " + AppRun.visibleTexts(welcome.getWindow().getDecorView()));
            // 2100 ms of main-looper time covers the 2-second fade with a little to spare.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
            Intent next = StartTest.nextScreen(welcome);
            System.out.println("After the fade: " + next.getComponent().getClassName()
                    + (welcome.isFinishing() ? " (WelcomeActivity finished)" : ""));

            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
            View screen = home.findViewById(R.id.fragment_placeholder);
            int[] tabs = {R.id.rb_info, R.id.rb_explore, R.id.rb_user};
            for (int tab : tabs) {
                View button = home.findViewById(tab);
                button.performClick();
                // The condition is always false, so this just runs the main looper for 2 s of real
                // time, giving the tab's requests time to be answered.
                AppRun.waitFor(() -> false, 2000);
                // Null when the tab opened no screen; the placeholder's texts are printed instead.
                Intent opened = StartTest.nextScreen(home);
                System.out.println("== Tab " + AppRun.visibleTexts(button) + ": " + (opened != null
                        ? "opens " + opened.getComponent().getShortClassName()
                        + (home.isFinishing() ? ", HomeActivity finishes" : "")
                        : AppRun.visibleTexts(screen)));
            }
        } finally {
            // Stopped in finally, so the server goes away even when a step throws.
            server.stop();
        }
    }
}
