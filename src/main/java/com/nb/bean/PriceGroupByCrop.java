package com.nb.bean;

import java.util.List;

/**
 * Followed prices grouped by crop.
 */
public class PriceGroupByCrop {
    public List<PriceGroup> grouplist;
}
