/*
 * Holder for a machinery-service offer page; every field, price and counts included, is a String.
 */
package com.nb.bean;

/**
 * A machinery-service offer page.
 */
public class ZjsDetail {
    public String njt_title;
    public String hits;
    public String zjs_price;
    public String address;
    public String jq_count;
    public String ntypername;
    public String wtypename;
    public String comments;
    public String contactMobileNumber;
}
