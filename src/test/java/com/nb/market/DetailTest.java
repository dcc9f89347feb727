/*
 * Drives the market's detail screens through Robolectric. A supply post's favourite toggle, dial
 * and SMS intents, report popup, share board and link to the poster's store are covered. So are a
 * supply screen that was covered and uncovered, booking and cancelling a presell, and the
 * favourites screens. Each test signs in and starts a screen, then follows the intent it fires
 * with next() and start(). It waits on visible text or a toast before asserting, and it checks the
 * server's state through rows(), post() and call().
 */
package com.nb.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.nb.activity.MyFavoritesActivity;
import com.nb.activity.MySDFavoritesActivity;
import com.nb.activity.MyStoreFavoritesActivity;
import com.nb.activity.SDPresellInfoActivity;
import com.nb.activity.SDStoreActivity;
import com.nb.activity.SupplyDemandActivity;
import com.nb.activity.SupplyInfoActivity;
import com.quavano.R;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;

public class DetailTest extends MarketRun {
    @Test
    public void supplyDetailIsKeptCalledTextedReportedSharedAndLeadsToTheStore() throws Exception {
        signIn(LI);
        SupplyDemandActivity market = openMarket();
        click(market, R.id.btn_supply);
        View list = market.findViewById(R.id.supply_demand_list);
        waitText(list, "Red Fuji apples");
        tap(list, "Red Fuji apples");
        // Tapping the row fires an intent; next(market) takes it, and start builds the detail
        // activity from it. Every screen change in these tests is followed the same way.
        SupplyInfoActivity info = start(SupplyInfoActivity.class, next(market));
        View page = root(info);
        waitText(page, "Red Fuji apples");
        assertTrue(texts(page).contains("品种名称：Fuji"));
        // Post 501 is shown with two child views in its image container.
        assertEquals(2, ((android.view.ViewGroup) info.findViewById(R.id.supply_info_image)).getChildCount());

        // Post 501 starts among the user's favourites. The first click removes it, and the
        // favourites list comes back empty; the second click adds it back as "501;".
        click(info, R.id.isfavorites);
        waitToast("取消收藏成功！");
        assertEquals("", rows("sdlist", "sd_id", "AppSupply/myCollectjk", "uid=2&limit=15&time=0", LI));
        click(info, R.id.isfavorites);
        waitToast("收藏成功！");
        assertEquals("501;", rows("sdlist", "sd_id", "AppSupply/myCollectjk", "uid=2&limit=15&time=0", LI));

        click(info, R.id.btn_supply_info_call);
        // The call button opens the dialer with the poster's number instead of placing the call.
        // The SMS button sends an smsto: URI with the same number.
        Intent dial = next(info);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000011", dial.getDataString());
        click(info, R.id.btn_supply_info_duanxin);
        assertEquals("smsto:13800000011", next(info).getDataString());

        click(info, R.id.btn_sd_jb);
        // The report form is a popup window, not a dialog, so it is taken from the application's
        // latest popup. Checking the first reason and submitting closes it, as shownPopup() then
        // confirms.
        View report = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((RadioButton) report.findViewById(R.id.rb_button1)).setChecked(true);
        click(report, R.id.btn_jb);
        waitToast("举报成功");
        assertFalse(shownPopup());

        // A WEIXIN entry is put into platformProfiles before the share board opens. It is cleared
        // once the share is done, so it does not carry into later tests.
        UMShareAPI.platformProfiles.put(SHARE_MEDIA.WEIXIN, new HashMap<String, String>());
        click(info, R.id.isShare);
        AlertDialog board = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("QQ", board.getListView().getAdapter().getItem(0).toString());
        // Item 0 of the board is QQ. Item 2 is the one the server records as platform WEIXIN, type
        // 8, for post 501 by uid 2.
        shadowOf(board).clickOnItem(2);
        waitToast("分享成功了，获取2积分，5经验");
        UMShareAPI.platformProfiles.clear();
        JSONObject share = server.shares().get(0);
        assertEquals("2 501 8 WEIXIN", share.get("uid") + " " + share.get("sid") + " " + share.get("type") + " " + share.get("platform"));
        // The share's points are credited on the server, and the signed-in user's profile then
        // shows 12.
        assertEquals(12, call("AppProfile/userInfojk", null, LI).getJSONObject("myinfo").getIntValue("points"));

        click(info, R.id.btn_supply_info_user_info_ll);
        // The poster row on the detail leads to the poster's store screen.
        SDStoreActivity store = start(SDStoreActivity.class, next(info));
        waitText(root(store), "Wang Orchard");
    }

