// Stand-in for the Umeng share SDK (com.umeng.socialize, newer 6.x API): one share, or the share
// board. open() shows a dialog listing the platforms given to setDisplayList and then the buttons
// given to addButton, and hands the tapped entry to the board callback. No platform client or SDK
// is present in this build and nothing leaves the machine: share() completes a share only for a
// platform the run has an account on, the same UMShareAPI.platformProfiles that sign-in answers
// from (WeChat's for WEIXIN_CIRCLE and WEIXIN_FAVORITE, QQ's for QZONE), e.g.
//     UMShareAPI.platformProfiles.put(SHARE_MEDIA.WEIXIN, profile);
// The callback then gets onStart and onResult; without an account, onStart and onError. Both on
// the main looper.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener callback;
    private UMWeb web;
    private final List<SnsPlatform> displayList = new ArrayList<SnsPlatform>();
    private final List<SnsPlatform> buttons = new ArrayList<SnsPlatform>();
    private ShareBoardlistener boardListener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    /** The platforms the board lists, in this order, ahead of any addButton entries. */
    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList.clear();
        for (SHARE_MEDIA media : platforms) {
            displayList.add(media.toSnsPlatform());
        }
        return this;
    }

    /**
     * A board button of the app's own. showWord is its label (a string resource of that name when
     * the app has one), keyword the key the board callback can test; the icons are not drawn.
     */
    public ShareAction addButton(String showWord, String keyword, String icon, String grayIcon) {
        SnsPlatform entry = new SnsPlatform();
        entry.mShowWord = showWord;
        entry.mKeyword = keyword;
        buttons.add(entry);
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public void open() {
        final List<SnsPlatform> entries = new ArrayList<SnsPlatform>(displayList);
        entries.addAll(buttons);
        String[] labels = new String[entries.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = label(entries.get(i).mShowWord);
        }
        new AlertDialog.Builder(activity)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SnsPlatform entry = entries.get(which);
                        if (boardListener != null) {
                            boardListener.onclick(entry, entry.mPlatform);
                        }
                    }
                })
                .show();
    }

    private String label(String showWord) {
        int id = activity.getResources().getIdentifier(showWord, "string", activity.getPackageName());
        return id != 0 ? activity.getString(id) : showWord;
    }

    public void share() {
        final SHARE_MEDIA media = platform;
        final UMShareListener listener = callback;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(media);
                if (media != null && UMShareAPI.platformProfiles.containsKey(account(media))) {
                    listener.onResult(media);
                } else {
                    listener.onError(media, new IllegalStateException(
                            "no " + media + " account signed in for this run; nothing was shared"));
                }
            }
        });
    }

    /** The platform whose account shares to media. */
    private static SHARE_MEDIA account(SHARE_MEDIA media) {
        switch (media) {
            case WEIXIN_CIRCLE:
            case WEIXIN_FAVORITE:
                return SHARE_MEDIA.WEIXIN;
            case QZONE:
                return SHARE_MEDIA.QQ;
            default:
                return media;
        }
    }
}
