package com.nb.utils;

import android.text.Html;

import com.nb.bean.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * String, JSON and time helpers. Timestamps are in seconds.
 */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Mainland mobile number: 11 digits starting with 1. */
    public static boolean isValidPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** 6 to 15 characters. */
    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 15;
    }

    /** 2 to 15 characters. */
    public static boolean isValidName(String name) {
        return name != null && name.length() >= 2 && name.length() <= 15;
    }

    public static boolean isValidUsername(String username) {
        return isValidName(username);
    }

    /** The value of key as a string; "" when the key is missing or null. */
    public static String getJsonString(JSONObject json, String key) {
        if (json == null || !json.has(key) || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    /** The value of key as a boolean (true or "true"); false when missing. Never throws. */
    public static boolean getBoolean(JSONObject json, String key) {
        return json != null && json.optBoolean(key, false);
    }

    /** The text of an HTML fragment, tags removed and entities decoded. */
    public static String extractTextFromHtml(String html) {
        if (isEmpty(html)) {
            return html;
        }
        return Html.fromHtml(html).toString().trim();
    }

    /**
     * Turns each mentioned name ("@name", as listed in atNameList) in text into a link
     * <a href="/user/uid">@name</a> when toHtml is set, and adds the uid of every mention found to
     * atUids. Longer names win where one name starts another.
     */
    public static String replaceAtUserNameToHtml(String text, List<String> atNameList,
                                                 Map<String, User> atUserMap, JSONArray atUids,
                                                 boolean toHtml) {
        if (isEmpty(text) || atNameList == null || atNameList.isEmpty()) {
            return text;
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            String match = null;
            for (String name : atNameList) {
                if (!isEmpty(name) && atUserMap.containsKey(name) && text.startsWith(name, i)
                        && (match == null || name.length() > match.length())) {
                    match = name;
                }
            }
            if (match == null) {
                sb.append(text.charAt(i));
                i++;
                continue;
            }
            User user = atUserMap.get(match);
            atUids.put(user.uid);
            if (toHtml) {
                sb.append("<a href=\"/user/").append(user.uid).append("\">").append(match).append("</a>");
            } else {
                sb.append(match);
            }
            i += match.length();
        }
        return sb.toString();
    }

    private static String format(String pattern, long ts) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(ts * 1000));
    }

    /** Relative time: 刚刚, N分钟前, N小时前, N天前 (under a week), else yyyy-MM-dd. */
    public static String tsToHuman(long ts) {
        long diff = System.currentTimeMillis() / 1000 - ts;
        if (diff < 60) {
            return "刚刚";
        } else if (diff < 3600) {
            return diff / 60 + "分钟前";
        } else if (diff < 24 * 3600) {
            return diff / 3600 + "小时前";
        } else if (diff < 7 * 24 * 3600) {
            return diff / (24 * 3600) + "天前";
        }
        return format("yyyy-MM-dd", ts);
    }

    /** yyyy-MM-dd HH:mm */
    public static String tsToHumanShort(long ts) {
        return format("yyyy-MM-dd HH:mm", ts);
    }

    /** MM-dd HH:mm */
    public static String tsToHumanShortShort(long ts) {
        return format("MM-dd HH:mm", ts);
    }

    /** yyyy-MM-dd */
    public static String tsToHumanYYMMDD(long ts) {
        return format("yyyy-MM-dd", ts);
    }

    /** MM-dd */
    public static String tsToHumanMMDD(long ts) {
        return format("MM-dd", ts);
    }
}
