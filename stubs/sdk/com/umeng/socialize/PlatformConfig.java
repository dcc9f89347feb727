// Stand-in for the Umeng share SDK (com.umeng.socialize, newer 6.x API): platform app keys. No
// platform SDK is present in this build, so the keys are not used.
package com.umeng.socialize;

public class PlatformConfig {
    public static void setQQZone(String appId, String appKey) {
    }

    public static void setWeixin(String appId, String appSecret) {
    }
}
