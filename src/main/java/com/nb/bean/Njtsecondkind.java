package com.nb.bean;

/**
 * A machinery type; xz marks it chosen.
 */
public class Njtsecondkind {
    public long typeid;
    public String typename;
    public boolean xz;
}
