package com.nb.bean;

/**
 * A supply/demand/presell offer page.
 */
public class SDInfo {
    public long sd_id;
    /** "supply", "demand" or "booking". */
    public String sd_type;
    public String sd_title;
    public String sd_detail;
    public long sd_kindid;
    public String sd_name;
    public String sd_kindNmae;
    public String sd_price;
    public String sd_number;
    public String sd_addr;
    /** Comma-separated image URLs. */
    public String sd_image;
    public long sd_time;
    public long sd_listTime;
    /** Bookings of a presell offer. */
    public int sd_num;
    public int sd_hits;
    public long sd_uid;
    public String sd_uname;
    public String sd_uimage;
    public String sd_unum;
    public boolean sd_isrz;
    public boolean sd_isCollect;
    public boolean sd_isNum;
}
