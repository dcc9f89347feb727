/*
 * Edits WANG's profile: nickname, signature and sex through dialogs, a refused nickname, and an
 * avatar uploaded through the photo picker. Each result is checked against the server's stored
 * profile, and the avatar against the bytes the server serves back. openMyInfo runs before each
 * test. Each edit calls editRow, changes the returned dialog view, then calls confirm, which
 * presses the positive button and waits for the toast.
 */
package com.nb.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.os.Environment;
import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.nb.activity.*;
import com.photoselector.ui.PhotoSelectorActivity;
import com.quavano.R;

import org.junit.*;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.*;

import javax.imageio.ImageIO;

public class ProfileTest extends UserRun {
    private HomeActivity home;
    private MyInfoActivity info;

    @Before
    public void openMyInfo() throws Exception {
        home = mineTab(WANG, "Wang Fang");
        home.findViewById(R.id.my_info).performClick();
        info = follow(home, MyInfoActivity.class);
    }

    /** Taps a profile row; returns the view of the dialog it opens. */
    private View editRow(int row) {
        info.findViewById(row).performClick();
        // Gets the dialog the row click just opened.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    private void confirm(String toast) throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitToast(toast);
    }

    private JSONObject stored() throws Exception {
        return call("AppProfile/userInfojk", WANG).getJSONObject("myinfo");
    }

    @Test
    public void nicknameSignatureAndSexAreChanged() throws Exception {
        assertTrue(texts(info).containsAll(Arrays.asList("Wang Fang", "Rice grower", phone(WANG), "女")));
        ((EditText) editRow(R.id.my_info_name)).setText(" Fang W ");
        confirm("编辑昵称成功");
        ((EditText) editRow(R.id.my_info_jianjie)).setText("Rice and ducks");
        confirm("编辑签名成功");
        ((RadioButton) ((ViewGroup) editRow(R.id.my_info_sex)).getChildAt(1)).setChecked(true);
        confirm("性别更改成功");

        assertTrue(texts(info).containsAll(Arrays.asList("Fang W", "Rice and ducks", "男")));
        // Stops home, finishes the info screen and restarts home, so home shows the new name when
        // it comes back.
        homeScreen.pause().stop();
        info.finish();
        homeScreen.restart().resume();
        assertTrue(texts(home).contains("Fang W"));
        JSONObject me = stored();
        assertEquals(Arrays.asList("Fang W", "Rice and ducks", "男"),
                Arrays.asList(me.getString("name"), me.getString("qianming"), me.getString("sex")));
    }

    @Test
    public void aSensitiveNicknameIsRefused() throws Exception {
        ((EditText) editRow(R.id.my_info_name)).setText("小坏蛋");
        confirm("姓名不能使用敏感词汇");
        assertEquals("Wang Fang", stored().getString("name"));
    }

    @Test
    public void aPickedPhotoIsUploadedAndBecomesTheAvatar() throws Exception {
        // Writes an 8x8 black PNG to the public Pictures folder and grants read access so the
        // picker can list it.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(pictures.isDirectory() || pictures.mkdirs());
        File photo = new File(pictures, "field.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        info.findViewById(R.id.my_info_image).performClick();
        // Captures the pick intent instead of running it, then opens the selector with that same
        // intent.
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        PhotoSelectorActivity selector = open(PhotoSelectorActivity.class, pick.intent);
        // The grid and confirm view are reached by their position under the content root.
        ViewGroup root = (ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
        ((GridView) root.getChildAt(1)).performItemClick(null, 0, 0);
        root.getChildAt(0).performClick();
        // Hands the selector's result back to the info screen as the answer to its pick request.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());

        waitToast("头像更改成功");
        String url = stored().getString("image");
        assertTrue(url, url.startsWith(server.baseUrl() + "/files/"));
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] b = new byte[4096];
            // Copies until read returns -1 at end of stream.
            for (int n; (n = in.read(b)) > 0; ) served.write(b, 0, n);
        }
        // The served file must match the picked photo byte for byte.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), served.toByteArray());
    }
}
