package com.nb.bean;

/**
 * A city of the city pickers, listed under the index letter of its name.
 */
public class City {
    public String cityname;

    public void setcityname(String cityname) {
        this.cityname = cityname;
    }

    /** Upper-case first letter of the name's pinyin (or Latin) spelling, '#' when there is none. */
    public char getSearchKey() {
        return SearchKey.of(cityname);
    }
}
