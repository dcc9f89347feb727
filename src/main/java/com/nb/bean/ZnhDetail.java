/*
 * Same shape as ZjsDetail, with znh_price in place of zjs_price and an extra znh_gdtype; all
 * fields are Strings.
 */
package com.nb.bean;

/**
 * A machinery-demand offer page.
 */
public class ZnhDetail {
    public String njt_title;
    public String hits;
    public String znh_price;
    public String address;
    public String jq_count;
    public String ntypername;
    public String wtypename;
    public String znh_gdtype;
    public String comments;
    public String contactMobileNumber;
}
