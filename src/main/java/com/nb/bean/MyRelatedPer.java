package com.nb.bean;

/**
 * A fan or followed user.
 */
public class MyRelatedPer {
    public long uid;
    public String uname;
    public String uimage;
    public boolean isfocus;
}
