// Replacement of the app's web API for runs and tests: the supply and demand market (AppSupply:
// provinces, kinds, the market list, one user's posts, publish, edit, status, delete, refresh,
// detail, favourites, bookings, reports, stores and their favourites), the machinery service
// types and provinces of the pickers (AppFindMachine typeListjk, areaListjk), and the check of the
// SMS codes the editors send for a phone (AppPublic isValidVerifyjk, on Store.verifyCodes, which
// UserRoutes' sendSMSjk fills).
//
// Seed parts (every key optional; times as in Store: "created" or "age"):
//   "sdProvinces": [{"proid": 37, "pro": "山东"}]    a post is in a province when its province
//                                                     name contains "pro"
//   "sdKinds":     [{"k_id": 1, "k_name": "...", "k_image": "url",
//                    "second": [{"sk_name": "...", "sk_list": [{"ck_id": 101, "ck_name": "..."}]}]}]
//                  first-level kinds, their second-level rows and the third-level kinds a post has
//   "sdPosts":     [{"sd_id": 501, "uid": 1, "type": "supply|demand|booking", "title": "...",
//                    "kind_id": 101, "kind_name": "variety", "price": "...", "num": "...",
//                    "addr": "...", "province": "山东省", "jd": 0.0, "wd": 0.0, "xiangxi": "...",
//                    "image": "url1,url2", "tel": "", "telname": "", "listTime": 0, "switch": 0,
//                    "listIn": 86400 (instead of listTime: seconds after the server's start),
//                    "status": "0 offline|1 online|2 in review|3 refused", "hits": 0, "age": 60,
//                    "bookings": [2], "collects": [2]}]
//   "sdStoreFocus": [{"uid": 2, "store_uid": 1}]    stores a user keeps among his favourites
//   "njtTypes":    [[{"typeid": 1, "typename": "..."}], ...]   one list per tab of the type picker
//   "njtAreas":    [{"proid": 37, "proname": "..."}]
// Users may carry "rz": true (verified) and "v_image" (the store's badge). The replacement has no
// reviewers: a new post and a post sent online are online at once. A user has at most
// MAX_OPEN_PRESELL presell posts that are not offline.
package com.nb.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

class MarketRoutes {
    static final int MAX_OPEN_PRESELL = 6;
    private static final long DAY = 24 * 3600;

    private final ApiServer server;
    private final Store store;
    private final JSONArray provinces;
    private final JSONArray kinds;
    /** sd_id -> post, as seeded or posted. */
    private final Map<Long, JSONObject> posts = new LinkedHashMap<>();
    /** sd_id -> (uid -> time it was booked / kept as a favourite). */
    private final Map<Long, Map<Long, Long>> bookings = new LinkedHashMap<>();
    private final Map<Long, Map<Long, Long>> collects = new LinkedHashMap<>();
    /** uid -> (store uid -> time it was added to the favourites). */
    private final Map<Long, Map<Long, Long>> storeFocus = new LinkedHashMap<>();
    /** Reports received: {info_id, uid, index_id, detail}. */
    final List<JSONObject> reports = new ArrayList<>();

    private MarketRoutes(ApiServer server) {
        this.server = server;
        this.store = server.store;
        provinces = Store.array(store.seed, "sdProvinces");
        kinds = Store.array(store.seed, "sdKinds");
        for (Object o : Store.array(store.seed, "sdPosts")) {
            JSONObject p = (JSONObject) o;
            if (p.getLongValue("sd_id") == 0) p.put("sd_id", newPostId());
            p.put("created", store.created(p));
            if (p.getString("status") == null) p.put("status", "1");
            if (p.containsKey("listIn")) p.put("listTime", store.startTime + p.getLongValue("listIn"));
            long id = p.getLongValue("sd_id");
            posts.put(id, p);
            for (Object u : Store.array(p, "bookings")) times(bookings, id).put(((Number) u).longValue(), p.getLongValue("created"));
            for (Object u : Store.array(p, "collects")) times(collects, id).put(((Number) u).longValue(), p.getLongValue("created"));
        }
        long t = Store.now() - Store.array(store.seed, "sdStoreFocus").size();
        for (Object o : Store.array(store.seed, "sdStoreFocus")) {
            JSONObject f = (JSONObject) o;
            times(storeFocus, f.getLongValue("uid")).put(f.getLongValue("store_uid"), t++);
        }
    }

