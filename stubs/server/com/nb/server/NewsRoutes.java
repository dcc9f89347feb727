// Replacement of the app's web API for runs and tests: news and topics. An article or image post
// (detail, like, favourite, comment), news search, topics (page, follow, paged news of a topic, a
// product or a company), the channel picker's channels and topics, the user's followed topics,
// the user's favourite news, and the old favourite-pests list (Photo module). The hot-news feed
// itself is ApiServer's (AppTrend/newIndexList).
//
// Seed parts (every key optional; times as in Store: "created" or "age"):
//   news[] (Store) also take: "content": "html" (the article body), "image": "url1;url2" (the
//                  image post's pictures; else outimg), "tag": 11 (the topic, a "tags" entry;
//                  every article shows its topic), "from": "source name", "goods": 1 and
//                  "goods_id": 42 (a shop item the article links to)
//   "tagClasses":  [{"nclid": 1, "nclname": "Vegetables"}]   the channels (as QaRoutes reads them)
//   "tags":        [{"ncrid": 11, "nclid": 1, "name": "Tomato", "image": "url",
//                    "topic_type": "topic" | "product" (with "product_id") | "company" (with "cid")}]
//                  topics; the news of a product or a company are those whose tag names it
//   users[].newsFavorites: [nid]   the user's favourite news, oldest first
//   "chFavorites": [{"uid": 1, "id": 201}]   favourite pests (ids of ToolsRoutes' "pests"), oldest
//                  first
// Follows of topics are Store.topics; likes are Store.likes; comments are Store.comments.
package com.nb.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

class NewsRoutes {
    private final ApiServer server;
    private final Store store;
    /** nclid -> channel. */
    private final Map<Long, JSONObject> classes = new LinkedHashMap<>();
    /** ncrid -> topic. */
    private final Map<Long, JSONObject> tags = new LinkedHashMap<>();
    /** id -> pest {id, name, image}. */
    private final Map<Long, JSONObject> pests = new LinkedHashMap<>();
    /** Favourites {uid, id, time}: news (nid) and pests, oldest first; times are unique. */
    private final List<JSONObject> newsFavorites = new ArrayList<>(), chFavorites = new ArrayList<>();
    private long lastFavoriteTime;

    private NewsRoutes(ApiServer server) {
        this.server = server;
        this.store = server.store;
        JSONObject seed = store.seed;
        for (Object o : Store.array(seed, "tagClasses")) classes.put(((JSONObject) o).getLongValue("nclid"), (JSONObject) o);
        for (Object o : Store.array(seed, "tags")) tags.put(((JSONObject) o).getLongValue("ncrid"), (JSONObject) o);
        for (Object o : Store.array(seed, "pests")) pests.put(((JSONObject) o).getLongValue("id"), (JSONObject) o);
        lastFavoriteTime = store.startTime - 100000;
        for (JSONObject u : store.users.values()) {
            for (Object nid : Store.array(u, "newsFavorites")) {
                favorite(newsFavorites, u.getLongValue("uid"), ((Number) nid).longValue());
            }
        }
        for (Object o : Store.array(seed, "chFavorites")) {
            JSONObject f = (JSONObject) o;
            favorite(chFavorites, f.getLongValue("uid"), f.getLongValue("id"));
        }
    }

    static void register(ApiServer server) {
        NewsRoutes n = new NewsRoutes(server);
        server.route("AppTrend/detailjk", n::detail);
        server.route("AppTrend/likejk", n::like);
        server.route("AppTrend/collectjk", n::collect);
        server.route("AppTrend/addCommentjk", n::addComment);
        server.route("AppTrend/searchjk", n::search);
        server.route("AppTrend/focusjk", n::focus);
        server.route("AppTrend/tagdetailjk", n::tagDetail);
        server.route("AppTrend/getTagList", n::tagNews);
        server.route("AppTrend/tagjk", n::channels);
        server.route("AppTrend/myFocusjk", n::myTopics);
        server.route("AppTrend/favoriteNewsjk", n::favoriteNews);
        server.route("Photo/favoriteChjk", n::favoritePests);
    }

    // ---- state helpers ----

    /** uid 0 (a guest) reads as 0; another uid needs its token, else null (tokenerror). */
    private Long viewer(ApiServer.Req r) {
        return r.num("uid", 0) == 0 ? Long.valueOf(0) : server.authUid(r);
    }

