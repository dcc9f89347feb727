// Stand-in for the Umeng share SDK (com.umeng.socialize, newer 6.x API): the result of one share.
// onStart has an empty default because some of our listeners do not implement it.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    default void onStart(SHARE_MEDIA platform) {
    }

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
