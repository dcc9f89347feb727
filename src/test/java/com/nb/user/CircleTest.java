/*
 * Tests the home screen's circle tab against the test server: first-run topic picks becoming the
 * tab's tags, the screens its feed, tags and buttons open, and a guest reading cached posts while
 * offline. circleTab switches to the tab and waits for a known post title, so later lookups run on
 * loaded views. circle limits lookups to the fragment tagged "qz", because the news tab uses the
 * same view ids.
 */
package com.nb.user;

import static org.junit.Assert.*;

import android.content.*;
import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.JSONArray;
import com.nb.activity.*;
import com.nb.utils.ApiTools;
import com.quavano.R;

import org.junit.*;

public class CircleTest extends UserRun {

    /**
     * Clicks the explore button, then blocks until the seeded post title appears, which shows the
     * feed has loaded. It returns the same activity so calls can be chained.
     */
    private HomeActivity circleTab(HomeActivity home) throws Exception {
        home.findViewById(R.id.rb_explore).performClick();
        waitText(home, "Our rice terraces after rain");
        return home;
    }

    /** The circle tab's own views (the news tab has views of the same ids). */
    private View circle(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentByTag("qz").getView();
    }

    /**
     * Overload that performs the click itself before checking which screen home started.
     */
    private void assertOpens(View view, HomeActivity home, Class<?> screen) {
        view.performClick();
        assertOpens(home, screen);
    }

    @Test
    public void topicsPickedOnFirstRunShowAsTheCircleTabsTags() throws Exception {
        signIn(CHEN, "Chen Jie");
        FirstChooseActivity picker = open(FirstChooseActivity.class);
        waitText(picker, "Citrus");
        GridView grid = (GridView) picker.findViewById(R.id.first_choose_topic);
        // Taps the image of every crop except Wheat. The server check at the end expects Wheat to
        // be the only unchecked topic.
        for (int i = 0; i < grid.getChildCount(); i++) {
            String name = ((TextView) grid.getChildAt(i).findViewById(R.id.choose_first_crop_name)).getText().toString();
            if (!name.equals("Wheat")) grid.getChildAt(i).findViewById(R.id.choose_first_crop_image).performClick();
        }
        // Submits the picks. The picker then starts the HomeActivity that follow picks up.
        picker.findViewById(R.id.change_change).performClick();

        HomeActivity home = circleTab(follow(picker, HomeActivity.class));
        waitText(home, "Citrus");
        assertTrue(texts(home).contains("Tomato"));
        assertFalse(texts(home).contains("Wheat"));
        JSONArray tags = call("AppTrend/firstTagjk", CHEN).getJSONArray("topiclist");
        // Only the first three server topics are checked: i != 1 gives true, false, true, so the
        // server must list Wheat second.
        for (int i = 0; i < 3; i++) assertEquals(i != 1, tags.getJSONObject(i).getBooleanValue("ischecked"));
    }

    @Test
    public void theCircleTabOpensPostsTagsToolsAndTheAskScreen() throws Exception {
        signIn(WANG, "Wang Fang");
        HomeActivity home = circleTab(open(HomeActivity.class));
        waitText(home, "Tomato");
        assertTrue(texts(home).contains("First strawberries of the year"));
        View circle = circle(home);
        ListView feed = (ListView) circle.findViewById(R.id.lv_timeline_save);
        // Passes the same index 1 as both child and position; the test expects that row to open a
        // post.
        feed.performItemClick(feed.getChildAt(1), 1, 0);
        assertOpens(home, NewsContentActivity.class);

        tap(feed, "Tomato");
        assertOpens(home, TopicContentListActivity.class);
        // Each of the four tool buttons must open the same channel screen.
        for (int id : new int[]{R.id.toolsh, R.id.toolsg, R.id.tooldt, R.id.toolsc}) {
            assertOpens(circle.findViewById(id), home, NewsChannalActivity.class);
        }
        assertOpens(circle.findViewById(R.id.dyqz), home, MyDingyueActivity.class);
        assertOpens(circle.findViewById(R.id.news_fab_button), home, AskActivity.class);
    }

    @Test
    public void aGuestSeesTheCachedPostsWhenTheServerIsAwayAndIsAskedToLogIn() throws Exception {
        // The first visit runs while the server is reachable and loads the posts the second visit
        // later shows.
        circleTab(open(HomeActivity.class));
        // Pointing the API host at local port 1 makes every later request fail. The second home
        // screen can then only show posts it did not fetch.
        ApiTools.apiHost = "http://127.0.0.1:1";
        HomeActivity again = open(HomeActivity.class);
        circleTab(again);
        assertTrue(texts(again).contains("First strawberries of the year"));
        circle(again).findViewById(R.id.news_fab_button).performClick();
        // With no user signed in, the ask button shows a dialog. Its positive button must lead to
        // the login screen.
        answerDialog("未登入，请登入", DialogInterface.BUTTON_POSITIVE);
        assertOpens(again, LoginActivity.class);
    }
}
