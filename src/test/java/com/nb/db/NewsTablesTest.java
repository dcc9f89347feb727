/*
 * Tests the news tables on an ActiveAndroid database set up before each test with the three news
 * models and disposed after it. The topic and news helpers save rows straight through the models,
 * and the tests read them back through NewsChTable and NewsTable. The assertions fix the tables'
 * contract. A lookup that matches nothing returns null, not an empty list. News is read per module
 * type, newest first, with an offset and a limit. Clearing one module leaves the others until
 * cleanAll.
 */
package com.nb.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Configuration;
import com.nb.bean.Enum.NewsModuleType;
import com.nb.bean.NewsCh;
import com.nb.bean.NewsComments;
import com.nb.bean.NewsList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsTablesTest {

    @Before
    public void openDb() {
        Configuration.Builder builder = new Configuration.Builder(RuntimeEnvironment.getApplication());
        builder.addModelClasses(NewsList.class, NewsCh.class, NewsComments.class);
        ActiveAndroid.initialize(builder.create());
    }

    @After
    public void closeDb() {
        // Each test initialises ActiveAndroid again in openDb, so the instance from the test
        // before is disposed here first.
        ActiveAndroid.dispose();
    }

    /**
     * Saves a topic with record id ncrid in channel nclid; the first test saves two topics that
     * share ncrid 2.
     */
    private static NewsCh topic(long ncrid, long nclid, String name) {
        NewsCh ch = new NewsCh();
        ch.ncrid = ncrid;
        ch.nclid = nclid;
        ch.name = name;
        ch.save();
        return ch;
    }

    private static void news(NewsModuleType type, long nid, long created) {
        NewsList item = new NewsList();
        item.moduleType = type;
        item.nid = nid;
        item.created = created;
        item.title = "n" + nid;
        item.save();
    }

    @Test
    public void topicsAreReadByChannelAndFollowFlag() {
        topic(1, 5, "wheat");
        topic(2, 5, "rice");
        topic(3, 6, "pests");
        // Channel 5 now holds ncrid 1, 2 and 2 again. getRowsByID(5) still counts 2, so the second
        // save under ncrid 2 replaces "rice" rather than adding a row, and the lookup by 2 returns
        // "rice again".
        topic(2, 5, "rice again");

        List<NewsCh> channel = NewsChTable.getRowsByID(5);
        assertEquals(2, channel.size());
        assertEquals("rice again", NewsChTable.getNewsChFingByid(2).name);
        // Channel 7 has no rows, and the table answers null rather than an empty list.
        assertNull(NewsChTable.getRowsByID(7));

        NewsChTable.setIsFocusById(3, true);
        List<NewsCh> followed = NewsChTable.getRowsByIsFocus(true);
        assertEquals(1, followed.size());
        assertTrue(followed.get(0).isFocus);
        NewsChTable.setIsFocusById(3, false);
        // Unfollowing the only followed topic brings the follow query back to null.
        assertNull(NewsChTable.getRowsByIsFocus(true));
    }

    @Test
    public void newsArePagedNewestFirstPerModuleAndCleared() {
        news(NewsModuleType.TOPICNEWS, 10, 100);
        news(NewsModuleType.TOPICNEWS, 11, 300);
        news(NewsModuleType.TOPICNEWS, 12, 200);
        news(NewsModuleType.COMPANYNEWS, 20, 400);
        NewsComments comment = new NewsComments();
        comment.news_id = 12;
        comment.content = "good";
        comment.save();

        // TOPICNEWS rows were created at 100, 300 and 200. Offset 0 with limit 2 gives nid 11
        // (300) and then nid 12 (200). The COMPANYNEWS row at 400 is left out although it is the
        // newest.
        List<NewsList> page = NewsTable.getNews(NewsModuleType.TOPICNEWS, 0, 2);
        assertEquals(2, page.size());
        assertEquals(11, page.get(0).nid);
        assertEquals(12, page.get(1).nid);
        // Comments are joined by news_id: nid 11 has none and gets null, while nid 12 carries the
        // saved "good" comment.
        assertNull(page.get(0).comments);
        assertEquals("good", page.get(1).comments.get(0).content);
        // Offset 2 skips the two newest rows, which leaves nid 10 at 100.
        assertEquals(10, NewsTable.getNews(NewsModuleType.TOPICNEWS, 2, 2).get(0).nid);
        // The latest timestamp is the largest created value within the module, so 300 and not the
        // company row's 400.
        assertEquals(300, NewsTable.getRowLatestTimestamp(NewsModuleType.TOPICNEWS));

        NewsTable.clearDb(NewsModuleType.TOPICNEWS);
        assertNull(NewsTable.getNews(NewsModuleType.TOPICNEWS, 0, 10));
        // With no rows left in the module, the latest timestamp falls back to 0.
        assertEquals(0, NewsTable.getRowLatestTimestamp(NewsModuleType.TOPICNEWS));
        assertFalse(NewsTable.getNews(NewsModuleType.COMPANYNEWS, 0, 10).isEmpty());
        // cleanAll removes the rows of every module, so the company news that survived clearDb is
        // gone too.
        NewsTable.cleanAll();
        assertNull(NewsTable.getNews(NewsModuleType.COMPANYNEWS, 0, 10));
    }
}
