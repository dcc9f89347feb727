/*
 * Checks another user's home page and the fans, new-fans and followed lists, comparing what each
 * screen shows with the server's own answers. homePage and list open a screen and wait for a known
 * row so assertions see loaded data. followed and follows read follow state straight from the
 * server. Tests change that state, so the order of steps inside each test matters.
 */
package com.nb.user;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.JSONArray;
import com.nb.AppRun;
import com.nb.activity.*;
import com.nb.common.UiCommon;
import com.quavano.R;

import org.junit.*;

import java.util.*;

public class FansTest extends UserRun {

    /**
     * Builds the intent for the given uid with UiCommon.newIntentPerHome, then waits for the
     * user's name.
     */
    private PerHomeActivity homePage(long uid, String name) throws Exception {
        PerHomeActivity page = open(PerHomeActivity.class, UiCommon.newIntentPerHome(app, uid));
        waitText(page, name);
        return page;
    }

    /**
     * Opens any list screen and waits until the given row text appears.
     */
    private <T extends Activity> T list(Class<T> type, String row) throws Exception {
        T screen = open(type);
        waitText(screen, row);
        return screen;
    }

    /** The uids WANG follows, as the server lists them. */
    private List<Long> followed() throws Exception {
        List<Long> uids = new ArrayList<>();
        // Keeps the server's order, so comparing with a list also checks order.
        JSONArray rows = call("AppProfile/myFocusUserjk", WANG).getJSONArray("myfocusper");
        for (int i = 0; i < rows.size(); i++) uids.add(rows.getJSONObject(i).getLong("uid"));
        return uids;
    }

    private boolean follows(long uid, long other) throws Exception {
        // Asks, as uid, for other's profile and returns its isfocus flag.
        return call("AppProfile/taInfojk", uid, "fid", other).getJSONObject("tainfo").getBooleanValue("isfocus");
    }

    @Test
    public void aHomePageShowsTheUserFollowsAndOpensTheirQuestionsAnswersAndFriendRequest() throws Exception {
        signIn(SUN, "Sun Li");
        PerHomeActivity page = homePage(ZHAO, "Zhao Lei");
        assertTrue(texts(page).containsAll(Arrays.asList("Expert", "主人还没有留下签名哦！", "2", "30", "已关注", "加好友")));
        assertEquals("1", ((TextView) page.findViewById(R.id.ta_ask_num)).getText().toString());
        assertEquals("1", ((TextView) page.findViewById(R.id.ta_answers_num)).getText().toString());

        // Sun already follows Zhao, as the "已关注" label shows. The first click unfollows and the
        // second follows again, and the server is checked after each toast.
        page.findViewById(R.id.focus_ta).performClick();
        waitToast("取消关注成功");
        waitText(page, "关注ta");
        assertFalse(follows(SUN, ZHAO));
        page.findViewById(R.id.focus_ta).performClick();
        waitToast("关注成功");
        waitText(page, "已关注");
        assertTrue(follows(SUN, ZHAO));

        // Parallel arrays: button i must open screens[i], so both must keep the same length and
        // order.
        int[] buttons = {R.id.ta_ask, R.id.ta_answers, R.id.add_ta_friends};
        Class<?>[] screens = {MyAskActivity.class, TaAnswerActivity.class, AddFriendsVerifyActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            page.findViewById(buttons[i]).performClick();
            assertOpens(page, screens[i]);
        }
    }

    @Test
    public void aHomePageShowsMutualFollowsAndFriendsAndRefusesFollowingOneself() throws Exception {
        signIn(WANG, "Wang Fang");
        assertTrue(texts(homePage(ZHAO, "Zhao Lei")).contains("互相关注中"));
        PerHomeActivity friend = homePage(SUN, "Sun Li");
        assertTrue(texts(friend).contains("聊天"));
        // A friend's page hides the add-friend button.
        assertFalse(friend.findViewById(R.id.add_ta_friends).isShown());
        // WANG opening his own page and tapping follow must get a refusal toast.
        homePage(WANG, "Wang Fang").findViewById(R.id.focus_ta).performClick();
        waitToast("对不起，您不能关注自己！");
    }

    @Test
    public void fansNewFansAndFollowedUsersAreListedAndFollowedOrUnfollowed() throws Exception {
        signIn(WANG, "Wang Fang");
        assertTrue(texts(list(MyNewFansActivity.class, "Sun Li关注了你")).contains("Zhao Lei关注了你"));

        MyFansActivity fans = list(MyFansActivity.class, "Zhao Lei");
        // Exact row texts, footer included: Sun is not followed back and Zhao is mutual.
        assertEquals(Arrays.asList("Sun Li", "关注ta", "Zhao Lei", "已互相关注", "没有更多了"), texts(fans.findViewById(R.id.my_fans_list)));
        // Only Sun's row carries this label, so the first match is Sun's.
        tap(fans.getWindow().getDecorView(), "关注ta");
        waitToast("关注成功");
        // Polls for up to 5000 ms until the list refreshes and no row offers following.
        assertTrue(AppRun.waitFor(() -> !texts(fans).contains("关注ta"), 5000));
        // The follow adds Sun, so the server now lists SUN before ZHAO.
        assertEquals(Arrays.asList(SUN, ZHAO), followed());
        ListView list = (ListView) fans.findViewById(R.id.my_fans_list);
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertOpens(fans, PerHomeActivity.class);

        // Chen follows WANG through the API, not the UI. The new-fans list is then expected to
        // show Chen and no longer Sun.
        assertTrue(call("AppProfile/focusUserjk", CHEN, "fid", WANG).getBooleanValue("isfocus"));
        assertFalse(texts(list(MyNewFansActivity.class, "Chen Jie关注了你")).contains("Sun Li关注了你"));

        MyFocusUserActivity focus = list(MyFocusUserActivity.class, "Zhao Lei");
        // Unfollows the first row offering "取消关注". The wait below expects Sun to leave the list
        // and the server to keep only Zhao.
        tap(focus.getWindow().getDecorView(), "取消关注");
        waitToast("取消关注成功");
        assertTrue(AppRun.waitFor(() -> !texts(focus).contains("Sun Li"), 5000));
        assertEquals(Arrays.asList(ZHAO), followed());
    }
}
