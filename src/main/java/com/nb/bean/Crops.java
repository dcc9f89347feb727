package com.nb.bean;

/**
 * A crop of the tool crop picker.
 */
public class Crops {
    public long zid;
    public String cropname;
    public String cropimage;
}
