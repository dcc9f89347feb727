/*
 * Tests posting questions from the ask screens. Each test gets a fresh QaRun server, and photo
 * files go in a temporary folder. newestOf asks userAskjk at cursor 0 and takes the first entry.
 * The tests only rely on that entry being the user's latest question. One test picks a tag through
 * the drawer, attaches two photos and posts. One checks the tag and title checks and the server's
 * refusals. Two ask from a product's and a company's question tab, then check that the new
 * question opens and is listed.
 */
package com.nb.qa;

import static com.nb.qa.QaRun.ANN;
import static com.nb.qa.QaRun.BEN;
import static com.nb.qa.QaRun.call;
import static com.nb.qa.QaRun.next;
import static com.nb.qa.QaRun.questionTab;
import static com.nb.qa.QaRun.start;
import static com.nb.qa.QaRun.tap;
import static com.nb.qa.QaRun.texts;
import static com.nb.qa.QaRun.waitText;
import static com.nb.qa.QaRun.waitToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.nb.AppRun;
import com.nb.activity.AskActivity;
import com.nb.activity.AskActivitypz;
import com.nb.activity.AskActivityqy;
import com.nb.activity.QAContentActivity;
import com.nb.bean.Enum.QAModuleType;
import com.nb.bean.NewsCh;
import com.nb.common.UiCommon;
import com.nb.server.ApiServer;
import com.photoselector.model.PhotoModel;
import com.quavano.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class AskTest {
    /**
     * JUnit deletes this folder and the photo files in it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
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
     * Called as Ann or Ben, each with their own token, asking for that same user's questions.
     */
    private JSONObject newestOf(long uid) throws Exception {
        return call(server, "AppQuestion/userAskjk", null, uid, "user_id", uid, "time", 0)
                .getJSONArray("myask").getJSONObject(0);
    }

    @Test
    public void askPicksADrawerTagUploadsPhotosAndPosts() throws Exception {
        QaRun.signIn(ANN);
        // Storage read permission is granted before the screen opens, ahead of the photo step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AskActivity ask = start(AskActivity.class, UiCommon.newIntentAsk(RuntimeEnvironment.getApplication()));
        ViewGroup topics = (ViewGroup) ask.findViewById(R.id.my_question_topics);
        // The hint shows once the tag row has loaded, after Tomato and Cabbage.
        waitText(topics, "点击选择标签");
        assertEquals(Arrays.asList("Tomato", "Cabbage", "点击选择标签"), texts(topics));

        tap(topics, "点击选择标签");
        final ListView drawer = (ListView) ask.findViewById(R.id.drawerlist);
        // The hint opens the drawer, and the test waits for its 2 channels.
        assertTrue(AppRun.waitFor(() -> drawer.getAdapter().getCount() == 2, 4000));
        drawer.performItemClick(null, 1, 1);
        // Tapping a channel swaps the drawer's items for NewsCh topics. The first topic is Apple.
        assertTrue(AppRun.waitFor(() -> drawer.getAdapter().getItem(0) instanceof NewsCh, 4000));
        assertEquals("Apple", ((NewsCh) drawer.getAdapter().getItem(0)).name);
        drawer.performItemClick(null, 0, 0);
        // Choosing Apple replaces the choices with the chosen tag and a 重选 button.
        assertEquals(Arrays.asList("Apple", "重选"), texts(topics));

        ask.findViewById(R.id.btn_add_image).performClick();
        Intent pick = next(ask);
        // The photo picker is started with key_max 9, the most photos it may return.
        assertEquals(9, pick.getIntExtra("key_max", 0));
        ArrayList<PhotoModel> photos = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            File photo = folder.newFile(name);
            Files.write(photo.toPath(), ("photo " + name).getBytes("UTF-8"));
            photos.add(new PhotoModel(photo.getPath()));
        }
        // Stands in for the picker's answer: two PhotoModels under "photos", in the order a, b.
        shadowOf(ask).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("photos", photos));
        final ViewGroup images = (ViewGroup) ask.findViewById(R.id.image_container);
        // The two photos give the container 3 children.
        assertTrue(AppRun.waitFor(() -> images.getChildCount() == 3, 5000));

        ((EditText) ask.findViewById(R.id.et_title)).setText("Are apple buds frost hardy?");
        ((EditText) ask.findViewById(R.id.et_content)).setText("Night frost is coming.");
        ask.findViewById(R.id.submitAsk).performClick();
        // The post succeeds, and the toast names the points and experience it earned.
        waitToast("发布成功，获取5积分，10经验");
        assertTrue(ask.isFinishing());
        JSONObject mine = newestOf(ANN);
        assertEquals("Are apple buds frost hardy?", mine.getString("qtitle"));
        // qimage joins the upload URLs with commas, in the order the photos were picked.
        String[] urls = mine.getString("qimage").split(",");
        assertEquals(2, urls.length);
        // The "\\A" delimiter reads the whole stream as a single token. The second URL returns
        // b.jpg's bytes.
        try (InputStream in = new URL(urls[1]).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            assertEquals("photo b.jpg", s.useDelimiter("\\A").next());
        }
        JSONObject meta = call(server, "AppQuestion/detailjk", "id=" + mine.getLongValue("qid"), ANN).getJSONObject("meta");
        // The question is stored under the drawer's tag, Apple, together with the typed content.
        assertEquals("Apple / Night frost is coming.", meta.getString("tag") + " / " + meta.getString("question_content"));
    }

    @Test
    public void askNeedsATagAndAShortTitle() throws Exception {
        QaRun.signIn(ANN);
        AskActivity ask = start(AskActivity.class, UiCommon.newIntentAsk(RuntimeEnvironment.getApplication()));
        ViewGroup topics = (ViewGroup) ask.findViewById(R.id.my_question_topics);
        waitText(topics, "Tomato");
        EditText title = (EditText) ask.findViewById(R.id.et_title);
        title.setText("Any title");
        // A title with no tag is stopped by a toast before anything is sent.
        ask.findViewById(R.id.submitAsk).performClick();
        waitToast("请选择标签");
        // Tapping a listed tag chooses it directly, with no drawer.
        tap(topics, "Tomato");
        assertEquals(Arrays.asList("Tomato", "重选"), texts(topics));
        title.setText("  ");
        ask.findViewById(R.id.submitAsk).performClick();
        waitToast("请简单描述您的问题");
        // This title is 41 characters, one more than the 40 allowed.
        title.setText("01234567890123456789012345678901234567890");
        ask.findViewById(R.id.submitAsk).performClick();
        waitToast("简单描述问题不能超过40个字");
        assertFalse(ask.isFinishing());
        // 303 is still Ann's latest question, so none of the refused attempts posted anything.
        assertEquals(303, newestOf(ANN).getLongValue("qid"));
        // 重选 brings back the full choice of tags.
        tap(topics, "重选");
        assertEquals(Arrays.asList("Tomato", "Cabbage", "点击选择标签"), texts(topics));

        // the server refuses an unknown tag, an empty title and another user's token
        assertEquals("error", call(server, "AppTrend/uploadjk", null, ANN, "topic", "Nope", "title", "T").getString("message"));
        assertEquals("error", call(server, "AppTrend/uploadjk", null, ANN, "topic", "Tomato", "title", " ").getString("message"));
        assertEquals("tokenerror", call(server, "AppTrend/uploadjk", null, ANN, "inbtoken", "tB").getString("message"));
    }

    /**
     * Reads only Ben's questions, so callers must be signed in as Ben. The tag is expected to be
     * chosen already by the screen the ask came from.
     */
    private void askAndOpen(Activity ask, String tag, String title) throws Exception {
        waitText(ask.findViewById(R.id.my_question_topics), tag);
        ((EditText) ask.findViewById(R.id.et_title)).setText(title);
        ask.findViewById(R.id.submitAsk).performClick();
        // Posting finishes the ask screen and then opens the new question in QAContentActivity
        // under its qid.
        assertTrue(AppRun.waitFor(ask::isFinishing, 4000));
        Intent open = next(ask);
        assertEquals(QAContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(newestOf(BEN).getLongValue("qid"), open.getLongExtra("qid", 0));
        assertEquals(title, newestOf(BEN).getString("qtitle"));
    }

    @Test
    public void askAboutAProductFromItsQuestionTab() throws Exception {
        QaRun.signIn(BEN);
        // Product 501's question tab, showing its seeded question.
        FragmentActivity product = questionTab(QAModuleType.PRODUCTANSWER, 501);
        waitText(product, "Hybrid 8 germination rate?");
        // The floating button starts AskActivitypz, the ask screen for the product.
        product.findViewById(R.id.fabbutton).performClick();
        AskActivitypz ask = start(AskActivitypz.class, next(product));
        askAndOpen(ask, "Hybrid 8 seed", "Does Hybrid 8 need a seed dressing?");
        JSONObject rows = AppRun.call(server, "Seeds/seedQuestionjk", "cpid=501&limit=20&created=0", null);
        // The product's timeline now holds the seeded question and Ben's new one.
        assertEquals(2, rows.getJSONArray("timeline").size());
    }

    @Test
    public void askInACompanyForumFromItsQuestionTab() throws Exception {
        QaRun.signIn(BEN);
        FragmentActivity company = questionTab(QAModuleType.FORUM, 601);
        waitText(company, "SeedCo delivery times?");
        company.findViewById(R.id.fabbutton).performClick();
        AskActivityqy ask = start(AskActivityqy.class, next(company));
        askAndOpen(ask, "SeedCo forum", "Does SeedCo ship abroad?");
        JSONObject rows = AppRun.call(server, "Question/companyQaListjk", "fid=601&limit=20&created=0", null);
        // The newest question comes first in the forum's list.
        assertArrayEquals(new Object[]{"Does SeedCo ship abroad?", "SeedCo delivery times?"},
                rows.getJSONArray("timeline").stream().map(r -> ((JSONObject) r).getString("question_title")).toArray());
    }
}
