// Stand-in for the Umeng share SDK (com.umeng.socialize, newer 6.x API): told which share board
// entry the user tapped; share_media is null for a button added by ShareAction.addButton.
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {
    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media);
}
