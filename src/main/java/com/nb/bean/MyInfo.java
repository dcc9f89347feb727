/*
 * Plain holder for the signed-in user's profile: text fields plus four int counts, with no
 * methods.
 */
package com.nb.bean;

/**
 * The signed-in user's profile.
 */
public class MyInfo {
    public String name;
    public String image;
    public String sex;
    public String tel;
    public String role;
    public String vNum;
    public String qianming;
    public int dingyue_count;
    public int focus_count;
    public int fans_count;
    public int points;
}
