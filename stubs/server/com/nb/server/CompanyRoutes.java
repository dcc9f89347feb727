// Replacement of the app's web API for runs and tests: companies and products (company page,
// follows of companies, followed-company list, company search, product groups and their paged
// products, product page, detail rows and images, my product categories and product upload).
//
// Seed parts (every key optional; times as in Store: "created" or "age"):
//   "companies":     [{"uid": 1, "location": "...", "level": "...", "tel": "..."}]
//                    users that are companies; name, image, role and points come from the user
//   "productGroups": [{"gid": 21, "cid": 1, "name": "...", "age": 100}]
//                    a company's product groups, which are also its product categories (pfid = gid)
//   "products":      [{"id": 31, "gid": 21, "title": "...", "image": "url", "imageraw": "url1,url2",
//                      "detail": "...", "past": true, "tid": 41, "level": 4.5,
//                      "xq": [{"title": "...", "content": "..."}],
//                      "images": [{"title": "...", "image": "url", "imageraw": "url1,url2",
//                                  "detail": "..."}]}]
//                    past: the product has its own page (else a tap opens its pictures); tid: the
//                    topic whose followers are the product's followers (Store.topics)
// Follows of companies are the shared Store.follows (the fans screens read them too); follows of
// products are Store.topics, set by NewsRoutes' AppTrend/focusjk on the product's tid. The pages'
// article, forum, answer and question tabs are NewsRoutes' and QaRoutes' lists.
package com.nb.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class CompanyRoutes {
    /** Products a group row of the company page shows before "show all". */
    static final int GROUP_PREVIEW = 4;

    private final ApiServer server;
    private final Store store;
    /** company uid -> its company fields. */
    private final Map<Long, JSONObject> companies = new LinkedHashMap<>();
    /** gid -> group {gid, cid, name, time}. */
    private final Map<Long, JSONObject> groups = new LinkedHashMap<>();
    /** id -> product. */
    private final Map<Long, JSONObject> products = new LinkedHashMap<>();
    /** uid -> time the user last cleared its new-fans badge (the list of new fans stays). */
    final Map<Long, Long> fansSeen = new HashMap<>();
    private long lastGroupId, lastProductId, lastGroupTime;

    private CompanyRoutes(ApiServer server) {
        this.server = server;
        this.store = server.store;
        for (Object o : Store.array(store.seed, "companies")) {
            JSONObject c = (JSONObject) o;
            companies.put(c.getLongValue("uid"), c);
        }
        for (Object o : Store.array(store.seed, "productGroups")) {
            JSONObject g = (JSONObject) o;
            g.put("time", store.created(g));
            groups.put(g.getLongValue("gid"), g);
            lastGroupId = Math.max(lastGroupId, g.getLongValue("gid"));
            lastGroupTime = Math.max(lastGroupTime, g.getLongValue("time"));
        }
        for (Object o : Store.array(store.seed, "products")) {
            JSONObject p = (JSONObject) o;
            products.put(p.getLongValue("id"), p);
            lastProductId = Math.max(lastProductId, p.getLongValue("id"));
        }
    }

    static void register(ApiServer server) {
        CompanyRoutes c = new CompanyRoutes(server);
        server.route("AppProfile/companyIndexjk", c::companyIndex);
        server.route("AppProfile/focusUserjk", c::focusUser);
        server.route("AppProfile/myFocusCompanyjk", c::myFocusCompanies);
        server.route("AppProfile/searchCompanyjk", c::searchCompanies);
        server.route("AppProfile/clearUnreadjk", c::clearUnread);
        server.route("Index/companySeedsListjk", c::companyGroups);
        server.route("Index/groupSeedsListjk", c::groupProducts);
        server.route("Index/seedImagejk", c::productImages);
        server.route("Seeds/seedIndexjk", c::productIndex);
        server.route("Seeds/seedDetailjk", c::productDetail);
        server.route("Seeds/myCategoryjk", c::myCategories);
        server.route("Seeds/addCategoryjk", c::addCategory);
        server.route("Seeds/uploadSeedjk", c::uploadProduct);
    }

    /** The signed-in uid, 0 for a guest (uid 0), or null when the uid's token is wrong. */
    private Long viewer(ApiServer.Req r) {
        if (r.num("uid", 0) == 0) return 0L;
        return server.authUid(r);
    }

    private boolean follows(long uid, long who) {
        return store.follows.getOrDefault(uid, Collections.<Long>emptySet()).contains(who);
    }

    private static String text(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    // ---- companies ----

    /** AppProfile/companyIndexjk (FocusCompanyIndex): {company_id} -> aa, the page header. */
    private JSONObject companyIndex(ApiServer.Req r) {
        Long me = viewer(r);
        if (me == null) return ApiServer.message("tokenerror");
        long cid = r.num("company_id", 0);
        JSONObject c = companies.get(cid);
        JSONObject u = store.users.get(cid);
        if (c == null || u == null) return ApiServer.message("error");
        JSONObject aa = new JSONObject(true);
        aa.put("name", u.getString("name"));
        aa.put("image", u.getString("image"));
        aa.put("location", c.getString("location"));
        aa.put("level", c.getString("level"));
        aa.put("points", text(u.get("points")));
        aa.put("fans", String.valueOf(store.fansCount(cid)));
        aa.put("role", u.getString("role"));
        aa.put("tel", c.getString("tel"));
        aa.put("isfocus", follows(me, cid));
        JSONObject o = ApiServer.message("ok");
        o.put("aa", aa);
        return o;
    }

    /**
     * AppProfile/focusUserjk (FocusUser): {fid} follows that user, or unfollows one already
     * followed; isfocus is the new state. Oneself or an unknown user: error.
     */
    private JSONObject focusUser(ApiServer.Req r) {
        Long me = server.authUid(r);
        if (me == null) return ApiServer.message("tokenerror");
        long fid = r.num("fid", 0);
        if (fid == me || !store.users.containsKey(fid)) return ApiServer.message("error");
        Set<Long> mine = Store.set(store.follows, me);
        boolean now = !mine.remove(fid);
        if (now) mine.add(fid);
        JSONObject o = ApiServer.message("ok");
        o.put("isfocus", now);
        return o;
    }

    /**
     * AppProfile/myFocusCompanyjk (Company): the companies the user follows, in follow order;
     * is_friend when the company follows the user back.
     */
    private JSONObject myFocusCompanies(ApiServer.Req r) {
        Long me = server.authUid(r);
        if (me == null) return ApiServer.message("tokenerror");
        JSONArray result = new JSONArray();
        for (long cid : store.follows.getOrDefault(me, Collections.<Long>emptySet())) {
            JSONObject u = store.users.get(cid);
            if (!companies.containsKey(cid) || u == null) continue;
            JSONObject row = new JSONObject(true);
            row.put("id", cid);
            row.put("title", u.getString("name"));
            row.put("image", u.getString("image"));
            row.put("is_friend", follows(cid, me));
            result.add(row);
        }
        JSONObject o = ApiServer.message("ok");
        o.put("result", result);
        return o;
    }

    /**
     * AppProfile/searchCompanyjk (GetSearchCPInfo): {search} -> the companies whose name holds the
     * text (any case); isfriend when the user follows it. No match: no listinfo.
     */
    private JSONObject searchCompanies(ApiServer.Req r) {
        Long me = viewer(r);
        if (me == null) return ApiServer.message("tokenerror");
        String search = text(r.str("search")).trim().toLowerCase();
        JSONArray list = new JSONArray();
        for (long cid : companies.keySet()) {
            JSONObject u = store.users.get(cid);
            if (u == null || search.isEmpty() || !text(u.getString("name")).toLowerCase().contains(search)) continue;
            JSONObject row = new JSONObject(true);
            row.put("uid", cid);
            row.put("uname", u.getString("name"));
            row.put("uimage", u.getString("image"));
            row.put("isfriend", follows(me, cid));
            list.add(row);
        }
        JSONObject o = ApiServer.message("ok");
        if (!list.isEmpty()) o.put("listinfo", list);
        return o;
    }

    /** AppProfile/clearUnreadjk (ClearModuleUnread): {type} "fans" marks the new fans as seen. */
    private JSONObject clearUnread(ApiServer.Req r) {
        Long me = server.authUid(r);
        if (me == null) return ApiServer.message("tokenerror");
        if (!"fans".equals(r.str("type"))) return ApiServer.message("error");
        fansSeen.put(me, Store.now());
        return ApiServer.message("ok");
    }

    // ---- product groups and products ----

    private List<JSONObject> productsOf(long gid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : products.values()) {
            if (p.getLongValue("gid") == gid) list.add(p);
        }
        list.sort((a, b) -> Long.compare(b.getLongValue("id"), a.getLongValue("id")));
        return list;
    }

    /** One ProductList row. */
    private static JSONObject productRow(JSONObject p) {
        JSONObject row = new JSONObject(true);
        row.put("id", p.getLongValue("id"));
        row.put("title", p.getString("title"));
        row.put("image", p.getString("image"));
        row.put("imageraw", p.getString("imageraw"));
        row.put("detail", p.getString("detail"));
        row.put("past", p.getBooleanValue("past"));
        return row;
    }

    /**
     * Index/companySeedsListjk (GetProductGroup): ?cid&limit&ctime -> the company's groups, newest
     * first, older than ctime (0: from the newest); each with num and its newest GROUP_PREVIEW
     * products; time is the cursor of the next page.
     */
    private JSONObject companyGroups(ApiServer.Req r) {
        long cid = r.num("cid", 0), ctime = r.num("ctime", 0), limit = r.num("limit", 10);
        List<JSONObject> older = new ArrayList<>();
        for (JSONObject g : groups.values()) {
            if (g.getLongValue("cid") == cid && (ctime == 0 || g.getLongValue("time") < ctime)) older.add(g);
        }
        older.sort((a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
        JSONArray page = new JSONArray();
        long time = ctime;
        for (JSONObject g : older) {
            if (page.size() >= limit) break;
            List<JSONObject> items = productsOf(g.getLongValue("gid"));
            JSONArray list = new JSONArray();
            for (JSONObject p : items.subList(0, Math.min(GROUP_PREVIEW, items.size()))) list.add(productRow(p));
            JSONObject row = new JSONObject(true);
            row.put("gid", g.getLongValue("gid"));
            row.put("name", g.getString("name"));
            row.put("num", String.valueOf(items.size()));
            row.put("list", list);
            page.add(row);
            time = g.getLongValue("time");
        }
        JSONObject o = ApiServer.message("ok");
        o.put("group", page);
        o.put("hasmore", older.size() > page.size());
        o.put("time", time);
        return o;
    }

    /**
     * Index/groupSeedsListjk (GetProductMore): ?gid&limit&lid -> the group's products, newest
     * (highest id) first, below lid (0: from the newest); lid is the cursor of the next page.
     */
    private JSONObject groupProducts(ApiServer.Req r) {
        long lid = r.num("lid", 0), limit = r.num("limit", 20);
        List<JSONObject> below = new ArrayList<>();
        for (JSONObject p : productsOf(r.num("gid", 0))) {
            if (lid == 0 || p.getLongValue("id") < lid) below.add(p);
        }
        JSONArray list = new JSONArray();
        long last = lid;
        for (JSONObject p : below) {
            if (list.size() >= limit) break;
            list.add(productRow(p));
            last = p.getLongValue("id");
        }
        JSONObject o = ApiServer.message("ok");
        o.put("list", list);
        o.put("hasmore", below.size() > list.size());
        o.put("lid", last);
        return o;
    }

    /** Index/seedImagejk (GetProductImages): ?cpid&limit -> the product's pictures. */
    private JSONObject productImages(ApiServer.Req r) {
        JSONObject p = products.get(r.num("cpid", 0));
        if (p == null) return ApiServer.message("error");
        JSONArray all = Store.array(p, "images");
        JSONArray images = new JSONArray();
        images.addAll(all.subList(0, (int) Math.min(all.size(), r.num("limit", 100))));
        JSONObject o = ApiServer.message("ok");
        o.put("images", images);
        return o;
    }

    /**
     * Seeds/seedIndexjk (FocusProductIndex): {id} -> product, the page header: its company
     * (uid, uname; no uname when the company has no account), its group as role, and its topic's
     * followers.
     */
    private JSONObject productIndex(ApiServer.Req r) {
        Long me = viewer(r);
        if (me == null) return ApiServer.message("tokenerror");
        JSONObject p = products.get(r.num("id", 0));
        if (p == null) return ApiServer.message("error");
        JSONObject g = groups.get(p.getLongValue("gid"));
        long cid = g == null ? 0 : g.getLongValue("cid");
        JSONObject company = store.users.get(cid);
        long tid = p.getLongValue("tid");
        int fans = 0;
        for (Set<Long> t : store.topics.values()) {
            if (t.contains(tid)) fans++;
        }
        JSONObject product = new JSONObject(true);
        product.put("tid", tid);
        product.put("uid", cid);
        product.put("uname", company == null ? null : company.getString("name"));
        product.put("product_titlebar_title", p.getString("title"));
        product.put("product_headimg", p.getString("image"));
        product.put("product_fans", String.valueOf(fans));
        product.put("product_role", g == null ? "" : g.getString("name"));
        product.put("procuct_level", p.getDoubleValue("level"));
        product.put("isFocus", store.topics.getOrDefault(me, Collections.<Long>emptySet()).contains(tid));
        JSONObject o = ApiServer.message("ok");
        o.put("product", product);
        return o;
    }

    /** Seeds/seedDetailjk (FocusXQ): {id} -> the product's detail rows. */
    private JSONObject productDetail(ApiServer.Req r) {
        JSONObject p = products.get(r.num("id", 0));
        if (p == null) return ApiServer.message("error");
        JSONObject o = ApiServer.message("ok");
        o.put("list", Store.array(p, "xq"));
        return o;
    }

    // ---- my categories and uploads ----

    private JSONObject category(JSONObject g) {
        List<JSONObject> items = productsOf(g.getLongValue("gid"));
        JSONObject pf = new JSONObject(true);
        pf.put("pfid", g.getLongValue("gid"));
        pf.put("pfname", g.getString("name"));
        pf.put("pfimage", items.isEmpty() ? "" : items.get(0).getString("image"));
        pf.put("imageCount", items.size());
        return pf;
    }

    /**
     * Seeds/myCategoryjk (GetProductF): the signed-in company's categories, oldest first, with
     * the picture of the newest product and the number of products.
     */
    private JSONObject myCategories(ApiServer.Req r) {
        Long me = server.authUid(r);
        if (me == null) return ApiServer.message("tokenerror");
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject g : groups.values()) {
            if (g.getLongValue("cid") == me) mine.add(g);
        }
        mine.sort((a, b) -> Long.compare(a.getLongValue("time"), b.getLongValue("time")));
        JSONArray pfenlei = new JSONArray();
        for (JSONObject g : mine) pfenlei.add(category(g));
        JSONObject o = ApiServer.message("ok");
        o.put("pfenlei", pfenlei);
        return o;
    }

    /**
     * Seeds/addCategoryjk (GetPF): {pfname} adds a category (a product group) to the signed-in
     * company, newer than all others; an empty name: error.
     */
    private JSONObject addCategory(ApiServer.Req r) {
        Long me = server.authUid(r);
        if (me == null) return ApiServer.message("tokenerror");
        String name = text(r.str("pfname")).trim();
        if (name.isEmpty()) return ApiServer.message("error");
        JSONObject g = new JSONObject(true);
        g.put("gid", ++lastGroupId);
        g.put("cid", me);
        g.put("name", name);
        lastGroupTime = Math.max(Store.now(), lastGroupTime + 1);
        g.put("time", lastGroupTime);
        groups.put(lastGroupId, g);
        JSONObject o = ApiServer.message("ok");
        o.put("pf", category(g));
        return o;
    }

    /**
     * Seeds/uploadSeedjk (UploadProduct): {name, jianjie, image, pfid, pfname} adds a product
     * with that picture to one of the signed-in company's categories; it has no page of its own
     * yet (past false). An empty name or image, or another's category: error.
     */
    private JSONObject uploadProduct(ApiServer.Req r) {
        Long me = server.authUid(r);
        if (me == null) return ApiServer.message("tokenerror");
        String name = text(r.str("name")).trim(), jianjie = text(r.str("jianjie")).trim();
        String image = text(r.str("image"));
        JSONObject g = groups.get(r.num("pfid", 0));
        if (name.isEmpty() || image.isEmpty() || g == null || g.getLongValue("cid") != me) {
            return ApiServer.message("error");
        }
        JSONObject p = new JSONObject(true);
        p.put("id", ++lastProductId);
        p.put("gid", g.getLongValue("gid"));
        p.put("title", name);
        p.put("image", image);
        p.put("imageraw", image);
        p.put("detail", jianjie);
        p.put("past", false);
        JSONObject picture = new JSONObject(true);
        picture.put("title", name);
        picture.put("image", image);
        picture.put("imageraw", image);
        picture.put("detail", jianjie);
        p.put("images", new JSONArray(Collections.<Object>singletonList(picture)));
        products.put(lastProductId, p);
        JSONObject proinfo = new JSONObject(true);
        proinfo.put("image", image);
        proinfo.put("name", name);
        proinfo.put("jianjie", jianjie);
        JSONObject o = ApiServer.message("ok");
        o.put("proinfo", proinfo);
        return o;
    }
}
