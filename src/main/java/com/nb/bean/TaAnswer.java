package com.nb.bean;

/**
 * An answer of another user, with its question.
 */
public class TaAnswer {
    public long qid;
    public String qtitle;
    public String qimage;
    public String answer;
    public long answer_time;
}
