package com.nb.bean;

/**
 * A city of the machinery city picker, listed under the index letter of its name; jd/wd are
 * its longitude/latitude as text.
 */
public class ZnjCity {
    public String cityname;
    public String znj_jd;
    public String znj_wd;

    public void setcityname(String cityname) {
        this.cityname = cityname;
    }

    /** Upper-case first letter of the name's pinyin (or Latin) spelling, '#' when there is none. */
    public char getSearchKey() {
        return SearchKey.of(cityname);
    }
}
