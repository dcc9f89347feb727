package com.nb.bean;

/**
 * A favourite disease/pest entry.
 */
public class BHBase {
    public long id;
    public String name;
    public String image;
    public String detail;
}
