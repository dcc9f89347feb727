/*
 * Drives the search screen as Lin. Setup starts the server, signs Lin in and builds HomeActivity.
 * It then taps the title bar inside the fragment tagged "info" and opens the screen that tap
 * started. find types a keyword into the search field and taps the title bar's right-hand button.
 * One test pages the tomato results, unfollows their topic and follows a row tap and a header tap
 * to their screens. The other checks a blank keyword and a keyword with no hits.
 */
package com.nb.news;

import static com.nb.news.NewsRun.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.nb.activity.HomeActivity;
import com.nb.activity.NewsContent2Activity;
import com.nb.activity.SearchActivity;
import com.nb.activity.TopicContentListActivity;
import com.nb.server.ApiServer;
import com.quavano.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** News search from the news tab's title bar: paged results, the topic header and its follow. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private ApiServer server;
    private SearchActivity search;

    @Before
    public void openSearch() throws Exception {
        server = NewsRun.start();
        // Lin follows Tomato in the seed, which the 已关注 check in the first test depends on.
        signIn(LIN);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.getSupportFragmentManager().findFragmentByTag("info").getView().findViewById(R.id.titlebar).performClick();
        // next passes over started intents that have no component, and open asserts that the
        // intent names SearchActivity.
        search = open(SearchActivity.class, next(home));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void find(String text) {
        ((EditText) search.findViewById(R.id.et_search)).setText(text);
        // tv_right is the button that sends the search. No key event is used.
        search.findViewById(R.id.tv_right).performClick();
    }

    @Test
    public void aKeywordListsNewsPageByPageUnderItsTopicWhichTheUserCanUnfollow() throws Exception {
        find("tomato");
        waitText(search, "Tomato");
        ListView list = (ListView) search.findViewById(R.id.search_news_list);
        // Search pages hold 10 rows. The two loadMore taps below take the list to 20 and then to
        // 22 (10 + 10 + 2).
        waitRows(list, 10);
        assertTrue(rows(list).get(0).containsAll(Arrays.asList("Tomato blight: early signs", "Zhao Gang", "2")));
        assertTrue(texts(search).containsAll(Arrays.asList("Tomato", "已关注")));
        loadMore(list);
        waitRows(list, 20);
        loadMore(list);
        waitRows(list, 22);
        // Row 21 is the last of the 22 rows, and its first text is the title.
        assertEquals("Tomato note 122", rows(list).get(21).get(0));

        // Tomato is followed, so this tap unfollows it. The label turns to "+ 关注" and the server
        // drops Tomato from Lin's topics.
        search.findViewById(R.id.search_topic_focus).performClick();
        waitText(search, "+ 关注");
        assertFalse(call(server, "AppTrend/myFocusjk", null, LIN).getJSONArray("mytopic").toString().contains("Tomato"));

        // This row opens NewsContent2Activity, while TopicTest shows that "Tomato note 122" opens
        // NewsContentActivity.
        tapRow(list, "Tomato seedlings in my greenhouse");
        assertEquals(NewsContent2Activity.class.getName(), next(search).getComponent().getClassName());
        search.findViewById(R.id.search_topic).performClick();
        Intent topic = next(search);
        assertEquals(TopicContentListActivity.class.getName(), topic.getComponent().getClassName());
        // 11 is Tomato's topic id, the same id TopicTest opens Tomato with.
        assertEquals(11, topic.getLongExtra("Topic_id", 0));
    }

    @Test
    public void anEmptyKeywordIsRefusedAndOneWithoutMatchesShowsNoData() throws Exception {
        // Two spaces count as no keyword: a toast appears and view_page stays hidden.
        find("  ");
        waitToast("请输入关键字！");
        assertEquals(View.GONE, search.findViewById(R.id.view_page).getVisibility());
        // "millet" matches nothing, so the screen shows 暂无数据 and hides the topic header.
        find("millet");
        waitText(search, "暂无数据");
        assertEquals(View.GONE, search.findViewById(R.id.search_topic).getVisibility());
    }
}
