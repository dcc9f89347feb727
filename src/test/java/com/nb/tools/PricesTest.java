/*
 * Covers the market price screens against the seeded server. The tests check the subscription list
 * grouped by crop and by market, and a subscription's price history over three days or a week.
 * They also delete a subscription and add one through the city, market and crop pickers. Each
 * picker finishes after its choice. The second test drives the list screen's lifecycle itself so
 * that its reload on return can be seen.
 */
package com.nb.tools;

import static com.nb.tools.ToolsRun.tap;
import static com.nb.tools.ToolsRun.tapRow;
import static com.nb.tools.ToolsRun.texts;
import static com.nb.tools.ToolsRun.waitGone;
import static com.nb.tools.ToolsRun.waitText;
import static com.nb.tools.ToolsRun.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSONArray;
import com.nb.activity.PriceActivity;
import com.nb.activity.PriceCityActivity;
import com.nb.activity.PriceCropActivity;
import com.nb.activity.PriceInfoActivity;
import com.nb.activity.PriceMarketActivity;
import com.quavano.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** My market prices (the hub's tile 6), a subscription's history, and adding a subscription. */
@RunWith(RobolectricTestRunner.class)
public class PricesTest {
    private ToolsRun run;

    @Before
    public void start() throws Exception {
        run = new ToolsRun();
    }

    @After
    public void stop() {
        run.close();
    }

    @Test
    public void pricesGroupMySubscriptionsAndATileShowsItsHistoryAndDeletes() throws Exception {
        PriceActivity prices = run.open(PriceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PriceActivity.class));
        waitText(prices, "七里堡市场");
        assertTrue(texts(prices).containsAll(Arrays.asList("按作物分组", "按市场分组", "白菜", "1.2元/公斤",
                "匡山市场", "1.3元/公斤")));

        // tap climbs from the price text to its nearest clickable ancestor, which opens that
        // subscription's history.
        tap(prices.getWindow().getDecorView(), "1.2元/公斤");
        PriceInfoActivity info = run.openNext(prices, PriceInfoActivity.class);
        waitText(info, "七里堡市场白菜近三天的价格");
        // The three-day history shows three prices; the older 0.9 appears only in the week view.
        assertTrue(texts(info).containsAll(Arrays.asList("1.2元/公斤", "1.0元/公斤", "1.1元/公斤")));
        assertFalse(texts(info).contains("0.9元/公斤"));
        info.findViewById(R.id.btn_week).performClick();
        waitText(info, "0.9元/公斤");
        assertTrue(texts(info).contains("七里堡市场白菜近一周的价格"));

        info.findViewById(R.id.btn_delete).performClick();
        waitToast("删除成功！");
        // Deleting closes the history page.
        assertTrue(info.isFinishing());
        // The server's grouping by market now has a single group, holding the other market.
        JSONArray groups = run.call("AppPrice/groupByMarketjk", null, 1, "t1").getJSONArray("list");
        assertEquals(1, groups.size());
        assertEquals("匡山市场", groups.getJSONObject(0).getJSONArray("grouplist").getJSONObject(0).getString("market"));
    }

    @Test
    public void addingASubscriptionGoesCityMarketCropAndReloadsThePrices() throws Exception {
        // Built with its own controller rather than run.open, so the test can stop it and later
        // restart it the way a covered screen returns.
        ActivityController<PriceActivity> pc = Robolectric.buildActivity(PriceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PriceActivity.class)).setup();
        PriceActivity prices = pc.get();
        waitText(prices, "七里堡市场");
        prices.findViewById(R.id.tv_right).performClick();
        // Stopped as it would be once the city picker covers it.
        pc.pause().stop();

        PriceCityActivity cities = run.openNext(prices, PriceCityActivity.class);
        waitText(cities, "青岛市");
        // The history slot shows the city used earlier.
        assertEquals("济南市", ((android.widget.TextView) cities.findViewById(R.id.price_history_city1)).getText().toString());
        tapRow((AdapterView<?>) cities.findViewById(R.id.price_city_list), "青岛市");
        // The city picker starts the market screen asynchronously and finishes itself.
        ToolsRun.waitStarted(cities);
        assertTrue(cities.isFinishing());

        PriceMarketActivity markets = run.openNext(cities, PriceMarketActivity.class);
        // The last shown text is the only market of the chosen city.
        assertEquals(Arrays.asList("城阳市场"), texts(markets).subList(texts(markets).size() - 1, texts(markets).size()));
        tapRow((AdapterView<?>) markets.findViewById(R.id.price_market_list), "城阳市场");

        PriceCropActivity crops = run.openNext(markets, PriceCropActivity.class);
        waitText(crops, "大葱");
        tapRow((AdapterView<?>) crops.findViewById(R.id.price_crop_list), "大葱");
        // Choosing a crop adds the subscription and closes the crop picker.
        waitToast("添加成功");
        assertTrue(crops.isFinishing());

        // Restarting and resuming the list makes it fetch again, so the new 3.0 price appears.
        pc.restart().start().resume();
        waitText(prices, "3.0元/公斤");
        assertTrue(texts(prices).contains("城阳市场"));
        // Destroyed here because this controller is not among those ToolsRun closes.
        pc.pause().stop().destroy();
    }
}
