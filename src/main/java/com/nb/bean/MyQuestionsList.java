package com.nb.bean;

/**
 * A question I asked or follow.
 */
public class MyQuestionsList {
    public long qid;
    public long qtime;
    public String qtitle;
    public String qimage;
    public int focused_count;
    public int answer_count;
}
