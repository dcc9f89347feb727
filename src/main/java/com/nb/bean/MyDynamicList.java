/*
 * ActiveAndroid model stored in table myDynamicList; MyDynamicListTable reads these rows in pages
 * ordered by created, newest first.
 */
package com.nb.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * A row of "my question activity" (a question or an answer), cached in MyDynamicListTable.
 */
@Table(name = "myDynamicList")
public class MyDynamicList extends Model {
    @Column
    public long qid;
    /**
     * MyDynamicListTable sorts on this column, and getRowLatestTimestamp returns its newest value,
     * or 0 when the table is empty.
     */
    @Column
    public long created;
    @Column
    public String focususer;
    @Column
    public boolean isquestion;
    @Column
    public String question_image;
    @Column
    public String question_title;
    @Column
    public String answer;
    @Column
    public boolean isadopt;
    @Column
    public boolean isvote;
    @Column
    public int replaycount;
    @Column
    public int votecount;
    @Column
    public long topicid;
}
