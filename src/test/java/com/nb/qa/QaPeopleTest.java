/*
 * Tests of search, a person's answers and questions, followed questions and the notice centre.
 * Screens are reached as the app reaches them: a tap, then next() to capture the intent, then
 * start or buildActivity on that intent. Each step is checked against both the texts shown and the
 * server's endpoints. Each test gets its own seeded server.
 */
package com.nb.qa;

import static com.nb.qa.QaRun.ANN;
import static com.nb.qa.QaRun.BEN;
import static com.nb.qa.QaRun.CAI;
import static com.nb.qa.QaRun.call;
import static com.nb.qa.QaRun.list;
import static com.nb.qa.QaRun.next;
import static com.nb.qa.QaRun.start;
import static com.nb.qa.QaRun.tap;
import static com.nb.qa.QaRun.texts;
import static com.nb.qa.QaRun.waitText;
import static com.nb.qa.QaRun.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.nb.AppRun;
import com.nb.activity.AnswerReplayActivity;
import com.nb.activity.MyAskActivity;
import com.nb.activity.MyFocusQuestionActivity;
import com.nb.activity.NoticeActivity;
import com.nb.activity.PerHomeActivity;
import com.nb.activity.QAContentActivity;
import com.nb.activity.TaAnswerActivity;
import com.nb.common.UiCommon;
import com.nb.fragment.SearchQAFragment;
import com.nb.server.ApiServer;
import com.quavano.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QaPeopleTest {
    /**
     * A new server for each test; followed topics, cleared notices and new posts never carry
     * across tests.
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

    /**
     * Hosts the search results fragment with the text passed under "searchtext".
     */
    private static FragmentActivity search(String text) {
        Bundle args = new Bundle();
        args.putString("searchtext", text);
        return QaRun.host(new SearchQAFragment(), args);
    }

    /**
     * Following the topic from the results adds one tag for Ann, and the first result row opens
     * question 301.
     */
    @Test
    public void searchShowsTheTopicAndQuestionsAndFollowsTheTopic() throws Exception {
        QaRun.signIn(ANN);
        FragmentActivity found = search("tomato");
        waitText(found, "Why do tomato leaves curl?");
        assertTrue(texts(found).containsAll(Arrays.asList("Tomato", "0篇文章/1个问答")));
        found.findViewById(R.id.search_topic_focus).performClick();
        assertTrue(AppRun.waitFor(() -> call(server, "AppTrend/tagClassifyjk", null, ANN).getJSONArray("tag").size() == 1, 4000));
        list(found).performItemClick(null, 0, 0);
        assertEquals(301, next(found).getLongExtra("qid", 0));

        // Replaces Ann's token with one the server rejects.
        AppRun.signIn(ANN, "stale", "Asker Ann", "");
        found.findViewById(R.id.search_topic_focus).performClick();
        AppRun.waitFor(() -> false, 1000); // the refusal comes and must leave the topic as it is
        search("tomato");
        assertTrue("an expired login asks for a new one", AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 4000));
        QaRun.signIn(ANN);
        found.findViewById(R.id.search_topic_focus).performClick();
        assertTrue("the refusal left the topic unfollowed, so this tap follows it again",
                AppRun.waitFor(() -> call(server, "AppTrend/tagClassifyjk", null, ANN).getJSONArray("tag").size() == 2, 4000));

        // A search with no match shows the empty text, and the response has neither a list nor a
        // topic.
        FragmentActivity none = search("melon");
        waitText(none, "暂无数据");
        JSONObject nothing = call(server, "AppQuestion/searchjk", null, ANN, "search", "melon", "time", 0);
        assertFalse(nothing.containsKey("list") || nothing.containsKey("topic"));
        // After 10 more Tomato posts, an upper-case search returns a page of 10 with more to come.
        // Its time value is the cursor for the second page, which carries no topic and starts with
        // 301.
        for (int i = 0; i < 10; i++) call(server, "AppTrend/uploadjk", null, BEN, "topic", "Tomato", "title", "Tomato " + i);
        JSONObject first = call(server, "AppQuestion/searchjk", null, ANN, "search", "TOMATO", "time", 0);
        assertTrue(first.getBooleanValue("hasmore"));
        assertEquals(10, first.getJSONArray("list").size());
        JSONObject second = call(server, "AppQuestion/searchjk", null, ANN, "search", "tomato", "time", first.getLongValue("time"));
        assertFalse(second.getBooleanValue("hasmore") || second.containsKey("topic"));
        assertEquals(301, second.getJSONArray("list").getJSONObject(0).getLongValue("qid"));
    }

    /**
     * Ann opens Ben's page: his answers and his questions, each through the intent his page
     * starts.
     */
    @Test
    public void someonesAnswersAndQuestionsOpenFromTheirPage() throws Exception {
        QaRun.signIn(ANN);
        PerHomeActivity ben = start(PerHomeActivity.class, UiCommon.newIntentPerHome(RuntimeEnvironment.getApplication(), BEN));
        ben.findViewById(R.id.ta_answers).performClick();
        TaAnswerActivity answers = start(TaAnswerActivity.class, next(ben));
        waitText(answers, "Check for heat stress.");
        assertTrue(texts(answers).containsAll(Arrays.asList("About 95 percent.", "Hybrid 8 germination rate?")));
        list(answers).performItemClick(null, 1, 1);
        assertEquals(301, next(answers).getLongExtra("qid", 0));

        ben.findViewById(R.id.ta_ask).performClick();
        MyAskActivity asked = start(MyAskActivity.class, next(ben));
        waitText(asked, "SeedCo delivery times?");
        // The same screen is titled for someone else's questions or for the user's own, depending
        // on the uid it is opened for, and each row shows follower and answer counts.
        assertTrue(texts(asked).containsAll(Arrays.asList("ta的提问", "When to plant cabbage?", "0人关注，1人回答")));
        MyAskActivity mine = start(MyAskActivity.class, UiCommon.newIntentMyAsk(RuntimeEnvironment.getApplication(), ANN));
        waitText(mine, "Why do tomato leaves curl?");
        assertTrue(texts(mine).containsAll(Arrays.asList("我的提问", "Hybrid 8 germination rate?", "1人关注，2人回答")));
    }

    /**
     * Ben follows two questions in the seed. Footers are left out of the count.
     */
    @Test
    public void followedQuestionsListAndUnfollow() throws Exception {
        QaRun.signIn(BEN);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyFocusQuestionActivity.class);
        // Built straight from an intent, since no screen here launches it.
        MyFocusQuestionActivity followed = Robolectric.buildActivity(MyFocusQuestionActivity.class, intent).setup().get();
        waitText(followed, "Why do tomato leaves curl?");
        final ListView rows = list(followed);
        assertEquals(2, rows.getAdapter().getCount() - rows.getFooterViewsCount());
        // Cancels the second shown row, which is 301. Only 303 is left on screen and on the
        // server.
        rows.getChildAt(1).findViewById(R.id.btn_cancel_focus).performClick();
        assertTrue(AppRun.waitFor(() -> rows.getAdapter().getCount() - rows.getFooterViewsCount() == 1, 4000));
        assertFalse(texts(followed).contains("Why do tomato leaves curl?"));
        assertEquals(303, call(server, "AppQuestion/myFocusjk", null, BEN, "time", 0).getJSONArray("myask")
                .getJSONObject(0).getLongValue("qid"));

        // CAI follows nothing, so opening the list only toasts that there is nothing followed.
        QaRun.signIn(CAI);
        Robolectric.buildActivity(MyFocusQuestionActivity.class, intent).setup();
        waitToast("您还没有关注任何问题！");
    }

    /**
     * Taps a row of the notice centre and builds whichever activity the resulting intent names,
     * found by class name. It then waits until the given first text is shown.
     */
    private Activity notices(NoticeActivity centre, int row, String first) throws Exception {
        centre.findViewById(row).performClick();
        Intent intent = next(centre);
        Activity list = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
                intent.getComponent().getClassName()), intent).setup().get();
        waitText(list, first);
        return list;
    }

    @Test
    public void noticeCentreOpensItsFiveListsAndClearsOne() throws Exception {
        QaRun.signIn(BEN);
        NoticeActivity centre = start(NoticeActivity.class, UiCommon.newIntentNotice(RuntimeEnvironment.getApplication()));
        // Clearing the followed-question notices empties both the list and the server's copy.
        Activity focus = notices(centre, R.id.focus_question_info, "Above 90 percent.");
        assertTrue(texts(focus).contains("Could be a virus on new growth."));
        tap(focus.getWindow().getDecorView(), "清空");
        assertTrue(AppRun.waitFor(() -> list(focus).getAdapter().getCount() == 0, 4000));
        assertTrue(call(server, "AppQuestion/noticeFocusjk", null, BEN).getJSONArray("myfocus").isEmpty());

        Activity invites = notices(centre, R.id.invite_me_info, "Hybrid 8 germination rate?");
        assertTrue(texts(invites).containsAll(Arrays.asList("Asker Ann", "Why do tomato leaves curl?")));
        // An invite row opens the question screen, and a reply row opens the comments of answer
        // 401 with CAI as the user.
        list(invites).performItemClick(null, 1, 1);
        assertEquals(QAContentActivity.class.getName(), next(invites).getComponent().getClassName());

        Activity replies = notices(centre, R.id.replay_info, "Agree with Ben.");
        assertTrue(texts(replies).contains("It was hot last week."));
        list(replies).performItemClick(null, 0, 0);
        Intent reply = next(replies);
        assertEquals(AnswerReplayActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals(CAI, reply.getLongExtra("userid", 0));
        assertEquals(401, reply.getLongExtra("answerid", 0));

        Activity votes = notices(centre, R.id.vote_info, "Expert Cai");
        assertTrue(texts(votes).contains("Asker Ann"));
        Activity adopted = notices(centre, R.id.adopt_info, "Hybrid 8 germination rate?");
        assertTrue(texts(adopted).contains("Asker Ann"));
        // Marking the adopt notices as read returns "ok".
        assertEquals("ok", call(server, "AppQuestion/readNoticejk", null, BEN, "type", "accept").getString("message"));
    }
}
