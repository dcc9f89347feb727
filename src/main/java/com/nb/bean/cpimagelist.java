package com.nb.bean;

/**
 * An image item of a product group.
 */
public class cpimagelist {
    public int id;
    public long lid;
    public String title;
    public String image;
    /** Comma-separated full-size image URLs. */
    public String imageraw;
    public String detail;
    public boolean past;
    public boolean root;
}
