package com.nb.bean;

/**
 * A topic I follow (ask screen topic choice).
 */
public class MyTopic {
    public String tagname;
}
