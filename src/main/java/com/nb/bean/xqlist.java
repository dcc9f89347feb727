package com.nb.bean;

/**
 * A detail line of a product (title: content).
 */
public class xqlist {
    public String title;
    public String content;
}
