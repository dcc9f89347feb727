package com.nb.bean;

/**
 * A topic found by search.
 */
public class SearchTopic {
    public long tid;
    public String name;
    public String image;
    public int countNews;
    public int countQuestion;
    public boolean isFocus;
}
