/*
 * Plain data holder for one answer: ids, time, text, author fields, two int counts and two flags,
 * with no methods.
 */
package com.nb.bean;

/**
 * An answer to a question.
 */
public class Answer {
    public long answer_id;
    public long answer_time;
    public String answer_content;
    public long answerer_id;
    public String answerer_name;
    public String answerer_image;
    public int vote_count;
    public int replay_count;
    public boolean isvote;
    public boolean isadopt;
}
