package com.nb.bean;

/**
 * A question found by search.
 */
public class SearchQAList {
    public long qid;
    public long created;
    public String question_title;
    /** Comma-separated image URLs. */
    public String image;
    public int answer_number;
    public boolean isSolve;
    public long topic_id;
    public String topic_name;
    /** "company", "product" or another topic kind. */
    public String topic_type;
    public long product_id;
}
