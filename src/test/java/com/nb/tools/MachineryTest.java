/*
 * Exercises the machinery board end to end. The device is placed in the seeded city and the board
 * is opened from the home screen. The tests sort, filter and switch between operator posts and
 * work requests, pick cities, open detail pages, publish through the edit forms and the map, and
 * change a row's status. Each screen is opened from the intent the previous one started, so the
 * order of taps matters. The last test talks to the server directly through run.call to check
 * paging and visibility rules.
 */
package com.nb.tools;

import static com.nb.tools.ToolsRun.answerDialog;
import static com.nb.tools.ToolsRun.tapInPopup;
import static com.nb.tools.ToolsRun.tapRow;
import static com.nb.tools.ToolsRun.texts;
import static com.nb.tools.ToolsRun.waitGone;
import static com.nb.tools.ToolsRun.waitText;
import static com.nb.tools.ToolsRun.waitToast;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nb.AppRun;
import com.nb.activity.CityActivity;
import com.nb.activity.HomeActivity;
import com.nb.activity.NjtActivity;
import com.nb.activity.TenMapActivity;
import com.nb.activity.ZNJDetailActivity;
import com.nb.activity.ZjsInfoActivity;
import com.nb.activity.ZnhDetailActivity;
import com.nb.activity.ZnhInfoActivity;
import com.nb.activity.ZnjCityActivity;
import com.nb.utils.SPUtils;
import com.quavano.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The machinery board from the Mine tab in the city the location gave, its city pickers, its
 * posts' pages, publishing my posts (with the map location picker) and my rows' menu.
 */
@RunWith(RobolectricTestRunner.class)
public class MachineryTest {
    private ToolsRun run;

    @Before
    public void start() throws Exception {
        run = new ToolsRun();
        // The location properties must be set before HomeActivity opens, or board() would wait in
        // vain for the stored city.
        ToolsRun.locate(true);
    }

    @After
    public void stop() {
        // Cleared so later tests in the same JVM do not inherit the location.
        ToolsRun.locate(false);
        run.close();
    }

    /** Home takes the location fix; its Mine tab opens the board. */
    private NjtActivity board() throws Exception {
        HomeActivity home = run.open(HomeActivity.class, new Intent());
        // The board is opened only after home has stored the located city under the key "city=",
        // polled for up to three seconds.
        assertTrue(AppRun.waitFor(() -> "济南市".equals(SPUtils.getInstance().get("city=", "")), 3000));
        home.findViewById(R.id.rb_user).performClick();
        // Gives the tab switch time to show its views before the board entry is clicked.
        ToolsRun.idle();
        home.findViewById(R.id.znj).performClick();
        NjtActivity board = run.openNext(home, NjtActivity.class);
        // A seeded operator row being shown confirms that the first page has loaded.
        waitText(board, "张师傅收割");
        return board;
    }

    /**
     * Fails with the shown texts when the text is absent, so an ordering check never compares
     * against the -1 that indexOf would give.
     */
    private static int at(List<String> texts, String text) {
        assertTrue(text + " not in " + texts, texts.contains(text));
        return texts.indexOf(text);
    }

