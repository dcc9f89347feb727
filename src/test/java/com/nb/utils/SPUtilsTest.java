/*
 * These tests check that SPUtils on the app's shared_prefs file returns the defaults before
 * anything is stored, gives back a long above the int range and a string with their types, and
 * returns the defaults again after clear.
 */
package com.nb.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPUtilsTest {

    @Test
    public void storedValuesKeepTheirTypeUntilCleared() {
        SPUtils sp = SPUtils.getInstance();
        sp.init(RuntimeEnvironment.getApplication(), "shared_prefs");
        assertEquals(0L, (long) sp.get("uid", 0L));
        assertEquals("", sp.get("accessToken", ""));

        // 4294967301 is 2^32 + 5, so a value narrowed to int would come back as 5.
        sp.put("uid", 4294967301L);
        sp.put("accessToken", "t0k");
        assertEquals(Long.valueOf(4294967301L), sp.get("uid", 0L));
        assertEquals("t0k", sp.get("accessToken", ""));

        sp.clear(RuntimeEnvironment.getApplication());
        assertEquals(0L, (long) sp.get("uid", (long) 0));
        assertEquals("", sp.get("accessToken", ""));
    }
}
