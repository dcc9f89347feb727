/*
 * Checks the market's list screen. This covers the presell tab's listing-time filter, the supply
 * tab's province and kind filters, paging by scroll, refresh by pull, and the owner's row actions
 * that take posts offline and online, bump them and delete them. Lists are read as on-screen text
 * after a wait. What other users see is read from the server's newest-first supply list through
 * othersSee().
 */
package com.nb.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.nb.AppRun;
import com.nb.activity.SupplyDemandActivity;
import com.quavano.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class MarketListTest extends MarketRun {

    @Test
    public void tabsAndFiltersShowTheMatchingPosts() throws Exception {
        signIn(LI);
        SupplyDemandActivity market = openMarket();
        View list = market.findViewById(R.id.supply_demand_list);
        waitText(list, "Autumn cabbage presell");
        // The opening tab lists presell posts, and both of this user's presells are shown.
        assertTrue(texts(list).contains("Winter spinach presell"));
        assertFalse(texts(list).contains("Zhao presell 1"));
        click(market, R.id.btn_sd_select_mtime);
        // Choosing the three-month range drops the winter spinach presell and keeps the autumn
        // cabbage one.
        tap(popup(), "3个月内");
        waitText(market.findViewById(R.id.sd_text_time), "3个月内");
        assertTrue(AppRun.waitFor(() -> !texts(list).contains("Winter spinach presell"), 5000));
        assertTrue(texts(list).contains("Autumn cabbage presell"));

        click(market, R.id.btn_supply);
        waitText(list, "Crisp pears");
        // The listing-time filter is hidden on the supply tab.
        assertEquals(View.GONE, market.findViewById(R.id.btn_sd_select_mtime).getVisibility());
        click(market, R.id.btn_sd_select_city);
        tap(popup(), "Shandong");
        // Filtering by Shandong drops the pears and the stored potatoes and keeps the Fuji apples.
        assertTrue(AppRun.waitFor(() -> !texts(list).contains("Crisp pears"), 5000));
        assertTrue(texts(list).contains("Red Fuji apples"));
        assertFalse(texts(list).contains("Stored potatoes"));
        click(market, R.id.btn_sd_select_city);
        // 全国 clears the province filter, so the pears are back before the kind filter is tried.
        tap(popup(), "全国");
        waitText(list, "Crisp pears");
        click(market, R.id.btn_sd_select_pz);
        // The kind is chosen in two steps in the same popup, first "Fruit" and then "Pear", and
        // the kind label then reads "Pear".
        tap(popup(), "Fruit");
        tap(popup(), "Pear");
        waitText(market.findViewById(R.id.sd_text_pz), "Pear");
        assertTrue(AppRun.waitFor(() -> !texts(list).contains("Red Fuji apples"), 5000));
        assertTrue(texts(list).contains("Crisp pears"));
    }

    @Test
    public void pagingLoadsTheRestAndPullingRefreshesTheFirstPage() throws Exception {
        signIn(LI);
        SupplyDemandActivity market = openMarket();
        click(market, R.id.btn_demand);
        ListView list = (ListView) market.findViewById(R.id.supply_demand_list);
        waitText(list, "Zhao wants 8");
        // The first demand page holds 10 rows besides the footer: the row titled with 8 is shown
        // and the one with 9 is not.
        assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertFalse(texts(list).contains("Zhao wants 9"));
        // The list's own scroll listener is fetched by reflection and told that scrolling went
        // idle, which loads the next page. That page ends at the row with 10, and the footer then
        // shows its end-of-list text.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitText(list, "Zhao wants 10");
        assertTrue(texts(list).contains("没有更多了"));

        // A new demand is posted as another user straight through the server, so the refresh has a
        // new first row.
        call("AppSupply/newAddSDInfojk", null, WANG, "type", "demand", "title", "Wanted: cabbage seedlings",
                "kind_id", 101, "price", "价格私聊", "num", "不限");
        // the end of the pull gesture (its header animation never settles under Robolectric's clock)
        PtrFrameLayout ptr = (PtrFrameLayout) market.findViewById(R.id.supply_demand_ptr_container);
        // onRefreshBegin on the frame's handler starts the same refresh that the pull would begin.
        ReflectionHelpers.<PtrHandler>getField(ptr, "mPtrHandler").onRefreshBegin(ptr);
        waitText(list, "Wanted: cabbage seedlings");
        // After the refresh, the new post is the first child and the list is back to 10 rows. The
        // refresh replaced the loaded pages rather than adding to them.
        assertEquals("Wanted: cabbage seedlings",
                ((TextView) list.getChildAt(0).findViewById(R.id.demand_list_item_title)).getText());
        assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
    }

    /** The supply titles another user sees in the market, newest first. */
    private String othersSee() throws Exception {
        // Joins the titles of up to 10 supply posts as the other user sees them, each followed by
        // ";".
        return rows("newlist", "sd_title", "AppSupply/newSDListjk", "limit=10&time=0", LI, "type", "supply", "time", 0);
    }

    private static String state(View list, String title) {
        // Reads the status text that a row shows for its post.
        return ((TextView) row(list, title).findViewById(R.id.supply_zt)).getText().toString();
    }

    @Test
    public void ownerTakesPostsOfflineAndOnlineRefreshesAndDeletesThem() throws Exception {
        signIn(WANG);
        SupplyDemandActivity market = openMarket();
        click(market, R.id.btn_supply);
        View list = market.findViewById(R.id.supply_demand_list);
        waitText(list, "Red Fuji apples");
        // At first others see the apples and the pears but not the stored potatoes.
        assertEquals("Red Fuji apples;Crisp pears;", othersSee());
        // Putting an online post online again only toasts that it already is. Taking it offline
        // marks the row "下线" and drops it from what others see.
        actions(list, "Red Fuji apples", R.id.btn_change_supply_info, "上线");
        waitToast("您的消息已经处于上线状态！");
        actions(list, "Red Fuji apples", R.id.btn_change_supply_info, "下线");
        waitToast("下线成功！");
        assertEquals("下线", state(list, "Red Fuji apples"));
        assertEquals("Crisp pears;", othersSee());
        actions(list, "Stored potatoes", R.id.btn_change_supply_info, "上线");
        // Bringing the potatoes online submits them for review, and the row shows "审核中". Others
        // already see them, after the newer pears.
        waitToast("上线审核提交成功！");
        assertEquals("审核中", state(list, "Stored potatoes"));
        assertEquals("Crisp pears;Stored potatoes;", othersSee());

        actions(list, "Stored potatoes", R.id.btn_change_supply_info, "擦亮");
        // Bumping asks for confirmation first. Once confirmed, the potatoes move ahead of the
        // pears in the newest-first list.
        tapDialogButton(Dialog.BUTTON_POSITIVE);
        waitToast("擦亮成功！");
        assertEquals("Stored potatoes;Crisp pears;", othersSee());
        actions(list, "Crisp pears", R.id.btn_change_supply_info, "删除");
        waitToast("删除成功");
        // Deleting removes the row from the list and the post from the server, whose detail call
        // for 502 then answers with message "error".
        assertTrue(AppRun.waitFor(() -> !texts(list).contains("Crisp pears"), 5000));
        assertEquals("Stored potatoes;", othersSee());
        assertEquals("error", call("AppSupply/newDetailjk", null, WANG, "sd_id", 502).getString("message"));
    }
}
