package com.nb.bean;

/**
 * Unread counts of pushed notices, shown as badges: question notices (focus, invite, reply,
 * agree, accept) and new fans.
 * No push channel feeds them in this build, so each count is 0.
 */
public class PmMessage {
    public static int getwdfocusUnread() {
        return 0;
    }

    public static int getwdinviteUnread() {
        return 0;
    }

    public static int getwdreplyUnread() {
        return 0;
    }

    public static int getwdagreeUnread() {
        return 0;
    }

    public static int getwdacceptUnread() {
        return 0;
    }

    public static int getmfansUnread() {
        return 0;
    }
}
