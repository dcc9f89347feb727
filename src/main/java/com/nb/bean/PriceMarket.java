package com.nb.bean;

/**
 * A market of the price screens.
 */
public class PriceMarket {
    public long mid;
    public String market;
}
