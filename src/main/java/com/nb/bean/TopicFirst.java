package com.nb.bean;

/**
 * A topic offered on first start.
 */
public class TopicFirst {
    public String tname;
    public String timage;
    public boolean ischecked;
}
