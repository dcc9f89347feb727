// Stand-in for the Rong Cloud IM kit's logger (io.rong.imkit): writes to the Android log.
package io.rong.imkit;

import android.util.Log;

public class RLog {
    public static void d(Object obj, String tag, String msg) {
        Log.d(tag, msg);
    }
}
