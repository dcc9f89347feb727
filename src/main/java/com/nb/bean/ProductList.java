package com.nb.bean;

/**
 * A product of a product group.
 */
public class ProductList {
    public long id;
    public String title;
    public String image;
    /** Comma-separated full-size image URLs. */
    public String imageraw;
    public String detail;
    public boolean past;
}
