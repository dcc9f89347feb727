package com.nb.bean;

/**
 * A company of the company list.
 */
public class CompanyList {
    public long id;
    public String title;
    public String image;
    public boolean is_friend;
}
