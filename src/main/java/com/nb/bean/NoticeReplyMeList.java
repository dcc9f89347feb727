package com.nb.bean;

/**
 * A reply to my answer.
 */
public class NoticeReplyMeList {
    public long answerid;
    public long qid;
    public long userid;
    public String username;
    public String userimage;
    public String reply;
    public long replytime;
    public String qtitle;
    /** Comma-separated image URLs. */
    public String qimage;
}
