package com.nb.bean;

/**
 * A product category of my products.
 */
public class ProductFenlei {
    public long pfid;
    public String pfname;
    public String pfimage;
    public int imageCount;
}
