/*
 * Checks the news endpoints straight against the server, with no screens involved. Each test gets
 * a server started from the news seed and stops it afterwards. Most requests go through
 * NewsRun.call, which adds the user's id and the token "t" plus that id. One test checks that
 * like, favourite and follow act on the state the app sends and checks the counts and lists that
 * follow. One pages search by its time cursor, and one checks which bad requests are refused and
 * with which message.
 */
package com.nb.news;

import static com.nb.news.NewsRun.*;
import static org.junit.Assert.*;

import com.alibaba.fastjson.JSONObject;
import com.nb.AppRun;
import com.nb.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the news requests the screens rest on: toggles, cursors, refusals. */
@RunWith(RobolectricTestRunner.class)
public class NewsRulesTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        // Started before every test from the seed file, so each test begins from the seeded counts
        // and lists.
        server = NewsRun.start();
    }

    @After
    public void stopServer() {
        // Runs after every test, failed ones too, so the next test can start its own server.
        server.stop();
    }

    @Test
    public void likeFavouriteAndFollowSetTheOppositeOfTheStateTheAppSends() throws Exception {
        // The app sends what it shows; a repeat of a stale state changes nothing more.
        assertEquals(2, call(server, "AppTrend/likejk", null, LIN, "id", 101, "islike", false).getIntValue("vote_number"));
        // Over the three like calls the count goes 2, 2, then 1. Only the sent islike decides the
        // result, not how many times the request arrives.
        assertEquals(2, call(server, "AppTrend/likejk", null, LIN, "id", 101, "islike", false).getIntValue("vote_number"));
        // islike=true says the app shows the news as liked, so the server removes the like and
        // replies with islike false.
        JSONObject unlike = call(server, "AppTrend/likejk", null, LIN, "id", 101, "islike", true);
        assertFalse(unlike.getBooleanValue("islike"));
        assertEquals(1, unlike.getIntValue("vote_number"));
        // A favourite taken back and given again comes first in the list.
        call(server, "AppTrend/collectjk", null, LIN, "id", 121, "iscollect", true);
        // The call above sent iscollect=true, so 121 was taken out of the favourites. Sending
        // false now puts it back, and the reply says true.
        assertTrue(call(server, "AppTrend/collectjk", null, LIN, "id", 121, "iscollect", false).getBooleanValue("iscollect"));
        call(server, "AppTrend/collectjk", null, LIN, "id", 105, "iscollect", true);
        // Sent with AppRun.call, with the uid in the query and no body, so no token goes with this
        // list request.
        JSONObject page = AppRun.call(server, "AppTrend/favoriteNewsjk", "uid=1&limit=20&time=0", null);
        assertEquals(121, page.getJSONArray("list").getJSONObject(0).getLongValue("nid"));
        // Lin starts with 21 favourites. 121 is taken out and put back, and 105 is taken out,
        // which leaves 21 − 1 = 20. They fit a single page of limit 20, so hasmore is false.
        assertEquals(20, page.getJSONArray("list").size());
        assertFalse(page.getBooleanValue("hasmore"));
        // The request key is isFocus, but the reply uses isfocus and returns the topic id as the
        // string "15".
        JSONObject follow = call(server, "AppTrend/focusjk", null, ZHAO, "cid", 15, "isFocus", false);
        assertEquals("15", follow.getString("fid"));
        assertTrue(follow.getBooleanValue("isfocus"));
        // Zhao's follow shows up in the topic's countFocus.
        assertEquals(1, call(server, "AppTrend/tagdetailjk", "tagid=15", ZHAO).getJSONObject("topic").getIntValue("countFocus"));
    }

    @Test
    public void searchPagesByItsCursorAndOnlyItsFirstPageNamesATopic() throws Exception {
        // The upper-case "NOTE" still finds "Tomato note 103". No topic matches the keyword, so
        // the first page carries no topic.
        JSONObject first = call(server, "AppTrend/searchjk", "limit=10", LIN, "search", "NOTE", "time", 0);
        assertEquals(10, first.getJSONArray("list").size());
        assertEquals("Tomato note 103", first.getJSONArray("list").getJSONObject(0).getString("title"));
        assertNull(first.get("topic"));
        // "rice" in lower case names the Rice topic. isFocus is true because Lin follows Rice in
        // the seed.
        JSONObject rice = call(server, "AppTrend/searchjk", "limit=10", LIN, "search", "rice", "time", 0);
        assertEquals("Rice", rice.getJSONObject("topic").getString("name"));
        assertTrue(rice.getJSONObject("topic").getBooleanValue("isFocus"));
        JSONObject third = null;
        // Starts at cursor 0 and then sends each page's "time" back as the next cursor. With limit
        // 10, the 22 tomato hits come as pages of 10, 10 and 2.
        for (long cursor = 0, i = 0; i < 3; i++, cursor = third.getLongValue("time")) {
            third = call(server, "AppTrend/searchjk", "limit=10", LIN, "search", "tomato", "time", cursor);
        }
        assertEquals(2, third.getJSONArray("list").size());
        assertFalse(third.getBooleanValue("hasmore"));
        // The third page was asked for with a non-zero cursor, so it carries no topic.
        assertNull(third.get("topic"));
    }

    @Test
    public void wrongTokensUnknownItemsAndEmptyCommentsAreRefused() throws Exception {
        // Lin's uid with a token other than "t1".
        JSONObject stale = new JSONObject();
        stale.put("uid", LIN);
        stale.put("inbtoken", "stale");
        // Each action gets the same query id=101 and the same bad token. The message is expected
        // to be tokenerror whatever the action.
        for (String act : new String[]{"detailjk", "likejk", "collectjk", "addCommentjk", "focusjk", "myFocusjk", "searchjk"}) {
            assertEquals(act, "tokenerror", AppRun.call(server, "AppTrend/" + act, "id=101", stale).getString("message"));
        }
        // The token check also covers the Photo module.
        assertEquals("tokenerror", AppRun.call(server, "Photo/favoriteChjk", null, stale).getString("message"));
        // An empty body has no uid and no token. The detail request still succeeds and reports the
        // news as not liked.
        JSONObject guest = AppRun.call(server, "AppTrend/detailjk", "id=101", new JSONObject());
        assertEquals("ok", guest.getString("message"));
        assertFalse(guest.getJSONObject("meta").getBooleanValue("liked"));
        // An unknown id gets "del" from the detail request but "error" from like, focus and
        // tagdetail.
        assertEquals("del", call(server, "AppTrend/detailjk", "id=999", LIN).getString("message"));
        assertEquals("error", call(server, "AppTrend/likejk", null, LIN, "id", 999).getString("message"));
        assertEquals("error", call(server, "AppTrend/focusjk", null, LIN, "cid", 999).getString("message"));
        assertEquals("error", call(server, "AppTrend/tagdetailjk", "tagid=999", LIN).getString("message"));
        assertEquals("error", call(server, "AppTrend/addCommentjk", null, LIN, "news_id", 101, "content", " ").getString("message"));
        // The comment made of a single space was refused and not stored, so news 101 still shows 2
        // comments.
        assertEquals(2, call(server, "AppTrend/detailjk", "id=101", LIN).getJSONArray("comment").size());
    }
}
