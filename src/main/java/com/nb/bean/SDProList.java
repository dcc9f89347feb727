package com.nb.bean;

/**
 * A province of the supply/demand filter; proid 0 means the whole country.
 */
public class SDProList {
    public long proid;
    public String pro;
}
