/*
 * Checks the public company page, CompanyIndexActivity, against a fresh server on the company
 * seed. It covers the header with follow and unfollow; the call, chat and share buttons; the
 * article, forum and answer tabs; and the product groups, their paging and the screens they open.
 * open starts the page for a company through UiCommon's intent. header reads that company's header
 * straight from the server as a given user, so a test can check what a tap stored.
 */
package com.nb.company;

import static com.nb.company.CompanyRun.as;
import static com.nb.company.CompanyRun.next;
import static com.nb.company.CompanyRun.tap;
import static com.nb.company.CompanyRun.texts;
import static com.nb.company.CompanyRun.waitText;
import static com.nb.company.CompanyRun.waitToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

import com.alibaba.fastjson.JSONObject;
import com.nb.AppRun;
import com.nb.activity.CompanyIndexActivity;
import com.nb.activity.ProductIndexActivity;
import com.nb.activity.ProductMoreActivity;
import com.nb.activity.ShareInbActivity;
import com.nb.bean.ProductGroup;
import com.nb.bean.ProductList;
import com.nb.common.UiCommon;
import com.nb.server.ApiServer;
import com.quavano.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

import jzyu.github.photogallery.CPPhotoGalleryActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class CompanyPageTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRun.startServer(CompanyRun.SEED);
    }

    @After
    public void stopServer() {
        CompanyRun.closeAll();
        server.stop();
    }

    private CompanyIndexActivity open(long companyUid) throws Exception {
        Intent intent = UiCommon.newIntentCompanyIndex(RuntimeEnvironment.getApplication(), companyUid);
        CompanyIndexActivity page = CompanyRun.start(CompanyIndexActivity.class, intent);
        // This location text belongs to the company header, so once it shows, the header has
        // loaded.
        waitText(page, "Shouguang, Shandong");
        return page;
    }

    private JSONObject header(long uid, String token) throws Exception {
        JSONObject body = as(uid, token);
        body.put("company_id", 1);
        // The reply's "aa" object holds the header fields as the given user sees them, such as
        // fans and isfocus.
        return AppRun.call(server, "AppProfile/companyIndexjk", null, body).getJSONObject("aa");
    }

    @Test
    public void companyPageShowsItsHeaderAndFollowsAndUnfollows() throws Exception {
        AppRun.signIn(3, "tf3", "Li Ming", "13900000003");
        CompanyIndexActivity page = open(1);
        // User 3 already follows company 1 in the seed, so the button reads 已关注该企业 and the fan
        // count is 2.
        assertTrue(texts(page).containsAll(Arrays.asList(
                "Green Valley Seeds", "Seed company", "Lv3", "120", "2", "已关注该企业")));

        page.findViewById(R.id.focuse).performClick();
        waitToast("取消关注成功");
        waitText(page, "关注该企业");
        // Unfollowing drops the count from 2 to 1 on the server.
        assertEquals("1", header(3, "tf3").getString("fans"));
        page.findViewById(R.id.focuse).performClick();
        waitToast("关注成功");
        assertTrue(header(3, "tf3").getBooleanValue("isfocus"));
        // A second user, 4, sees the count back at 2 after the follow.
        assertEquals("2", header(4, "tf4").getString("fans"));
    }

    @Test
    public void companyPageCallsChatsAndShares() throws Exception {
        AppRun.signIn(3, "tf3", "Li Ming", "13900000003");
        CompanyIndexActivity page = open(1);
        page.findViewById(R.id.btn_totalcount).performClick();
        Intent call = next(page);
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        // The dial intent carries the company's seeded phone number.
        assertEquals("tel:05365550101", call.getDataString());

        page.findViewById(R.id.kefu).performClick();
        // The chat button goes through RongIM, which here only logs the call; the first log line
        // names company uid 1.
        assertTrue(ShadowLog.getLogsForTag("RongIM").get(0).msg.startsWith("startPrivateChat(1)"));

        page.findViewById(R.id.isShare).performClick();
        AlertDialog board = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView items = board.getListView();
        assertEquals(6, items.getCount());
        // The share board lists six targets. Position 5 opens ShareInbActivity with the company
        // name, "gs" and the company's profile URL.
        items.performItemClick(null, 5, 5);
        Intent share = next(page);
        assertEquals(ShareInbActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("Green Valley Seeds", share.getStringExtra("title"));
        assertEquals("gs", share.getStringExtra("extra"));
        assertTrue(share.getStringExtra("url").endsWith("mod=Profile&act=index&uid=1"));
    }

    @Test
    public void followingOneselfIsRefused() throws Exception {
        AppRun.signIn(1, "tc1", "Green Valley Seeds", "13900000001");
        CompanyIndexActivity page = open(1);
        page.findViewById(R.id.focuse).performClick();
        // User 1 is the company itself, so following is refused and the count stays at 2.
        waitToast("对不起，您不能关注自己！");
        assertEquals("2", header(1, "tc1").getString("fans"));
        assertTrue(texts(page).contains("关注该企业"));
    }

    @Test
    public void companyTabsListItsArticlesForumAndAnswers() throws Exception {
        CompanyIndexActivity page = open(1);
        // tap finds each tab by its visible text; each tab then loads its own seeded list.
        tap(page.getWindow().getDecorView(), "文章");
        waitText(page, "Green Valley opens a seed lab");
        tap(page.getWindow().getDecorView(), "论坛");
        waitText(page, "When does Green Valley ship seeds?");
        tap(page.getWindow().getDecorView(), "回答");
        waitText(page, "How far apart to plant Red Star?");
    }

    /** Groups come 10 a page and a group's products 20 a page; the next page loads at the end. */
    @Test
    public void groupsAndProductsPageAsTheUserScrolls() throws Exception {
        // Adds 19 products to group 21 and 9 new groups. With the 2 seeded groups that makes 11
        // groups, and 21 products in group 21, so each list has one row on its second page.
        for (int i = 1; i <= 19; i++) {
            JSONObject body = as(1, "tc1");
            body.put("name", "Tomato " + i);
            body.put("image", "p" + i + ".jpg");
            body.put("pfid", 21);
            AppRun.call(server, "Seeds/uploadSeedjk", null, body);
            // pfname is set after the upload call, so only addCategoryjk receives it.
            body.put("pfname", "Group " + i);
            if (i <= 9) AppRun.call(server, "Seeds/addCategoryjk", null, body);
        }
        CompanyIndexActivity page = open(1);
        final ListView groups = (ListView) page.findViewById(R.id.cp_product_group_list);
        assertTrue(AppRun.waitFor(() -> rows(groups).getCount() == 10, 5000));
        CompanyRun.scrollToEnd(groups);
        // Scrolling to the end loads the second page, which holds the eleventh group.
        assertTrue(AppRun.waitFor(() -> rows(groups).getCount() == 11, 5000));
        assertEquals("Cucumber seeds", ((ProductGroup) rows(groups).getItem(10)).name);

        // Opens group 21's own screen, which pages its products 20 at a time.
        ProductMoreActivity group = CompanyRun.start(ProductMoreActivity.class, UiCommon.newIntentProductMore(page, 21));
        final GridView grid = (GridView) group.findViewById(R.id.product_more_list);
        assertTrue(AppRun.waitFor(() -> rows(grid).getCount() == 20, 5000));
        CompanyRun.scrollToEnd(grid);
        assertTrue(AppRun.waitFor(() -> rows(grid).getCount() == 21, 5000));
        assertEquals("Red Star tomato", ((ProductList) rows(grid).getItem(20)).title);
    }

    private static ListAdapter rows(AbsListView list) {
        // Both lists' adapters are wrapped, so counts and items come from the wrapped adapter that
        // holds only the data rows.
        return ((WrapperListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void productGroupsOpenProductsAndTheWholeGroup() throws Exception {
        CompanyIndexActivity page = open(1);
        waitText(page, "Cucumber seeds");
        // The groups show their product counts, 2种 and 1种; the page's texts are passed as the
        // failure message.
        assertTrue(texts(page).toString(), texts(page).containsAll(Arrays.asList("Tomato seeds", "2种", "1种")));

        // The two seeded products open different screens: Red Star opens its product page (id 31),
        // and Pink Pearl opens the photo gallery with its two images.
        tap(page.getWindow().getDecorView(), "Red Star tomato");
        Intent product = next(page);
        assertEquals(ProductIndexActivity.class.getName(), product.getComponent().getClassName());
        assertEquals(31, product.getLongExtra("product_id", 0));
        tap(page.getWindow().getDecorView(), "Pink Pearl tomato");
        Intent gallery = next(page);
        assertEquals(CPPhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertArrayEquals(new String[]{"t32a.jpg", "t32b.jpg"}, gallery.getStringArrayExtra("urls"));

        ListView groups = (ListView) page.findViewById(R.id.cp_product_group_list);
        // A tap on the first group opens ProductMoreActivity for that group.
        groups.performItemClick(null, 0, 0);
        Intent more = next(page);
        assertEquals(ProductMoreActivity.class.getName(), more.getComponent().getClassName());
        ProductMoreActivity group = CompanyRun.start(ProductMoreActivity.class, more);
        waitText(group, "Red Star tomato");
        assertTrue(texts(group).contains("Pink Pearl tomato"));
        GridView grid = (GridView) group.findViewById(R.id.product_more_list);
        // In the group's grid, position 0 opens the gallery and position 1 opens product 31.
        grid.performItemClick(null, 0, 0);
        assertEquals(CPPhotoGalleryActivity.class.getName(), next(group).getComponent().getClassName());
        grid.performItemClick(null, 1, 1);
        assertEquals(31, next(group).getLongExtra("product_id", 0));
    }
}
