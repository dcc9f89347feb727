package com.nb.utils;

import android.os.Parcel;

/**
 * Writes values to a Parcel as strings; readFromParcel reads them back in the same order.
 */
public class ParcelUtils {

    public static void writeToParcel(Parcel dest, String value) {
        dest.writeString(value);
    }

    public static void writeToParcel(Parcel dest, Double value) {
        dest.writeString(value == null ? null : String.valueOf(value));
    }

    public static String readFromParcel(Parcel in) {
        return in.readString();
    }
}
