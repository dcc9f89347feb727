package com.nb.bean;

/**
 * A place from the map keyword suggestion.
 */
public class AddrSuggestionResult {
    public String title;
    public String address;
    public String province;
    public String city;
    public String district;
    public Location location;

    public static class Location {
        public double lat;
        public double lng;
    }
}
