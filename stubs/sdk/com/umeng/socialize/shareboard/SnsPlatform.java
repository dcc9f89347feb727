// Stand-in for the Umeng share SDK (com.umeng.socialize, newer 6.x API): one entry of the share
// board. For a platform mPlatform is set; for a button added by ShareAction.addButton it is null,
// mShowWord is addButton's first argument and mKeyword its second.
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
    public String mShowWord;
    public String mKeyword;
    public SHARE_MEDIA mPlatform;
}
