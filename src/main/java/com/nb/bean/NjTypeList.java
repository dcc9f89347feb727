package com.nb.bean;

/**
 * A machinery type of the type filter; type_id 0 means all.
 */
public class NjTypeList {
    public long type_id;
    public String type_name;
}
