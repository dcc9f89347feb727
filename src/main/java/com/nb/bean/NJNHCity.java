package com.nb.bean;

/**
 * The city the machinery list is searched around; jd/wd are longitude/latitude as text.
 */
public class NJNHCity {
    public String znj_city;
    public String znj_jd;
    public String znj_wd;
}
