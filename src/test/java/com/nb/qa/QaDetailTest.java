/*
 * Robolectric tests of the question detail screen and the Q&A endpoints behind it, run against a
 * server loaded from the Q&A seed that is started before and stopped after every test. The UI
 * tests sign in as a seeded user and open question 301 through open(). They tap the screen's views
 * and then check both the widgets and the server's data through call(), so a pass shows that each
 * tap reached the server. The last test calls the endpoints directly, with no screen. Titles,
 * counts and answer ids 401 to 404 all come from the seed.
 */
package com.nb.qa;

import static com.nb.qa.QaRun.ANN;
import static com.nb.qa.QaRun.BEN;
import static com.nb.qa.QaRun.CAI;
import static com.nb.qa.QaRun.call;
import static com.nb.qa.QaRun.next;
import static com.nb.qa.QaRun.start;
import static com.nb.qa.QaRun.texts;
import static com.nb.qa.QaRun.waitText;
import static com.nb.qa.QaRun.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nb.AppRun;
import com.nb.activity.AnswerReplayActivity;
import com.nb.activity.HtmlActivity;
import com.nb.activity.QAContentActivity;
import com.nb.activity.ShareInbActivity;
import com.nb.common.UiCommon;
import com.nb.server.ApiServer;
import com.quavano.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class QaDetailTest {
    /**
     * A new server for each test, so answers, votes and follows written by one test never leak
     * into another.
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
     * Waits up to 5 seconds for the title to gain text, which shows the detail request has
     * returned and been bound. Tests that must act before that point call start directly instead.
     */
    private QAContentActivity open(long qid) throws Exception {
        QAContentActivity page = start(QAContentActivity.class,
                UiCommon.newIntentQAContent(RuntimeEnvironment.getApplication(), qid));
        final TextView title = (TextView) page.findViewById(R.id.question_title);
        assertTrue(AppRun.waitFor(() -> title.getText().length() > 0, 5000));
        return page;
    }

    /**
     * Answers as the server returns them to uid. The tests index into this array in server order,
     * so index 0 is the answer the server lists first.
     */
    private JSONArray answers(long qid, long uid) throws Exception {
        return call(server, "AppQuestion/detailjk", "id=" + qid, uid).getJSONArray("answer");
    }

    /**
     * Reads the live child view at position row. After the list is rebuilt the same index can show
     * a different answer, as it does after adopting.
     */
    private static String rowText(LinearLayout rows, int row, int id) {
        return ((TextView) rows.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void askerReadsAnswersVotesAdoptsTheTappedAnswerAndAnswers() throws Exception {
        QaRun.signIn(ANN);
        QAContentActivity page = open(301);
        assertTrue(texts(page).containsAll(Arrays.asList("Why do tomato leaves curl?", "Asker Ann", "1浏览",
                "Lower leaves curl up.", "Tomato", "2个回答")));
        final LinearLayout rows = (LinearLayout) page.findViewById(R.id.answers_list);
        assertEquals("Could be a virus on new growth.", rowText(rows, 0, R.id.answer_content));
        assertEquals("Check for heat stress.", rowText(rows, 1, R.id.answer_content));
        assertEquals("2", rowText(rows, 1, R.id.vote_count));

        // The count on screen must change at once to 1. The server write may land later, so the
        // check against the server polls for up to 4 seconds.
        rows.getChildAt(0).findViewById(R.id.vote_image).performClick();
        assertEquals("1", rowText(rows, 0, R.id.vote_count));
        assertTrue(AppRun.waitFor(() -> answers(301, ANN).getJSONObject(0).getIntValue("vote_count") == 1, 4000));

        // The adopt button is shown to the asker on the second row. Adopting it moves that answer
        // to the top with its adopted mark and hides its button. The list still has 2 rows, so the
        // move re-orders rows and adds no copy.
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.my_adopt_btn).getVisibility());
        rows.getChildAt(1).findViewById(R.id.my_adopt_btn).performClick();
        assertTrue(AppRun.waitFor(() -> rowText(rows, 0, R.id.answer_content).equals("Check for heat stress."), 4000));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.answer_isadopt).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.my_adopt_btn).getVisibility());
        assertEquals(2, rows.getChildCount());
        JSONObject adopted = answers(301, ANN).getJSONObject(0);
        // The moved answer is 401, and the server now marks it adopted.
        assertEquals("401 true", adopted.get("answer_id") + " " + adopted.get("isadopt"));

        // An empty send only toasts a prompt. With text, the new answer goes to the top, the
        // header reads 3 answers, and another user (CAI) also sees 3 on the server.
        page.findViewById(R.id.btn_send_answer).performClick();
        waitToast("请输入答案");
        ((EditText) page.findViewById(R.id.edit_new_answer)).setText("Water in the morning.");
        page.findViewById(R.id.btn_send_answer).performClick();
        waitToast("发送成功");
        assertEquals("Water in the morning.", rowText(rows, 0, R.id.answer_content));
        assertTrue(texts(page).contains("3个回答"));
        assertEquals(3, answers(301, CAI).size());
    }

    /**
     * Ben follows 301 in the seed, so the first tap on the favourite icon unfollows it and leaves
     * him 1 followed question. The second tap follows it again, and 301 then comes second in his
     * list.
     */
    @Test
    public void readerFollowsSharesInvitesAndReports() throws Exception {
        QaRun.signIn(BEN);
        QAContentActivity page = open(301);
        page.findViewById(R.id.isfavorites).performClick();
        waitToast("已取消收藏");
        assertEquals(1, call(server, "AppQuestion/myFocusjk", null, BEN, "time", 0).getJSONArray("myask").size());
        page.findViewById(R.id.isfavorites).performClick();
        waitToast("已收藏");
        assertEquals(301, call(server, "AppQuestion/myFocusjk", null, BEN, "time", 0).getJSONArray("myask")
                .getJSONObject(1).getLongValue("qid"));

        page.findViewById(R.id.question_share_wx_friend).performClick();
        // Sharing to a WeChat friend has no client under Robolectric, so only the failure toast is
        // expected.
        assertTrue(AppRun.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith("分享失败啦"), 4000));
        page.findViewById(R.id.question_share_inb).performClick();
        Intent inb = next(page);
        assertEquals(ShareInbActivity.class.getName() + " Why do tomato leaves curl?",
                inb.getComponent().getClassName() + " " + inb.getStringExtra("title"));
        page.findViewById(R.id.isShare).performClick();
        // The share board is the latest dialog, and its last item must open a screen with the same
        // url as the in-app share.
        ListView board = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        board.performItemClick(null, board.getCount() - 1, board.getCount() - 1);
        assertEquals(inb.getStringExtra("url"), next(page).getStringExtra("url"));

        // Inviting toasts that 10 experts were asked, marks the button as invited, and puts a
        // notice for CAI that names the reader and the question.
        page.findViewById(R.id.btn_invite).performClick();
        waitToast("已帮您邀请10位专家，请持续关注");
        assertTrue(texts(page).contains("已邀请"));
        JSONObject invited = call(server, "AppQuestion/noticeInvitejk", null, CAI).getJSONArray("invite").getJSONObject(0);
        assertEquals("Helper Ben: Why do tomato leaves curl?", invited.getString("username") + ": " + invited.getString("qtitle"));

        // Reporting opens a web page whose url carries the reader's uid and the question id.
        page.findViewById(R.id.btn_jubao).performClick();
        Intent report = next(page);
        assertEquals(HtmlActivity.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getStringExtra("url").endsWith("act=mreport&uid=" + BEN + "&qid=301"));
    }

    @Test
    public void shareWaitsForTheQuestionButReportDoesNot() throws Exception {
        QaRun.signIn(BEN);
        QAContentActivity page = start(QAContentActivity.class,
                UiCommon.newIntentQAContent(RuntimeEnvironment.getApplication(), 301));
        // This tap comes before the question has loaded, so it must start no screen. Otherwise
        // next() would return the share intent and the report url check would fail.
        page.findViewById(R.id.question_share_inb).performClick();
        page.findViewById(R.id.btn_jubao).performClick();
        assertTrue(next(page).getStringExtra("url").endsWith("act=mreport&uid=" + BEN + "&qid=301"));
    }

    /**
     * CAI opens the comments of the second answer, which is answer 401 in the seed. Tapping a
     * comment must prefill the input with a reply to that comment's author.
     */
    @Test
    public void answerCommentsListAndReplyToTheTappedAuthor() throws Exception {
        QaRun.signIn(CAI);
        QAContentActivity page = open(301);
        ((LinearLayout) page.findViewById(R.id.answers_list)).getChildAt(1).performClick();
        AnswerReplayActivity comments = start(AnswerReplayActivity.class, next(page));
        waitText(comments, "It was hot last week.");
        assertTrue(texts(comments).containsAll(Arrays.asList("Agree with Ben.", "Asker Ann", "Expert Cai")));
        comments.findViewById(R.id.btn_send_replay).performClick();
        waitToast("请输入回复的内容！");

        ListView list = (ListView) comments.findViewById(R.id.answer_replay_list);
        list.performItemClick(null, 1, 1);
        EditText input = (EditText) comments.findViewById(R.id.edit_new_replay);
        assertEquals("回复Asker Ann的评论：", input.getText().toString());
        input.append("thanks");
        comments.findViewById(R.id.btn_send_replay).performClick();
        waitToast("评论成功");
        // The sent comment must appear first in the list, show up first in Ann's reply notices,
        // and bring answer 401 to 3 comments.
        assertEquals("回复Asker Ann的评论：thanks", ((com.nb.bean.Replay) list.getAdapter().getItem(0)).replay);
        assertEquals("回复Asker Ann的评论：thanks", call(server, "AppQuestion/noticeReplyjk", null, ANN)
                .getJSONArray("reply").getJSONObject(0).getString("reply"));
        assertEquals(3, call(server, "AppQuestion/replyListjk", null, CAI, "answer_id", 401).getJSONArray("replay").size());
    }

    /**
     * Runs without a screen or a signed-in user. Two votes by the same user on 402 toggle it:
     * isvote goes true with count 1, then false with count 0.
     */
    @Test
    public void votesToggleAndOnlyTheAskerAdoptsOnce() throws Exception {
        JSONObject vote = call(server, "AppQuestion/votejk", null, BEN, "answer_id", 402);
        assertTrue(vote.getBooleanValue("isvote"));
        assertEquals(1, vote.getIntValue("vote_count"));
        vote = call(server, "AppQuestion/votejk", null, BEN, "answer_id", 402);
        assertFalse(vote.getBooleanValue("isvote"));
        assertEquals(0, vote.getIntValue("vote_count"));
        // Each of these three adopt requests by Ben is refused with message "error", as is an
        // answer whose content is only a space.
        assertEquals("error", call(server, "AppQuestion/adoptjk", null, BEN, "answer_id", 402, "question_id", 301)
                .getString("message"));
        assertEquals("error", call(server, "AppQuestion/adoptjk", null, BEN, "answer_id", 404, "question_id", 302)
                .getString("message"));
        assertEquals("error", call(server, "AppQuestion/adoptjk", null, BEN, "answer_id", 403, "question_id", 302)
                .getString("message"));
        assertEquals("error", call(server, "AppQuestion/addAnswerjk", null, BEN, "question_id", 301, "content", " ")
                .getString("message"));
        // A request with an empty body acts as a guest. One fetch on the new server reads 1 hit,
        // the guest's vote flag is false, and an unknown id returns "error".
        JSONObject guest = AppRun.call(server, "AppQuestion/detailjk", "id=301", new JSONObject());
        assertEquals(1, guest.getJSONObject("meta").getIntValue("hits"));
        assertFalse(guest.getJSONArray("answer").getJSONObject(1).getBooleanValue("isvote"));
        assertEquals("error", AppRun.call(server, "AppQuestion/detailjk", "id=999", new JSONObject()).getString("message"));
    }
}
