package com.nb.bean;

/**
 * A user or company found by search.
 */
public class SearchUser {
    public long uid;
    public String uname;
    public String uimage;
    public boolean isfriend;
}
