package com.nb.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A row of the hot-news feed (apiGetNewNews), cached in NewNewsListTable. imgcount -1 marks the
 * "load newer" row the list inserts itself.
 */
@Table(name = "newNewsList")
public class NewNewsList extends Model {
    @Column
    public long nid;
    @Column
    public long created;
    @Column
    public int type;
    @Column
    public int imgcount;
    @Column
    public String title;
    @Column
    public String user_name;
    @Column
    public String user_image;
    /** Image URLs separated by ';'. */
    @Column
    public String outimg;
    @Column
    public boolean liked;
    @Column
    public int commentcount;
}
