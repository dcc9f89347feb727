// Stand-in for the Rong Cloud IM kit (io.rong.imkit). There is no IM service here: connect makes
// no connection, and starting a chat only logs that chat is unavailable (no chat screen exists).
package io.rong.imkit;

import android.content.Context;
import android.util.Log;

import io.rong.imlib.RongIMClient;

public class RongIM {
    private static final String TAG = "RongIM";
    private static final RongIM INSTANCE = new RongIM();

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        Log.d(TAG, "connect: no IM service in this build, not connected");
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        Log.d(TAG, "startPrivateChat(" + targetId + "): no IM service in this build");
    }
}