    @Test
    public void boardListsTheCitysPostsNearestFirstWithSortTabsCategoryAndCity() throws Exception {
        NjtActivity board = board();
        assertEquals("济南市", ((TextView) board.findViewById(R.id.city_name)).getText().toString());
        // The default order is by distance, so the seeded row nearer the located point comes
        // first.
        assertTrue(at(texts(board), "张师傅收割") < at(texts(board), "李师傅旋耕"));
        assertTrue(texts(board).contains("距离9.2km"));
        // Posts from another city are left out by the board's city.
        assertFalse("in 青岛市", texts(board).contains("王师傅收割"));

        board.findViewById(R.id.btn_znj_pxtype).performClick();
        tapInPopup(R.id.price_popuwindow_list, "最新发布");
        // Switching to newest first reverses the two rows; the order is polled until the reload
        // lands.
        assertTrue(AppRun.waitFor(() -> at(texts(board), "李师傅旋耕") < at(texts(board), "张师傅收割"), 3000));
        board.findViewById(R.id.btn_znj_type).performClick();
        tapInPopup(R.id.price_popuwindow_list, "收割");
        // The category filter 收割 hides the 旋耕 row.
        waitGone(board, "李师傅旋耕");

        // znh switches the board to work requests. The category filter chosen above still applies,
        // so the user's own 旋耕 request stays hidden until 全部 is picked.
        board.findViewById(R.id.znh).performClick();
        waitText(board, "300亩小麦待收");
        assertFalse("my own request is 旋耕", texts(board).contains("50亩玉米播种"));
        board.findViewById(R.id.btn_znj_type).performClick();
        tapInPopup(R.id.price_popuwindow_list, "全部");
        waitText(board, "50亩玉米播种");
        // Rows owned by the signed-in user 1 show their status text.
        assertTrue("my own row shows its status", texts(board).contains("信息上线"));

        board.findViewById(R.id.znj_city).performClick();
        ZnjCityActivity cities = run.openNext(board, ZnjCityActivity.class);
        waitText(cities, "青岛市");
        // The city picker heads its list with the located city.
        assertTrue(texts(cities).contains("当前定位城市为：济南市"));
        tapRow((AdapterView<?>) cities.findViewById(R.id.city_list), "青岛市");
        // Picking a city updates the board's label without reopening the board.
        assertEquals("青岛市", ((TextView) board.findViewById(R.id.city_name)).getText().toString());
        AdapterView<?> list = (AdapterView<?>) board.findViewById(R.id.njt_list);
        // The chosen city has no seeded posts, so the adapter count falls to 1.
        assertTrue(AppRun.waitFor(() -> list.getAdapter().getCount() == 1, 3000)); // just the footer
    }

    @Test
    public void newsCityChooserShowsTheLocatedCityAndKeepsThePick() throws Exception {
        // The news chooser reads the located city from the same key that home writes.
        SPUtils.getInstance().put("city=", "济南市");
        CityActivity cities = run.open(CityActivity.class, new Intent());
        waitText(cities, "北京市");
        assertTrue(texts(cities).containsAll(asList("当前定位城市为：济南市", "青岛市")));
        tapRow((AdapterView<?>) cities.findViewById(R.id.city_list), "青岛市");
        // The pick is saved under useNewscity, and cityChanged is set to true.
        assertEquals("青岛市", SPUtils.getInstance().get("useNewscity", ""));
        assertEquals(true, SPUtils.getInstance().get("cityChanged", false));
    }

