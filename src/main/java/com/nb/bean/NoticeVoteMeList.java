package com.nb.bean;

/**
 * A notice that my answer got a vote.
 */
public class NoticeVoteMeList {
    public long qid;
    public long time;
    public String username;
    public String userimage;
    public String qtitle;
    /** Comma-separated image URLs. */
    public String qimage;
}
