package com.nb.bean;

import java.util.List;

/**
 * Followed prices grouped by market.
 */
public class PriceGroupByMarket {
    public List<PriceGroup> grouplist;
}
