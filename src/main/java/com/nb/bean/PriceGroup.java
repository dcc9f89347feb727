package com.nb.bean;

/**
 * A followed crop price at a market; id is the crop id.
 */
public class PriceGroup {
    public long id;
    public String cropname;
    public long mid;
    public String market;
    public String price;
    public boolean isdrop;
}
