// Stand-in for the Umeng share SDK (com.umeng.socialize, newer 6.x API): the share platforms our
// share boards list. Only the platforms our code names; toSnsPlatform() gives the board entry.
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

public enum SHARE_MEDIA {
    QQ("QQ"),
    QZONE("QQ空间"),
    WEIXIN("微信"),
    WEIXIN_CIRCLE("微信朋友圈"),
    WEIXIN_FAVORITE("微信收藏"),
    SINA("新浪微博"),
    GENERIC("通用");

    private final String showWord;

    SHARE_MEDIA(String showWord) {
        this.showWord = showWord;
    }

    /** The share board entry of this platform: its label, its keyword (the enum's name) and itself. */
    public SnsPlatform toSnsPlatform() {
        SnsPlatform platform = new SnsPlatform();
        platform.mShowWord = showWord;
        platform.mKeyword = toString();
        platform.mPlatform = this;
        return platform;
    }
}
