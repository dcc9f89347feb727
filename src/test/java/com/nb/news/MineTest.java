/*
 * Checks the screens listing what the signed-in user keeps: subscribed topics, favourite news,
 * favourite pests and the Q&A timeline of followed users. Each test starts a fresh NewsRun server,
 * opens the screen by intent or, for the timeline fragment, inside a bare FragmentActivity, waits
 * for the expected row count and compares row texts in order. Row taps are checked by the intent
 * they start, and unfollowing is confirmed against the server's AppTrend/myFocusjk reply.
 */
package com.nb.news;

import static com.nb.news.NewsRun.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.nb.AppRun;
import com.nb.activity.AskActivity;
import com.nb.activity.BHDetailActivity;
import com.nb.activity.MyChFavoritesActivity;
import com.nb.activity.MyDingyueActivity;
import com.nb.activity.MyFavoritesActivity;
import com.nb.activity.MyNewsFavoritesActivity;
import com.nb.activity.NewsChannalActivity;
import com.nb.activity.NewsContentActivity;
import com.nb.activity.QAContentActivity;
import com.nb.activity.TopicContentListActivity;
import com.nb.common.UiCommon;
import com.nb.fragment.MyDynamicFragment;
import com.nb.server.ApiServer;
import com.quavano.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The user's own lists: subscribed topics, favourite news and pests, the Q&A timeline. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = NewsRun.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void mySubscriptionsAskAStaleTokenToSignInAndListTheFollowedTopicsWhichOpenOrUnfollow() throws Exception {
        // With a stale token the subscriptions screen must show the expired-login dialog; the
        // screen is then opened again after a proper signIn.
        AppRun.signIn(LIN, "stale", "Lin Mei", "");
        open(MyDingyueActivity.class, UiCommon.newIntentmydy(RuntimeEnvironment.getApplication()));
        waitDialog("登录失效，操作失败");
        signIn(LIN);
        MyDingyueActivity mine = open(MyDingyueActivity.class, UiCommon.newIntentmydy(RuntimeEnvironment.getApplication()));
        ListView list = (ListView) mine.findViewById(R.id.mychannal_list);
        waitRows(list, 2);
        // Both followed topics show with their 已关注 label, Tomato first; tapping Rice passes topic
        // id 12.
        assertEquals(Arrays.asList(Arrays.asList("Tomato", "已关注"), Arrays.asList("Rice", "已关注")), rows(list));
        tapRow(list, "Rice");
        Intent topic = next(mine);
        assertEquals(TopicContentListActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(12, topic.getLongExtra("Topic_id", 0));
        mine.findViewById(R.id.channal_text).performClick();
        assertEquals(NewsChannalActivity.class.getName(), next(mine).getComponent().getClassName());

        // The tap on the first 已关注 label is expected to unfollow Tomato, which then leaves both
        // the list and the server's mytopic array.
        tap(mine, "已关注");
        waitToast("取消订阅成功！");
        assertTrue(AppRun.waitFor(() -> !rows(list).contains(Arrays.asList("Tomato", "已关注")), 5000));
        assertFalse(call(server, "AppTrend/myFocusjk", null, LIN).getJSONArray("mytopic").toString().contains("Tomato"));
    }

    @Test
    public void myFavouriteNewsComePageByPageLatestFirstAndOpenTheArticle() throws Exception {
        signIn(LIN);
        MyFavoritesActivity menu = open(MyFavoritesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyFavoritesActivity.class));
        menu.findViewById(R.id.btn_my_favorites_news).performClick();
        MyNewsFavoritesActivity favourites = open(MyNewsFavoritesActivity.class, next(menu));
        ListView list = (ListView) favourites.findViewById(R.id.my_news_favorites_list);
        // The first page holds 20 favourites, newest first with Tomato note 121 on top; loading
        // more adds article 101 as the 21st and oldest.
        waitRows(list, 20);
        assertEquals(Arrays.asList("Tomato note 121", "Zhao Gang"), rows(list).get(0));
        loadMore(list);
        waitRows(list, 21);
        assertEquals("Tomato blight: early signs", rows(list).get(20).get(0));
        tapRow(list, "Tomato blight: early signs");
        Intent article = next(favourites);
        assertEquals(NewsContentActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(101, article.getLongExtra("nid", 0));
    }

    @Test
    public void myFavouritePestsListLatestFirstAndOpenTheirDetail() throws Exception {
        signIn(LIN);
        MyChFavoritesActivity pests = open(MyChFavoritesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyChFavoritesActivity.class));
        ListView list = (ListView) pests.findViewById(R.id.my_ch_favorites_list);
        waitRows(list, 2);
        assertEquals(Arrays.asList(Arrays.asList("Cutworm"), Arrays.asList("Aphid")), rows(list));
        tapRow(list, "Aphid");
        assertEquals(BHDetailActivity.class.getName(), next(pests).getComponent().getClassName());
        // bhId is read with a null receiver, so it is a static field of BHDetailActivity, and
        // tapping Aphid must have set it to 201.
        java.lang.reflect.Field id = BHDetailActivity.class.getDeclaredField("bhId");
        id.setAccessible(true);
        assertEquals(201L, id.get(null));
    }

    @Test
    public void myQaTimelineListsWhatFollowedUsersAskedAndAnswered() throws Exception {
        signIn(LIN);
        // MyDynamicFragment is hosted in a plain FragmentActivity, and commitNow adds it at once
        // so its list view can be found on the next line.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyDynamicFragment()).commitNow();
        ListView list = (ListView) host.findViewById(R.id.lv_timeline);
        waitRows(list, 2);
        // The question row and the answer row differ by their source label; the answer row also
        // carries the answer text and its counts.
        assertTrue(rows(list).get(0).containsAll(Arrays.asList("来自  Zhao Gang  问题", "Why do tomato leaves curl?")));
        assertTrue(rows(list).get(1).containsAll(Arrays.asList("来自  Zhao Gang  回答", "When to drain rice fields?",
                "Two weeks before harvest.", "1", "0  条回复")));
        // Tapping the answered question opens QAContentActivity for qid 302, and the fragment's
        // floating button opens AskActivity.
        tapRow(list, "When to drain rice fields?");
        Intent question = next(host);
        assertEquals(QAContentActivity.class.getName(), question.getComponent().getClassName());
        assertEquals(302, question.getLongExtra("qid", 0));
        host.findViewById(R.id.fabbutton).performClick();
        assertEquals(AskActivity.class.getName(), next(host).getComponent().getClassName());
    }
}
