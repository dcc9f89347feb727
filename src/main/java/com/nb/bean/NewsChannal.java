package com.nb.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.List;

/**
 * A news channel and its topics (items); cached in NewsChannalTable, ordered by nclid.
 */
@Table(name = "newsChannal")
public class NewsChannal extends Model {
    @Column
    public long nclid;
    @Column
    public String nclname;

    public List<NewsCh> items;
    /** Selection in the channel list; not stored. */
    public boolean isCheck;
}
