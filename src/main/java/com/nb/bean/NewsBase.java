package com.nb.bean;

/**
 * A favourite news item.
 */
public class NewsBase {
    public long nid;
    public String title;
    public String image;
    public String from;
}
