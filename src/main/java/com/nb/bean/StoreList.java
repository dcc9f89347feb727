/*
 * Plain holder for one favourite store; store_count is kept as text.
 */
package com.nb.bean;

/**
 * A favourite store.
 */
public class StoreList {
    public long store_uid;
    public String store_uname;
    public String store_uimage;
    public String store_count;
}
