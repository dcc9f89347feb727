package com.nb.bean;

/**
 * A notice that I was invited to answer.
 */
public class NoticeInviteMeList {
    public long qid;
    public long time;
    public String username;
    public String userimage;
    public String qtitle;
    /** Comma-separated image URLs. */
    public String qimage;
}