    static void register(ApiServer server) {
        MarketRoutes m = new MarketRoutes(server);
        server.route("AppSupply/cityListjk", m::provinces);
        server.route("AppSupply/allCategoryjk", m::allKinds);
        server.route("AppSupply/supplyCategoryjk", m::firstKinds);
        server.route("AppSupply/getCategoryByidjk", m::secondKinds);
        server.route("AppSupply/newSDListjk", m::marketList);
        server.route("AppSupply/peopleSDListjk", m::userList);
        server.route("AppSupply/myBookingjk", m::myBookings);
        server.route("AppSupply/myCollectjk", m::myFavourites);
        server.route("AppSupply/myFocusStorejk", m::myStores);
        server.route("AppSupply/newDetailjk", m::detail);
        server.route("AppSupply/newAddSDInfojk", m::add);
        server.route("AppSupply/changeSDInfojk", m::change);
        server.route("AppSupply/changeStatusjk", m::status);
        server.route("AppSupply/deletejk", m::delete);
        server.route("AppSupply/refreshSdjk", m::refresh);
        server.route("AppSupply/collectjk", m::collect);
        server.route("AppSupply/bookingjk", m::book);
        server.route("AppSupply/reportjk", m::report);
        server.route("AppSupply/callPhonejk", m::postTel);
        server.route("AppSupply/storeInfojk", m::storeInfo);
        server.route("AppSupply/focusStorejk", m::focusStore);
        server.route("AppSupply/callStorejk", m::storeTel);
        server.route("AppFindMachine/typeListjk", m::machineTypes);
        server.route("AppFindMachine/areaListjk", m::machineAreas);
        server.route("AppPublic/isValidVerifyjk", m::checkCode);
    }

    // ---- state helpers ----

    private long newPostId() {
        long id;
        do {
            id = store.nextId();
        } while (posts.containsKey(id));
        return id;
    }

    private static Map<Long, Long> times(Map<Long, Map<Long, Long>> map, long key) {
        Map<Long, Long> m = map.get(key);
        if (m == null) {
            m = new LinkedHashMap<>();
            map.put(key, m);
        }
        return m;
    }

    /** The signed-in uid, 0 for a guest (uid 0 or none), null for a uid whose token is wrong. */
    private Long viewer(ApiServer.Req r) {
        return r.num("uid", 0) == 0 ? Long.valueOf(0) : server.authUid(r);
    }

    /** The post of the request's sd_id when the signed-in uid owns it, else null. */
    private JSONObject own(ApiServer.Req r, long uid) {
        JSONObject p = posts.get(r.num("sd_id", 0));
        return p != null && p.getLongValue("uid") == uid ? p : null;
    }

    private String kindName(long ckId) {
        for (Object f : kinds) {
            for (Object s : Store.array((JSONObject) f, "second")) {
                for (Object c : Store.array((JSONObject) s, "sk_list")) {
                    if (((JSONObject) c).getLongValue("ck_id") == ckId) return ((JSONObject) c).getString("ck_name");
                }
            }
        }
        return null;
    }

    private String str(JSONObject o, String key) {
        String v = o.getString(key);
        return v == null ? "" : v;
    }

    private JSONObject user(long uid) {
        JSONObject u = store.users.get(uid);
        return u == null ? new JSONObject() : u;
    }

    /** The posts of a user that pass the test. */
    private int count(long uid, Predicate<JSONObject> test) {
        int n = 0;
        for (JSONObject p : posts.values()) {
            if (p.getLongValue("uid") == uid && test.test(p)) n++;
        }
        return n;
    }

    /** Presell posts of a user that are not offline. */
    private int openPresell(long uid) {
        return count(uid, p -> "booking".equals(p.getString("type")) && !"0".equals(p.getString("status")));
    }

    private int onlineCount(long uid) {
        return count(uid, p -> "1".equals(p.getString("status")));
    }

