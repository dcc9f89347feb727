package com.nb.bean;

/**
 * The question of a question page.
 */
public class Question {
    public long question_id;
    public String question_title;
    /** HTML. */
    public String question_content;
    public long uid;
    public String asker_name;
    public long created;
    public int hits;
    public String tag;
    public long tag_id;
    /** "company", "product" or another topic kind. */
    public String topic_type;
    public long product_id;
    public boolean isfavorites;
}
