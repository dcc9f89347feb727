/*
 * Tests of the question lists: the four pager tabs of the Q&A home, the question tab fragment
 * hosted alone for forum, answered, product and hot lists, and the list endpoints' paging. Loading
 * is asynchronous, so helpers poll. page() finds the fragment for a list kind, titles() reads the
 * titles the adapter binds, and waitRows() waits for an exact count. The endpoint test pages by
 * cursor: created for new lists and hot_id for hot ones, each taken from the last row of the
 * previous page.
 */
package com.nb.qa;

import static com.nb.qa.QaRun.ANN;
import static com.nb.qa.QaRun.BEN;
import static com.nb.qa.QaRun.call;
import static com.nb.qa.QaRun.next;
import static com.nb.qa.QaRun.tap;
import static com.nb.qa.QaRun.texts;
import static com.nb.qa.QaRun.waitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nb.AppRun;
import com.nb.activity.AskActivity;
import com.nb.activity.CompanyIndexActivity;
import com.nb.activity.NoticeActivity;
import com.nb.activity.ProductIndexActivity;
import com.nb.activity.SearchActivity;
import com.nb.activity.TopicContentListActivity;
import com.nb.bean.Enum.QAModuleType;
import com.nb.fragment.MyDynamicFragment;
import com.nb.fragment.QAFragment;
import com.nb.fragment.QASubFragment;
import com.nb.server.ApiServer;
import com.quavano.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QaListTest {
    /**
     * A new server for each test; the 21 questions posted in one test are gone in the next.
     */
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = QaRun.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The question titles of the rows a list binds, in order (the list may be taller than the screen). */
    private static List<String> titles(View page) throws Exception {
        ListView list = QaRun.list(page);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row != null) shown.add((String) row.getClass().getField("question_title").get(row));
        }
        return shown;
    }

    /**
     * Waits for exactly n rows. A list that passes n on its way to a larger count can still fail
     * if it never rests at n.
     */
    private static void waitRows(final View page, final int n) throws Exception {
        assertTrue(AppRun.waitFor(() -> titles(page).size() == n, 5000));
    }

    /**
     * Polls the home's child fragments up to 50 times, pausing 20 ms between tries, for a fragment
     * of the given class. When list is non-null, its "QAType" argument must also equal
     * list.ordinal(), the same key questionTab sets. A null list takes the first fragment of that
     * class. getFragments may return null before any is added. If none is found, it throws
     * AssertionError.
     */
    private static View page(QAFragment home, Class<? extends Fragment> type, QAModuleType list) throws Exception {
        for (int i = 0; i < 50; i++) {
            List<Fragment> pages = home.getChildFragmentManager().getFragments();
            for (Fragment f : pages == null ? new ArrayList<Fragment>() : pages) {
                if (type.isInstance(f) && (list == null || f.getArguments().getInt("QAType") == list.ordinal())) {
                    return f.getView();
                }
            }
            AppRun.waitFor(() -> false, 20);
        }
        throw new AssertionError("no page " + list);
    }

    @Test
    public void qaHomeShowsNewestHotSolvedAndDynamicsAndOpensSearchAndNotices() throws Exception {
        QaRun.signIn(ANN);
        QAFragment home = QAFragment.newInstance();
        FragmentActivity host = QaRun.host(home, null);
        // The newest tab shows the four seeded questions in one order, and the hot tab in another.
        // Each tab is selected on the pager before its page is looked up.
        View newest = page(home, QASubFragment.class, QAModuleType.TIMEQUESTION);
        waitRows(newest, 4);
        assertEquals(Arrays.asList("SeedCo delivery times?", "Hybrid 8 germination rate?", "When to plant cabbage?",
                "Why do tomato leaves curl?"), titles(newest));
        ViewPager pager = (ViewPager) host.findViewById(R.id.view_page);
        pager.setCurrentItem(1);
        View hot = page(home, QASubFragment.class, QAModuleType.HOTQUESTION);
        waitRows(hot, 4);
        assertEquals(Arrays.asList("Hybrid 8 germination rate?", "Why do tomato leaves curl?", "SeedCo delivery times?",
                "When to plant cabbage?"), titles(hot));
        pager.setCurrentItem(2);
        // Only two questions are solved, and those rows show the solved label.
        View solved = page(home, QASubFragment.class, QAModuleType.SOLVEDQUESTION);
        waitRows(solved, 2);
        assertEquals(Arrays.asList("Hybrid 8 germination rate?", "When to plant cabbage?"), titles(solved));
        assertTrue(texts(solved).contains("解决"));
        pager.setCurrentItem(3);
        View dynamics = page(home, MyDynamicFragment.class, null);
        waitRows(dynamics, 4);
        assertEquals(Arrays.asList("SeedCo delivery times?", "Hybrid 8 germination rate?", "When to plant cabbage?",
                "Why do tomato leaves curl?"), titles(dynamics));

        // The two right-hand icons of the home bar open search and notices.
        host.findViewById(R.id.iv_right1).performClick();
        assertEquals(SearchActivity.class.getName(), opened(host));
        host.findViewById(R.id.iv_right2).performClick();
        assertEquals(NoticeActivity.class.getName(), opened(host));
    }

    /** A finger drags the list from y0 to y1 and lets go. */
    private static void drag(View list, int y0, int y1) {
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100, y1, 0));
    }

    /**
     * The class of the next screen the activity started. It throws NullPointerException if none
     * was started.
     */
    private static String opened(Activity activity) {
        return next(activity).getComponent().getClassName();
    }

    @Test
    public void questionListRefreshesOpensQuestionsAndTagPages() throws Exception {
        QaRun.signIn(BEN);
        // 20 new posts to company 601's forum fill the first page. Dragging up loads the next
        // page, whose single row is the seeded question 304.
        for (int i = 0; i < 20; i++) call(server, "AppTrend/uploadjk", null, BEN, "topic", "SeedCo forum", "title", "Q" + i);
        FragmentActivity forum = QaRun.questionTab(QAModuleType.FORUM, 601);
        View rows = forum.findViewById(R.id.lv_timeline);
        waitRows(rows, 20);
        drag(rows, 400, 50);
        waitRows(rows, 21);
        assertEquals("SeedCo delivery times?", titles(rows).get(20));
        ((ListView) rows).performItemClick(null, 20, 20);
        assertEquals(304, next(forum).getLongExtra("qid", 0));
        // After one more post, a pull must put it on top and leave 20 rows, so the refresh reloads
        // only the first page.
        call(server, "AppTrend/uploadjk", null, BEN, "topic", "SeedCo forum", "title", "Is mulch worth it?");
        QaRun.pull((PtrClassicFrameLayout) forum.findViewById(R.id.ptr_container));
        assertTrue(AppRun.waitFor(() -> titles(rows).get(0).equals("Is mulch worth it?"), 5000));
        assertEquals(20, titles(rows).size());
        tap(rows, "SeedCo forum");
        assertEquals(CompanyIndexActivity.class.getName(), opened(forum));

        // The answered tab for company 601 holds one question, and product 501's rows name the
        // product and open its page when tapped.
        View answered = QaRun.questionTab(QAModuleType.ANSWER, 601).findViewById(R.id.lv_timeline);
        waitRows(answered, 1);
        assertEquals(Arrays.asList("SeedCo delivery times?"), titles(answered));
        FragmentActivity product = QaRun.questionTab(QAModuleType.PRODUCTANSWER, 501);
        waitText(product, "Hybrid 8 seed");
        tap(product.findViewById(R.id.lv_timeline), "Hybrid 8 seed");
        assertEquals(ProductIndexActivity.class.getName(), opened(product));
        FragmentActivity hot = QaRun.questionTab(QAModuleType.HOTQUESTION, 0);
        ListView hotRows = (ListView) hot.findViewById(R.id.lv_timeline);
        waitRows(hotRows, 20);
        // Scrolls back to the top so that the "Tomato" topic label is laid out as a child view,
        // since tap searches only views that exist.
        hotRows.setSelection(0);
        waitText(hotRows, "Tomato");
        tap(hotRows, "Tomato");
        assertEquals(TopicContentListActivity.class.getName(), opened(hot));
        hot.findViewById(R.id.fabbutton).performClick();
        assertEquals(AskActivity.class.getName(), opened(hot));
    }

    /**
     * Calls the endpoint with a null body, as a user who is not signed in.
     */
    private JSONArray rows(String modAct, String query) throws Exception {
        return AppRun.call(server, modAct, query, null).getJSONArray("timeline");
    }

    @Test
    public void listsPageByCursorAndFilterByKind() throws Exception {
        String list = "Question/questionListjk";
        // A page of 3 newest reports more. The created value of its third row, used as the cursor,
        // returns the last row, question 301, so the seed has 4.
        assertTrue(AppRun.call(server, list, "type=new&limit=3&created=0", null).getBooleanValue("hasMore"));
        long cursor = rows(list, "type=new&limit=3&created=0").getJSONObject(2).getLongValue("created");
        JSONArray last = rows(list, "type=new&limit=3&created=" + cursor);
        assertEquals(1, last.size());
        assertEquals(301, last.getJSONObject(0).getLongValue("question_id"));
        // Hot pages by hot_id. Its second row is 301 with 2 answers, unsolved, and topic 11.
        long hotCursor = rows(list, "type=hot&limit=1&created=0").getJSONObject(0).getLongValue("hot_id");
        JSONObject row = rows(list, "type=hot&limit=1&created=" + hotCursor).getJSONObject(0);
        assertEquals("Why do tomato leaves curl? 2 false topic 11", row.getString("question_title") + " "
                + row.get("answer_number") + " " + row.get("issolved") + " " + row.get("topic_type") + " " + row.get("topic_id"));
        // An unknown company sets "kong", an unknown forum returns an empty timeline, and tag 12
        // starts with question 302.
        assertTrue(AppRun.call(server, "Seeds/seedQuestionjk", "cpid=999&limit=20&created=0", null).getBooleanValue("kong"));
        assertTrue(rows("Question/myReplyjk", "fid=999&limit=20&created=0").isEmpty());
        assertEquals(302, rows("Question/tagQuestionjk", "tid=12&limit=20&created=0").getJSONObject(0).getLongValue("question_id"));
    }
}
