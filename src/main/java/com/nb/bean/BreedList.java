package com.nb.bean;

/**
 * A variety found by the breed screening.
 */
public class BreedList {
    public long bid;
    public String bname;
    public String bimage;
}