    /** The news or circle item nid (one nid space), or null. */
    private JSONObject item(long nid) {
        for (List<JSONObject> items : java.util.Arrays.asList(store.news, store.circle)) {
            for (JSONObject it : items) {
                if (it.getLongValue("nid") == nid) return it;
            }
        }
        return null;
    }

    private JSONObject user(long uid) {
        JSONObject u = store.users.get(uid);
        return u == null ? new JSONObject() : u;
    }

    private String authorName(JSONObject it) {
        return it.containsKey("user_name") ? it.getString("user_name") : user(it.getLongValue("uid")).getString("name");
    }

    private String authorImage(JSONObject it) {
        return it.containsKey("user_image") ? it.getString("user_image") : user(it.getLongValue("uid")).getString("image");
    }

    /** The item's picture URLs: "image" of an image post, else the feed's "outimg". */
    private static List<String> images(JSONObject it) {
        String s = it.getString("image") != null ? it.getString("image") : it.getString("outimg");
        List<String> urls = new ArrayList<>();
        for (String url : (s == null ? "" : s).split(";")) {
            if (!url.isEmpty()) urls.add(url);
        }
        return urls;
    }

    private Set<Long> likes(long nid) {
        return store.likes.getOrDefault(nid, Collections.<Long>emptySet());
    }

    private boolean follows(long uid, long tid) {
        return store.topics.getOrDefault(uid, Collections.<Long>emptySet()).contains(tid);
    }

    /** Whether the item is listed under id: its topic, or the product or company of its topic. */
    private boolean taggedWith(JSONObject it, long id) {
        JSONObject t = tags.get(it.getLongValue("tag"));
        if (it.getLongValue("tag") == id) return true;
        if (t == null) return false;
        return "product".equals(t.getString("topic_type")) ? t.getLongValue("product_id") == id
                : "company".equals(t.getString("topic_type")) && t.getLongValue("cid") == id;
    }

    private void favorite(List<JSONObject> into, long uid, long id) {
        lastFavoriteTime = Math.max(Store.now(), lastFavoriteTime + 1);
        JSONObject f = new JSONObject(true);
        f.put("uid", uid);
        f.put("id", id);
        f.put("time", lastFavoriteTime);
        into.add(f);
    }

    private static boolean isFavorite(List<JSONObject> in, long uid, long id) {
        for (JSONObject f : in) {
            if (f.getLongValue("uid") == uid && f.getLongValue("id") == id) return true;
        }
        return false;
    }

    /** A topic as the app's NewsCh reads it, followed as seen by uid. */
    private JSONObject topicRow(JSONObject t, long uid) {
        long tid = t.getLongValue("ncrid");
        int followers = 0, news = 0;
        for (Set<Long> s : store.topics.values()) if (s.contains(tid)) followers++;
        for (JSONObject it : store.news) if (it.getLongValue("tag") == tid) news++;
        JSONObject row = new JSONObject(true);
        row.put("ncrid", tid);
        row.put("nclid", t.getLongValue("nclid"));
        row.put("name", t.getString("name"));
        row.put("image", t.getString("image"));
        row.put("countFocus", followers);
        row.put("countNews", news);
        row.put("isFocus", follows(uid, tid));
        return row;
    }

