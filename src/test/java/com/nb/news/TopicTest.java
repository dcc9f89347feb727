/*
 * Opens the topic, product and channel screens straight from their intents, with a fresh server
 * for each test. topic builds the topic-page intent with UiCommon. picker signs Lin in, opens the
 * channel picker on channel 1 and waits until Wheat shows. The tests cover the topic page's header
 * and paging, a guest trying to follow, a product's news tab, following and reloading in the
 * picker, and the drawer screen that lists the cached channels.
 */
package com.nb.news;

import static com.nb.news.NewsRun.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.nb.activity.NewsChannalActivity;
import com.nb.activity.NewsContent2Activity;
import com.nb.activity.NewsContentActivity;
import com.nb.activity.ProductIndexActivity;
import com.nb.activity.TestActivity;
import com.nb.activity.TopicContentListActivity;
import com.nb.common.UiCommon;
import com.nb.db.NewsChannalTable;
import com.nb.server.ApiServer;
import com.quavano.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** Topics: the topic page (header, follow, paged news), a product's news tab, the channel picker. */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = NewsRun.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The id selects the topic, and name is passed along in the intent.
     */
    private TopicContentListActivity topic(long id, String name) {
        return open(TopicContentListActivity.class,
                UiCommon.newIntentTopicContent(RuntimeEnvironment.getApplication(), id, name));
    }

    @Test
    public void aTopicShowsItsCountsAndNewsPageByPageAndCanBeUnfollowed() throws Exception {
        signIn(LIN);
        TopicContentListActivity page = topic(11, "Tomato");
        // Waiting for 22篇, the topic's news count, shows that the header has loaded.
        waitText(page, "22篇");
        assertTrue(texts(page).containsAll(Arrays.asList("Tomato", "1人关注", "已关注", "资讯")));
        ListView list = (ListView) page.findViewById(R.id.lv_timeline2);
        // The topic page loads 20 rows per page, not the 10 that search uses, so one loadMore
        // reaches 22 (20 + 2).
        waitRows(list, 20);
        assertTrue(rows(list).get(0).containsAll(Arrays.asList("Tomato blight: early signs", "Zhao Gang", "2")));
        loadMore(list);
        waitRows(list, 22);
        assertEquals("Tomato note 122", rows(list).get(21).get(0));
        // This row opens NewsContentActivity with the news id in "nid".
        tapRow(list, "Tomato note 122");
        Intent article = next(page);
        assertEquals(NewsContentActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(122, article.getLongExtra("nid", 0));
        tapRow(list, "Tomato seedlings in my greenhouse");
        assertEquals(NewsContent2Activity.class.getName(), next(page).getComponent().getClassName());

        // Lin follows Tomato, so this tap unfollows it, as the toast and the server's topic list
        // both show.
        page.findViewById(R.id.topic_focus).performClick();
        waitToast("取消订阅成功！");
        assertTrue(texts(page).contains("+ 关注"));
        assertFalse(call(server, "AppTrend/myFocusjk", null, LIN).getJSONArray("mytopic").toString().contains("Tomato"));
    }

    @Test
    public void aGuestSeesAnEmptyTopicAndIsAskedToSignInToFollowIt() throws Exception {
        // No signIn here. Wheat (14) is expected to show no followers and no news.
        TopicContentListActivity page = topic(14, "Wheat");
        waitText(page, "0人关注");
        waitText(page, "暂无数据");
        // Following without a session shows a dialog with this title instead of sending the
        // follow.
        page.findViewById(R.id.topic_focus).performClick();
        NewsRun.waitDialog("登录失效，操作失败");
    }

    @Test
    public void aProductPageListsTheNewsOfItsTopicInItsNewsTab() throws Exception {
        signIn(LIN);
        ProductIndexActivity product = open(ProductIndexActivity.class,
                ProductIndexActivity.createIntent(RuntimeEnvironment.getApplication(), 31));
        ((ViewPager) product.findViewById(R.id.product_view_page)).setCurrentItem(2);
        // The news title comes from the topic of product 31.
        waitText(product, "Seed 31 field trial");
    }

    /** The channel picker as the circle tab's tool buttons open it, on channel 1 (Grains). */
    private NewsChannalActivity picker() throws Exception {
        signIn(LIN);
        NewsChannalActivity picker = open(NewsChannalActivity.class,
                UiCommon.newIntentNewsChannal(RuntimeEnvironment.getApplication(), 1));
        // Wheat shows only after channel 1's topics have loaded, so the tests begin on a filled
        // list.
        waitText(picker, "Wheat");
        return picker;
    }

    private static ListView topics(NewsChannalActivity picker) {
        return (ListView) picker.findViewById(R.id.content);
    }

    @Test
    public void theChosenChannelListsItsTopicsWhichCanBeFollowedAndOpenedAndAReloadRefetchesThem() throws Exception {
        NewsChannalActivity picker = picker();
        // The left menu lists the channels, and the topic list shows the Grains topics because the
        // picker opened on channel 1.
        assertEquals(Arrays.asList(Collections.singletonList("Vegetables"), Collections.singletonList("Grains")),
                rows((ListView) picker.findViewById(R.id.left_menu)));
        assertEquals(Arrays.asList(Arrays.asList("Rice", "已关注"), Arrays.asList("Wheat", "+ 关注")), rows(topics(picker)));
        // Only Wheat carries "+ 关注", so this tap follows Wheat.
        tap(picker, "+ 关注");
        assertTrue(com.nb.AppRun.waitFor(() -> rows(topics(picker)).get(1).contains("已关注"), 5000));
        assertTrue(call(server, "AppTrend/myFocusjk", null, LIN).getJSONArray("mytopic").toString().contains("Wheat"));

        // Picking Vegetables swaps the topic list with no wait, and each topic keeps its follow
        // state.
        tapRow((ListView) picker.findViewById(R.id.left_menu), "Vegetables");
        assertEquals(Arrays.asList(Arrays.asList("Tomato", "已关注"), Arrays.asList("Cucumber", "+ 关注")), rows(topics(picker)));

        // iv_right reloads the channels. The test then waits for the toast, for NewsChannalTable
        // to hold rows and for Cucumber to be on screen.
        picker.findViewById(R.id.iv_right).performClick();
        waitToast("刷新成功");
        assertTrue(com.nb.AppRun.waitFor(() -> NewsChannalTable.getRows() != null
                && NewsRun.texts(picker).contains("Cucumber"), 5000));
        // The reload stored both channels in NewsChannalTable.
        assertEquals(2, NewsChannalTable.getRows().size());
        tapRow((ListView) picker.findViewById(R.id.left_menu), "Grains");
        // After the reload Wheat shows 已关注, so the follow made above came back from the server.
        assertEquals(Arrays.asList(Arrays.asList("Rice", "已关注"), Arrays.asList("Wheat", "已关注")), rows(topics(picker)));
        tapRow(topics(picker), "Wheat");
        Intent topic = next(picker);
        assertEquals(TopicContentListActivity.class.getName(), topic.getComponent().getClassName());
        // 14 is Wheat's id, the same id the guest test opens.
        assertEquals(14, topic.getLongExtra("Topic_id", 0));
    }

    @Test
    public void theDrawerScreenListsTheCachedChannelsAndTheirTopics() throws Exception {
        // picker is run first so the channels are fetched before the drawer screen opens.
        NewsChannalActivity picker = picker();
        TestActivity drawer = open(TestActivity.class, new Intent(picker, TestActivity.class));
        // textv opens the drawer. Its list first shows the channels.
        drawer.findViewById(R.id.textv).performClick();
        ListView list = (ListView) drawer.findViewById(R.id.drawerlist);
        assertEquals(Arrays.asList(Collections.singletonList("Vegetables"), Collections.singletonList("Grains")), rows(list));
        tapRow(list, "Grains");
        // Tapping a channel puts that channel's topics into the same list in place of the
        // channels.
        assertEquals(Arrays.asList(Arrays.asList("Rice", "已关注"), Arrays.asList("Wheat", "+ 关注")), rows(list));
    }
}
