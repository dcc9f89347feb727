// Replacement of the app's web API for runs and tests: the tools area. Crop picker for the tools,
// disease diagnosis from symptoms, disease and pest details with favourites and plan votes, pests
// of a crop, the variety filter, market prices and price subscriptions, city lists, the
// machinery board (operator and farm-work posts) and the map web service's place search and
// suggestion (paths /ws/place/v1/search and /ws/place/v1/suggestion, answered from seeded places).
//
// Seed parts (every key optional; times as in Store: "created" or "age" in seconds):
//   "cropKinds": [{"id": 1, "name": "粮食作物"}]
//   "crops":     [{"zid": 11, "kind": 1, "name": "玉米", "image": "url", "tools": [1, 2, 8]}]
//                tools: the tool types (1 diagnosis, 2 variety filter, 8 pests) that list the crop
//   "diseases":  [{"id": 101, "zid": 11, "name": "...", "image": "url", "images": "u1,u2",
//                  "detail": "...", "symptom": "html", "incidence": "html",
//                  "symptoms": {"ye": ["..."], "jing": [], "gen": [], "guo": [], "hua": []}}]
//                symptoms per part (leaf, stem, root, fruit, flower) offered by the diagnosis
//   "pests":     [ same fields as diseases, without "symptoms" ]
//   "plans":     [{"planid": 301, "type": 1, "bhid": 101, "uid": 2, "title": "...",
//                  "detail": "...", "votes": [3]}]      type 1 disease, 2 pest; votes: voter uids
//   "bhFavorites": [{"uid": 1, "type": 1, "id": 101}]
//   "varieties": [{"bid": 31, "crop": "玉米", "name": "...", "image": "url",
//                  "cities": ["济南市"], "traits": {"熟期": "早熟", "株型": "紧凑"}}]
//                cities: where the variety is offered (absent: everywhere); bid is the product id
//   "cities":    [{"name": "济南市", "jd": "117.00", "wd": "36.65"}]    (jd longitude, wd latitude)
//   "markets":   [{"mid": 1, "city": "济南市", "name": "..."}]
//   "prices":    [{"mid": 1, "cid": 51, "crop": "白菜", "history": ["1.2", "1.0"]}]
//                a crop's price at a market, one per day, newest (today) first
//   "priceGroups": [{"uid": 1, "mid": 1, "cid": 51}]                    price subscriptions
//   "njCategories": [{"type_id": 1, "type_name": "收割", "kinds": [11, 12]}]
//                machinery board categories; kinds: the machine-type ids (type_id of a post's
//                typelist entries) that belong to the category
//   "machinery": [{"id": 401, "kind": "zjs" (operator) or "znh" (farm work), "uid": 2,
//                  "name" (zjs) or "title" (znh): "...", "tel": "...", "addr": "...",
//                  "jd": 117.1, "wd": 36.7, "price": "60", "num" (zjs) or "jq_num" (znh): "2",
//                  "mj": "30" (znh), "gdlx": "整块连片" (znh), "xiangxi": "...",
//                  "start_time": 0, "end_time": 0, "typelist": [{"type_id": 11, "type_name": ".."}],
//                  "sflist": [{"proid": 1, "proname": "山东"}] (zjs), "zhuangtai": 1, "hits": 0,
//                  "age": 100}]
//                one post per user and kind; zhuangtai 2 (busy / offline) hides it from others
//   "places":    [{"title": "...", "address": "...", "lat": 36.66, "lng": 117.0,
//                  "province": "山东省", "city": "济南市", "district": "历下区"}]
package com.nb.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class ToolsRoutes {
    static final String[] PARTS = {"ye", "jing", "gen", "guo", "hua"};

    private final ApiServer server;
    private final Store store;
    private final JSONObject seed;
    /** "type:id" (1 disease, 2 pest) -> the disease or pest. */
    private final Map<String, JSONObject> bh = new HashMap<>();
    /** planid -> plan, its "votes" a set of uids. */
    private final Map<Long, JSONObject> plans = new LinkedHashMap<>();
    /** favourites in the order they were made: {uid, type, id, seq}. */
    private final List<JSONObject> favorites = new ArrayList<>();
    /** subscriptions in the order they were added: {uid, mid, cid}. */
    private final List<JSONObject> priceGroups = new ArrayList<>();
    /** machinery posts by id. */
    private final Map<Long, JSONObject> posts = new LinkedHashMap<>();
    private long seq;

    private ToolsRoutes(ApiServer server) {
        this.server = server;
        this.store = server.store;
        this.seed = store.seed;
        for (Object o : Store.array(seed, "diseases")) bh.put("1:" + ((JSONObject) o).getLongValue("id"), (JSONObject) o);
        for (Object o : Store.array(seed, "pests")) bh.put("2:" + ((JSONObject) o).getLongValue("id"), (JSONObject) o);
        for (Object o : Store.array(seed, "plans")) {
            JSONObject p = (JSONObject) o;
            Set<Long> votes = new LinkedHashSet<>();
            for (Object v : Store.array(p, "votes")) votes.add(((Number) v).longValue());
            p.put("votes", votes);
            plans.put(p.getLongValue("planid"), p);
        }
        for (Object o : Store.array(seed, "bhFavorites")) {
            ((JSONObject) o).put("seq", ++seq);
            favorites.add((JSONObject) o);
        }
        for (Object o : Store.array(seed, "priceGroups")) priceGroups.add((JSONObject) o);
        for (Object o : Store.array(seed, "machinery")) {
            JSONObject p = (JSONObject) o;
            p.put("time", store.created(p));
            if (!p.containsKey("zhuangtai")) p.put("zhuangtai", 1);
            posts.put(p.getLongValue("id"), p);
        }
    }

    static void register(ApiServer server) {
        ToolsRoutes t = new ToolsRoutes(server);
        server.route("AppTool/cropKindsjk", t::cropKinds);
        server.route("AppTool/cropsjk", t::crops);
        server.route("AppTool/bhChoosejk", t::bhChoose);
        server.route("AppTool/bhResultjk", t::bhResult);
        server.route("AppTool/bhDetailjk", t::bhDetail);
        server.route("AppTool/bhCollectjk", t::bhCollect);
        server.route("AppTool/planVotejk", t::planVote);
        server.route("AppTool/wormListjk", t::wormList);
        server.route("AppTool/myBhCollectjk", t::myBhFavorites);
        server.route("Seeds/screenListjk", t::screenList);
        server.route("Seeds/breedCountjk", t::breedCount);
        server.route("Seeds/breedListjk", t::breedList);
        server.route("AppPublic/allCityjk", t::allCities);
        server.route("AppPrice/cityListjk", t::priceCities);
        server.route("AppPrice/marketListjk", t::priceMarkets);
        server.route("AppPrice/cropListjk", t::priceCrops);
        server.route("AppPrice/addGroupjk", t::addPriceGroup);
        server.route("AppPrice/delGroupjk", t::delPriceGroup);
        server.route("AppPrice/priceInfojk", t::priceInfo);
        server.route("AppPrice/groupByCropjk", r -> t.priceGroups(r, "cid"));
        server.route("AppPrice/groupByMarketjk", r -> t.priceGroups(r, "mid"));
        server.route("AppFindMachine/getTypeListjk", t::njTypes);
        server.route("AppFindMachine/cityjk", t::njCities);
        server.route("AppFindMachine/homeListjk", t::njList);
        server.route("AppFindMachine/uploadZjsjk", r -> t.upload(r, "zjs"));
        server.route("AppFindMachine/uploadZnhjk", r -> t.upload(r, "znh"));
        server.route("AppFindMachine/getJzsDetailjk", r -> t.myPost(r, "zjs"));
        server.route("AppFindMachine/getZnhDetailjk", r -> t.myPost(r, "znh"));
        server.route("AppFindMachine/newZjsDetailjk", r -> t.postDetail(r, "zjs"));
        server.route("AppFindMachine/newZnhDetailjk", r -> t.postDetail(r, "znh"));
        server.route("AppFindMachine/changeStautsjk", t::changeStatus);
        server.route("AppFindMachine/refreshNjjk", t::refreshPost);
        server.route("AppFindMachine/callPhonejk", t::postPhone);
        server.route("/ws/place/v1/search", t::placeSearch);
        server.route("/ws/place/v1/suggestion", t::placeSuggestion);
        server.route("/ws/place/v1/suggestion/", t::placeSuggestion);
    }

    private static JSONObject ok() {
        return ApiServer.message("ok");
    }

    /** uid of a signed-in request, 0 for a guest (uid 0), null for a wrong token. */
    private Long viewer(ApiServer.Req r) {
        return r.num("uid", 0) == 0 ? Long.valueOf(0) : server.authUid(r);
    }

    private List<JSONObject> seeded(String part) {
        List<JSONObject> out = new ArrayList<>();
        for (Object o : Store.array(seed, part)) out.add((JSONObject) o);
        return out;
    }

    // ---- crop picker ----

    /** AppTool/cropKindsjk (GetCropKinds): the kinds holding a crop of the tool type. */
    private JSONObject cropKinds(ApiServer.Req r) {
        long type = r.num("type", 0);
        JSONArray kinds = new JSONArray();
        for (JSONObject k : seeded("cropKinds")) {
            boolean used = false;
            for (JSONObject c : seeded("crops")) {
                used |= c.getLongValue("kind") == k.getLongValue("id") && Store.array(c, "tools").contains((int) type);
            }
            if (!used) continue;
            JSONObject o = new JSONObject(true);
            o.put("cropkindsid", k.getLongValue("id"));
            o.put("cropkindsname", k.getString("name"));
            kinds.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("cropkinds", kinds);
        return o;
    }

    /** AppTool/cropsjk (GetCrops): the crops of one kind for the tool type. */
    private JSONObject crops(ApiServer.Req r) {
        long kind = r.num("kindid", 0);
        long type = r.num("type", 0);
        JSONArray crops = new JSONArray();
        for (JSONObject c : seeded("crops")) {
            if (c.getLongValue("kind") != kind || !Store.array(c, "tools").contains((int) type)) continue;
            JSONObject o = new JSONObject(true);
            o.put("zid", c.getLongValue("zid"));
            o.put("cropname", c.getString("name"));
            o.put("cropimage", c.getString("image"));
            crops.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("crops", crops);
        return o;
    }

    private JSONObject crop(long zid) {
        for (JSONObject c : seeded("crops")) {
            if (c.getLongValue("zid") == zid) return c;
        }
        return null;
    }

    // ---- diseases and pests ----

    /** AppTool/bhChoosejk (GetBHChoose): every symptom the crop's diseases show, per part. */
    private JSONObject bhChoose(ApiServer.Req r) {
        long zid = r.num("zid", 0);
        JSONObject o = new JSONObject(true);
        for (String part : PARTS) {
            Set<String> names = new LinkedHashSet<>();
            for (JSONObject d : seeded("diseases")) {
                JSONObject symptoms = d.getJSONObject("symptoms");
                if (d.getLongValue("zid") == zid && symptoms != null) {
                    for (Object s : Store.array(symptoms, part)) names.add((String) s);
                }
            }
            JSONArray list = new JSONArray();
            int id = 0;
            for (String name : names) {
                JSONObject c = new JSONObject(true);
                c.put("id", ++id);
                c.put("name", name);
                c.put("checked", false);
                list.add(c);
            }
            o.put(part + "list", list);
        }
        return o;
    }

    /**
     * AppTool/bhResultjk (GetBHResult): the crop's diseases that show any chosen symptom, the
     * best match first; Similarity is the share of the chosen symptoms the disease shows (%).
     */
    private JSONObject bhResult(ApiServer.Req r) {
        String cropname = r.str("cropname");
        int chosen = 0;
        for (String part : PARTS) chosen += Store.array(r.body, part).size();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject d : seeded("diseases")) {
            JSONObject c = crop(d.getLongValue("zid"));
            JSONObject symptoms = d.getJSONObject("symptoms");
            if (c == null || !c.getString("name").equals(cropname) || symptoms == null) continue;
            int matched = 0;
            for (String part : PARTS) {
                for (Object s : Store.array(r.body, part)) {
                    if (Store.array(symptoms, part).contains(s)) matched++;
                }
            }
            if (matched == 0) continue;
            JSONObject row = new JSONObject(true);
            row.put("id", d.getLongValue("id"));
            row.put("name", d.getString("name"));
            row.put("image", d.getString("image"));
            row.put("detail", d.getString("detail"));
            row.put("Similarity", String.valueOf(Math.round(100.0 * matched / chosen)));
            rows.add(row);
        }
        rows.sort(Comparator.comparingInt((JSONObject x) -> -x.getIntValue("Similarity")));
        JSONObject o = new JSONObject(true);
        o.put("result", new JSONArray(new ArrayList<Object>(rows)));
        return o;
    }

    private boolean isFavorite(long uid, int type, long id) {
        for (JSONObject f : favorites) {
            if (f.getLongValue("uid") == uid && f.getIntValue("type") == type && f.getLongValue("id") == id) return true;
        }
        return false;
    }

    /** AppTool/bhDetailjk (GetBHDetail): a disease (type 1) or pest (2) and its plans, most votes first. */
    private JSONObject bhDetail(ApiServer.Req r) {
        Long uid = viewer(r);
        if (uid == null) return ApiServer.message("tokenerror");
        int type = (int) r.num("type", 1);
        long id = r.num("id", 0);
        JSONObject d = bh.get(type + ":" + id);
        if (d == null) return ApiServer.message("error");
        JSONObject detail = new JSONObject(true);
        detail.put("bhid", id);
        detail.put("bhname", d.getString("name"));
        detail.put("symptom", d.getString("symptom"));
        detail.put("incidence", d.getString("incidence"));
        detail.put("images", d.getString("images") == null ? "" : d.getString("images")); // the app splits it
        detail.put("isfavorites", isFavorite(uid, type, id));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : plans.values()) {
            if (p.getIntValue("type") != type || p.getLongValue("bhid") != id) continue;
            rows.add(planRow(p, uid));
        }
        rows.sort(Comparator.comparingInt((JSONObject x) -> -x.getIntValue("votecount")));
        JSONObject o = new JSONObject(true);
        o.put("detail", detail);
        o.put("plan", new JSONArray(new ArrayList<Object>(rows)));
        return o;
    }

    @SuppressWarnings("unchecked")
    private static Set<Long> votes(JSONObject plan) {
        return (Set<Long>) plan.get("votes");
    }

    private JSONObject planRow(JSONObject p, long uid) {
        JSONObject author = store.users.get(p.getLongValue("uid"));
        JSONObject row = new JSONObject(true);
        row.put("planid", p.getLongValue("planid"));
        row.put("uid", author == null ? 0 : p.getLongValue("uid"));
        row.put("uname", author == null ? null : author.getString("name"));
        row.put("uimage", author == null ? null : author.getString("image"));
        row.put("role", author == null ? null : author.getString("role"));
        row.put("title", p.getString("title"));
        row.put("detail", p.getString("detail"));
        row.put("isvote", votes(p).contains(uid));
        row.put("votecount", votes(p).size());
        return row;
    }

    /** AppTool/bhCollectjk (FavoritesBH): favourites the disease or pest, or takes it back. */
    private JSONObject bhCollect(ApiServer.Req r) {
        Long uid = server.authUid(r);
        if (uid == null) return ApiServer.message("tokenerror");
        int type = (int) r.num("type", 1);
        long id = r.num("bhid", 0);
        if (!bh.containsKey(type + ":" + id)) return ApiServer.message("error");
        if (!favorites.removeIf(f -> f.getLongValue("uid") == uid && f.getIntValue("type") == type
                && f.getLongValue("id") == id)) {
            JSONObject f = new JSONObject(true);
            f.put("uid", uid);
            f.put("type", type);
            f.put("id", id);
            f.put("seq", ++seq);
            favorites.add(f);
        }
        return ok();
    }

    /** AppTool/planVotejk (VotePlanBH): votes for a plan, or takes the vote back. */
    private JSONObject planVote(ApiServer.Req r) {
        Long uid = server.authUid(r);
        if (uid == null) return ApiServer.message("tokenerror");
        JSONObject p = plans.get(r.num("planid", 0));
        if (p == null) return ApiServer.message("error");
        if (!votes(p).remove(uid)) votes(p).add(uid);
        JSONObject vote = new JSONObject(true);
        vote.put("isvote", votes(p).contains(uid));
        vote.put("votecount", votes(p).size());
        JSONObject o = new JSONObject(true);
        o.put("voteplan", vote);
        return o;
    }

    /** AppTool/wormListjk (GetWormResult): the pests of a crop. */
    private JSONObject wormList(ApiServer.Req r) {
        long zid = r.num("zid", 0);
        JSONArray list = new JSONArray();
        for (JSONObject p : seeded("pests")) {
            if (p.getLongValue("zid") != zid) continue;
            JSONObject o = new JSONObject(true);
            o.put("id", p.getLongValue("id"));
            o.put("name", p.getString("name"));
            o.put("image", p.getString("image"));
            list.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("wormlist", list);
        return o;
    }

    /**
     * AppTool/myBhCollectjk (GetMyBhFavorites): my disease favourites, latest first, `limit` a
     * page; time is the cursor (0: first page; else the time of the last row of the page before).
     */
    private JSONObject myBhFavorites(ApiServer.Req r) {
        Long uid = server.authUid(r);
        if (uid == null) return ApiServer.message("tokenerror");
        long time = r.num("time", 0);
        long limit = r.num("limit", 10);
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject f : favorites) {
            if (f.getLongValue("uid") == uid && f.getIntValue("type") == 1 && (time == 0 || f.getLongValue("seq") < time)) mine.add(0, f);
        }
        JSONArray list = new JSONArray();
        long last = time;
        for (JSONObject f : mine) {
            if (list.size() >= limit) break;
            JSONObject d = bh.get("1:" + f.getLongValue("id"));
            JSONObject o = new JSONObject(true);
            o.put("id", f.getLongValue("id"));
            o.put("name", d.getString("name"));
            o.put("image", d.getString("image"));
            o.put("detail", d.getString("detail"));
            list.add(o);
            last = f.getLongValue("seq");
        }
        JSONObject o = new JSONObject(true);
        o.put("time", last);
        o.put("list", list);
        o.put("hasmore", mine.size() > list.size());
        return o;
    }

    // ---- variety filter ----

    private List<JSONObject> varieties(String crop, String city) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : seeded("varieties")) {
            JSONArray cities = v.getJSONArray("cities");
            if (v.getString("crop").equals(crop) && (cities == null || city == null || city.isEmpty() || cities.contains(city))) out.add(v);
        }
        return out;
    }

    /** A variety matches when, in each trait group with a chosen condition, its value is chosen. */
    private List<JSONObject> matching(ApiServer.Req r) {
        List<JSONObject> all = varieties(r.str("name"), r.str("city"));
        JSONArray chosen = Store.array(r.body, "conditions");
        Map<String, Set<String>> groups = new HashMap<>();
        for (JSONObject v : all) {
            JSONObject traits = v.getJSONObject("traits");
            for (String g : traits.keySet()) {
                if (chosen.contains(traits.getString(g))) {
                    if (!groups.containsKey(g)) groups.put(g, new LinkedHashSet<String>());
                    groups.get(g).add(traits.getString(g));
                }
            }
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject v : all) {
            boolean ok = true;
            for (Map.Entry<String, Set<String>> g : groups.entrySet()) {
                ok &= g.getValue().contains(v.getJSONObject("traits").getString(g.getKey()));
            }
            if (ok) out.add(v);
        }
        return out;
    }

    /** Seeds/screenListjk (GetScreenList): the crop's trait groups and their values, and the count. */
    private JSONObject screenList(ApiServer.Req r) {
        List<JSONObject> all = varieties(r.str("name"), r.str("city"));
        Map<String, Set<String>> groups = new LinkedHashMap<>();
        for (JSONObject v : all) {
            JSONObject traits = v.getJSONObject("traits");
            for (String g : traits.keySet()) {
                if (!groups.containsKey(g)) groups.put(g, new LinkedHashSet<String>());
                groups.get(g).add(traits.getString(g));
            }
        }
        JSONArray screen = new JSONArray();
        for (Map.Entry<String, Set<String>> g : groups.entrySet()) {
            JSONArray list = new JSONArray();
            for (String value : g.getValue()) {
                JSONObject c = new JSONObject(true);
                c.put("scname", value);
                c.put("isChecked", false);
                list.add(c);
            }
            JSONObject s = new JSONObject(true);
            s.put("sname", g.getKey());
            s.put("list", list);
            screen.add(s);
        }
        JSONObject o = new JSONObject(true);
        o.put("screen", screen);
        o.put("count", all.size());
        return o;
    }

    /** Seeds/breedCountjk (GetBreedResultCount): how many varieties match the chosen conditions. */
    private JSONObject breedCount(ApiServer.Req r) {
        JSONObject o = new JSONObject(true);
        o.put("count", matching(r).size());
        return o;
    }

    /** Seeds/breedListjk (GetBreedResult): the matching varieties by bid, `limit` a page after bid `id`. */
    private JSONObject breedList(ApiServer.Req r) {
        long after = r.num("id", 0);
        long limit = r.num("limit", 10);
        List<JSONObject> rest = new ArrayList<>();
        for (JSONObject v : matching(r)) {
            if (v.getLongValue("bid") > after) rest.add(v);
        }
        rest.sort(Comparator.comparingLong((JSONObject v) -> v.getLongValue("bid")));
        JSONArray result = new JSONArray();
        long last = after;
        for (JSONObject v : rest) {
            if (result.size() >= limit) break;
            JSONObject b = new JSONObject(true);
            b.put("bid", v.getLongValue("bid"));
            b.put("bname", v.getString("name"));
            b.put("bimage", v.getString("image"));
            result.add(b);
            last = v.getLongValue("bid");
        }
        JSONObject o = new JSONObject(true);
        o.put("result", result);
        o.put("hasmore", rest.size() > result.size());
        o.put("id", last);
        return o;
    }

    // ---- cities and prices ----

    private static JSONObject cityRow(String name) {
        JSONObject c = new JSONObject(true);
        c.put("cityname", name);
        return c;
    }

    /** AppPublic/allCityjk (GetCity): every city. */
    private JSONObject allCities(ApiServer.Req r) {
        JSONArray list = new JSONArray();
        for (JSONObject c : seeded("cities")) list.add(cityRow(c.getString("name")));
        JSONObject o = new JSONObject(true);
        o.put("citylist", list);
        return o;
    }

    private JSONObject market(long mid) {
        for (JSONObject m : seeded("markets")) {
            if (m.getLongValue("mid") == mid) return m;
        }
        return null;
    }

    private JSONObject price(long mid, long cid) {
        for (JSONObject p : seeded("prices")) {
            if (p.getLongValue("mid") == mid && p.getLongValue("cid") == cid) return p;
        }
        return null;
    }

    /**
     * AppPrice/cityListjk (GetPriceCity): the cities that have markets, and (signed in) the
     * cities of my subscriptions, latest first, at most 3.
     */
    private JSONObject priceCities(ApiServer.Req r) {
        Long uid = viewer(r);
        if (uid == null) return ApiServer.message("tokenerror");
        Set<String> cities = new LinkedHashSet<>();
        for (JSONObject m : seeded("markets")) cities.add(m.getString("city"));
        Set<String> history = new LinkedHashSet<>();
        for (int i = priceGroups.size() - 1; i >= 0 && history.size() < 3; i--) {
            JSONObject g = priceGroups.get(i);
            if (g.getLongValue("uid") == uid && market(g.getLongValue("mid")) != null) history.add(market(g.getLongValue("mid")).getString("city"));
        }
        JSONArray list = new JSONArray();
        for (String c : cities) list.add(cityRow(c));
        JSONArray recent = new JSONArray();
        for (String c : history) recent.add(cityRow(c));
        JSONObject o = new JSONObject(true);
        o.put("citylist", list);
        o.put("historycitylist", recent);
        return o;
    }

    /** AppPrice/marketListjk (GetPriceMarket): the markets of a city. */
    private JSONObject priceMarkets(ApiServer.Req r) {
        JSONArray list = new JSONArray();
        for (JSONObject m : seeded("markets")) {
            if (!m.getString("city").equals(r.str("city"))) continue;
            JSONObject o = new JSONObject(true);
            o.put("mid", m.getLongValue("mid"));
            o.put("market", m.getString("name"));
            list.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("list", list);
        return o;
    }

    /** AppPrice/cropListjk (GetPriceCrop): the crops priced at a market. */
    private JSONObject priceCrops(ApiServer.Req r) {
        long mid = r.num("mid", 0);
        JSONArray list = new JSONArray();
        for (JSONObject p : seeded("prices")) {
            if (p.getLongValue("mid") != mid) continue;
            JSONObject o = new JSONObject(true);
            o.put("cid", p.getLongValue("cid"));
            o.put("cropname", p.getString("crop"));
            list.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("list", list);
        return o;
    }

    private boolean subscribed(long uid, long mid, long cid) {
        for (JSONObject g : priceGroups) {
            if (g.getLongValue("uid") == uid && g.getLongValue("mid") == mid && g.getLongValue("cid") == cid) return true;
        }
        return false;
    }

    /** AppPrice/addGroupjk (AddPriceGroup): subscribes to a crop's price at a market. */
    private JSONObject addPriceGroup(ApiServer.Req r) {
        Long uid = server.authUid(r);
        if (uid == null) return ApiServer.message("tokenerror");
        long mid = r.num("mid", 0);
        long cid = r.num("cid", 0);
        if (price(mid, cid) == null) return ApiServer.message("error");
        if (!subscribed(uid, mid, cid)) {
            JSONObject g = new JSONObject(true);
            g.put("uid", uid);
            g.put("mid", mid);
            g.put("cid", cid);
            priceGroups.add(g);
        }
        return ok();
    }

    /** AppPrice/delGroupjk (DelPriceGroup): ends a subscription. */
    private JSONObject delPriceGroup(ApiServer.Req r) {
        Long uid = server.authUid(r);
        if (uid == null) return ApiServer.message("tokenerror");
        long mid = r.num("mid", 0);
        long cid = r.num("cid", 0);
        boolean removed = priceGroups.removeIf(g -> g.getLongValue("uid") == uid
                && g.getLongValue("mid") == mid && g.getLongValue("cid") == cid);
        return ApiServer.message(removed ? "ok" : "error");
    }

    /** AppPrice/priceInfojk (GetPriceInfo): a crop's prices at a market over the last `days` days, today first. */
    private JSONObject priceInfo(ApiServer.Req r) {
        JSONObject p = price(r.num("mid", 0), r.num("cid", 0));
        long days = r.num("days", 3);
        JSONArray list = new JSONArray();
        JSONArray history = p == null ? new JSONArray() : Store.array(p, "history");
        for (int i = 0; i < history.size() && i < days; i++) {
            JSONObject o = new JSONObject(true);
            o.put("data", store.startTime - i * 86400L);
            o.put("price", history.getString(i));
            list.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("list", list);
        return o;
    }

    /**
     * AppPrice/groupByCropjk / groupByMarketjk (GetPriceGroupByGrop / GetPriceGroupByMarket): my
     * subscriptions grouped by crop (key "cid") or by market ("mid"), each with today's price and
     * whether it dropped since yesterday.
     */
    private JSONObject priceGroups(ApiServer.Req r, String key) {
        Long uid = server.authUid(r);
        if (uid == null) return ApiServer.message("tokenerror");
        Map<Long, JSONArray> groups = new LinkedHashMap<>();
        for (JSONObject g : priceGroups) {
            JSONObject p = price(g.getLongValue("mid"), g.getLongValue("cid"));
            JSONObject m = market(g.getLongValue("mid"));
            if (g.getLongValue("uid") != uid || p == null || m == null) continue;
            JSONArray history = Store.array(p, "history");
            JSONObject row = new JSONObject(true);
            row.put("id", g.getLongValue("cid"));
            row.put("cropname", p.getString("crop"));
            row.put("mid", g.getLongValue("mid"));
            row.put("market", m.getString("name"));
            row.put("price", history.isEmpty() ? "" : history.getString(0));
            row.put("isdrop", history.size() > 1 && history.getDoubleValue(0) < history.getDoubleValue(1));
            if (!groups.containsKey(g.getLongValue(key))) groups.put(g.getLongValue(key), new JSONArray());
            groups.get(g.getLongValue(key)).add(row);
        }
        JSONArray list = new JSONArray();
        for (JSONArray rows : groups.values()) {
            JSONObject group = new JSONObject(true);
            group.put("grouplist", rows);
            list.add(group);
        }
        JSONObject o = new JSONObject(true);
        o.put("list", list);
        return o;
    }

    // ---- machinery board ----

    /** AppFindMachine/getTypeListjk (GetNjType): the board's categories. */
    private JSONObject njTypes(ApiServer.Req r) {
        JSONArray list = new JSONArray();
        for (JSONObject t : seeded("njCategories")) {
            JSONObject o = new JSONObject(true);
            o.put("type_id", t.getLongValue("type_id"));
            o.put("type_name", t.getString("type_name"));
            list.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("typelist", list);
        return o;
    }

    /** AppFindMachine/cityjk (GetZnjCity): every city with its coordinates. */
    private JSONObject njCities(ApiServer.Req r) {
        JSONArray list = new JSONArray();
        for (JSONObject c : seeded("cities")) {
            JSONObject o = cityRow(c.getString("name"));
            o.put("znj_jd", c.getString("jd"));
            o.put("znj_wd", c.getString("wd"));
            list.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("citylist", list);
        return o;
    }

    private static String names(JSONObject post, String list, String key) {
        StringBuilder sb = new StringBuilder();
        for (Object o : Store.array(post, list)) {
            sb.append(sb.length() == 0 ? "" : " ").append(((JSONObject) o).getString(key));
        }
        return sb.toString();
    }

    /** Great-circle distance in km between two points in degrees. */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static Double number(String s) {
        try {
            return s == null || s.isEmpty() ? null : Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private boolean inCategory(JSONObject post, long typeId) {
        if (typeId == 0) return true;
        for (JSONObject t : seeded("njCategories")) {
            if (t.getLongValue("type_id") != typeId) continue;
            for (Object k : Store.array(post, "typelist")) {
                if (Store.array(t, "kinds").contains(((JSONObject) k).getIntValue("type_id"))) return true;
            }
        }
        return false;
    }

    /**
     * AppFindMachine/homeListjk (GetNJNHData): the posts of one kind ("type" zjs or znh) in the
     * city (addr names it), of the category njtype_id (0: all), ordered by distance from jd/wd
     * ("distance", when given) or latest first ("new"); `limit` a page. pxtime is the cursor: the
     * number of rows sent before (0: first page), returned as last_time. My own posts come as
     * nj_type 3 (zjs) / 4 (znh) with their status; others' busy or offline posts are left out.
     */
    private JSONObject njList(ApiServer.Req r) {
        Long uid = viewer(r);
        if (uid == null) return ApiServer.message("tokenerror");
        String kind = r.str("type");
        String city = r.str("city");
        long typeId = r.num("njtype_id", 0);
        final Double lat = number(r.str("wd")), lng = number(r.str("jd"));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject p : posts.values()) {
            boolean mine = p.getLongValue("uid") == uid && uid != 0;
            if (!p.getString("kind").equals(kind) || (!mine && p.getIntValue("zhuangtai") == 2)
                    || (city != null && !city.isEmpty() && !String.valueOf(p.getString("addr")).contains(city))
                    || !inCategory(p, typeId)) continue;
            JSONObject row = new JSONObject(true);
            row.put("njt_id", p.getLongValue("id"));
            row.put("nj_type", ("zjs".equals(kind) ? 1 : 2) + (mine ? 2 : 0));
            row.put("njt_title", p.getString("zjs".equals(kind) ? "name" : "title"));
            row.put("price", p.getString("price"));
            row.put("address", p.getString("addr"));
            row.put("ntypername", names(p, "typelist", "type_name"));
            row.put("wtypename", "zjs".equals(kind) ? names(p, "sflist", "proname") : p.getString("mj") + "亩");
            row.put("startDate", p.getLongValue("start_time"));
            row.put("endDate", p.getLongValue("end_time"));
            double d = lat == null || lng == null ? -1 : km(lat, lng, p.getDoubleValue("wd"), p.getDoubleValue("jd"));
            row.put("njt_distance", d < 0 ? "" : String.format(java.util.Locale.ROOT, "%.1fkm", d));
            row.put("zhuangtai", p.getIntValue("zhuangtai"));
            row.put("time", p.getLongValue("time"));
            row.put("km", d);
            rows.add(row);
        }
        if ("distance".equals(r.str("pxtype")) && lat != null && lng != null) {
            rows.sort(Comparator.comparingDouble((JSONObject x) -> x.getDoubleValue("km")));
        } else {
            rows.sort(Comparator.comparingLong((JSONObject x) -> -x.getLongValue("time")));
        }
        long from = r.num("pxtime", 0);
        long limit = r.num("limit", 10);
        JSONArray page = new JSONArray();
        for (int i = (int) from; i < rows.size() && page.size() < limit; i++) {
            rows.get(i).remove("time");
            rows.get(i).remove("km");
            page.add(rows.get(i));
        }
        JSONObject o = ok();
        o.put("njtList", page);
        o.put("last_time", from + page.size());
        o.put("hasmore", from + page.size() < rows.size());
        return o;
    }

    private JSONObject postOf(long uid, String kind) {
        for (JSONObject p : posts.values()) {
            if (p.getLongValue("uid") == uid && p.getString("kind").equals(kind)) return p;
        }
        return null;
    }

    /** AppFindMachine/uploadZjsjk / uploadZnhjk (SendnjsInfo / SendynhInfo): publishes or updates my post. */
    private JSONObject upload(ApiServer.Req r, String kind) {
        Long uid = server.authUid(r);
        if (uid == null) return ApiServer.message("tokenerror");
        if ("zjs".equals(kind) ? isBlank(r.str("name")) : isBlank(r.str("title"))) return ApiServer.message("error");
        JSONObject p = postOf(uid, kind);
        if (p == null) {
            p = new JSONObject(true);
            p.put("id", store.nextId());
            p.put("kind", kind);
            p.put("uid", uid);
            p.put("zhuangtai", 1);
            p.put("hits", 0);
            posts.put(p.getLongValue("id"), p);
        }
        for (String k : new String[]{"name", "title", "tel", "addr", "price", "num", "jq_num", "mj", "gdlx", "xiangxi"}) {
            if (r.body.containsKey(k)) p.put(k, r.str(k));
        }
        for (String k : new String[]{"jd", "wd", "start_time", "end_time"}) p.put(k, r.body.get(k));
        p.put("typelist", r.body.get("typelist") instanceof JSONArray ? r.body.get("typelist") : new JSONArray());
        p.put("sflist", r.body.get("sflist") instanceof JSONArray ? r.body.get("sflist") : new JSONArray());
        p.put("time", Store.now());
        return ok();
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** AppFindMachine/getJzsDetailjk / getZnhDetailjk (GetZjsInfo / GetZnhInfo): my post, to edit it. */
    private JSONObject myPost(ApiServer.Req r, String kind) {
        Long uid = server.authUid(r);
        if (uid == null) return ApiServer.message("tokenerror");
        JSONObject p = postOf(uid, kind);
        if (p == null) return ApiServer.message("nodata");
        JSONObject o = ok();
        if ("zjs".equals(kind)) {
            o.put("zjsname", p.getString("name"));
            o.put("comment", p.getString("xiangxi"));
            o.put("jq_count", p.getString("num"));
            o.put("sflist", Store.array(p, "sflist"));
        } else {
            o.put("znh_title", p.getString("title"));
            o.put("xiangxi", p.getString("xiangxi"));
            o.put("jq_num", p.getString("jq_num"));
            o.put("mj", p.getString("mj"));
            o.put("gdlx", p.getString("gdlx"));
        }
        o.put("tel", p.getString("tel"));
        o.put("addr", p.getString("addr"));
        o.put("price", p.getString("price"));
        o.put("stime", p.getLongValue("start_time"));
        o.put("etime", p.getLongValue("end_time"));
        o.put("jd", p.getDoubleValue("jd"));
        o.put("wd", p.getDoubleValue("wd"));
        JSONArray types = new JSONArray();
        for (Object t : Store.array(p, "typelist")) {
            JSONObject k = new JSONObject(true);
            k.put("typeid", ((JSONObject) t).getLongValue("type_id"));
            k.put("typename", ((JSONObject) t).getString("type_name"));
            types.add(k);
        }
        o.put("typelist", types);
        return o;
    }

    /** A phone number with its middle four digits hidden, as a post shows it. */
    private static String masked(String tel) {
        return tel == null || tel.length() < 11 ? tel : tel.substring(0, 3) + "****" + tel.substring(7);
    }

    /** AppFindMachine/newZjsDetailjk / newZnhDetailjk (GetZjsDetail / GetZnhDetail): a post, counted as seen. */
    private JSONObject postDetail(ApiServer.Req r, String kind) {
        Long uid = viewer(r);
        if (uid == null) return ApiServer.message("tokenerror");
        JSONObject p = posts.get(r.num("znj_id", 0));
        if (p == null || !p.getString("kind").equals(kind)) return ApiServer.message("error");
        p.put("hits", p.getIntValue("hits") + 1);
        JSONObject d = new JSONObject(true);
        d.put("njt_title", p.getString("zjs".equals(kind) ? "name" : "title"));
        d.put("hits", String.valueOf(p.getIntValue("hits")));
        d.put(kind + "_price", p.getString("price"));
        d.put("address", p.getString("addr"));
        d.put("jq_count", p.getString("zjs".equals(kind) ? "num" : "jq_num"));
        d.put("ntypername", names(p, "typelist", "type_name"));
        d.put("wtypename", "zjs".equals(kind) ? names(p, "sflist", "proname") : p.getString("mj") + "亩");
        if ("znh".equals(kind)) d.put("znh_gdtype", p.getString("gdlx"));
        d.put("comments", p.getString("xiangxi"));
        d.put("contactMobileNumber", masked(p.getString("tel")));
        JSONObject o = ok();
        o.put(kind + "Detail", d);
        return o;
    }

    /** The post nj_id / znj_id if the request's user owns it. */
    private JSONObject ownPost(ApiServer.Req r, long uid, String idKey) {
        JSONObject p = posts.get(r.num(idKey, 0));
        return p != null && p.getLongValue("uid") == uid ? p : null;
    }

    /** AppFindMachine/changeStautsjk (ChangZhuangtai): sets my post's status, 1 or 2. */
    private JSONObject changeStatus(ApiServer.Req r) {
        Long uid = server.authUid(r);
        if (uid == null) return ApiServer.message("tokenerror");
        JSONObject p = ownPost(r, uid, "znj_id");
        long status = r.num("zhuangtai", 0);
        if (p == null || (status != 1 && status != 2)) return ApiServer.message("error");
        p.put("zhuangtai", status);
        return ok();
    }

    /** AppFindMachine/refreshNjjk (UpdateNJTime): brings my post to the top of the latest-first order. */
    private JSONObject refreshPost(ApiServer.Req r) {
        Long uid = server.authUid(r);
        if (uid == null) return ApiServer.message("tokenerror");
        JSONObject p = ownPost(r, uid, "nj_id");
        if (p == null) return ApiServer.message("error");
        long newest = 0;
        for (JSONObject q : posts.values()) newest = Math.max(newest, q.getLongValue("time"));
        p.put("time", Math.max(Store.now(), newest + 1));
        return ok();
    }

    /** AppFindMachine/callPhonejk (GetNJTel): the full phone number of a post, for a signed-in user. */
    private JSONObject postPhone(ApiServer.Req r) {
        Long uid = server.authUid(r);
        if (uid == null) return ApiServer.message("tokenerror");
        JSONObject p = posts.get(r.num("nj_id", 0));
        if (p == null) return ApiServer.message("error");
        JSONObject o = ok();
        o.put("nj_tel", p.getString("tel"));
        return o;
    }

    // ---- map web service ----

    private static boolean has(JSONObject place, String keyword) {
        return keyword == null || keyword.isEmpty() || String.valueOf(place.getString("title")).contains(keyword)
                || String.valueOf(place.getString("address")).contains(keyword);
    }

    private static JSONObject location(JSONObject place) {
        JSONObject l = new JSONObject(true);
        l.put("lat", place.getDoubleValue("lat"));
        l.put("lng", place.getDoubleValue("lng"));
        return l;
    }

    /** The argument list of boundary=name(a,b,c). */
    private static String[] boundary(String boundary, String name) {
        if (boundary == null || !boundary.startsWith(name + "(") || !boundary.endsWith(")")) return null;
        return boundary.substring(name.length() + 1, boundary.length() - 1).split(",");
    }

    /**
     * /ws/place/v1/search: places with the keyword in the title or address, inside
     * boundary=nearby(lat,lng,radius m) (nearest first) or boundary=region(city,...); paged by
     * page_size and page_index; count is the number of all matches.
     */
    private JSONObject placeSearch(ApiServer.Req r) {
        String keyword = r.str("keyword");
        String[] near = boundary(r.str("boundary"), "nearby");
        String[] region = boundary(r.str("boundary"), "region");
        List<JSONObject> found = new ArrayList<>();
        final Map<JSONObject, Double> distance = new java.util.IdentityHashMap<>();
        for (JSONObject p : seeded("places")) {
            if (!has(p, keyword)) continue;
            if (near != null) {
                double d = km(Double.parseDouble(near[0]), Double.parseDouble(near[1]), p.getDoubleValue("lat"), p.getDoubleValue("lng"));
                if (d * 1000 > Double.parseDouble(near[2])) continue;
                distance.put(p, d);
            } else if (region != null && !String.valueOf(p.getString("city")).contains(region[0])) {
                continue;
            }
            found.add(p);
        }
        if (near != null) found.sort(Comparator.comparingDouble(distance::get));
        long size = r.num("page_size", 10);
        long index = r.num("page_index", 1);
        JSONArray data = new JSONArray();
        for (long i = (index - 1) * size; i < found.size() && i < index * size; i++) {
            JSONObject p = found.get((int) i);
            JSONObject ad = new JSONObject(true);
            ad.put("province", p.getString("province"));
            ad.put("city", p.getString("city"));
            ad.put("district", p.getString("district"));
            JSONObject o = new JSONObject(true);
            o.put("title", p.getString("title"));
            o.put("address", p.getString("address"));
            o.put("location", location(p));
            o.put("ad_info", ad);
            data.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("status", 0);
        o.put("count", found.size());
        o.put("data", data);
        return o;
    }

    /** /ws/place/v1/suggestion: places of the region (city) whose title holds the keyword. */
    private JSONObject placeSuggestion(ApiServer.Req r) {
        String keyword = r.str("keyword");
        String region = r.str("region");
        JSONArray data = new JSONArray();
        for (JSONObject p : seeded("places")) {
            if (keyword == null || keyword.isEmpty() || !String.valueOf(p.getString("title")).contains(keyword)
                    || (region != null && !region.isEmpty() && !String.valueOf(p.getString("city")).contains(region))) continue;
            JSONObject o = new JSONObject(true);
            o.put("title", p.getString("title"));
            o.put("address", p.getString("address"));
            o.put("province", p.getString("province"));
            o.put("city", p.getString("city"));
            o.put("district", p.getString("district"));
            o.put("location", location(p));
            data.add(o);
        }
        JSONObject o = new JSONObject(true);
        o.put("status", 0);
        o.put("count", data.size());
        o.put("data", data);
        return o;
    }
}
