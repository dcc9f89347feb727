/*
 * Signs in user 1, a company, against a freshly seeded server and drives its product screens: the
 * category list with its add dialog, and the upload screen opened from it. uploadPhoto runs the
 * shared first half of an upload, choosing a category in the spinner and returning a one-photo
 * pick from the photo selector, then waits until the progress dialog closes; each upload test then
 * fills the form and submits. Results are checked both on screen and by calling the server's group
 * listing directly.
 */
package com.nb.company;

import static com.nb.company.CompanyRun.as;
import static com.nb.company.CompanyRun.next;
import static com.nb.company.CompanyRun.texts;
import static com.nb.company.CompanyRun.waitText;
import static com.nb.company.CompanyRun.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nb.AppRun;
import com.nb.activity.MyProductActivity;
import com.nb.activity.MyUploadProductActivity;
import com.nb.activity.ProductMoreActivity;
import com.nb.server.ApiServer;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;
import com.quavano.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;


import jzyu.github.photogallery.CPPhotoGalleryActivity;

@RunWith(RobolectricTestRunner.class)
public class MyProductsTest {
    private ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = AppRun.startServer(CompanyRun.SEED);
        AppRun.signIn(1, "tc1", "Green Valley Seeds", "13900000001");
    }

    @After
    public void stopServer() {
        CompanyRun.closeAll();
        server.stop();
    }

    /**
     * Opens the category screen and waits until a seeded category appears, since the list loads
     * asynchronously.
     */
    private MyProductActivity categories() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyProductActivity.class);
        MyProductActivity page = CompanyRun.start(MyProductActivity.class, intent);
        waitText(page, "Cucumber seeds");
        return page;
    }

    /**
     * Lists one group's products straight from the server: the first page (lid 0), up to 20 items.
     */
    private JSONArray groupProducts(long gid) throws Exception {
        return AppRun.call(server, "Index/groupSeedsListjk", "gid=" + gid + "&limit=20&lid=0", null).getJSONArray("list");
    }

    @Test
    public void myCategoriesListAndAdd() throws Exception {
        MyProductActivity page = categories();
        // Each category row shows its image count, here 2 and 1, with a suffix after the number.
        assertTrue(texts(page).containsAll(Arrays.asList("Tomato seeds", "2张", "1张")));

        page.findViewById(R.id.create_product_fenlei).performClick();
        // The add button opens an AlertDialog whose custom view is the name field.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Pepper seeds");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new category appears with a count of 0 and is stored on the server as the third and
        // last entry.
        waitText(page, "Pepper seeds");
        assertTrue(texts(page).contains("0张"));
        JSONArray mine = AppRun.call(server, "Seeds/myCategoryjk", null, as(1, "tc1")).getJSONArray("pfenlei");
        assertEquals(3, mine.size());
        assertEquals("Pepper seeds", mine.getJSONObject(2).getString("pfname"));

        ((ListView) page.findViewById(R.id.my_product_fenlei)).performItemClick(null, 1, 1);
        // Clicking a category row opens its product list screen.
        assertEquals(ProductMoreActivity.class.getName(), next(page).getComponent().getClassName());
    }

    /** Opens the upload screen from the categories and uploads one photo through Qiniu. */
    private MyUploadProductActivity uploadPhoto() throws Exception {
        MyProductActivity page = categories();
        page.findViewById(R.id.upload_product_image).performClick();
        final MyUploadProductActivity upload = CompanyRun.start(MyUploadProductActivity.class, next(page));
        final Spinner spinner = (Spinner) upload.findViewById(R.id.choose_product_fenlei);
        // The spinner fills from the server with the user's two categories; the test waits for
        // both before picking.
        assertTrue(AppRun.waitFor(() -> spinner.getCount() == 2, 5000));
        spinner.setSelection(1);
        // Picks the second category, then lets the main looper run briefly so work posted by the
        // selection runs before the photo step.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));

        upload.findViewById(R.id.edit_product_image).performClick();
        Intent selector = next(upload);
        assertEquals(PhotoSelectorActivity.class.getName(), selector.getComponent().getClassName());
        // The selector is asked for at most one photo.
        assertEquals(1, selector.getIntExtra("key_max", 0));
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tomato.jpg");
        // A small file with a known first byte, so the stored copy can be checked later.
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3, 4, 5, 6, 7, 8});
        Intent picked = new Intent().putExtra("photos", new ArrayList<>(Arrays.asList(new PhotoModel(photo.getPath()))));
        // Returns the pick as the selector would, a list of PhotoModel under photos, delivered to
        // the upload screen's result handler.
        shadowOf(upload).receiveResult(selector, Activity.RESULT_OK, picked);
        // The photo upload shows a progress dialog; its closing marks the photo as uploaded.
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(AppRun.waitFor(() -> !progress.isShowing(), 5000));
        return upload;
    }

    @Test
    public void uploadAProductWithAPhoto() throws Exception {
        MyUploadProductActivity upload = uploadPhoto();
        ((EditText) upload.findViewById(R.id.edit_product_name)).setText("Sun tomato");
        ((EditText) upload.findViewById(R.id.edit_product_jianjie)).setText("Sweet and crunchy");
        upload.findViewById(R.id.submit_product).performClick();
        // A successful submit closes the upload screen and opens the gallery for the new product.
        assertTrue(AppRun.waitFor(upload::isFinishing, 5000));
        Intent gallery = next(upload);
        assertEquals(CPPhotoGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("Sun tomato", gallery.getStringExtra("title"));
        // The gallery's first url is the stored image address.
        String url = gallery.getStringArrayExtra("urls")[0];

        // The new product comes first in group 21, the category picked in the spinner, with that
        // same image url.
        JSONObject stored = groupProducts(21).getJSONObject(0);
        assertEquals("Sun tomato", stored.getString("title"));
        assertEquals(url, stored.getString("image"));
        // The stored url serves the uploaded file: its first byte is the 1 written above.
        try (InputStream in = new URL(url).openStream()) {
            assertEquals(in.read(), 1);
        }
    }

    @Test
    public void uploadWithoutANameIsRefused() throws Exception {
        MyUploadProductActivity upload = uploadPhoto();
        ((EditText) upload.findViewById(R.id.edit_product_jianjie)).setText("Sweet and crunchy");
        upload.findViewById(R.id.submit_product).performClick();
        // Without a name the screen refuses with a toast asking to complete the product info
        // first.
        waitToast("请完善产品信息后，再提交上传");
        // Group 21 still holds two products, so nothing was stored even though the photo went up.
        assertEquals(2, groupProducts(21).size());
    }
}


