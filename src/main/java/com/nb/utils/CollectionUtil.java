/*
 * Treats a null list and an empty list alike as empty.
 */
package com.nb.utils;

import java.util.List;

public class CollectionUtil {

    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }
}
