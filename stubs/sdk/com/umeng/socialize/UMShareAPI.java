// Stand-in for the Umeng share SDK (com.umeng.socialize, newer 6.x API): the share/sign-in entry
// point. No platform client is present in this build, so sign-in answers only from what the run
// sets: a test or start-up code puts the profile a platform should return into
// UMShareAPI.platformProfiles, e.g.
//     Map<String, String> p = new HashMap<>();
//     p.put("unionid", "..."); p.put("screen_name", "..."); p.put("iconurl", "...");
//     UMShareAPI.platformProfiles.put(SHARE_MEDIA.WEIXIN, p);
// getPlatformInfo then calls onStart and onComplete with a copy of that map; with no entry for the
// platform it calls onStart and onError. Callbacks run on the main looper.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UMShareAPI {
    /** The profile each platform's sign-in returns in this run; empty unless a test or run fills it. */
    public static final Map<SHARE_MEDIA, Map<String, String>> platformProfiles =
            new ConcurrentHashMap<SHARE_MEDIA, Map<String, String>>();

    /** The action code passed to UMAuthListener for a profile request. */
    private static final int ACTION_GET_PROFILE = 2;

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        final Map<String, String> profile = platformProfiles.get(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (profile != null) {
                    listener.onComplete(platform, ACTION_GET_PROFILE, new HashMap<String, String>(profile));
                } else {
                    listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException(
                            "no " + platform + " account signed in for this run"));
                }
            }
        });
    }

    /** Platform clients answer through activity results; none exist here, so there is nothing to read. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
