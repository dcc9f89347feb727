package com.nb.bean;

/**
 * A supply/demand/presell offer row.
 */
public class SDList {
    public long sd_id;
    /** "supply", "demand" or "booking". */
    public String sd_type;
    public String sd_title;
    public String sd_price;
    public String sd_addr;
    /** Comma-separated image URLs. */
    public String sd_image;
    public long sd_time;
    public long sd_listTime;
    /** Bookings of a presell offer. */
    public int sd_num;
    public boolean sd_isMine;
    /** "0" offline, "1" online, "2" in review, "3" rejected. */
    public String sd_isType;
    public boolean sd_switch;
}
