/*
 * Another user's profile: MyInfo's fields without sex and tel, plus answer and ask counts and
 * three relation flags.
 */
package com.nb.bean;

/**
 * Another user's profile.
 */
public class TaInfo {
    public String name;
    public String image;
    public String role;
    public String vNum;
    public String qianming;
    public int dingyue_count;
    public int focus_count;
    public int fans_count;
    public int points;
    public int answer_count;
    public int ask_count;
    public boolean isfriend;
    public boolean isfans;
    public boolean isfocus;
}
