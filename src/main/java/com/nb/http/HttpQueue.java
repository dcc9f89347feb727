package com.nb.http;

import android.content.Context;

/**
 * Called once at start-up. Requests go through HttpSingle, which builds its one Volley queue on
 * first use, so there is nothing to set up here.
 */
public class HttpQueue {

    public static void init(Context context) {
    }
}