    @Test
    public void aSupplyDetailUncoveredByAnotherCallsItsOwnPoster() throws Exception {
        signIn(LI);
        SupplyInfoActivity apples = start(SupplyInfoActivity.class,
                SupplyInfoActivity.newIntent(RuntimeEnvironment.getApplication(), 501, "supply"));
        waitText(root(apples), "Red Fuji apples");
        cover(apples, true);
        SupplyInfoActivity potatoes = start(SupplyInfoActivity.class,
                SupplyInfoActivity.newIntent(RuntimeEnvironment.getApplication(), 503, "demand"));
        waitText(root(potatoes), "Wanted: potatoes");
        potatoes.finish();
        cover(apples, false);
        click(apples, R.id.btn_supply_info_call);
        assertEquals("tel:13800000011", next(apples).getDataString());
    }

    @Test
    public void presellIsBookedAndTheBookingCancelledButNotByItsPoster() throws Exception {
        signIn(LI);
        SupplyDemandActivity market = openMarket();
        tap(market.findViewById(R.id.supply_demand_list), "Autumn cabbage presell");
        SDPresellInfoActivity info = start(SDPresellInfoActivity.class, next(market));
        // Presell 505 starts with one booking. After this user books it, the server's sd_num reads
        // 2 and the user's bookings list holds "505;".
        waitText(root(info), "1人已预约");
        tap(root(info), "立即预约");
        waitToast("预约成功");
        waitText(root(info), "取消预约");
        assertEquals("505;", rows("mylist", "sd_id", "AppSupply/myBookingjk", "limit=10&time=0", LI));
        assertEquals(2, post(WANG, 505).getIntValue("sd_num"));
        tap(root(info), "取消预约");
        waitToast("取消预约成功");
        // Cancelling takes the booking out of the user's list again.
        assertEquals("", rows("mylist", "sd_id", "AppSupply/myBookingjk", "limit=10&time=0", LI));

        // Signed in as the poster of 505, the same book button only raises a refusal toast.
        signIn(WANG);
        info = start(SDPresellInfoActivity.class, SDPresellInfoActivity.newIntent(RuntimeEnvironment.getApplication(), 505, "booking"));
        waitText(root(info), "Autumn cabbage presell");
        tap(root(info), "立即预约");
        waitToast("您不能预约自己发布的预售消息！");
    }

    @Test
    public void myFavouritePostsAndStoresOpenTheirScreens() throws Exception {
        signIn(LI);
        // Favourites is opened straight from an intent. Each of its two entries leads to a list
        // screen, and from there to a post detail or a store.
        MyFavoritesActivity favourites = start(MyFavoritesActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyFavoritesActivity.class));
        click(favourites, R.id.btn_my_favorites_sd);
        MySDFavoritesActivity posts = start(MySDFavoritesActivity.class, next(favourites));
        waitText(root(posts), "Red Fuji apples");
        tap(root(posts), "Red Fuji apples");
        SupplyInfoActivity info = start(SupplyInfoActivity.class, next(posts));
        waitText(root(info), "Red Fuji apples");

        // The favourites activity is still running after the posts branch, so its store entry can
        // be clicked without going back.
        click(favourites, R.id.btn_my_favorites_store);
        MyStoreFavoritesActivity stores = start(MyStoreFavoritesActivity.class, next(favourites));
        waitText(root(stores), "Zhao Fields");
        // Each store is listed as its name followed by a number, in the order asserted here.
        assertTrue(texts(root(stores)).toString().contains("Zhao Fields, 10, Wang Orchard, 4"));
        tap(root(stores), "Wang Orchard");
        SDStoreActivity store = start(SDStoreActivity.class, next(stores));
        waitText(root(store), "Apples from Yantai");
    }
}