    @Test
    public void postPagesCountViewsAndCallTheNumberOnlyForASignedInUser() throws Exception {
        NjtActivity board = board();
        // The board starts the detail screen; the test takes that intent instead of letting the
        // board open it.
        tapRow((AdapterView<?>) board.findViewById(R.id.njt_list), "张师傅收割");
        // Both detail screens open as the system recreates them in a new process.
        ZNJDetailActivity operator = run.open(ZNJDetailActivity.class,
                AppRun.afterProcessDeath(ToolsRun.next(board), ZNJDetailActivity.class, "znj"));
        // The count reads 1 because this is the first view on a freshly seeded server.
        waitText(operator, "浏览了1次");
        // The phone number is masked on the page, while the dial intent below carries the full
        // number.
        assertTrue(texts(operator).containsAll(asList("60元/亩", "2台", "小麦收割", "山东", "两台联合收割机", "138****0002")));
        operator.findViewById(R.id.btn_znjdetail_call).performClick();
        // The dial intent is started after an asynchronous step, so it is polled before being
        // taken.
        assertTrue(AppRun.waitFor(() -> shadowOf(operator).peekNextStartedActivity() != null, 3000));
        Intent dial = shadowOf(operator).getNextStartedActivity();
        assertEquals(asList(Intent.ACTION_DIAL, "tel:13800000002"), asList(dial.getAction(), dial.getDataString()));
        run.destroy(operator); // Back: it leaves the bus before the next page asks

        board.findViewById(R.id.znh).performClick();
        waitText(board, "300亩小麦待收");
        tapRow((AdapterView<?>) board.findViewById(R.id.njt_list), "300亩小麦待收");
        ZnhDetailActivity work = run.open(ZnhDetailActivity.class,
                AppRun.afterProcessDeath(ToolsRun.next(board), ZnhDetailActivity.class, "znj"));
        waitText(work, "整块连片");
        assertTrue(texts(work).containsAll(asList("浏览了1次", "70元/亩", "300亩", "138****0003")));
        // Re-signs user 1 with the token "stale". The call button then shows a dialog and starts
        // no screen, as the message "login first" expects.
        AppRun.signIn(1, "stale", "农户甲", "13800000001");
        work.findViewById(R.id.btn_znhdetail_call).performClick();
        assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 3000));
        assertNull("login first", shadowOf(work).getNextStartedActivity());
    }

    @Test
    public void operatorPostWithAMapLocationIsPublishedThenMyRowTakesStatusAndRefresh() throws Exception {
        NjtActivity board = board();
        board.findViewById(R.id.njt_fabbutton).performClick();
        answerDialog(null, DialogInterface.BUTTON_NEUTRAL); // 我是机手
        ZjsInfoActivity form = run.openNext(board, ZjsInfoActivity.class);
        // Lets the form fill its location field from the located address before the field is read.
        ToolsRun.idle();
        assertEquals("山东省济南市历下区", ((TextView) form.findViewById(R.id.zjs_wz)).getText().toString());
        form.findViewById(R.id.btn_zjs_info_finish).performClick();
        // Finishing with no name is refused with a toast, and the form stays open.
        waitToast("请填写名字！！");
        form.findViewById(R.id.zjs_name).performClick();
        answerDialog("赵师傅播种", DialogInterface.BUTTON_POSITIVE);
        form.findViewById(R.id.zjs_dh).performClick();
        answerDialog("13900000009", DialogInterface.BUTTON_POSITIVE);

        form.findViewById(R.id.zjs_wz).performClick();
        answerDialog(null, DialogInterface.BUTTON_POSITIVE); // 确定修改当前位置
        TenMapActivity map = run.openNext(form, TenMapActivity.class);
        waitText(map, "山东省济南市历下区泉城广场");
        // tv_right confirms the map point and returns its address to the form's location field.
        map.findViewById(R.id.tv_right).performClick();
        assertTrue(map.isFinishing());
        assertEquals("山东省济南市历下区泉城广场", ((TextView) form.findViewById(R.id.zjs_wz)).getText().toString());

        form.findViewById(R.id.btn_zjs_info_finish).performClick();
        waitToast("发布成功！！");
        assertTrue(form.isFinishing());
        // Asks the server for user 1's operator post. The saved coordinates 36.66 and 117.02 are
        // those of the location properties, which the map point kept.
        JSONObject mine = run.call("AppFindMachine/getJzsDetailjk", null, 1, "t1");
        assertEquals(asList("赵师傅播种", 36.66, 117.02), asList(mine.getString("zjsname"), mine.getDouble("wd"), mine.getDouble("jd")));

        AdapterView<?> list = (AdapterView<?>) board.findViewById(R.id.njt_list);
        // Four adapter entries are the three operator posts in the city plus the footer.
        assertTrue("the board reloads", AppRun.waitFor(() -> list.getAdapter().getCount() == 4, 3000));
        // The new post is 0.0 km from the located point, so it sorts first.
        View row = ToolsRun.row(list, 0); // nearest first
        assertTrue(AppRun.visibleTexts(row).containsAll(asList("赵师傅播种", "我有空", "距离0.0km")));
        row.findViewById(R.id.btn_change_zhuangtai).performClick();
        // The status comes from the row's popup and is confirmed by a toast; the row is then
        // rebuilt from the adapter to read the new status.
        tapInPopup(R.id.price_popuwindow_list, "我没空");
        waitToast("状态修改成功");
        assertTrue(AppRun.visibleTexts(ToolsRun.row(list, 0)).contains("我没空"));
        ToolsRun.row(list, 0).findViewById(R.id.btn_change_zhuangtai).performClick();
        tapInPopup(R.id.price_popuwindow_list, "擦亮");
        answerDialog(null, DialogInterface.BUTTON_POSITIVE); // 去擦亮
        waitToast("擦亮成功！");
    }

    @Test
    public void farmWorkRequestOpensFilledAndSavesTheEdit() throws Exception {
        NjtActivity board = board();
        board.findViewById(R.id.njt_fabbutton).performClick();
        answerDialog(null, DialogInterface.BUTTON_POSITIVE); // 我是种植户
        ZnhInfoActivity form = run.openNext(board, ZnhInfoActivity.class);
        // User 1 already has a request, so the form opens filled with it.
        waitText(form, "50亩玉米播种");
        assertTrue(texts(form).containsAll(asList("50", "30", "13800000001", "山东省济南市历下区")));
        form.findViewById(R.id.znj_name).performClick();
        // An empty title is refused with a toast.
        answerDialog("", DialogInterface.BUTTON_POSITIVE);
        form.findViewById(R.id.btn_njt_info_finish).performClick();
        waitToast("请填写标题！！");

        form.findViewById(R.id.znj_name).performClick();
        answerDialog("80亩玉米播种", DialogInterface.BUTTON_POSITIVE);
        ((Spinner) form.findViewById(R.id.gdlx)).setSelection(1);
        // Gives the spinner selection time to reach the form before saving.
        ToolsRun.idle();
        form.findViewById(R.id.btn_njt_info_finish).performClick();
        waitToast("发布成功！！");
        JSONObject mine = run.call("AppFindMachine/getZnhDetailjk", null, 1, "t1");
        // mj stays 50 because only the title and the land type were edited.
        assertEquals(asList("80亩玉米播种", "整块连片", "50"), asList(mine.getString("znh_title"), mine.getString("gdlx"), mine.getString("mj")));
    }

    @Test
    public void boardPagesByCursorAndHidesOthersBusyPosts() throws Exception {
        // A direct server call for operator posts in the city, sorted by newest, with limit=1
        // asking for one row per page.
        JSONObject page = run.call("AppFindMachine/homeListjk", "limit=1", 2, "t2", "type", "zjs", "city", "济南市",
                "pxtype", "new", "pxtime", 1);
        JSONObject row = page.getJSONArray("njtList").getJSONObject(0);
        // The single row has nj_type 3. The page gives last_time 2 as the cursor for the next
        // request, and hasmore is false.
        assertEquals(asList("张师傅收割", 3, 2L, false), asList(row.getString("njt_title"), row.getIntValue("nj_type"),
                page.getLongValue("last_time"), page.getBooleanValue("hasmore")));
        // User 3 cannot change post 401, which user 2 then changes successfully, so the server
        // answers "error".
        assertEquals("error", run.call("AppFindMachine/changeStautsjk", null, 3, "t3", "znj_id", 401, "zhuangtai", 2).getString("message"));
        run.call("AppFindMachine/changeStautsjk", null, 2, "t2", "znj_id", 401, "zhuangtai", 2);
        // Once its owner has set status 2, the post is hidden from other users, and only one
        // operator post in the city remains for user 3.
        assertEquals(1, run.call("AppFindMachine/homeListjk", null, 3, "t3", "type", "zjs", "city", "济南市")
                .getJSONArray("njtList").size());
    }
}
