package com.nb.bean;

/**
 * A treatment plan on a disease/pest page; uid 0 means no author.
 */
public class BHPlanList {
    public long planid;
    public long uid;
    public String uname;
    public String uimage;
    public String role;
    public String title;
    public String detail;
    public boolean isvote;
    public int votecount;
}
