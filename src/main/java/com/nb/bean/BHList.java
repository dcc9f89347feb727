package com.nb.bean;

/**
 * A disease/pest match of a symptom search.
 */
public class BHList {
    public long id;
    public String name;
    public String image;
    public String detail;
    /** Percentage shown as "相似度 x%". */
    public String Similarity;
}
