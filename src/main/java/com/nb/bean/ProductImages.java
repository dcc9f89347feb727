package com.nb.bean;

/**
 * An image of a product.
 */
public class ProductImages {
    public String title;
    public String image;
    /** Comma-separated full-size image URLs. */
    public String imageraw;
    public String detail;
}
