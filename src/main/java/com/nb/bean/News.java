package com.nb.bean;

/**
 * The body of a news page (NewsContent.meta).
 */
public class News {
    public long nid;
    public String title;
    /** HTML. */
    public String content;
    public long created;
    public String user_image;
    public int imgcount;
    /** Image URLs separated by ';'. */
    public String image;
    public boolean liked;
    public int likecount;
    public boolean iscollect;
    public int goods;
    public long goods_id;
}
