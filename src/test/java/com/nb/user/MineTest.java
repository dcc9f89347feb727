/*
 * Tests the mine tab for WANG: its menu rows, the check on empty feedback, and signing out.
 * Signing out must clear the token, the cached news and app files, finish the screen, go to the
 * launcher and exit the process. mineTab signs in and opens the tab before each test.
 */
package com.nb.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;

import com.nb.AppRun;
import com.nb.activity.*;
import com.nb.bean.NewNewstList;
import com.nb.db.NewNewstListTable;
import com.nb.utils.SPUtils;
import com.quavano.R;

import org.junit.*;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.security.Permission;
import java.util.*;

public class MineTest extends UserRun {
    private HomeActivity home;

    @Before
    public void openMineTab() throws Exception {
        home = mineTab(WANG, "Wang Fang");
    }

    @Test
    public void theMenuRowsOpenTheirScreens() throws Exception {
        // Parallel arrays: row i must open screens[i].
        int[] rows = {R.id.my_info, R.id.my_favorites, R.id.store, R.id.znj};
        Class<?>[] screens = {MyInfoActivity.class, MyFavoritesActivity.class, SupplyDemandActivity.class, NjtActivity.class};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            assertOpens(home, screens[i]);
        }
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
        home.findViewById(R.id.my_feedback).performClick();
        FeedBackActivity feedback = follow(home, FeedBackActivity.class);
        feedback.findViewById(R.id.submit_feed).performClick();
        // String.valueOf guards against there being no toast yet. The check waits up to 5000 ms
        // for a message containing "empty feedback", and the screen must stay open.
        assertTrue(AppRun.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("empty feedback"), 5000));
        assertFalse(feedback.isFinishing());

        type(feedback, R.id.et_feed, "Please add prices for Hubei markets");
        feedback.findViewById(R.id.submit_feed).performClick();
        waitToast("意见提交成功！");
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void signingOutClearsTheAccountTheCacheAndLeaves() throws Exception {
        // Seeds one cached post and a file so the test can check that sign-out removes both.
        NewNewstList cached = new NewNewstList();
        cached.title = "cached post";
        NewNewstListTable.saveNews(Collections.singletonList(cached));
        File file = new File(home.getFilesDir(), "cache.txt");
        assertTrue(file.createNewFile());

        home.findViewById(R.id.my_signout).performClick();
        // The replacement manager turns System.exit into a SecurityException that records the
        // status, so the JVM keeps running. checkPermission allows everything else. exit starts at
        // -1, so a 0 afterwards proves exit(0) was called.
        SecurityManager before = System.getSecurityManager();
        int[] exit = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            answerDialog("确认退出？（提示：退出后账号的所有信息将被清空）", DialogInterface.BUTTON_POSITIVE);
        } catch (SecurityException expected) {
            // the app ends its process here
        } finally {
            // Restored in finally so later tests run under the previous manager even if the dialog
            // step fails.
            System.setSecurityManager(before);
        }
        assertEquals(0, exit[0]);
        assertTrue(home.isFinishing());
        assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertEquals("", SPUtils.getInstance().get("accessToken", ""));
        // An emptied news table is expected to return null, not an empty list.
        assertNull(NewNewstListTable.getAllNews());
        assertFalse(file.exists());
    }
}
