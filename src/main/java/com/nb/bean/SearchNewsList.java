package com.nb.bean;

/**
 * A news item found by search.
 */
public class SearchNewsList {
    public long nid;
    public int type;
    public String title;
    public String from;
    public String image;
    public String user_name;
    public String user_image;
    public boolean liked;
    public int commentcount;
}