    /** The news that pass, newest first, created before the cursor (0: from the newest). */
    private List<JSONObject> newsBefore(long cursor, Predicate<JSONObject> pass) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject it : store.news) {
            if (pass.test(it) && (cursor == 0 || it.getLongValue("created") < cursor)) out.add(it);
        }
        out.sort((a, b) -> Long.compare(b.getLongValue("created"), a.getLongValue("created")));
        return out;
    }

    // ---- article ----

    /**
     * AppTrend/detailjk (NewsContent) ?id=nid: the item with its topic, likers and comments
     * (oldest first); "del" when no such item exists.
     */
    private JSONObject detail(ApiServer.Req r) {
        Long uid = viewer(r);
        if (uid == null) return ApiServer.message("tokenerror");
        JSONObject it = item(r.num("id", 0));
        if (it == null) return ApiServer.message("del");
        long nid = it.getLongValue("nid");
        List<String> urls = images(it);
        JSONObject meta = new JSONObject(true);
        meta.put("nid", nid);
        meta.put("title", it.getString("title"));
        meta.put("content", it.getString("content") == null ? "" : it.getString("content"));
        meta.put("created", it.getLongValue("created"));
        meta.put("user_image", authorImage(it));
        meta.put("imgcount", urls.size());
        meta.put("image", String.join(";", urls));
        meta.put("liked", likes(nid).contains(uid));
        meta.put("likecount", likes(nid).size());
        meta.put("iscollect", isFavorite(newsFavorites, uid, nid));
        meta.put("goods", it.getIntValue("goods"));
        meta.put("goods_id", it.getLongValue("goods_id"));
        JSONArray tag = new JSONArray();
        if (tags.containsKey(it.getLongValue("tag"))) tag.add(topicRow(tags.get(it.getLongValue("tag")), uid));
        JSONArray votes = new JSONArray();
        for (long liker : likes(nid)) {
            JSONObject v = new JSONObject(true);
            v.put("uid", liker);
            v.put("uname", user(liker).getString("name"));
            votes.add(v);
        }
        JSONArray comments = new JSONArray();
        for (JSONObject c : store.comments) {
            if (c.getLongValue("nid") == nid) comments.add(commentRow(c));
        }
        JSONObject o = ApiServer.message("ok");
        o.put("meta", meta);
        o.put("tag", tag);
        o.put("votes", votes);
        o.put("comment", comments);
        return o;
    }

    private JSONObject commentRow(JSONObject c) {
        JSONObject u = user(c.getLongValue("uid"));
        JSONObject row = new JSONObject(true);
        row.put("comment_id", c.getLongValue("comment_id"));
        row.put("created", c.getLongValue("created"));
        row.put("content", c.getString("content"));
        row.put("uid", c.getLongValue("uid"));
        row.put("uname", u.getString("name"));
        row.put("uimage", u.getString("image"));
        row.put("u_level", u.getIntValue("level"));
        row.put("u_lvname", u.getString("lvname"));
        row.put("u_lvimage", u.getString("lvimage"));
        return row;
    }

    /** AppTrend/likejk (VoteNews) {id, islike: liked now}: likes it, or takes the like back. */
    private JSONObject like(ApiServer.Req r) {
        Long uid = server.authUid(r);
        if (uid == null) return ApiServer.message("tokenerror");
        JSONObject it = item(r.num("id", 0));
        if (it == null) return ApiServer.message("error");
        long nid = it.getLongValue("nid");
        boolean like = !r.body.getBooleanValue("islike");
        if (like) Store.set(store.likes, nid).add(uid);
        else Store.set(store.likes, nid).remove(uid);
        JSONObject o = ApiServer.message("ok");
        o.put("islike", like);
        o.put("vote_number", likes(nid).size());
        return o;
    }

    /** AppTrend/collectjk (CollectNews) {id, iscollect: a favourite now}: toggles the favourite. */
    private JSONObject collect(ApiServer.Req r) {
        Long uid = server.authUid(r);
        if (uid == null) return ApiServer.message("tokenerror");
        JSONObject it = item(r.num("id", 0));
        if (it == null) return ApiServer.message("error");
        long nid = it.getLongValue("nid");
        boolean collect = !r.body.getBooleanValue("iscollect");
        newsFavorites.removeIf(f -> f.getLongValue("uid") == uid && f.getLongValue("id") == nid);
        if (collect) favorite(newsFavorites, uid, nid);
        JSONObject o = ApiServer.message("ok");
        o.put("iscollect", collect);
        return o;
    }

    /** AppTrend/addCommentjk (NewComment) {news_id, content (html)}: adds the user's comment. */
    private JSONObject addComment(ApiServer.Req r) {
        Long uid = server.authUid(r);
        if (uid == null) return ApiServer.message("tokenerror");
        JSONObject it = item(r.num("news_id", 0));
        String content = r.str("content");
        if (it == null || content == null || content.trim().isEmpty()) return ApiServer.message("error");
        JSONObject c = new JSONObject(true);
        c.put("nid", it.getLongValue("nid"));
        c.put("uid", uid);
        c.put("content", content);
        c.put("comment_id", store.nextId());
        c.put("created", Store.now());
        store.comments.add(c);
        JSONObject o = commentRow(c);
        o.put("message", "ok");
        return o;
    }

    // ---- search ----

    /**
     * AppTrend/searchjk (GetSearchNews) {search, time}: news whose title holds the text, `limit`
     * a page before the cursor `time` (the created time of the last row before); on the first
     * page also the first topic whose name holds it. No rows: no list.
     */
    private JSONObject search(ApiServer.Req r) {
        Long uid = viewer(r);
        if (uid == null) return ApiServer.message("tokenerror");
        String text = String.valueOf(r.str("search")).trim().toLowerCase();
        long time = r.num("time", 0);
        List<JSONObject> found = text.isEmpty() ? new ArrayList<JSONObject>()
                : newsBefore(time, it -> String.valueOf(it.getString("title")).toLowerCase().contains(text));
        JSONArray list = new JSONArray();
        long last = time;
        for (JSONObject it : found) {
            if (list.size() >= r.num("limit", 10)) break;
            long nid = it.getLongValue("nid");
            List<String> urls = images(it);
            JSONObject row = new JSONObject(true);
            row.put("nid", nid);
            row.put("type", it.containsKey("type") ? it.getIntValue("type") : 1);
            row.put("title", it.getString("title"));
            row.put("from", it.containsKey("from") ? it.getString("from") : authorName(it));
            row.put("image", urls.isEmpty() ? "" : urls.get(0));
            row.put("user_name", authorName(it));
            row.put("user_image", authorImage(it));
            row.put("liked", likes(nid).contains(uid));
            row.put("commentcount", store.commentCount(nid));
            list.add(row);
            last = it.getLongValue("created");
        }
        JSONObject o = ApiServer.message("ok");
        if (!list.isEmpty()) o.put("list", list);
        o.put("hasmore", found.size() > list.size());
        o.put("time", last);
        for (JSONObject t : tags.values()) {
            if (time == 0 && !text.isEmpty() && t.getString("name").toLowerCase().contains(text)) {
                JSONObject row = topicRow(t, uid);
                JSONObject topic = new JSONObject(true);
                topic.put("tid", row.get("ncrid"));
                topic.put("name", row.get("name"));
                topic.put("image", row.get("image"));
                topic.put("countNews", row.get("countNews"));
                topic.put("isFocus", row.get("isFocus"));
                o.put("topic", topic);
                break;
            }
        }
        return o;
    }

    // ---- topics ----

    /**
     * AppTrend/focusjk (FocusNewsChannal) {cid, isFocus: followed now}: follows the topic (or a
     * product's topic), or stops; the reply names it (fid) and the new state.
     */
    private JSONObject focus(ApiServer.Req r) {
        Long uid = server.authUid(r);
        if (uid == null) return ApiServer.message("tokenerror");
        long tid = r.num("cid", 0);
        boolean known = tags.containsKey(tid);
        for (Object p : Store.array(store.seed, "products")) known |= ((JSONObject) p).getLongValue("tid") == tid;
        if (tid == 0 || !known) return ApiServer.message("error");
        boolean follow = !r.body.getBooleanValue("isFocus");
        if (follow) Store.set(store.topics, uid).add(tid);
        else Store.set(store.topics, uid).remove(tid);
        JSONObject o = ApiServer.message("ok");
        o.put("isfocus", follow);
        o.put("fid", String.valueOf(tid));
        return o;
    }

    /** AppTrend/tagdetailjk (GetTopicByTopicId) ?tagid: the topic with its counts. */
    private JSONObject tagDetail(ApiServer.Req r) {
        Long uid = viewer(r);
        if (uid == null) return ApiServer.message("tokenerror");
        JSONObject t = tags.get(r.num("tagid", 0));
        if (t == null) return ApiServer.message("error");
        JSONObject o = ApiServer.message("ok");
        o.put("topic", topicRow(t, uid));
        return o;
    }

    /**
     * AppTrend/getTagList (GET ?tag&created&limit&uid, read by NewsChContentListDataModel): the
     * news of a topic, product or company, `limit` a page before the cursor `created` (0: the
     * newest).
     */
    private JSONObject tagNews(ApiServer.Req r) {
        long uid = r.num("uid", 0);
        long tag = r.num("tag", 0);
        List<JSONObject> found = newsBefore(r.num("created", 0), it -> taggedWith(it, tag));
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        JSONArray timeline = new JSONArray();
        for (JSONObject it : found) {
            if (timeline.size() >= r.num("limit", 20)) break;
            long nid = it.getLongValue("nid");
            List<String> urls = images(it);
            JSONObject row = new JSONObject(true);
            row.put("nid", nid);
            row.put("created", it.getLongValue("created"));
            row.put("date", day.format(new Date(it.getLongValue("created") * 1000)));
            row.put("type", it.containsKey("type") ? it.getIntValue("type") : 1);
            row.put("title", it.getString("title"));
            row.put("img1", urls.isEmpty() ? "" : urls.get(0));
            row.put("imgcount", urls.size());
            row.put("user_id", it.getLongValue("uid"));
            row.put("user_name", authorName(it));
            row.put("user_image", authorImage(it));
            row.put("liked", likes(nid).contains(uid));
            row.put("likecount", likes(nid).size());
            row.put("commentcount", store.commentCount(nid));
            timeline.add(row);
        }
        JSONObject o = new JSONObject(true);
        o.put("hasMore", found.size() > timeline.size());
        o.put("timeline", timeline);
        return o;
    }

    /**
     * AppTrend/tagjk (GET ?uid, read by NewsChannalListDataModel): the named channels by nclid,
     * each with its topics ("followed" as seen by uid).
     */
    private JSONObject channels(ApiServer.Req r) {
        long uid = r.num("uid", 0);
        List<JSONObject> sorted = new ArrayList<>(classes.values());
        sorted.sort((a, b) -> Long.compare(a.getLongValue("nclid"), b.getLongValue("nclid")));
        JSONArray items = new JSONArray();
        for (JSONObject c : sorted) {
            JSONArray topics = new JSONArray();
            for (JSONObject t : tags.values()) {
                if (t.getLongValue("nclid") != c.getLongValue("nclid")
                        || !"topic".equals(t.getString("topic_type") == null ? "topic" : t.getString("topic_type"))) continue;
                JSONObject row = new JSONObject(true);
                row.put("ncrid", t.getLongValue("ncrid"));
                row.put("name", t.getString("name"));
                row.put("image", t.getString("image") == null ? "" : t.getString("image"));
                row.put("followed", follows(uid, t.getLongValue("ncrid")));
                topics.add(row);
            }
            JSONObject row = new JSONObject(true);
            row.put("name", c.getString("nclname"));
            row.put("items", topics);
            items.add(row);
        }
        JSONObject o = new JSONObject(true);
        o.put("items", items);
        return o;
    }

    /** AppTrend/myFocusjk (GetMyCH): the topics the user follows. */
    private JSONObject myTopics(ApiServer.Req r) {
        Long uid = server.authUid(r);
        if (uid == null) return ApiServer.message("tokenerror");
        JSONArray mine = new JSONArray();
        for (long tid : store.topics.getOrDefault(uid, Collections.<Long>emptySet())) {
            if (tags.containsKey(tid)) mine.add(topicRow(tags.get(tid), uid));
        }
        JSONObject o = ApiServer.message("ok");
        o.put("mytopic", mine);
        return o;
    }

    // ---- favourites ----

    /** The user's favourites in `from`, latest first, `limit` a page before the cursor `time`. */
    private JSONObject favoritePage(ApiServer.Req r, long uid, List<JSONObject> from, java.util.function.Function<JSONObject, JSONObject> row) {
        long time = r.num("time", 0);
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject f : from) {
            if (f.getLongValue("uid") == uid && (time == 0 || f.getLongValue("time") < time)) mine.add(0, f);
        }
        JSONArray list = new JSONArray();
        long last = time;
        int taken = 0;
        for (JSONObject f : mine) {
            if (taken >= r.num("limit", 20)) break;
            JSONObject out = row.apply(f);
            if (out != null) list.add(out);
            last = f.getLongValue("time");
            taken++;
        }
        JSONObject o = ApiServer.message("ok");
        o.put("time", last);
        o.put("list", list);
        o.put("hasmore", mine.size() > taken);
        return o;
    }

    /** AppTrend/favoriteNewsjk (GET ?uid&limit&time, GetMyNewsFavorites): favourite news. */
    private JSONObject favoriteNews(ApiServer.Req r) {
        return favoritePage(r, r.num("uid", 0), newsFavorites, f -> {
            JSONObject it = item(f.getLongValue("id"));
            if (it == null) return null;
            List<String> urls = images(it);
            JSONObject row = new JSONObject(true);
            row.put("nid", it.getLongValue("nid"));
            row.put("title", it.getString("title"));
            row.put("image", urls.isEmpty() ? "" : urls.get(0));
            row.put("from", it.containsKey("from") ? it.getString("from") : authorName(it));
            return row;
        });
    }

    /** Photo/favoriteChjk (GetMyChFavorites) ?limit&time: the user's favourite pests. */
    private JSONObject favoritePests(ApiServer.Req r) {
        Long uid = server.authUid(r);
        if (uid == null) return ApiServer.message("tokenerror");
        return favoritePage(r, uid, chFavorites, f -> {
            JSONObject p = pests.get(f.getLongValue("id"));
            if (p == null) return null;
            JSONObject row = new JSONObject(true);
            row.put("id", p.getLongValue("id"));
            row.put("name", p.getString("name"));
            row.put("image", p.getString("image"));
            return row;
        });
    }
}
