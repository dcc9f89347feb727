/*
 * Serializable holder for one machinery offer; price, distance and type names are kept as text,
 * and the start and end dates as long.
 */
package com.nb.bean;

import java.io.Serializable;

/**
 * A farm-machinery offer; nj_type 1-4 picks the row kind.
 */
public class NJTList implements Serializable {
    public long njt_id;
    public int nj_type;
    public String njt_title;
    public String price;
    public String address;
    public String ntypername;
    public String wtypename;
    public long startDate;
    public long endDate;
    public String njt_distance;
    public int zhuangtai;
}
