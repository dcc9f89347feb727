/*
 * Checks the Home tab's news feed. HomeActivity is built straight through Robolectric against a
 * fresh NewsRun server, its timeline list is read row by row, and the local NewNewsListTable cache
 * is inspected alongside. One test fills the list and opens rows, one starts from a cached item
 * and a stale token, then pulls and taps the marker row, and one checks the floating button with
 * and without a sign-in.
 */
package com.nb.news;

import static com.nb.news.NewsRun.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nb.AppRun;
import com.nb.activity.AskActivity;
import com.nb.activity.HomeActivity;
import com.nb.activity.NewsContent2Activity;
import com.nb.activity.NewsContentActivity;
import com.nb.bean.NewNewsList;
import com.nb.db.NewNewsListTable;
import com.nb.server.ApiServer;
import com.quavano.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The hot-news feed of the Home tab: list, cache, pull to refresh, marker row, rows, FAB. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = NewsRun.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void feedListsTheNewestFirstAndARowOpensTheArticleOrTheImagePost() throws Exception {
        signIn(LIN);
        HomeActivity home = home();
        ListView list = (ListView) home.findViewById(R.id.lv_timeline_save);
        // Eleven rows show while the cache holds ten items; the first row carries the title,
        // author and comment count 2 of article 101, and the tenth is Tomato note 108.
        waitRows(list, 11);
        assertEquals(Arrays.asList("Tomato blight: early signs", "Zhao Gang", "2"), rows(list).get(0));
        assertEquals("Rice paddy water levels", rows(list).get(1).get(0));
        assertTrue(rows(list).get(2).containsAll(Arrays.asList("Lin Mei", "Tomato seedlings in my greenhouse")));
        assertEquals("Tomato note 108", rows(list).get(9).get(0));
        assertEquals(10, NewNewsListTable.getAllNews().size());

        // Row taps pick the screen by post kind: article 101 opens NewsContentActivity and image
        // post 102 opens NewsContent2Activity, each given its nid.
        tapRow(list, "Tomato blight: early signs");
        Intent article = next(home);
        assertEquals(NewsContentActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(101, article.getLongExtra("nid", 0));
        tapRow(list, "Tomato seedlings in my greenhouse");
        Intent post = next(home);
        assertEquals(NewsContent2Activity.class.getName(), post.getComponent().getClassName());
        assertEquals(102, post.getLongExtra("nid", 0));
    }

    @Test
    public void aStaleTokenKeepsTheCacheThenAPullBubblesTheNewCountAndTheMarkerLoadsNewer() throws Exception {
        // Last session's cache holds "Tomato note 104"; the five items above it are new.
        JSONObject n104 = AppRun.call(server, "AppTrend/newIndexList", null, new JSONObject())
                .getJSONArray("newslist").getJSONObject(5);
        // The cached row copies nid, created and title of the sixth server item and is stored as
        // type 1.
        NewNewsList cached = new NewNewsList();
        cached.nid = n104.getLongValue("nid");
        cached.created = n104.getLongValue("created");
        cached.type = 1;
        cached.title = n104.getString("title");
        NewNewsListTable.saveNews(Collections.singletonList(cached));
        AppRun.signIn(LIN, "stale", "Lin Mei", "");
        HomeActivity home = home();
        ListView list = (ListView) home.findViewById(R.id.lv_timeline_save);
        AppRun.waitFor(() -> false, 300); // time for the tokenerror reply, which leaves the list alone
        assertEquals(0, rows(list).size());

        signIn(LIN);
        // A pull; the header moves at once (its scroll animation would never end on the paused
        // looper).
        PtrFrameLayout pull = (PtrFrameLayout) home.findViewById(R.id.ptr_container);
        pull.setDurationToCloseHeader(0);
        pull.autoRefresh(true, 0);
        // Seven rows after the pull: the five new items at rows 0 to 4, the marker row between
        // them and the cached Tomato note 104 at row 6; the bubble reports the same 5.
        waitRows(list, 7);
        assertTrue(AppRun.waitFor(() -> "动态更新了5条".equals(
                ((TextView) home.findViewById(R.id.tv_bubble)).getText().toString()), 5000));
        assertEquals("Tomato blight: early signs", rows(list).get(0).get(0));
        assertEquals("Tomato note 103", rows(list).get(4).get(0));
        assertEquals("Tomato note 104", rows(list).get(6).get(0));

        // The marker row (the update button) asks for items newer than the newest cached one.
        tapRow(list, "上次看到这里，点击刷新");
        // Tapping the marker keeps seven rows but moves the marker to the top, pushing the newest
        // article to row 1, and the cache then holds six items, the five new ones plus note 104.
        assertTrue(AppRun.waitFor(() -> rows(list).get(0).contains("上次看到这里，点击刷新"), 5000));
        assertEquals(7, rows(list).size());
        assertEquals("Tomato blight: early signs", rows(list).get(1).get(0));
        assertEquals(6, NewNewsListTable.getAllNews().size());
    }

    @Test
    public void theFabOpensAskWhenSignedInElseTheLoginDialog() throws Exception {
        HomeActivity home = home();
        // Signed out, the button must show the login dialog and start no screen, so next gives
        // null; after signIn the same tap opens AskActivity.
        home.findViewById(R.id.news_fab_button).performClick();
        NewsRun.waitDialog("未登入，请登入");
        assertEquals(null, next(home));

        signIn(LIN);
        home.findViewById(R.id.news_fab_button).performClick();
        assertEquals(AskActivity.class.getName(), next(home).getComponent().getClassName());
    }
}
