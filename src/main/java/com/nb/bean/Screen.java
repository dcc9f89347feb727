package com.nb.bean;

import java.util.List;

/**
 * A group of breed screening conditions.
 */
public class Screen {
    public String sname;
    public List<ScreenConditions> list;
}
