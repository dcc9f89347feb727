/*
 * Opens product pages as user 3 against a freshly seeded server and checks them through the views:
 * the header, detail rows, images and tabs of one product, the follow toggle, the link to the
 * owning company, the share menu, and a product with no company. header reads the same product's
 * header straight from the server, so on-screen actions can be checked against stored state.
 */
package com.nb.company;

import static com.nb.company.CompanyRun.as;
import static com.nb.company.CompanyRun.next;
import static com.nb.company.CompanyRun.texts;
import static com.nb.company.CompanyRun.waitText;
import static com.nb.company.CompanyRun.waitToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.nb.AppRun;
import com.nb.activity.CompanyIndexActivity;
import com.nb.activity.ProductIndexActivity;
import com.nb.activity.ShareInbActivity;
import com.nb.server.ApiServer;
import com.quavano.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import jzyu.github.photogallery.CPPhotoGalleryActivity;

@RunWith(RobolectricTestRunner.class)
public class ProductPageTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRun.startServer(CompanyRun.SEED);
        // User 3 already follows product 31, so its page opens in the followed state.
        AppRun.signIn(3, "tf3", "Li Ming", "13900000003");
    }

    @After
    public void stopServer() {
        CompanyRun.closeAll();
        server.stop();
    }

    /**
     * Builds the intent with the screen's own factory and waits for the title, which arrives
     * asynchronously.
     */
    private ProductIndexActivity open(long id, String title) throws Exception {
        Intent intent = ProductIndexActivity.createIntent(RuntimeEnvironment.getApplication(), id);
        ProductIndexActivity page = CompanyRun.start(ProductIndexActivity.class, intent);
        waitText(page, title);
        return page;
    }

    /**
     * Posts the product id with user 3's uid and token, so isFocus reflects user 3.
     */
    private JSONObject header(long id) throws Exception {
        JSONObject body = as(3, "tf3");
        body.put("id", id);
        return AppRun.call(server, "Seeds/seedIndexjk", null, body).getJSONObject("product");
    }

    @Test
    public void productPageShowsHeaderDetailRowsAndImages() throws Exception {
        ProductIndexActivity page = open(31, "Red Star tomato");
        // Waits for the detail rows as well, not only the title.
        waitText(page, "8 t per mu");
        waitText(page, "Seedling");
        // The "2" matches the fan count: the next test sees it drop to 1 when user 3 unfollows.
        assertTrue(texts(page).containsAll(Arrays.asList("Tomato seeds", "2", "已关注该产品",
                "Yield:", "Season:", "Spring and autumn", "Fruit")));
        // The rating bar shows 4.5, checked within 0.01.
        assertEquals(4.5f, ((RatingBar) page.findViewById(R.id.room_ratingbar)).getRating(), 0.01);

        // Tapping a detail row shows its full value in a dialog.
        CompanyRun.tap(page.getWindow().getDecorView(), "8 t per mu");
        AlertDialog row = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("8 t per mu", org.robolectric.Shadows.shadowOf(row).getMessage().toString());
        GridView images = (GridView) page.findViewById(R.id.product_images_list);
        // Tapping the first image opens the gallery with all of the product's images in order, not
        // only the tapped one.
        images.performItemClick(null, 0, 0);
        Intent gallery = next(page);
        assertEquals(CPPhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertArrayEquals(new String[]{"f1.jpg", "f1b.jpg"}, gallery.getStringArrayExtra("urls"));

        // The article and question tabs load their own lists when tapped.
        CompanyRun.tap(page.getWindow().getDecorView(), "文章");
        waitText(page, "Growing Red Star in greenhouses");
        CompanyRun.tap(page.getWindow().getDecorView(), "问答");
        waitText(page, "How far apart to plant Red Star?");
    }

    @Test
    public void productPageFollowsOpensItsCompanyAndShares() throws Exception {
        ProductIndexActivity page = open(31, "Red Star tomato");
        waitText(page, "已关注该产品");
        // The button toggles: user 3 already follows, so this unfollows, and the server drops
        // isFocus and one fan.
        page.findViewById(R.id.focuse).performClick();
        waitToast("取消关注成功");
        assertTrue(texts(page).contains("关注该产品"));
        assertFalse(header(31).getBooleanValue("isFocus"));
        assertEquals("1", header(31).getString("product_fans"));
        // A second tap follows again.
        page.findViewById(R.id.focuse).performClick();
        waitToast("关注成功");
        assertTrue(header(31).getBooleanValue("isFocus"));

        // The company button opens the owning company, id 1.
        page.findViewById(R.id.fhgs).performClick();
        Intent company = next(page);
        assertEquals(CompanyIndexActivity.class.getName(), company.getComponent().getClassName());
        assertEquals(1, company.getLongExtra("company_id", 0));

        // Item 5 of the share menu shares the product: extra pz, the product name, and a detail
        // url ending in its id.
        page.findViewById(R.id.isShare).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 5, 5);
        Intent share = next(page);
        assertEquals(ShareInbActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("pz", share.getStringExtra("extra"));
        assertEquals("Red Star tomato", share.getStringExtra("title"));
        assertTrue(share.getStringExtra("url").endsWith("act=detail&type=seed&id=31"));
        // Item 6 shares the company instead: extra gs, the company name, and an index url with its
        // uid.
        page.findViewById(R.id.isShare).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView().performItemClick(null, 6, 6);
        share = next(page);
        assertEquals("gs", share.getStringExtra("extra"));
        assertEquals("Green Valley Seeds", share.getStringExtra("title"));
        assertTrue(share.getStringExtra("url").endsWith("act=index&uid=1"));
    }

    @Test
    public void aProductWithoutCompanyCannotOpenOne() throws Exception {
        ProductIndexActivity page = open(34, "Wild melon");
        // For a product without a company the button only shows a toast and starts no screen.
        page.findViewById(R.id.fhgs).performClick();
        waitToast("企业筹备入驻中");
        assertEquals(null, next(page));
    }
}

