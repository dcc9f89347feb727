// Replacement of the app's web API for runs and tests: the in-memory state of the replacement
// server (users, tokens, feed items, comments, likes, follows), seeded from a JSON file.
package com.nb.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Seed format (every key optional; times are epoch seconds):
 * <pre>
 * {
 *   "users": [{"uid": 1, "phone": "13800000001", "password": "secret1", "name": "...",
 *              "image": "url", "role": "...", "sex": "...", "qianming": "signature",
 *              "vNum": "...", "points": 0,
 *              "token": "t1",        // a login token issued at start (lets a run start signed in)
 *              "follows": [2],       // uids this user follows
 *              "topics": [5]}],      // topic ids this user subscribes to
 *   "news":   [{"nid": 101, "type": 1, "title": "...", "outimg": "url1;url2;url3",
 *              "imgcount": 3,        // if absent: the number of urls in outimg
 *              "uid": 1,             // author; gives user_name/user_image unless those are given
 *              "user_name": "...", "user_image": "url",
 *              "created": 1500000000, "age": 3600,   // age: seconds before server start, used
 *                                                    // when created is absent (absent both: start)
 *              "likes": [2]}],       // uids that like the item
 *   "circle": [ same fields as news ],
 *   "comments": [{"nid": 101, "uid": 2, "content": "...", "created" or "age"}]
 * }
 * </pre>
 * Missing uid/nid values are numbered after the highest given one. news and circle items share
 * one nid space (both open the same article screen).
 */
class Store {
    final long startTime = now();
    final Map<Long, JSONObject> users = new LinkedHashMap<>();
    /** uid -> the token of its latest login. */
    final Map<Long, String> tokens = new HashMap<>();
    /** phone -> failed password logins since the last good one. */
    final Map<String, Integer> loginFailures = new HashMap<>();
    /** phone -> verify code sent to it (filled by the SMS request). */
    final Map<String, String> verifyCodes = new HashMap<>();
    final List<JSONObject> news = new ArrayList<>();
    final List<JSONObject> circle = new ArrayList<>();
    final List<JSONObject> comments = new ArrayList<>();
    /** nid -> uids that like it. */
    final Map<Long, Set<Long>> likes = new HashMap<>();
    /** uid -> uids it follows. */
    final Map<Long, Set<Long>> follows = new HashMap<>();
    /** uid -> topic ids it subscribes to. */
    final Map<Long, Set<Long>> topics = new HashMap<>();
    /** Shares {uid, sid, type, platform, created} the app reported, oldest first. */
    final List<JSONObject> shares = new ArrayList<>();
    /** The whole seed as loaded, for the areas' own parts. */
    JSONObject seed = new JSONObject();
    private long lastId;

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    synchronized long nextId() {
        return ++lastId;
    }

    static Set<Long> set(Map<Long, Set<Long>> map, long key) {
        Set<Long> s = map.get(key);
        if (s == null) {
            s = new LinkedHashSet<>();
            map.put(key, s);
        }
        return s;
    }

    void load(String path) throws IOException {
        seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        JSONArray us = array(seed, "users"), ns = array(seed, "news"), cs = array(seed, "circle");
        for (Object o : us) lastId = Math.max(lastId, ((JSONObject) o).getLongValue("uid"));
        for (Object o : ns) lastId = Math.max(lastId, ((JSONObject) o).getLongValue("nid"));
        for (Object o : cs) lastId = Math.max(lastId, ((JSONObject) o).getLongValue("nid"));
        for (Object o : us) {
            JSONObject u = (JSONObject) o;
            long uid = u.getLongValue("uid");
            if (uid == 0) u.put("uid", uid = nextId());
            users.put(uid, u);
            if (u.getString("token") != null) tokens.put(uid, u.getString("token"));
            for (Object f : array(u, "follows")) set(follows, uid).add(((Number) f).longValue());
            for (Object t : array(u, "topics")) set(topics, uid).add(((Number) t).longValue());
        }
        loadItems(ns, news);
        loadItems(cs, circle);
        for (Object o : array(seed, "comments")) {
            JSONObject c = (JSONObject) o;
            c.put("comment_id", nextId());
            c.put("created", created(c));
            comments.add(c);
        }
    }

    private void loadItems(JSONArray seed, List<JSONObject> into) {
        for (Object o : seed) {
            JSONObject it = (JSONObject) o;
            if (it.getLongValue("nid") == 0) it.put("nid", nextId());
            it.put("created", created(it));
            for (Object u : array(it, "likes")) set(likes, it.getLongValue("nid")).add(((Number) u).longValue());
            into.add(it);
        }
    }

    long created(JSONObject o) {
        if (o.containsKey("created")) return o.getLongValue("created");
        return startTime - o.getLongValue("age");
    }

    static JSONArray array(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    JSONObject userByPhone(String phone) {
        for (JSONObject u : users.values()) {
            if (u.getString("phone") != null && u.getString("phone").equals(phone)) return u;
        }
        return null;
    }

    int commentCount(long nid) {
        int n = 0;
        for (JSONObject c : comments) {
            if (c.getLongValue("nid") == nid) n++;
        }
        return n;
    }

    int fansCount(long uid) {
        int n = 0;
        for (Set<Long> s : follows.values()) {
            if (s.contains(uid)) n++;
        }
        return n;
    }
}
