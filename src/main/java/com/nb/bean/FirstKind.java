package com.nb.bean;

/**
 * A first-level supply/demand kind.
 */
public class FirstKind {
    public long k_id;
    public String k_name;
    public String k_image;
}
