package com.nb.bean;

/**
 * A disease/pest entry of a list.
 */
public class WormList {
    public long id;
    public String name;
    public String image;
}
