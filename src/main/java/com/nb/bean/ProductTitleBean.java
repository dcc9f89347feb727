/*
 * Holder for a product page's head: ids, owner, title texts, a double level and a focus flag.
 */
package com.nb.bean;

/**
 * The head of a product page.
 */
public class ProductTitleBean {
    public long tid;
    public long uid;
    public String uname;
    public String product_titlebar_title;
    public String product_headimg;
    public String product_fans;
    public String product_role;
    public double procuct_level;
    public boolean isFocus;
}
