package com.nb.bean;

/**
 * The head of a company page.
 */
public class CompanyTitleBean {
    public String name;
    public String image;
    public String location;
    public String level;
    public String points;
    public String fans;
    public String role;
    public String tel;
    public boolean isfocus;
}
