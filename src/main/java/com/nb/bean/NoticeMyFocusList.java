package com.nb.bean;

/**
 * A new answer on a question I follow.
 */
public class NoticeMyFocusList {
    public long qid;
    public long time;
    public String username;
    public String answer;
    public String qtitle;
    /** Comma-separated image URLs. */
    public String qimage;
    public boolean isvote;
    public boolean isadopt;
    public int votecount;
    public int replycount;
}
