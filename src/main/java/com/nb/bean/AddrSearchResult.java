package com.nb.bean;

/**
 * A place from the map place search (nearby or by region).
 */
public class AddrSearchResult {
    public String title;
    public String address;
    public Location location;
    public AdInfo ad_info;

    public static class Location {
        public double lat;
        public double lng;
    }

    public static class AdInfo {
        public String province;
        public String city;
        public String district;
    }
}
