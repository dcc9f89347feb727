/*
 * Turns a JSON group object into a CPList tagged with the caller's module type, plus one
 * cpimagelist for each usable entry of its "list" array. The group-level keys ctime, name, num,
 * gid and list must all be present, or the whole parse ends in AssertionError. Each item is parsed
 * inside its own try, so a malformed entry is dropped and the rest are kept. parseRoot follows the
 * same path and also sets root on every item.
 */
package com.nb.utils;

import com.nb.bean.CPList;
import com.nb.bean.Enum.CPModuleType;
import com.nb.bean.cpimagelist;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CPParser {
    public static CPList parse(JSONObject object, CPModuleType type) {
        CPList list = new CPList();
        try {
            list.CPType = type;
            list.ctime = object.getLong("ctime");
            list.name = StringUtil.getJsonString(object, "name");
            list.num = StringUtil.getJsonString(object, "num");
            list.gid = object.getInt("gid");
            list.list = new ArrayList<>();
            // org.json's getJSONArray throws when "list" is missing or is not an array, so such a
            // group fails through the outer catch instead of yielding an empty list.
            JSONArray jsonArray = object.getJSONArray("list");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Per-item catch: for entries [ok, missing past, ok], list.list ends with two
                    // items and the bad entry is only logged.
                    try {
                        JSONObject itemObject = jsonArray.getJSONObject(i);
                        // Unlike CPIMAGELISTParser.parse, lid is not read for these items.
                        cpimagelist item = new cpimagelist();
                        item.title = StringUtil.getJsonString(itemObject, "title");
                        item.image = StringUtil.getJsonString(itemObject, "image");
                        item.detail = StringUtil.getJsonString(itemObject, "detail");
                        item.past = itemObject.getBoolean("past");
                        item.id = itemObject.getInt("id");
                        item.imageraw = StringUtil.getJsonString(itemObject, "imageraw");
                        list.list.add(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AssertionError("parse QA failed!");
        }
    }

    // Same as parse, but every item is marked as root.
    public static CPList parseRoot(JSONObject object, CPModuleType type) {
        CPList list = new CPList();
        try {
            list.CPType = type;
            list.ctime = object.getLong("ctime");
            list.name = StringUtil.getJsonString(object, "name");
            list.num = StringUtil.getJsonString(object, "num");
            list.gid = object.getInt("gid");
            list.list = new ArrayList<>();
            JSONArray jsonArray = object.getJSONArray("list");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject itemObject = jsonArray.getJSONObject(i);
                        cpimagelist item = new cpimagelist();
                        item.title = StringUtil.getJsonString(itemObject, "title");
                        item.image = StringUtil.getJsonString(itemObject, "image");
                        item.detail = StringUtil.getJsonString(itemObject, "detail");
                        item.past = itemObject.getBoolean("past");
                        // The item is only added after its last field is read, so a failure on id
                        // or imageraw still drops it whole.
                        item.root = true;
                        item.id = itemObject.getInt("id");
                        item.imageraw = StringUtil.getJsonString(itemObject, "imageraw");
                        list.list.add(item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new AssertionError("parse QA failed!");
        }
    }

    public static class topic {}
}
