/*
 * These tests check CombineString built from UserLite lists. The stored form is joined by commas,
 * and the display form adds a count and a suffix. They also cover editing by push and remove, null
 * for an empty or null list, and removal from a list through UserLite equality.
 */
package com.nb.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nb.bean.UserLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CombineStringTest {

    private static UserLite user(long uid, String uname) {
        UserLite u = new UserLite();
        u.uid = uid;
        u.uname = uname;
        return u;
    }

    @Test
    public void votersAreStoredWithCommasAndShownWithCount() {
        CombineString names = CombineString.fromUsers(Arrays.asList(user(1, "A"), user(2, "B")));
        assertEquals("A,B", names.toStringStore());
        assertEquals("A、B 等2人 赞", names.toStringDisplay("赞"));

        // The chained push and remove must leave C then A, with no second A despite pushing it
        // again.
        names.push("C").push("A").remove("B");
        assertEquals("C,A", names.toStringStore());
        // A single name shows with no count, and an empty suffix adds no trailing space.
        assertEquals("C", new CombineString("C").toStringDisplay(""));
        assertEquals("C 赞", new CombineString("C").toStringDisplay("赞"));
    }

    @Test
    public void noVotersGiveNoNames() {
        assertNull(CombineString.fromUsers(new ArrayList<UserLite>()));
        assertNull(CombineString.fromUsers(null));
    }

    @Test
    public void aVoteListDropsTheCurrentUserByUid() {
        List<UserLite> votes = new ArrayList<>(Arrays.asList(user(7, "me"), user(8, "other")));
        // user(7, "") differs from the list's entry in name, so this removal works only if
        // UserLite equality compares uid alone.
        votes.remove(user(7, ""));
        assertEquals("other", CombineString.fromUsers(votes).toStringStore());
    }
}
