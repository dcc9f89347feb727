// Stand-in for the Umeng share SDK (com.umeng.socialize, newer 6.x API): an image to share, from a
// resource id or a URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private int resId;
    private String url;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public UMImage(Context context, String url) {
        this.url = url;
    }
}
