/*
 * Tests the tool hub and the screens its tiles reach, using ToolsRun and its seeded server. hub
 * puts ToolSetFragment in a bare FragmentActivity and clicks a tile. pickFirstCrop then opens the
 * crop picker and taps its first crop. From there, each test takes the next started intent and
 * opens that screen itself, going on to the diagnosis and its results, the pest list or the
 * variety filter, and down to detail pages, favourites and the product page. Two tests also query
 * the server directly to check its paging and condition rules.
 */
package com.nb.tools;

import static com.nb.tools.ToolsRun.next;
import static com.nb.tools.ToolsRun.tap;
import static com.nb.tools.ToolsRun.tapItem;
import static com.nb.tools.ToolsRun.texts;
import static com.nb.tools.ToolsRun.waitGone;
import static com.nb.tools.ToolsRun.waitText;
import static com.nb.tools.ToolsRun.waitToast;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.nb.activity.BHActivity;
import com.nb.activity.BHDetailActivity;
import com.nb.activity.BHResultListActivity;
import com.nb.activity.HtmlActivity;
import com.nb.activity.MyBhFavoritesActivity;
import com.nb.activity.PriceActivity;
import com.nb.activity.ProductIndexActivity;
import com.nb.activity.ScreenActivity;
import com.nb.activity.ScreenResultActivity;
import com.nb.activity.ShareInbActivity;
import com.nb.activity.ToolSelectCropActivity;
import com.nb.activity.WormResultListActivity;
import com.nb.fragment.ToolSetFragment;
import com.nb.utils.SPUtils;
import com.quavano.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The tool hub (hosted here: nothing in the app adds it), its crop picker, the disease diagnosis
 * and disease page, pests, my disease favourites and the variety filter.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    private ToolsRun run;

    @Before
    public void start() throws Exception {
        run = new ToolsRun();
    }

    @After
    public void stop() {
        run.close();
    }

    /** The hub after tapping a tile. */
    private FragmentActivity hub(int tile) {
        FragmentActivity host = run.open(FragmentActivity.class, new Intent());
        // commitNow attaches the fragment synchronously, so the tile views exist for the click
        // that follows.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ToolSetFragment.newInstance()).commitNow();
        host.findViewById(tile).performClick();
        return host;
    }

    /** The crop picker of a tile after its first crop is tapped. */
    private ToolSelectCropActivity pickFirstCrop(int tile) throws Exception {
        // Waiting for a crop name ensures the list is bound before tapItem picks position 0.
        ToolSelectCropActivity picker = run.openNext(hub(tile), ToolSelectCropActivity.class);
        waitText(picker, "玉米");
        tapItem((AdapterView<?>) picker.findViewById(R.id.crops), 0);
        return picker;
    }

    @Test
    public void hubTilesOpenTheirScreens() {
        // Each hub call builds a new host; the intent is read from it without opening the screen.
        assertEquals(PriceActivity.class.getName(), next(hub(R.id.tool6)).getComponent().getClassName());
        Intent page = next(hub(R.id.tool3));
        assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("补贴直通车", page.getStringExtra("title"));
        // The page URL is built on the test server's base URL.
        assertEquals(run.server.baseUrl() + "/index.php?app=wap&mod=Zhuanti&act=msubsidy", page.getStringExtra("url"));
    }

    @Test
    public void cropPickerListsTheToolsKindsThenTheTappedKindsCrops() throws Exception {
        ToolSelectCropActivity picker = run.openNext(hub(R.id.tool1), ToolSelectCropActivity.class);
        waitText(picker, "蔬菜");
        waitText(picker, "小麦");
        assertTrue(texts(picker).containsAll(asList("粮食作物", "玉米")));
        // Kind index 1 switches the crop list to that kind's crops, replacing those of the first
        // kind.
        tapItem((AdapterView<?>) picker.findViewById(R.id.crop_kinds), 1);
        waitText(picker, "黄瓜");
        waitGone(picker, "玉米");
        assertTrue(texts(picker).contains("番茄"));

        picker = pickFirstCrop(R.id.tool2); // the variety filter has corn only
        // For this tile, the kinds list and the other crops are absent.
        assertFalse(texts(picker).contains("蔬菜") || texts(picker).contains("小麦"));
        // Picking a crop finishes the picker and starts the tile's screen with the crop name as an
        // extra.
        assertTrue(picker.isFinishing());
        Intent screen = next(picker);
        assertEquals(ScreenActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("玉米", screen.getStringExtra("name"));
    }

    @Test
    public void diagnosisRanksDiseasesAndTheirPageTakesFavouriteVoteAndShare() throws Exception {
        BHActivity bh = run.openNext(pickFirstCrop(R.id.tool1), BHActivity.class);
        waitText(bh, "橙色孢子堆");
        assertTrue(texts(bh).containsAll(asList("梭形大斑", "叶片枯黄", "茎秆孢子堆")));
        // Two symptoms are chosen before counting, and the results rank the matching diseases.
        tapItem((AdapterView<?>) bh.findViewById(R.id.leaf_list), 0);
        tapItem((AdapterView<?>) bh.findViewById(R.id.leaf_list), 1);
        bh.findViewById(R.id.btn_totalcount).performClick();
        ToolsRun.waitStarted(bh);

        BHResultListActivity results = run.openNext(bh, BHResultListActivity.class);
        waitText(results, "玉米锈病");
        // The last six texts are two result rows of three texts each, highest similarity first:
        // 100% then 50%.
        int n = texts(results).size();
        assertEquals(asList("相似度 100%", "玉米大斑病", "叶片上出现梭形大斑", "相似度 50%", "玉米锈病", "叶片散生孢子堆"),
                texts(results).subList(n - 6, n));
        tapItem((AdapterView<?>) results.findViewById(R.id.bh_list), 0);

        BHDetailActivity detail = run.openNext(results, BHDetailActivity.class);
        waitText(detail, "玉米大斑病");
        assertTrue(texts(detail).containsAll(asList("危害症状", "叶片病斑长梭形", "轮作倒茬", "喷施多菌灵")));
        assertTrue("most votes first", texts(detail).indexOf("轮作倒茬") < texts(detail).indexOf("喷施多菌灵"));
        detail.findViewById(R.id.isfavorites).performClick();
        waitToast("收藏成功");
        ((ListView) detail.findViewById(R.id.plan_list)).getChildAt(1).findViewById(R.id.bh_plan_isvote).performClick();
        // The vote went to the second plan row shown.
        waitToast("投票成功");
        // Afterwards the server lists plan 301 first for disease 101, with user 1's vote and a
        // count of 2.
        JSONObject plan = run.call("AppTool/bhDetailjk", null, 1, "t1", "id", 101, "type", 1)
                .getJSONArray("plan").getJSONObject(0);
        assertEquals(asList(301L, true, 2), asList(plan.getLongValue("planid"), plan.getBooleanValue("isvote"),
                plan.getIntValue("votecount")));

        // fbgl switches the page to another section, whose text is then awaited.
        detail.findViewById(R.id.fbgl).performClick();
        waitText(detail, "多雨年份多发");
        detail.findViewById(R.id.bh_share_inb).performClick();
        Intent share = next(detail);
        assertEquals(ShareInbActivity.class.getName(), share.getComponent().getClassName());
        // The share link ends with the disease's type and id.
        assertTrue(share.getStringExtra("url").endsWith("type=bh&id=101"));

        // Opened directly, with no hub or picker, to check that the favourite just added leads the
        // list.
        MyBhFavoritesActivity favs = run.open(MyBhFavoritesActivity.class, new Intent());
        waitText(favs, "小麦白粉病");
        assertTrue("latest first", texts(favs).indexOf("玉米大斑病") < texts(favs).indexOf("小麦白粉病"));
        // Index 1 is the older favourite, which opens its own detail page.
        tapItem((AdapterView<?>) favs.findViewById(R.id.my_bh_favorites_list), 1);
        waitText(run.openNext(favs, BHDetailActivity.class), "白色霉层");
    }

    @Test
    public void noSymptomChosenFindsNoDisease() throws Exception {
        BHActivity bh = run.openNext(pickFirstCrop(R.id.tool1), BHActivity.class);
        waitText(bh, "梭形大斑");
        // Counting with no symptom chosen still opens the results screen, but it lists nothing.
        bh.findViewById(R.id.btn_totalcount).performClick();
        ToolsRun.waitStarted(bh);
        BHResultListActivity results = run.openNext(bh, BHResultListActivity.class);
        assertEquals(0, ((ListView) results.findViewById(R.id.bh_list)).getAdapter().getCount());
    }

    @Test
    public void pestsOfACropOpenThePestPage() throws Exception {
        WormResultListActivity worms = run.openNext(pickFirstCrop(R.id.tool8), WormResultListActivity.class);
        waitText(worms, "黏虫");
        assertTrue(texts(worms).contains("玉米螟"));
        // Index 1 is the second pest, whose page uses the same detail screen as the diseases.
        tapItem((AdapterView<?>) worms.findViewById(R.id.worm_list), 1);
        BHDetailActivity detail = run.openNext(worms, BHDetailActivity.class);
        waitText(detail, "叶片缺刻");
        assertTrue(texts(detail).containsAll(asList("黏虫", "分布&危害")));
    }

    @Test
    public void varietyConditionsNarrowTheCountAndTheResultListShowsTheMatches() throws Exception {
        // The filter reads the city from the same key that home stores, so the counts are for that
        // city.
        SPUtils.getInstance().put("city=", "济南市");
        ScreenActivity screen = run.openNext(pickFirstCrop(R.id.tool2), ScreenActivity.class);
        waitText(screen, "共3个品种");
        assertTrue(texts(screen).containsAll(asList("熟期", "中熟", "早熟", "株型", "紧凑", "半紧凑")));
        assertFalse("offered in 北京市 only", texts(screen).contains("晚熟"));
        View root = screen.getWindow().getDecorView();
        // Each tapped condition narrows the count: 3 becomes 2 with 中熟, then 1 with 半紧凑.
        tap(root, "中熟");
        waitText(screen, "共2个品种");
        tap(root, "半紧凑");
        waitText(screen, "共1个品种");
        screen.findViewById(R.id.submit_screen).performClick();
        ScreenResultActivity results = run.openNext(screen, ScreenResultActivity.class);
        waitText(results, "登海605");
        assertFalse(texts(results).contains("郑单958"));
        tapItem((AdapterView<?>) results.findViewById(R.id.screen_result_list), 0);
        Intent product = next(results);
        assertEquals(ProductIndexActivity.class.getName(), product.getComponent().getClassName());
        // The product page receives the variety's id, 33.
        assertEquals(33L, product.getLongExtra("product_id", 0));
        // Clearing the conditions brings the count back to all three varieties.
        screen.findViewById(R.id.clear_checked).performClick();
        waitText(screen, "共3个品种");
    }

    @Test
    public void varietiesPageByIdAndConditionsOfOneGroupAreAlternatives() throws Exception {
        // Paging by id: passing id 31 with limit=2 returns the next two varieties.
        JSONObject page = run.call("Seeds/breedListjk", "limit=2", 1, "t1", "name", "玉米", "city", "济南市", "id", 31);
        assertEquals(asList("先玉335", "登海605"), asList(page.getJSONArray("result").getJSONObject(0).getString("bname"),
                page.getJSONArray("result").getJSONObject(1).getString("bname")));
        // The page's id, 33, is that of the last variety returned, and hasmore is false.
        assertEquals(asList(33L, false), asList(page.getLongValue("id"), page.getBooleanValue("hasmore")));
        // Conditions from the same group, here two maturities, are alternatives, so the count
        // covers both: 3.
        assertEquals(3, run.call("Seeds/breedCountjk", null, 1, "t1", "name", "玉米", "city", "济南市",
                "conditions", asList("中熟", "早熟")).getIntValue("count"));
        // Conditions from different groups narrow each other: 中熟 with 紧凑 gives 1.
        assertEquals(1, run.call("Seeds/breedCountjk", null, 1, "t1", "name", "玉米", "city", "济南市",
                "conditions", asList("中熟", "紧凑")).getIntValue("count"));
    }
}
