/*
 * ActiveAndroid model of table newsComments; news_id ties each row to its news item, and
 * NewsCommentTable queries on that column.
 */
package com.nb.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A comment on a news item; NewsCommentTable looks comments up by news_id.
 */
@Table(name = "newsComments")
public class NewsComments extends Model {
    @Column
    public long news_id;
    /**
     * comment_id identifies the comment itself, apart from the row id that Model assigns.
     */
    @Column
    public long comment_id;
    @Column
    public long created;
    @Column
    public String content;
    @Column
    public long uid;
    @Column
    public String uname;
    @Column
    public String uimage;
    @Column
    public int u_level;
    @Column
    public String u_lvname;
    @Column
    public String u_lvimage;
}
