/*
 * Drives the market's store screens against the seeded server of MarketRun. Each test signs in a
 * seeded user, starts a screen with start, waits for texts to appear, then taps through rows,
 * popups and dialogs. Results are checked on screen and by asking the server directly with call or
 * rows, and each screen a tap launches is read back with next. The last test pauses one store
 * under another with cover, so the order of start, finish and cover matters there.
 */
package com.nb.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.nb.AppRun;
import com.nb.activity.MySDStoreActivity;
import com.nb.activity.SDListByUserActivity;
import com.nb.activity.SDMyYuyueActivity;
import com.nb.activity.SDPresellInfoActivity;
import com.nb.activity.SDStoreActivity;
import com.nb.activity.ShareInbActivity;
import com.nb.activity.SupplyDemandActivity;
import com.nb.activity.SupplyInfoActivity;
import com.quavano.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

public class StoreTest extends MarketRun {
    @Test
    public void anotherUsersStoreIsKeptCalledAndShared() throws Exception {
        // LI sees WANG's store from outside, so the bookings entry 我的预约 must be absent, while the
        // second test finds it on ZHAO's own store.
        signIn(LI);
        SDStoreActivity store = start(SDStoreActivity.class, SDStoreActivity.newIntent(RuntimeEnvironment.getApplication(), WANG));
        View page = root(store);
        for (String text : new String[]{"Wang Orchard", "Apples from Yantai", "已收藏该店铺", "全部", "预售", "现货", "求购",
                "Red Fuji apples", "Crisp pears", "Autumn cabbage presell", "Winter spinach presell"}) {
            waitText(page, text);
        }
        List<String> texts = texts(page);
        assertFalse(texts.contains("Stored potatoes"));
        assertFalse(texts.contains("我的预约"));

        // LI keeps the stores of WANG and ZHAO; tapping the kept label drops WANG, so the label
        // turns to 收藏该店铺 and the server's kept list joins to just ZHAO's uid, "3;".
        tap(page, "已收藏该店铺");
        waitText(page, "收藏该店铺");
        assertEquals("3;", rows("storelist", "store_uid", "AppSupply/myFocusStorejk", "limit=20&time=0", LI));

        // The dialled number follows the pattern signIn uses, 1380000001 plus WANG's uid 1, giving
        // 13800000011.
        tap(page, "拨打店铺电话");
        assertEquals("tel:13800000011", next(store).getDataString());

        click(store, R.id.btn_share);
        AlertDialog board = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(board).clickOnItem(6);
        Intent share = next(store);
        assertEquals(ShareInbActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("Wang Orchard的店铺", share.getStringExtra("title"));

        tap(page, "Crisp pears");
        assertEquals(SupplyInfoActivity.class.getName(), next(store).getComponent().getClassName());
    }

    @Test
    public void myStoreShowsMyPostsWithOwnerActionsAndMyBookings() throws Exception {
        signIn(ZHAO);
        SupplyDemandActivity market = openMarket();
        click(market, R.id.my_yuyue);
        MySDStoreActivity store = start(MySDStoreActivity.class, next(market));
        View page = root(store);
        waitText(page, "Zhao presell 6");
        assertTrue(texts(page).containsAll(java.util.Arrays.asList("我的预售", "我的现货", "我的求购", "审核中")));
        View list = store.findViewById(R.id.sdstore_list);
        // The owner popup opens from the row's own button; offline is refused for a post still in
        // review, while delete goes through.
        actions(list, "Zhao presell 6", R.id.btn_change_presell_info, "下线");
        waitToast("消息正在审核中，不可进行下线操作！");
        actions(list, "Zhao presell 6", R.id.btn_change_presell_info, "删除");
        waitToast("删除成功");
        assertEquals(5, call("AppSupply/newSDListjk", "limit=10&time=0", ZHAO, "type", "booking", "time", 0)
                .getIntValue("bookingNum"));

        // The bookings screen lists ZHAO's booking of a presell post, and that row opens the
        // presell detail screen.
        tap(page, "我的预约");
        SDMyYuyueActivity bookings = start(SDMyYuyueActivity.class, next(store));
        waitText(root(bookings), "Autumn cabbage presell");
        tap(root(bookings), "Autumn cabbage presell");
        assertEquals(SDPresellInfoActivity.class.getName(), next(bookings).getComponent().getClassName());
    }

    @Test
    public void oneUsersPostsAreFilteredByType() throws Exception {
        signIn(LI);
        SDListByUserActivity posts = start(SDListByUserActivity.class, SDListByUserActivity.newIntent(RuntimeEnvironment.getApplication(), WANG));
        View page = root(posts);
        waitText(page, "Winter spinach presell");
        assertTrue(texts(page).contains("Red Fuji apples"));
        // Picking 预售 in the type popup must drop the supply row Red Fuji apples while presell rows
        // stay; the negated wait covers the reload finishing after the label changed.
        tap(page, "全部");
        tap(popup(), "预售");
        waitText(page, "预售");
        assertTrue(AppRun.waitFor(() -> !texts(page).contains("Red Fuji apples"), 5000));
        assertTrue(texts(page).contains("Autumn cabbage presell"));
    }

    @Test
    public void myStorePagesKeepTheirOwnerWhenAnotherStoreOpensAbove() throws Exception {
        signIn(ZHAO);
        MySDStoreActivity mine = start(MySDStoreActivity.class, MySDStoreActivity.newIntent(RuntimeEnvironment.getApplication(), ZHAO));
        waitText(root(mine), "Zhao presell 6");
        // WANG's store is started over ZHAO's paused one and finished; cover then destroys it
        // before ZHAO's resumes, and ZHAO's supply tab must still load ZHAO's own posts.
        cover(mine, true);
        SDStoreActivity wang = start(SDStoreActivity.class, SDStoreActivity.newIntent(RuntimeEnvironment.getApplication(), WANG));
        waitText(root(wang), "Red Fuji apples");
        tap(root(wang), "求购");
        wang.finish();
        cover(mine, false);
        tap(root(mine), "我的现货");
        waitText(root(mine), "Zhao early potatoes");
        assertTrue(texts(root(mine)).contains("Zhao presell 6"));
    }
}
