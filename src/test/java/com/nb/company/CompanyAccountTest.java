/*
 * Checks the company account page: MineCompanyFragment in a bare FragmentActivity, signed in as
 * seeded company user 1 with token tc1. The tests read the page's counts and where its menu
 * entries lead, edit the signature and confirm the server stored it, and log out. Logging out ends
 * in System.exit, so the test stops the exit itself. CompanyRun starts the host, and closes the
 * screens and the server after each test.
 */
package com.nb.company;

import static com.nb.company.CompanyRun.as;
import static com.nb.company.CompanyRun.next;
import static com.nb.company.CompanyRun.texts;
import static com.nb.company.CompanyRun.waitText;
import static com.nb.company.CompanyRun.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.nb.AppRun;
import com.nb.activity.MyFansActivity;
import com.nb.activity.MyNewFansActivity;
import com.nb.activity.MyProductActivity;
import com.nb.activity.SettingActivity;
import com.nb.fragment.MineCompanyFragment;
import com.nb.server.ApiServer;
import com.nb.utils.SPUtils;
import com.quavano.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CompanyAccountTest {
    private ApiServer server;
    private FragmentActivity host;

    @Before
    public void openAccountPage() throws Exception {
        server = AppRun.startServer(CompanyRun.SEED);
        AppRun.signIn(1, "tc1", "Green Valley Seeds", "13900000001");
        host = CompanyRun.start(FragmentActivity.class, null);
        // commitNow attaches the fragment at once, so its views exist before waitText looks for
        // them.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, MineCompanyFragment.newInstance()).commitNow();
        // The signature comes from the server, so once it shows, the profile request has been
        // answered.
        waitText(host, "Seeds for every season");
    }

    @After
    public void stopServer() {
        CompanyRun.closeAll();
        server.stop();
    }

    private void click(int id) {
        host.findViewById(id).performClick();
    }

    @Test
    public void accountPageShowsProfileCountsAndMenu() throws Exception {
        // The name, type, level and 120 figure come from the seed for user 1, as do the counts 1,
        // 2 and 0 below.
        assertTrue(texts(host).containsAll(Arrays.asList("Green Valley Seeds", "Seed company", "V2", "120")));
        assertEquals("1", ((android.widget.TextView) host.findViewById(R.id.myc_focus_count)).getText());
        assertEquals("2", ((android.widget.TextView) host.findViewById(R.id.myc_fans_count)).getText());
        assertEquals("0", ((android.widget.TextView) host.findViewById(R.id.myc_dingyue_count)).getText());

        click(R.id.myc_set);
        Intent setting = next(host);
        assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
        // The settings screen gets the signed-in phone number as "tel".
        assertEquals("13900000001", setting.getStringExtra("tel"));
        click(R.id.myc_fans);
        assertEquals(MyFansActivity.class.getName(), next(host).getComponent().getClassName());
        click(R.id.myc_new_fans);
        assertEquals(MyNewFansActivity.class.getName(), next(host).getComponent().getClassName());
        click(R.id.myc_product);
        assertEquals(MyProductActivity.class.getName(), next(host).getComponent().getClassName());
        click(R.id.myc_points);
        waitToast("查看我的积分功能未完善");
    }

    @Test
    public void editSignature() throws Exception {
        click(R.id.edit_myc_qianming);
        // The dialog's view is the EditText the new signature is typed into.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Hybrid seeds since 1998");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitToast("编辑签名成功");
        assertTrue(texts(host).contains("Hybrid seeds since 1998"));
        // Reading the profile back through AppProfile/userInfojk shows the signature was stored on
        // the server, not only drawn on the page.
        assertEquals("Hybrid seeds since 1998", AppRun.call(server, "AppProfile/userInfojk", null, as(1, "tc1"))
                .getJSONObject("myinfo").getString("qianming"));
    }

    /** Log out ends the process with System.exit(0); the test stops it there and looks at what was done. */
    @Test
    public void logOutClearsTheAccountAndLeavesTheApp() throws Exception {
        click(R.id.myc_signout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, so the rest of the test, including restoring the old
        // manager, is not refused; only checkExit changes.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Turns System.exit into an exception carrying the status, which the catch below
                // checks is 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the work the confirm button posted; reaching the next line means exit was never
            // called.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            fail("the app did not exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restored in finally, so later tests run without this manager.
            System.setSecurityManager(before);
        }
        // The saved uid is back to its default 0, so the account was cleared before the exit.
        assertEquals(0L, SPUtils.getInstance().get("uid", 0L));
        assertTrue(host.isFinishing());
        // Leaving the app starts the home-screen intent.
        assertTrue(next(host).hasCategory(Intent.CATEGORY_HOME));
    }
}
