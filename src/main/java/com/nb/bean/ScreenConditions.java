package com.nb.bean;

/**
 * A breed screening condition.
 */
public class ScreenConditions {
    public String scname;
    public boolean isChecked;
}