    /** One SDList row as the lists show it, seen by uid. */
    private JSONObject row(JSONObject p, long uid) {
        long id = p.getLongValue("sd_id");
        boolean mine = p.getLongValue("uid") == uid;
        JSONObject o = new JSONObject(true);
        o.put("sd_id", id);
        o.put("sd_type", p.getString("type"));
        o.put("sd_title", p.getString("title"));
        o.put("sd_price", p.getString("price"));
        o.put("sd_addr", p.getString("addr"));
        o.put("sd_image", str(p, "image").split(",")[0]);
        o.put("sd_time", p.getLongValue("created"));
        o.put("sd_listTime", p.getLongValue("listTime"));
        o.put("sd_num", times(bookings, id).size());
        o.put("sd_isMine", mine);
        o.put("sd_isType", p.getString("status"));
        o.put("sd_switch", mine && p.getIntValue("switch") == 1);
        return o;
    }

    /**
     * One page of items ordered newest first by their time, those older than the cursor (0: from
     * the newest), at most limit of them unless the last one shares its time with the next ones,
     * which come along. Puts the list under listKey, the cursor of the next page as "time", and
     * "hasmore".
     */
    private static <T> JSONObject page(List<T> items, Function<T, Long> time, long cursor, long limit,
                                       Function<T, JSONObject> view, String listKey) {
        List<T> sorted = new ArrayList<>();
        for (T it : items) {
            if (cursor == 0 || time.apply(it) < cursor) sorted.add(it);
        }
        sorted.sort((a, b) -> Long.compare(time.apply(b), time.apply(a)));
        JSONArray list = new JSONArray();
        long next = cursor;
        int i = 0;
        for (; i < sorted.size(); i++) {
            long t = time.apply(sorted.get(i));
            if (list.size() >= limit && t != next) break;
            list.add(view.apply(sorted.get(i)));
            next = t;
        }
        JSONObject o = ApiServer.message("ok");
        o.put(listKey, list);
        o.put("time", next);
        o.put("hasmore", i < sorted.size());
        return o;
    }

    private JSONObject postPage(List<JSONObject> items, ApiServer.Req r, long uid, String listKey) {
        return page(items, p -> p.getLongValue("created"), cursor(r), r.num("limit", 10), p -> row(p, uid), listKey);
    }

