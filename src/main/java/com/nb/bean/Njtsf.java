package com.nb.bean;

/**
 * A province of a machinery service area; xz marks it chosen.
 */
public class Njtsf {
    public long proid;
    public String proname;
    public boolean xz;
}
