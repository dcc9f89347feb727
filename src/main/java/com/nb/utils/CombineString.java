/*
 * Holds an ordered list of names that is parsed from comma-joined text or built from users' unames
 * by fromUsers. push and remove edit the list in place and return this for chaining. toStringStore
 * gives the comma form; toStringDisplay joins with 、 and can add a count and trailing text.
 */
package com.nb.utils;

import com.nb.bean.UserLite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CombineString {
    private List<String> mItems = new ArrayList<>();

    public static final String SEPARATOR_STORE = ",";
    public static final String SEPARATOR_DISPLAY = "、";

    public CombineString(String source) {
        // split drops trailing empty parts, but an empty source yields one empty item.
        String[] strings = source.split(SEPARATOR_STORE);

        mItems.addAll(Arrays.asList(strings));
    }

    public static CombineString fromUsers(List<UserLite> source) {
        if (CollectionUtil.isEmpty(source)) {
            // An empty user list gives null, not an empty instance.
            return null;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < source.size(); i++) {
            sb.append(source.get(i).uname);
            if (i < source.size() - 1) {
                sb.append(SEPARATOR_STORE);
            }
        }

        return new CombineString(sb.toString());
    }

    private String toString(String separator, String end) {
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < mItems.size(); i++) {
            sb.append(mItems.get(i));
            if (i < mItems.size() - 1) {
                sb.append(separator);
            }
        }

        // Items a, b, c with end "x" give "a、b、c 等3人 x", and a single item a gives "a x"; an empty
        // end adds nothing.
        if (end.length() > 0) {
            if (mItems.size() >= 2) {
                sb.append(" 等");
                sb.append(String.valueOf(mItems.size()));
                sb.append("人");
            }
            sb.append(" ");
            sb.append(end);
        }

        return sb.toString();
    }

    public CombineString push(String item) {
        if (!mItems.contains(item)) {
            // New items go to the front; a duplicate leaves the list unchanged.
            mItems.add(0, item);
        }

        return this;
    }

    public CombineString remove(String item) {
        // Removes only the first equal item; an absent item is ignored.
        mItems.remove(item);
        return this;
    }

    public String toStringStore() {
        return toString(SEPARATOR_STORE, "");
    }

    public String toStringDisplay(String end) {
        return toString(SEPARATOR_DISPLAY, end);
    }
}