    /** The paging cursor, which the app sends as "time" in the query. */
    private static long cursor(ApiServer.Req r) {
        try {
            return Long.parseLong(r.query.getOrDefault("time", "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- handlers ----

    /** AppSupply/cityListjk (GetSDProvince). */
    private JSONObject provinces(ApiServer.Req r) {
        JSONObject o = ApiServer.message("ok");
        o.put("proList", provinces);
        return o;
    }

    private JSONArray firstList() {
        JSONArray list = new JSONArray();
        for (Object f : kinds) {
            JSONObject k = (JSONObject) f, o = new JSONObject(true);
            o.put("k_id", k.getLongValue("k_id"));
            o.put("k_name", k.getString("k_name"));
            o.put("k_image", k.getString("k_image"));
            list.add(o);
        }
        return list;
    }

    /** The second-level rows under first-level kind upId (0: all), with their fk_id. */
    private JSONArray secondList(long upId) {
        JSONArray list = new JSONArray();
        for (Object f : kinds) {
            JSONObject k = (JSONObject) f;
            if (upId != 0 && k.getLongValue("k_id") != upId) continue;
            for (Object s : Store.array(k, "second")) {
                JSONObject o = new JSONObject(true);
                o.put("fk_id", k.getLongValue("k_id"));
                o.put("sk_name", ((JSONObject) s).getString("sk_name"));
                o.put("sk_list", Store.array((JSONObject) s, "sk_list"));
                list.add(o);
            }
        }
        return list;
    }

    /** AppSupply/allCategoryjk (GetAllSDKind): every first-level kind and second-level row. */
    private JSONObject allKinds(ApiServer.Req r) {
        JSONObject o = ApiServer.message("ok");
        o.put("firstList", firstList());
        o.put("secondList", secondList(0));
        return o;
    }

    /** AppSupply/supplyCategoryjk (GetFirstKind). */
    private JSONObject firstKinds(ApiServer.Req r) {
        JSONObject o = ApiServer.message("ok");
        o.put("list", firstList());
        return o;
    }

    /** AppSupply/getCategoryByidjk&upid= (GetSecondKind). */
    private JSONObject secondKinds(ApiServer.Req r) {
        JSONObject o = ApiServer.message("ok");
        o.put("list", secondList(r.num("upid", -1)));
        return o;
    }

    /** Whether a presell listing time falls in window 1-4 (0: any) counted from now. */
    private static boolean inWindow(long listTime, int window) {
        long ahead = listTime - Store.now();
        switch (window) {
            case 1: return ahead < 90 * DAY;
            case 2: return ahead >= 90 * DAY && ahead < 180 * DAY;
            case 3: return ahead >= 180 * DAY && ahead < 365 * DAY;
            case 4: return ahead >= 365 * DAY;
            default: return true;
        }
    }

    /**
     * AppSupply/newSDListjk (GetSDListData): posts of one type that are online, or the viewer's
     * own, in the province (proid 0: all), of the kind (0: all) and, for presell, the listing
     * window; bookingNum is the viewer's open presell posts.
     */
    private JSONObject marketList(ApiServer.Req r) {
        Long uid = viewer(r);
        if (uid == null) return ApiServer.message("tokenerror");
        String type = r.body.getString("type");
        long kind = r.num("kind_id", 0);
        int window = "booking".equals(type) ? r.body.getIntValue("time") : 0;
        String pro = null;
        for (Object o : provinces) {
            if (((JSONObject) o).getLongValue("proid") == r.num("province_id", 0)) pro = ((JSONObject) o).getString("pro");
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : posts.values()) {
            if (!p.getString("type").equals(type)) continue;
            if (!"1".equals(p.getString("status")) && p.getLongValue("uid") != uid) continue;
            if (kind != 0 && p.getLongValue("kind_id") != kind) continue;
            if (pro != null && !str(p, "province").contains(pro)) continue;
            if (!inWindow(p.getLongValue("listTime"), window)) continue;
            found.add(p);
        }
        JSONObject o = postPage(found, r, uid, "newlist");
        o.put("bookingNum", openPresell(uid));
        return o;
    }

    /**
     * AppSupply/peopleSDListjk (GetSDListByUserData): the posts of user_id of a type ("all" or
     * one), all of them to their owner, the online ones to others.
     */
    private JSONObject userList(ApiServer.Req r) {
        Long uid = viewer(r);
        if (uid == null) return ApiServer.message("tokenerror");
        long owner = r.num("user_id", 0);
        String type = r.body.getString("type");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject p : posts.values()) {
            if (p.getLongValue("uid") != owner) continue;
            if (!"all".equals(type) && !p.getString("type").equals(type)) continue;
            if (owner != uid && !"1".equals(p.getString("status"))) continue;
            found.add(p);
        }
        return postPage(found, r, uid, "newlist");
    }

    /** Pages the posts a uid is in the given map with, newest addition first. */
    private JSONObject byUser(Map<Long, Map<Long, Long>> map, long uid, ApiServer.Req r, String listKey) {
        List<JSONObject> found = new ArrayList<>();
        for (Map.Entry<Long, Map<Long, Long>> e : map.entrySet()) {
            if (e.getValue().containsKey(uid) && posts.containsKey(e.getKey())) found.add(posts.get(e.getKey()));
        }
        return page(found, p -> map.get(p.getLongValue("sd_id")).get(uid), cursor(r), r.num("limit", 10),
                p -> row(p, uid), listKey);
    }

    /** AppSupply/myBookingjk (GetMyYuyue): the presell posts the user booked. */
    private JSONObject myBookings(ApiServer.Req r) {
        Long uid = server.authUid(r);
        if (uid == null) return ApiServer.message("tokenerror");
        return byUser(bookings, uid, r, "mylist");
    }

    /** AppSupply/myCollectjk&uid= (GetMySDFavorites, a GET without token). */
    private JSONObject myFavourites(ApiServer.Req r) {
        return byUser(collects, r.num("uid", 0), r, "sdlist");
    }

    /** AppSupply/myFocusStorejk (GetMyStoreFavorites): favourite stores, newest first. */
    private JSONObject myStores(ApiServer.Req r) {
        Long uid = server.authUid(r);
        if (uid == null) return ApiServer.message("tokenerror");
        final Map<Long, Long> focus = times(storeFocus, uid);
        return page(new ArrayList<>(focus.keySet()), focus::get, cursor(r), r.num("limit", 20), s -> {
            JSONObject o = new JSONObject(true);
            o.put("store_uid", s);
            o.put("store_uname", user(s).getString("name"));
            o.put("store_uimage", user(s).getString("image"));
            o.put("store_count", String.valueOf(onlineCount(s)));
            return o;
        }, "storelist");
    }

    /** AppSupply/newDetailjk (GetSupplyInfo): one post as SDInfo; each view counts a hit. */
    private JSONObject detail(ApiServer.Req r) {
        Long uid = viewer(r);
        if (uid == null) return ApiServer.message("tokenerror");
        JSONObject p = posts.get(r.num("sd_id", 0));
        if (p == null) return ApiServer.message("error");
        p.put("hits", p.getIntValue("hits") + 1);
        long id = p.getLongValue("sd_id"), owner = p.getLongValue("uid");
        JSONObject u = user(owner), o = new JSONObject(true);
        o.put("sd_id", id);
        o.put("sd_type", p.getString("type"));
        o.put("sd_title", p.getString("title"));
        o.put("sd_detail", p.getString("xiangxi"));
        o.put("sd_kindid", p.getLongValue("kind_id"));
        o.put("sd_name", kindName(p.getLongValue("kind_id")));
        o.put("sd_kindNmae", p.getString("kind_name"));
        o.put("sd_price", p.getString("price"));
        o.put("sd_number", p.getString("num"));
        o.put("sd_addr", p.getString("addr"));
        o.put("sd_image", p.getString("image"));
        o.put("sd_time", p.getLongValue("created"));
        o.put("sd_listTime", p.getLongValue("listTime"));
        o.put("sd_num", times(bookings, id).size());
        o.put("sd_hits", p.getIntValue("hits"));
        o.put("sd_uid", owner);
        o.put("sd_uname", str(p, "telname").isEmpty() ? u.getString("name") : p.getString("telname"));
        o.put("sd_uimage", u.getString("image"));
        o.put("sd_unum", String.valueOf(onlineCount(owner)));
        o.put("sd_isrz", u.getBooleanValue("rz"));
        o.put("sd_isCollect", times(collects, id).containsKey(uid));
        o.put("sd_isNum", times(bookings, id).containsKey(uid));
        JSONObject reply = ApiServer.message("ok");
        reply.put("newlist", o);
        return reply;
    }

    /** Copies the editor's fields of a publish or edit request onto a post. */
    private void fill(JSONObject p, ApiServer.Req r) {
        for (String k : new String[]{"title", "price", "num", "addr", "xiangxi", "image", "tel", "telname", "kind_name", "province", "type"}) {
            p.put(k, r.body.getString(k));
        }
        p.put("kind_id", r.num("kind_id", 0));
        p.put("jd", r.body.getDoubleValue("jd"));
        p.put("wd", r.body.getDoubleValue("wd"));
        boolean presell = "booking".equals(p.getString("type"));
        p.put("listTime", presell ? r.num("listTime", 0) : 0);
        p.put("switch", presell ? r.num("switch", 0) : 0);
    }

    /** A title, a known kind and one of the three types are needed. */
    private boolean valid(ApiServer.Req r) {
        String type = r.body.getString("type");
        return !str(r.body, "title").trim().isEmpty() && kindName(r.num("kind_id", 0)) != null
                && ("supply".equals(type) || "demand".equals(type) || "booking".equals(type));
    }

    /** AppSupply/newAddSDInfojk (SendSDInfo): a new online post; limit past MAX_OPEN_PRESELL. */
    private JSONObject add(ApiServer.Req r) {
        Long uid = server.authUid(r);
        if (uid == null) return ApiServer.message("tokenerror");
        if (!valid(r)) return ApiServer.message("error");
        if ("booking".equals(r.body.getString("type")) && openPresell(uid) >= MAX_OPEN_PRESELL) {
            return ApiServer.message("limit");
        }
        JSONObject p = new JSONObject(true);
        long id = newPostId();
        p.put("sd_id", id);
        p.put("uid", uid);
        fill(p, r);
        p.put("status", "1");
        p.put("created", Store.now());
        posts.put(id, p);
        JSONObject o = ApiServer.message("ok");
        o.put("sd_id", id);
        return o;
    }

    /** AppSupply/changeSDInfojk (UpdateSDInfo): the owner rewrites a post, its type too. */
    private JSONObject change(ApiServer.Req r) {
        Long uid = server.authUid(r);
        if (uid == null) return ApiServer.message("tokenerror");
        JSONObject p = own(r, uid);
        if (p == null || !valid(r)) return ApiServer.message("error");
        fill(p, r);
        return ApiServer.message("ok");
    }

    /** AppSupply/changeStatusjk (ChangeSDZhuantai): sd_isType "1" online, "0" offline. */
    private JSONObject status(ApiServer.Req r) {
        Long uid = server.authUid(r);
        if (uid == null) return ApiServer.message("tokenerror");
        JSONObject p = own(r, uid);
        String to = r.str("sd_isType");
        if (p == null || !("0".equals(to) || "1".equals(to))) return ApiServer.message("error");
        if ("1".equals(to) && "0".equals(p.getString("status")) && "booking".equals(p.getString("type"))
                && openPresell(uid) >= MAX_OPEN_PRESELL) {
            return ApiServer.message("limit");
        }
        p.put("status", to);
        return ApiServer.message("ok");
    }

    /** AppSupply/deletejk (DelSDInfo). */
    private JSONObject delete(ApiServer.Req r) {
        Long uid = server.authUid(r);
        if (uid == null) return ApiServer.message("tokenerror");
        JSONObject p = own(r, uid);
        if (p == null) return ApiServer.message("error");
        posts.remove(p.getLongValue("sd_id"));
        return ApiServer.message("ok");
    }

    /** AppSupply/refreshSdjk (UpdateSDTime): the post's time becomes now. */
    private JSONObject refresh(ApiServer.Req r) {
        Long uid = server.authUid(r);
        if (uid == null) return ApiServer.message("tokenerror");
        JSONObject p = own(r, uid);
        if (p == null) return ApiServer.message("error");
        p.put("created", Store.now());
        return ApiServer.message("ok");
    }

    /**
     * Toggles uid in the post's map of the request's sd_id (not for the poster himself, and for
     * bookings only on presell posts).
     */
    private JSONObject toggle(ApiServer.Req r, Map<Long, Map<Long, Long>> map, boolean presellOnly) {
        Long uid = server.authUid(r);
        if (uid == null) return ApiServer.message("tokenerror");
        JSONObject p = posts.get(r.num("sd_id", 0));
        if (p == null || p.getLongValue("uid") == uid || presellOnly && !"booking".equals(p.getString("type"))) {
            return ApiServer.message("error");
        }
        Map<Long, Long> m = times(map, p.getLongValue("sd_id"));
        if (m.remove(uid) == null) m.put(uid, Store.now());
        return ApiServer.message("ok");
    }

    /** AppSupply/collectjk (WantSDFavorites). */
    private JSONObject collect(ApiServer.Req r) {
        return toggle(r, collects, false);
    }

    /** AppSupply/bookingjk (YuyuePresell): book a presell post, or cancel the booking. */
    private JSONObject book(ApiServer.Req r) {
        return toggle(r, bookings, true);
    }

    /** AppSupply/reportjk (SDJubao): reason index_id 1-5 on post info_id, kept in reports. */
    private JSONObject report(ApiServer.Req r) {
        Long uid = server.authUid(r);
        if (uid == null) return ApiServer.message("tokenerror");
        long reason = r.num("index_id", 0);
        if (!posts.containsKey(r.num("info_id", 0)) || reason < 1 || reason > 5) return ApiServer.message("error");
        JSONObject o = new JSONObject(true);
        o.put("info_id", r.num("info_id", 0));
        o.put("uid", uid);
        o.put("index_id", reason);
        o.put("detail", r.str("detail"));
        reports.add(o);
        return ApiServer.message("ok");
    }

    /** AppSupply/callPhonejk (GetSDTel): the post's phone, else the poster's. */
    private JSONObject postTel(ApiServer.Req r) {
        Long uid = server.authUid(r);
        if (uid == null) return ApiServer.message("tokenerror");
        JSONObject p = posts.get(r.num("sd_id", 0));
        if (p == null) return ApiServer.message("error");
        JSONObject o = ApiServer.message("ok");
        o.put("sd_tel", str(p, "tel").isEmpty() ? user(p.getLongValue("uid")).getString("phone") : p.getString("tel"));
        return o;
    }

    /** AppSupply/storeInfojk (GetSDStoreInfo): the store's owner, and whether the viewer keeps it. */
    private JSONObject storeInfo(ApiServer.Req r) {
        Long uid = viewer(r);
        if (uid == null) return ApiServer.message("tokenerror");
        long s = r.num("store_uid", 0);
        JSONObject u = store.users.get(s);
        if (u == null) return ApiServer.message("error");
        JSONObject o = ApiServer.message("ok");
        o.put("uid", s);
        o.put("uname", u.getString("name"));
        o.put("uimage", u.getString("image"));
        o.put("uqm", u.getString("qianming"));
        o.put("urole", u.getString("role"));
        o.put("v_image", u.getString("v_image"));
        o.put("isfocus", times(storeFocus, uid).containsKey(s));
        return o;
    }

    /** AppSupply/focusStorejk (FocusStore): toggles the store among the user's favourites. */
    private JSONObject focusStore(ApiServer.Req r) {
        Long uid = server.authUid(r);
        if (uid == null) return ApiServer.message("tokenerror");
        long s = r.num("store_uid", 0);
        if (!store.users.containsKey(s) || s == uid) return ApiServer.message("error");
        Map<Long, Long> focus = times(storeFocus, uid);
        if (focus.remove(s) == null) focus.put(s, Store.now());
        JSONObject o = ApiServer.message("ok");
        o.put("isfocus", focus.containsKey(s));
        return o;
    }

    /** AppSupply/callStorejk (GetStoreTel): the store owner's phone. */
    private JSONObject storeTel(ApiServer.Req r) {
        Long uid = server.authUid(r);
        if (uid == null) return ApiServer.message("tokenerror");
        JSONObject u = store.users.get(r.num("store_uid", 0));
        if (u == null) return ApiServer.message("error");
        JSONObject o = ApiServer.message("ok");
        o.put("store_tel", u.getString("phone"));
        return o;
    }

    /** AppFindMachine/typeListjk (GetNjtSelect): one {typelist} per tab. */
    private JSONObject machineTypes(ApiServer.Req r) {
        JSONArray list = new JSONArray();
        for (Object tab : Store.array(store.seed, "njtTypes")) {
            JSONObject o = new JSONObject(true);
            o.put("typelist", tab);
            list.add(o);
        }
        JSONObject o = ApiServer.message("ok");
        o.put("list", list);
        return o;
    }

    /** AppFindMachine/areaListjk (GetNjtSf). */
    private JSONObject machineAreas(ApiServer.Req r) {
        JSONObject o = ApiServer.message("ok");
        o.put("list", Store.array(store.seed, "njtAreas"));
        return o;
    }

    /** AppPublic/isValidVerifyjk (CheckVerifyCode): ok once for the code sent, else errorcode. */
    private JSONObject checkCode(ApiServer.Req r) {
        String code = store.verifyCodes.get(r.str("phone"));
        if (code == null || !code.equals(r.str("verifyCode"))) return ApiServer.message("errorcode");
        store.verifyCodes.remove(r.str("phone"));
        return ApiServer.message("ok");
    }
}
