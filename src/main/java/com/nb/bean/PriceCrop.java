package com.nb.bean;

/**
 * A crop that can be added to a price group.
 */
public class PriceCrop {
    public long cid;
    public String cropname;
}
