package com.nb.bean;

/**
 * A disease/pest detail page.
 */
public class BHDetail {
    public long bhid;
    public String bhname;
    /** HTML. */
    public String symptom;
    /** HTML. */
    public String incidence;
    /** Comma-separated image URLs. */
    public String images;
    public boolean isfavorites;
}
