/*
 * Checks the article screen and the image post screen against the news server that NewsRun starts
 * fresh for each test, with LIN signed in before every test. Each test opens a screen by the
 * intent UiCommon builds for a news id, waits for its texts, taps its buttons and spans, and reads
 * the screens those taps start through next. Likes, favourites and comments are then confirmed
 * from the server's AppTrend/detailjk reply as well as from the screen.
 */
package com.nb.news;

import static com.nb.news.NewsRun.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nb.AppRun;
import com.nb.activity.InputActivity;
import com.nb.activity.NewsContent2Activity;
import com.nb.activity.NewsContentActivity;
import com.nb.activity.TopicContentListActivity;
import com.nb.common.UiCommon;
import com.nb.server.ApiServer;
import com.quavano.R;

import jzyu.github.photogallery.CPPhotoGalleryActivity;
import jzyu.github.photogallery.PhotoGalleryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** The article (type 1) and image post screens: body, pictures, topic, comments, like, favourite, share. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = NewsRun.start();
        signIn(LIN);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private NewsContentActivity article(long nid) {
        return open(NewsContentActivity.class, UiCommon.newIntentNewsContent(RuntimeEnvironment.getApplication(), nid));
    }

    /** Writes a comment on the input screen the tap opened. */
    private static void comment(android.app.Activity screen, String text) throws Exception {
        // Submitting empty must only toast and keep the input screen open; the second submit, with
        // text, must finish it.
        InputActivity input = open(InputActivity.class, next(screen));
        input.findViewById(R.id.pltext).performClick();
        waitToast("请输入内容！");
        ((EditText) input.findViewById(R.id.et_content)).setText(text);
        input.findViewById(R.id.pltext).performClick();
        assertTrue(input.isFinishing());
    }

    @Test
    public void theArticleShowsItsBodyTopicAndCommentsAndItsImagesOpenTheGallery() throws Exception {
        // Article 101 comes with two comments, so 2个评论 shows once its detail has loaded; the 1
        // among the texts is the like count that the next test raises to 2.
        NewsContentActivity article = article(101);
        waitText(article, "2个评论");
        assertTrue(texts(article).containsAll(Arrays.asList("Tomato blight: early signs", "Tomato",
                "Seen it on my plants too.", "Copper spray helped.", "Zhao Gang", "Lin Mei", "1", "收藏")));
        TextView body = (TextView) article.findViewById(R.id.tv_detailh1);
        assertTrue(body.getText().toString().contains("Check the lower leaves."));
        assertEquals(View.VISIBLE, article.findViewById(R.id.xcx).getVisibility());
        // The body is rich text whose pictures are clickable spans; clicking the second must open
        // the gallery with both body images and start it at index 1.
        ClickableSpan[] images = ((Spanned) body.getText()).getSpans(0, body.length(), ClickableSpan.class);
        assertEquals(2, images.length);
        images[1].onClick(body);
        Intent gallery = next(article);
        assertEquals(PhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertArrayEquals(new String[]{"http://img.test/b1.png", "http://img.test/b2.png"}, gallery.getStringArrayExtra("urls"));
        assertEquals(1, gallery.getIntExtra("index", -1));

        // The topic label opens the topic list with id 11 and name Tomato passed as extras.
        article.findViewById(R.id.topic1).performClick();
        Intent topic = next(article);
        assertEquals(TopicContentListActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(11, topic.getLongExtra("Topic_id", 0));
        assertEquals("Tomato", topic.getStringExtra("Topic_name"));
    }

    @Test
    public void likeFavouriteAndCommentReachTheServer() throws Exception {
        NewsContentActivity article = article(101);
        waitText(article, "2个评论");
        // One like moves the count from 1 to 2, checked both on the button and in the server's
        // likecount.
        article.findViewById(R.id.btn_voteh).performClick();
        waitToast("已赞");
        assertEquals("2", ((TextView) article.findViewById(R.id.btn_voteh)).getText().toString());
        // Lin has it among her favourites already: the tap takes it out.
        article.findViewById(R.id.btn_favorh).performClick();
        waitToast("已取消收藏");
        JSONObject meta = call(server, "AppTrend/detailjk", "id=101", LIN).getJSONObject("meta");
        assertTrue(meta.getBooleanValue("liked"));
        assertEquals(2, meta.getIntValue("likecount"));
        assertFalse(meta.getBooleanValue("iscollect"));

        // The new comment raises the count from 2 to 3 and lands as the third entry, index 2, of
        // the server's comment array.
        article.findViewById(R.id.btn_commenth).performClick();
        comment(article, "Spray at dusk.");
        waitText(article, "3个评论");
        assertTrue(texts(article).contains("Spray at dusk."));
        assertEquals("Spray at dusk.", call(server, "AppTrend/detailjk", "id=101", LIN)
                .getJSONArray("comment").getJSONObject(2).getString("content"));

        // The intent from a third comment tap goes through AppRun.afterProcessDeath, naming the
        // field mSubmitListener, before the input screen is opened.
        article.findViewById(R.id.btn_commenth).performClick();
        InputActivity restored = open(InputActivity.class,
                AppRun.afterProcessDeath(next(article), InputActivity.class, "mSubmitListener"));
        assertTrue("recreated in a new process, with nobody to take the comment, it closes", restored.isFinishing());
    }

    @Test
    public void theShareBoardHandsThePickToTheShareAndAGoneArticleSaysSo() throws Exception {
        NewsContentActivity article = article(101);
        waitText(article, "2个评论");
        // The share board must offer six items; picking index 2 is expected to end in the WEIXIN
        // failure toast.
        article.findViewById(R.id.btn_shareh).performClick();
        ShadowAlertDialog board = org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(6, board.getItems().length);
        board.clickOnItem(2);
        waitToast("WEIXIN 分享失败啦");
        // Opening id 999 must give the deleted-article toast instead of a body.
        article(999);
        waitToast("该文章已被删除！");
    }

    @Test
    public void anImagePostShowsItsPicturesAndTakesALikeAFavouriteAndAFirstComment() throws Exception {
        NewsContent2Activity post = open(NewsContent2Activity.class,
                UiCommon.newIntentNewsContent2(RuntimeEnvironment.getApplication(), 102));
        waitText(post, "Tomato seedlings in my greenhouse");
        assertTrue(texts(post).containsAll(Arrays.asList("Three weeks old.", "Tomato", "0")));
        // Post 102 has no comments yet, so its comment container is gone; newsc3 shows while
        // newsc4 stays hidden.
        assertEquals(View.GONE, post.findViewById(R.id.container_comments2).getVisibility());
        assertEquals(View.VISIBLE, post.findViewById(R.id.newsc3).getVisibility());
        assertEquals(View.GONE, post.findViewById(R.id.newsc4).getVisibility());
        // Tapping the second picture opens CPPhotoGalleryActivity at index 1, with p2 as the
        // second url.
        post.findViewById(R.id.newsc2).performClick();
        Intent gallery = next(post);
        assertEquals(CPPhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("http://img.test/p2.png", gallery.getStringArrayExtra("urls")[1]);
        assertEquals(1, gallery.getIntExtra("index", -1));

        // The like count goes from 0 to 1, the favourite tap takes it out, and the first comment
        // makes 1个评论; all three are then confirmed in the server reply.
        post.findViewById(R.id.btn_vote2).performClick();
        waitToast("已赞");
        assertEquals("1", ((TextView) post.findViewById(R.id.btn_vote2)).getText().toString());
        post.findViewById(R.id.btn_favorh2).performClick();
        waitToast("已取消收藏");
        post.findViewById(R.id.btn_commenth2).performClick();
        comment(post, "Nice and green.");
        waitText(post, "1个评论");
        assertTrue(texts(post).contains("Nice and green."));
        JSONObject detail = call(server, "AppTrend/detailjk", "id=102", LIN);
        assertTrue(detail.getJSONObject("meta").getBooleanValue("liked"));
        assertFalse(detail.getJSONObject("meta").getBooleanValue("iscollect"));
        assertEquals(1, detail.getJSONArray("comment").size());
    }
}
