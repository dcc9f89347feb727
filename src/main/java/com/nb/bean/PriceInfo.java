package com.nb.bean;

/**
 * One day's price of a crop at a market.
 */
public class PriceInfo {
    /** The day (timestamp). */
    public long data;
    public String price;
}
