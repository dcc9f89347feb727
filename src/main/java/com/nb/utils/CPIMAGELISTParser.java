/*
 * Builds a cpimagelist from one JSON object by copying seven keyed fields. Any JSONException from
 * a missing or mistyped key is printed and rethrown as AssertionError, so callers get either a
 * fully filled item or an unchecked error.
 */
package com.nb.utils;

import com.nb.bean.cpimagelist;

import org.json.JSONException;
import org.json.JSONObject;

public class CPIMAGELISTParser {
    public static cpimagelist parse(JSONObject object) {
        cpimagelist item = new cpimagelist();
        try {
            item.title = StringUtil.getJsonString(object, "title");
            item.image = StringUtil.getJsonString(object, "image");
            item.detail = StringUtil.getJsonString(object, "detail");
            item.past = object.getBoolean("past");
            item.id = object.getInt("id");
            item.imageraw = StringUtil.getJsonString(object, "imageraw");
            item.lid = object.getLong("lid");
            return item;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AssertionError("parse QA failed!");
        }
    }
}
