package com.nb.bean.Enum;

import com.nb.bean.PmMessage;

/**
 * Kinds of question notices.
 */
public enum NotifyModuleType {
    FOCUS,  //关注的问题
    INVITE, //邀请我的
    REPLY,  //回复我的
    AGREE,  //赞同我的
    ACCEPT; //采纳我的

    /**
     * Sum of the five unread counts that PmMessage holds from push messages.
     */
    public static int getTotalUnreadCountFromPush() {
        return PmMessage.getwdfocusUnread() + PmMessage.getwdinviteUnread()
                + PmMessage.getwdreplyUnread() + PmMessage.getwdagreeUnread()
                + PmMessage.getwdacceptUnread();
    }
}
