/*
 * Starts a fresh API server from the shared seed before each test, stops it after, and posts
 * straight to its endpoints with signed-in bodies built by CompanyRun.as. One test walks user 3's
 * follow toggle and followed-company list; the other checks that category and product creation is
 * tied to the uid whose token matches, and that an upload then shows up in the category, group and
 * image listings.
 */
package com.nb.company;

import static com.nb.company.CompanyRun.as;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nb.AppRun;
import com.nb.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server rules the company and product screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class CompanyRulesTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRun.startServer(CompanyRun.SEED);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Puts one field into the given body and posts it with no query string; the body is changed in
     * place, so a reused body keeps its earlier fields and each call overwrites the same key.
     */
    private JSONObject call(String modAct, JSONObject body, String key, Object value) throws Exception {
        body.put(key, value);
        return AppRun.call(server, modAct, null, body);
    }

    @Test
    public void followsAreOneToggleOfAnotherUser() throws Exception {
        // A user may not follow themself, and fid 77 is refused with the same "error" message.
        assertEquals("error", call("AppProfile/focusUserjk", as(3, "tf3"), "fid", 3).getString("message"));
        assertEquals("error", call("AppProfile/focusUserjk", as(3, "tf3"), "fid", 77).getString("message"));
        // The token must match the uid; a wrong one gives "tokenerror" rather than "error".
        assertEquals("tokenerror", call("AppProfile/focusUserjk", as(3, "wrong"), "fid", 1).getString("message"));
        // User 2 follows user 3, which makes the pair mutual for the list check below.
        assertTrue(call("AppProfile/focusUserjk", as(2, "tc2"), "fid", 3).getBooleanValue("isfocus"));

        JSONArray followed = AppRun.call(server, "AppProfile/myFocusCompanyjk", null, as(3, "tf3")).getJSONArray("result");
        // User 3 follows two users; the second entry is user 2, marked is_friend since the follow
        // now runs both ways.
        assertEquals(2, followed.size());
        assertTrue(followed.getJSONObject(1).getBooleanValue("is_friend"));
        // The same endpoint toggles: user 3 already follows 2, so this call unfollows, isfocus
        // comes back false and only user 1 stays in the list.
        assertFalse(call("AppProfile/focusUserjk", as(3, "tf3"), "fid", 2).getBooleanValue("isfocus"));
        followed = AppRun.call(server, "AppProfile/myFocusCompanyjk", null, as(3, "tf3")).getJSONArray("result");
        assertEquals(1, followed.size());
        assertEquals(1, followed.getJSONObject(0).getLongValue("id"));
        // A search with no match leaves out listinfo entirely instead of sending an empty list.
        assertFalse(call("AppProfile/searchCompanyjk", as(3, "tf3"), "search", "orchard").containsKey("listinfo"));
    }

    @Test
    public void categoriesAndProductsBelongToTheSignedInCompany() throws Exception {
        // A name of only spaces counts as empty.
        assertEquals("error", call("Seeds/addCategoryjk", as(1, "tc1"), "pfname", " ").getString("message"));
        // tf3 belongs to user 3, so it is refused for uid 1.
        assertEquals("tokenerror", call("Seeds/addCategoryjk", as(1, "tf3"), "pfname", "Melons").getString("message"));
        // The new category belongs to user 2, so user 1 still has only two categories below.
        JSONObject pf = call("Seeds/addCategoryjk", as(2, "tc2"), "pfname", "Compost").getJSONObject("pf");
        assertEquals(0, pf.getIntValue("imageCount"));

        JSONObject product = as(1, "tc1");
        product.put("name", "Melon");
        product.put("image", "m.jpg");
        // The product body is reused, so only pfid changes between these calls: user 1 may not
        // upload into user 2's new category, nor into pfid 99.
        assertEquals("error", call("Seeds/uploadSeedjk", product, "pfid", pf.getLongValue("pfid")).getString("message"));
        assertEquals("error", call("Seeds/uploadSeedjk", product, "pfid", 99).getString("message"));
        product.put("name", "");
        assertEquals("error", call("Seeds/uploadSeedjk", product, "pfid", 22).getString("message"));
        product.put("name", "Melon");
        // With a name and user 1's own category 22 the upload succeeds and echoes the product
        // back.
        assertEquals("Melon", call("Seeds/uploadSeedjk", product, "pfid", 22).getJSONObject("proinfo").getString("name"));

        JSONArray mine = AppRun.call(server, "Seeds/myCategoryjk", null, as(1, "tc1")).getJSONArray("pfenlei");
        // Still two categories; the first, the one just uploaded to, now counts two images and
        // takes the uploaded image as its cover.
        assertEquals(2, mine.size());
        assertEquals(2, mine.getJSONObject(0).getIntValue("imageCount"));
        assertEquals("m.jpg", mine.getJSONObject(0).getString("pfimage"));
        JSONObject melon = AppRun.call(server, "Index/groupSeedsListjk", "gid=22&limit=20&lid=0", null)
                .getJSONArray("list").getJSONObject(0);
        // The new product is listed first in group 22, not flagged past, and its id finds its
        // image, titled with the product name.
        assertFalse(melon.getBooleanValue("past"));
        assertEquals("Melon", AppRun.call(server, "Index/seedImagejk", "cpid=" + melon.getLongValue("id"), null)
                .getJSONArray("images").getJSONObject(0).getString("title"));
    }
}
