// Stand-in for the Umeng common SDK (com.umeng.commonsdk): start-up with the app key and channel.
// There is no Umeng service here, so nothing is set up.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
