// Replacement of the app's web API for runs and tests: questions and answers (lists, search,
// detail, ask, answer, vote, adopt, follow, invite, answer comments, someone's questions and
// answers, the Q&A timeline of followed users), the notices built from them, and the question
// tags (the ask screen's categories and tags, a product's or a company's tag).
package com.nb.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Its part of the seed (every key optional; times as in Store, "created" or "age"):
 * <pre>
 *   "tagClasses": [{"nclid": 1, "nclname": "Vegetables"}],        // the ask drawer's categories
 *   "tags": [{"ncrid": 11, "nclid": 1, "name": "Tomato", "image": "url",
 *             "topic_type": "topic",   // or "product" (with "product_id") or "company" (with "cid")
 *             "product_id": 0, "cid": 0}],
 *   "questions": [{"qid": 301, "uid": 10000001, "tag": 11, "title": "...", "content": "html",
 *                  "image": "url1,url2", "hits": 0, "favs": [uids following it], "age": 60}],
 *   "answers": [{"aid": 401, "qid": 301, "uid": 10000002, "content": "...", "votes": [uids],
 *                "adopted": true, "age": 30}],
 *   "replies": [{"aid": 401, "uid": 10000001, "to_uid": 10000002, "content": "...", "age": 10}],
 *   "invites": [{"qid": 301, "from": 10000001, "to": 10000003, "age": 5}]   // invitations to answer
 * </pre>
 * A user's "topics" (Store) are the tags it subscribes to; users with "role": "Expert" are the
 * ones an invitation to answer reaches. A company is the user whose uid is its cid.
 */
class QaRoutes {
    /** Points and experience an asker earns per question. */
    static final int ASK_POINTS = 5, ASK_EXPERIENCE = 10;
    /** Experts one invitation reaches at most (the app promises 10). */
    static final int MAX_INVITED = 10;
    /** The notice kinds: the names readNoticejk gets and the labels cleanNoticejk gets. */
    static final String[][] KINDS = {{"focus", "关注的问题"}, {"invite", "邀请我的"}, {"reply", "回复"},
            {"agree", "同意"}, {"accept", "采纳"}};

    private final ApiServer server;
    private final Store store;
    private final List<JSONObject> classes = new ArrayList<>();
    private final Map<Long, JSONObject> tags = new LinkedHashMap<>();
    private final Map<Long, JSONObject> questions = new LinkedHashMap<>();
    private final Map<Long, JSONObject> answers = new LinkedHashMap<>();
    private final List<JSONObject> replies = new ArrayList<>();
    /** answer id -> voter uid -> time of the vote. */
    private final Map<Long, Map<Long, Long>> votes = new HashMap<>();
    /** uid -> ids of the questions it follows. */
    private final Map<Long, Set<Long>> favs = new HashMap<>();
    /** Invitations: qid, from, to, created. */
    private final List<JSONObject> invites = new ArrayList<>();
    /** uid -> keys of the notices it cleared. */
    private final Map<Long, Set<String>> cleared = new HashMap<>();

    private QaRoutes(ApiServer server) {
        this.server = server;
        this.store = server.store;
        JSONObject seed = store.seed;
        long maxId = 0;
        for (Object o : Store.array(seed, "tagClasses")) classes.add((JSONObject) o);
        for (Object o : Store.array(seed, "tags")) {
            JSONObject t = (JSONObject) o;
            if (!t.containsKey("topic_type")) t.put("topic_type", "topic");
            tags.put(t.getLongValue("ncrid"), t);
        }
        for (Object o : Store.array(seed, "questions")) {
            JSONObject q = (JSONObject) o;
            q.put("created", store.created(q));
            questions.put(q.getLongValue("qid"), q);
            for (Object u : Store.array(q, "favs")) Store.set(favs, ((Number) u).longValue()).add(q.getLongValue("qid"));
            maxId = Math.max(maxId, q.getLongValue("qid"));
        }
        for (Object o : Store.array(seed, "answers")) {
            JSONObject a = (JSONObject) o;
            a.put("created", store.created(a));
            if (a.getBooleanValue("adopted")) a.put("adoptTime", a.getLongValue("created"));
            answers.put(a.getLongValue("aid"), a);
            for (Object u : Store.array(a, "votes")) votesOf(a.getLongValue("aid")).put(((Number) u).longValue(), a.getLongValue("created"));
            maxId = Math.max(maxId, a.getLongValue("aid"));
        }
        for (Object o : Store.array(seed, "replies")) {
            JSONObject c = (JSONObject) o;
            c.put("created", store.created(c));
            c.put("qid", answers.get(c.getLongValue("aid")).getLongValue("qid"));
            c.put("rid", store.nextId());
            replies.add(c);
        }
        for (Object o : Store.array(seed, "invites")) {
            JSONObject i = (JSONObject) o;
            i.put("created", store.created(i));
            i.put("iid", store.nextId());
            invites.add(i);
        }
        while (store.nextId() < maxId) {
            // new ids come after the seeded ones
        }
    }

    static void register(ApiServer server) {
        QaRoutes q = new QaRoutes(server);
        server.route("Question/questionListjk", q::questionList);
        server.route("Question/companyQaListjk", r -> q.timeline(r, x -> "company".equals(q.tagOf(x).getString("topic_type"))
                && q.tagOf(x).getLongValue("cid") == r.num("fid", 0), false));
        server.route("Question/myReplyjk", r -> q.timeline(r, x -> q.answerOf(x, r.num("fid", 0)) != null, false));
        server.route("Question/tagQuestionjk", r -> q.timeline(r, x -> x.getLongValue("tag") == r.num("tid", 0), false));
        server.route("Seeds/seedQuestionjk", q::productQuestions);
        server.route("Question/questionTrendsjk", q::trends);
        server.route("AppQuestion/searchjk", q::search);
        server.route("AppQuestion/detailjk", q::detail);
        server.route("AppQuestion/addAnswerjk", q::addAnswer);
        server.route("AppQuestion/invitejk", q::invite);
        server.route("AppQuestion/collectjk", q::collect);
        server.route("AppQuestion/adoptjk", q::adopt);
        server.route("AppQuestion/votejk", q::vote);
        server.route("AppQuestion/productTagjk", r -> q.fixedTag("product", "product_id", r.num("pid", 0)));
        server.route("AppQuestion/companyTagjk", r -> q.fixedTag("company", "cid", r.num("cid", 0)));
        server.route("AppQuestion/replyListjk", q::replyList);
        server.route("AppQuestion/addReplyjk", q::addReply);
        server.route("AppQuestion/userAnswerjk", q::userAnswers);
        server.route("AppQuestion/userAskjk", r -> q.questionPage(r, x -> x.getLongValue("uid") == r.num("user_id", 0)));
        server.route("AppQuestion/myFocusjk", r -> q.questionPage(r, x -> Store.set(q.favs, r.num("uid", 0)).contains(x.getLongValue("qid"))));
        server.route("AppQuestion/readNoticejk", q::readNotice);
        server.route("AppQuestion/cleanNoticejk", q::cleanNotice);
        server.route("AppQuestion/noticeFocusjk", r -> q.notices(r, 0, "myfocus"));
        server.route("AppQuestion/noticeInvitejk", r -> q.notices(r, 1, "invite"));
        server.route("AppQuestion/noticeReplyjk", r -> q.notices(r, 2, "reply"));
        server.route("AppQuestion/noticeVotejk", r -> q.notices(r, 3, "vote"));
        server.route("AppQuestion/noticeAdoptjk", r -> q.notices(r, 4, "adopt"));
        server.route("AppTrend/tagClassifyjk", q::tagClasses);
        server.route("AppTrend/tagListjk", q::tagList);
        server.route("AppTrend/uploadjk", q::ask);
    }

    // ---- state helpers ----

    private Map<Long, Long> votesOf(long aid) {
        Map<Long, Long> m = votes.get(aid);
        if (m == null) votes.put(aid, m = new LinkedHashMap<>());
        return m;
    }

    private Set<String> clearedOf(long uid) {
        Set<String> s = cleared.get(uid);
        if (s == null) cleared.put(uid, s = new HashSet<>());
        return s;
    }

    private JSONObject tagOf(JSONObject q) {
        JSONObject t = tags.get(q.getLongValue("tag"));
        return t == null ? new JSONObject() : t;
    }

    private List<JSONObject> answersOf(long qid) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject a : answers.values()) if (a.getLongValue("qid") == qid) list.add(a);
        return list;
    }

    /** uid's answer to q, else null. */
    private JSONObject answerOf(JSONObject q, long uid) {
        for (JSONObject a : answersOf(q.getLongValue("qid"))) if (a.getLongValue("uid") == uid) return a;
        return null;
    }

    private JSONObject adopted(long qid) {
        for (JSONObject a : answersOf(qid)) if (a.getBooleanValue("adopted")) return a;
        return null;
    }

    private int replyCount(long aid) {
        int n = 0;
        for (JSONObject c : replies) if (c.getLongValue("aid") == aid) n++;
        return n;
    }

    private String userName(long uid) {
        JSONObject u = store.users.get(uid);
        return u == null ? "" : u.getString("name");
    }

    private String userImage(long uid) {
        JSONObject u = store.users.get(uid);
        return u == null || u.getString("image") == null ? "" : u.getString("image");
    }

    /** Hotter first: more answers, then newer. */
    private long hotId(JSONObject q) {
        return answersOf(q.getLongValue("qid")).size() * 10_000_000_000L + q.getLongValue("created");
    }

    /** The signed-in uid, 0 for a guest (uid 0), null for a wrong token. */
    private Long viewer(ApiServer.Req r) {
        return r.num("uid", 0) == 0 ? Long.valueOf(0) : server.authUid(r);
    }

    private static JSONObject put(JSONObject o, String key, JSONArray list) {
        if (!list.isEmpty()) o.put(key, list);
        return o;
    }

    private static Comparator<JSONObject> newestFirst(String key) {
        return (a, b) -> Long.compare(b.getLongValue(key), a.getLongValue(key));
    }

    // ---- question lists (QAList rows: {hasMore, timeline}) ----

    private JSONObject qaRow(JSONObject q) {
        JSONObject t = tagOf(q);
        JSONObject row = new JSONObject(true);
        row.put("question_id", q.getLongValue("qid"));
        row.put("created", q.getLongValue("created"));
        row.put("question_title", q.getString("title"));
        row.put("image", q.getString("image") == null ? "" : q.getString("image"));
        row.put("answer_number", answersOf(q.getLongValue("qid")).size());
        row.put("issolved", adopted(q.getLongValue("qid")) != null);
        row.put("hot_id", hotId(q));
        row.put("topic_id", "company".equals(t.getString("topic_type")) ? t.getLongValue("cid") : t.getLongValue("ncrid"));
        row.put("topic_name", t.getString("name") == null ? "" : t.getString("name"));
        row.put("product_id", t.getLongValue("product_id"));
        row.put("topic_type", t.getString("topic_type") == null ? "topic" : t.getString("topic_type"));
        return row;
    }

    /** type new: newest first; hot: by hot_id; solved: the questions with an adopted answer. */
    private JSONObject questionList(ApiServer.Req r) {
        String type = r.str("type");
        return timeline(r, q -> !"solved".equals(type) || adopted(q.getLongValue("qid")) != null, "hot".equals(type));
    }

    /** Questions that pass, newest (or hottest) first, after the cursor `created`, `limit` of them. */
    private JSONObject timeline(ApiServer.Req r, Predicate<JSONObject> filter, boolean hot) {
        long cursor = r.num("created", 0);
        long limit = r.num("limit", 20);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject q : questions.values()) {
            long key = hot ? hotId(q) : q.getLongValue("created");
            if (filter.test(q) && (cursor == 0 || key < cursor)) list.add(q);
        }
        list.sort(hot ? Comparator.comparingLong(this::hotId).reversed() : newestFirst("created"));
        JSONArray rows = new JSONArray();
        for (JSONObject q : list) {
            if (rows.size() == limit) break;
            rows.add(qaRow(q));
        }
        JSONObject o = ApiServer.message("ok");
        o.put("hasMore", list.size() > rows.size());
        o.put("timeline", rows);
        return o;
    }

    /** A product's questions; kong when it has none at all. */
    private JSONObject productQuestions(ApiServer.Req r) {
        long pid = r.num("cpid", 0);
        Predicate<JSONObject> ofProduct = q -> "product".equals(tagOf(q).getString("topic_type"))
                && tagOf(q).getLongValue("product_id") == pid;
        JSONObject o = timeline(r, ofProduct, false);
        boolean none = true;
        for (JSONObject q : questions.values()) none &= !ofProduct.test(q);
        o.put("kong", none);
        return o;
    }

    /** The questions and answers of the users uid follows, newest first ({hasMore, myDynamic}). */
    private JSONObject trends(ApiServer.Req r) {
        long uid = r.num("uid", 0);
        long cursor = r.num("created", 0);
        Set<Long> followed = store.follows.getOrDefault(uid, Collections.<Long>emptySet());
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject q : questions.values()) {
            if (followed.contains(q.getLongValue("uid"))) items.add(q);
        }
        for (JSONObject a : answers.values()) {
            if (followed.contains(a.getLongValue("uid"))) items.add(a);
        }
        items.removeIf(x -> cursor != 0 && x.getLongValue("created") >= cursor);
        items.sort(newestFirst("created"));
        JSONArray rows = new JSONArray();
        for (JSONObject x : items) {
            if (rows.size() == r.num("limit", 20)) break;
            boolean isQuestion = !x.containsKey("aid");
            JSONObject q = isQuestion ? x : questions.get(x.getLongValue("qid"));
            JSONObject row = new JSONObject(true);
            row.put("qid", q.getLongValue("qid"));
            row.put("created", x.getLongValue("created"));
            row.put("focususer", userName(x.getLongValue("uid")));
            row.put("isquestion", isQuestion);
            row.put("question_image", q.getString("image") == null ? "" : q.getString("image"));
            row.put("question_title", q.getString("title"));
            row.put("answer", isQuestion ? "" : x.getString("content"));
            row.put("isadopt", !isQuestion && x.getBooleanValue("adopted"));
            row.put("isvote", !isQuestion && votesOf(x.getLongValue("aid")).containsKey(uid));
            row.put("replaycount", isQuestion ? 0 : replyCount(x.getLongValue("aid")));
            row.put("votecount", isQuestion ? 0 : votesOf(x.getLongValue("aid")).size());
            row.put("topicid", q.getLongValue("tag"));
            rows.add(row);
        }
        JSONObject o = ApiServer.message("ok");
        o.put("hasMore", items.size() > rows.size());
        o.put("myDynamic", rows);
        return o;
    }

    /**
     * SearchQA: questions whose title holds the text, 10 a page before the cursor `time`, and on
     * the first page the first tag whose name holds it.
     */
    private JSONObject search(ApiServer.Req r) {
        Long uid = viewer(r);
        if (uid == null) return ApiServer.message("tokenerror");
        String text = r.str("search") == null ? "" : r.str("search").trim().toLowerCase();
        long time = r.num("time", 0);
        JSONObject o = ApiServer.message("ok");
        if (text.isEmpty()) return o;
        JSONObject page = page(new ArrayList<>(questions.values()), q -> q.getString("title").toLowerCase().contains(text),
                time, "created", 10);
        JSONArray rows = new JSONArray();
        for (Object q : page.getJSONArray("list")) {
            JSONObject row = qaRow((JSONObject) q);
            row.put("qid", row.remove("question_id"));
            row.put("isSolve", row.remove("issolved"));
            rows.add(row);
        }
        put(o, "list", rows);
        o.put("hasmore", page.getBooleanValue("hasmore"));
        o.put("time", page.getLongValue("time"));
        for (JSONObject t : tags.values()) {
            if (time == 0 && t.getString("name").toLowerCase().contains(text)) {
                JSONObject topic = new JSONObject(true);
                long tid = t.getLongValue("ncrid");
                topic.put("tid", tid);
                topic.put("name", t.getString("name"));
                topic.put("image", t.getString("image"));
                int news = 0, asked = 0;
                for (JSONObject n : store.news) if (n.getLongValue("tag") == tid) news++;
                for (JSONObject q : questions.values()) if (q.getLongValue("tag") == tid) asked++;
                topic.put("countNews", news);
                topic.put("countQuestion", asked);
                topic.put("isFocus", store.topics.getOrDefault(uid, Collections.<Long>emptySet()).contains(tid));
                o.put("topic", topic);
                break;
            }
        }
        return o;
    }

    /**
     * One page of the items that pass, newest first by `key`, before the cursor (0: from the
     * newest): {list, hasmore, time = the key of the page's last item, else the cursor}.
     */
    private static JSONObject page(List<JSONObject> items, Predicate<JSONObject> filter, long cursor, String key, int limit) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject x : items) {
            if (filter.test(x) && (cursor == 0 || x.getLongValue(key) < cursor)) list.add(x);
        }
        list.sort(newestFirst(key));
        JSONArray rows = new JSONArray();
        rows.addAll(list.subList(0, Math.min(limit, list.size())));
        JSONObject o = new JSONObject();
        o.put("list", rows);
        o.put("hasmore", list.size() > limit);
        o.put("time", rows.isEmpty() ? cursor : ((JSONObject) rows.get(rows.size() - 1)).getLongValue(key));
        return o;
    }

    // ---- one question ----

    private JSONObject answerRow(JSONObject a, long viewer) {
        long aid = a.getLongValue("aid");
        JSONObject row = new JSONObject(true);
        row.put("answer_id", aid);
        row.put("answer_time", a.getLongValue("created"));
        row.put("answer_content", a.getString("content"));
        row.put("answerer_id", a.getLongValue("uid"));
        row.put("answerer_name", userName(a.getLongValue("uid")));
        row.put("answerer_image", userImage(a.getLongValue("uid")));
        row.put("vote_count", votesOf(aid).size());
        row.put("replay_count", replyCount(aid));
        row.put("isvote", votesOf(aid).containsKey(viewer));
        row.put("isadopt", a.getBooleanValue("adopted"));
        return row;
    }

    /** QAContent: the question (one more view) and its answers, the adopted one first, then newest. */
    private JSONObject detail(ApiServer.Req r) {
        Long uid = viewer(r);
        if (uid == null) return ApiServer.message("tokenerror");
        JSONObject q = questions.get(r.num("id", 0));
        if (q == null) return ApiServer.message("error");
        long qid = q.getLongValue("qid");
        q.put("hits", q.getIntValue("hits") + 1);
        JSONObject t = tagOf(q);
        JSONObject meta = new JSONObject(true);
        meta.put("question_id", qid);
        meta.put("question_title", q.getString("title"));
        meta.put("question_content", q.getString("content"));
        meta.put("uid", q.getLongValue("uid"));
        meta.put("asker_name", userName(q.getLongValue("uid")));
        meta.put("created", q.getLongValue("created"));
        meta.put("hits", q.getIntValue("hits"));
        meta.put("tag", t.getString("name"));
        meta.put("tag_id", "company".equals(t.getString("topic_type")) ? t.getLongValue("cid") : t.getLongValue("ncrid"));
        meta.put("topic_type", t.getString("topic_type"));
        meta.put("product_id", t.getLongValue("product_id"));
        meta.put("isfavorites", Store.set(favs, uid).contains(qid));
        List<JSONObject> list = answersOf(qid);
        list.sort(newestFirst("created"));
        list.sort((a, b) -> Boolean.compare(b.getBooleanValue("adopted"), a.getBooleanValue("adopted")));
        JSONArray rows = new JSONArray();
        for (JSONObject a : list) rows.add(answerRow(a, uid));
        JSONObject o = ApiServer.message("ok");
        o.put("meta", meta);
        o.put("answer", rows);
        return o;
    }

    /** SendAnswer: a signed-in user's non-empty answer to an existing question. */
    private JSONObject addAnswer(ApiServer.Req r) {
        Long uid = server.authUid(r);
        if (uid == null) return ApiServer.message("tokenerror");
        String content = r.str("content");
        if (content == null || content.trim().isEmpty() || !questions.containsKey(r.num("question_id", 0))) {
            return ApiServer.message("error");
        }
        JSONObject a = new JSONObject(true);
        a.put("aid", store.nextId());
        a.put("qid", r.num("question_id", 0));
        a.put("uid", uid);
        a.put("content", content.trim());
        a.put("created", Store.now());
        answers.put(a.getLongValue("aid"), a);
        JSONObject o = ApiServer.message("ok");
        o.put("comment_id", a.getLongValue("aid"));
        o.put("ctime", a.getLongValue("created"));
        o.put("content", a.getString("content"));
        return o;
    }

    /** Invites the experts (role Expert) who are not the asker and were not invited yet. */
    private JSONObject invite(ApiServer.Req r) {
        Long uid = server.authUid(r);
        if (uid == null) return ApiServer.message("tokenerror");
        JSONObject q = questions.get(r.num("question_id", 0));
        if (q == null) return ApiServer.message("error");
        int n = 0;
        for (JSONObject u : store.users.values()) {
            long to = u.getLongValue("uid");
            boolean invited = false;
            for (JSONObject i : invites) invited |= i.getLongValue("qid") == q.getLongValue("qid") && i.getLongValue("to") == to;
            if (n < MAX_INVITED && "Expert".equals(u.getString("role")) && to != q.getLongValue("uid") && !invited) {
                JSONObject i = new JSONObject(true);
                i.put("qid", q.getLongValue("qid"));
                i.put("from", uid);
                i.put("to", to);
                i.put("created", Store.now());
                i.put("iid", store.nextId());
                invites.add(i);
                n++;
            }
        }
        JSONObject o = ApiServer.message("ok");
        o.put("invited", n);
        return o;
    }

    /** FavoritesQA: iscollect is the state the app shows; the reply's iscollect is the new one. */
    private JSONObject collect(ApiServer.Req r) {
        Long uid = server.authUid(r);
        if (uid == null) return ApiServer.message("tokenerror");
        long qid = r.num("id", 0);
        if (!questions.containsKey(qid)) return ApiServer.message("error");
        boolean now = !Boolean.parseBoolean(r.str("iscollect"));
        if (now) Store.set(favs, uid).add(qid);
        else Store.set(favs, uid).remove(qid);
        JSONObject o = ApiServer.message("ok");
        o.put("iscollect", now);
        return o;
    }

    /** AnswerAdopt: the asker adopts someone else's answer, once per question. */
    private JSONObject adopt(ApiServer.Req r) {
        Long uid = server.authUid(r);
        if (uid == null) return ApiServer.message("tokenerror");
        JSONObject q = questions.get(r.num("question_id", 0));
        JSONObject a = answers.get(r.num("answer_id", 0));
        if (q == null || a == null || a.getLongValue("qid") != q.getLongValue("qid") || q.getLongValue("uid") != uid
                || a.getLongValue("uid") == uid || adopted(q.getLongValue("qid")) != null) {
            return ApiServer.message("error");
        }
        a.put("adopted", true);
        a.put("adoptTime", Store.now());
        JSONObject o = ApiServer.message("ok");
        o.put("answer", answerRow(a, uid));
        return o;
    }

    /** AnswerVote: toggles the user's vote on the answer. */
    private JSONObject vote(ApiServer.Req r) {
        Long uid = server.authUid(r);
        if (uid == null) return ApiServer.message("tokenerror");
        long aid = r.num("answer_id", 0);
        if (!answers.containsKey(aid)) return ApiServer.message("error");
        Map<Long, Long> v = votesOf(aid);
        if (v.remove(uid) == null) v.put(uid, Store.now());
        JSONObject o = ApiServer.message("ok");
        o.put("isvote", v.containsKey(uid));
        o.put("vote_count", v.size());
        return o;
    }

    /** GetpzTopic / GetqyTopic: the tag of the given type whose field matches. */
    private JSONObject fixedTag(String type, String field, long id) {
        for (JSONObject t : tags.values()) {
            if (type.equals(t.getString("topic_type")) && t.getLongValue(field) == id) {
                JSONObject tag = new JSONObject(true);
                tag.put("tagid", t.getLongValue("ncrid"));
                tag.put("tagname", t.getString("name"));
                JSONObject o = ApiServer.message("ok");
                o.put("tag", tag);
                return o;
            }
        }
        return ApiServer.message("error");
    }

    // ---- answer comments ----

    private JSONObject replyRow(JSONObject c) {
        JSONObject row = new JSONObject(true);
        row.put("userid", c.getLongValue("uid"));
        row.put("username", userName(c.getLongValue("uid")));
        row.put("userimage", userImage(c.getLongValue("uid")));
        row.put("replay", c.getString("content"));
        row.put("replaytime", c.getLongValue("created"));
        return row;
    }

    /** GetAnswerReplay: an answer's comments, newest first. */
    private JSONObject replyList(ApiServer.Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : replies) if (c.getLongValue("aid") == r.num("answer_id", 0)) list.add(c);
        list.sort(newestFirst("rid"));
        list.sort(newestFirst("created"));
        JSONArray rows = new JSONArray();
        for (JSONObject c : list) rows.add(replyRow(c));
        JSONObject o = ApiServer.message("ok");
        o.put("replay", rows);
        return o;
    }

    /** SendAnswerReplay: a signed-in user's non-empty comment on an answer, to to_uid. */
    private JSONObject addReply(ApiServer.Req r) {
        Long uid = server.authUid(r);
        if (uid == null) return ApiServer.message("tokenerror");
        JSONObject a = answers.get(r.num("answer_id", 0));
        String content = r.str("content");
        if (a == null || content == null || content.trim().isEmpty()) return ApiServer.message("error");
        JSONObject c = new JSONObject(true);
        c.put("rid", store.nextId());
        c.put("aid", a.getLongValue("aid"));
        c.put("qid", a.getLongValue("qid"));
        c.put("uid", uid);
        c.put("to_uid", r.num("to_uid", a.getLongValue("uid")));
        c.put("content", content.trim());
        c.put("created", Store.now());
        replies.add(c);
        JSONObject o = ApiServer.message("ok");
        o.put("replay", replyRow(c));
        return o;
    }

    // ---- someone's answers and questions ----

    /** GetTaAnswer: user_id's answers, newest first, 10 a page before `time`. */
    private JSONObject userAnswers(ApiServer.Req r) {
        JSONObject page = page(new ArrayList<>(answers.values()), a -> a.getLongValue("uid") == r.num("user_id", 0),
                r.num("time", 0), "created", 10);
        JSONArray rows = new JSONArray();
        for (Object x : page.getJSONArray("list")) {
            JSONObject a = (JSONObject) x, q = questions.get(a.getLongValue("qid"));
            JSONObject row = new JSONObject(true);
            row.put("qid", q.getLongValue("qid"));
            row.put("qtitle", q.getString("title"));
            row.put("qimage", q.getString("image"));
            row.put("answer", a.getString("content"));
            row.put("answer_time", a.getLongValue("created"));
            rows.add(row);
        }
        page.remove("list");
        return put(page, "list", rows);
    }

    /** GetMyAsk: the questions that pass, newest first, 10 a page before `time`. */
    private JSONObject questionPage(ApiServer.Req r, Predicate<JSONObject> filter) {
        if (server.authUid(r) == null) return ApiServer.message("tokenerror");
        JSONObject page = page(new ArrayList<>(questions.values()), filter, r.num("time", 0), "created", 10);
        JSONArray rows = new JSONArray();
        for (Object x : page.getJSONArray("list")) {
            JSONObject q = (JSONObject) x;
            long qid = q.getLongValue("qid");
            int followers = 0;
            for (Set<Long> s : favs.values()) if (s.contains(qid)) followers++;
            JSONObject row = new JSONObject(true);
            row.put("qid", qid);
            row.put("qtime", q.getLongValue("created"));
            row.put("qtitle", q.getString("title"));
            row.put("qimage", q.getString("image"));
            row.put("focused_count", followers);
            row.put("answer_count", answersOf(qid).size());
            rows.add(row);
        }
        page.remove("list");
        return put(page, "myask", rows);
    }

    // ---- notices ----

    /**
     * The notices of one kind for uid, newest first, each with its key: answers by others to
     * the questions uid follows; invitations to uid; comments to uid; votes on uid's answers;
     * uid's adopted answers.
     */
    private List<JSONObject> noticesOf(long uid, int kind) {
        List<JSONObject> list = new ArrayList<>();
        if (kind == 1) {
            for (JSONObject i : invites) {
                if (i.getLongValue("to") == uid) list.add(notice("i" + i.getLongValue("iid"), i.getLongValue("qid"), i.getLongValue("from"), i.getLongValue("created")));
            }
        } else if (kind == 2) {
            for (JSONObject c : replies) {
                if (c.getLongValue("to_uid") == uid && c.getLongValue("uid") != uid) {
                    JSONObject n = notice("r" + c.getLongValue("rid"), c.getLongValue("qid"), c.getLongValue("uid"), c.getLongValue("created"));
                    n.put("answerid", c.getLongValue("aid"));
                    n.put("userid", c.getLongValue("uid"));
                    n.put("reply", c.getString("content"));
                    n.put("replytime", c.getLongValue("created"));
                    list.add(n);
                }
            }
        } else {
            for (JSONObject a : answers.values()) {
                long aid = a.getLongValue("aid"), qid = a.getLongValue("qid");
                if (kind == 0 && a.getLongValue("uid") != uid && Store.set(favs, uid).contains(qid)) {
                    JSONObject n = notice("f" + aid, qid, a.getLongValue("uid"), a.getLongValue("created"));
                    JSONObject row = answerRow(a, uid);
                    n.put("answer", a.getString("content"));
                    n.put("isvote", row.getBooleanValue("isvote"));
                    n.put("isadopt", row.getBooleanValue("isadopt"));
                    n.put("votecount", row.getIntValue("vote_count"));
                    n.put("replycount", row.getIntValue("replay_count"));
                    list.add(n);
                } else if (kind == 3 && a.getLongValue("uid") == uid) {
                    for (Map.Entry<Long, Long> v : votesOf(aid).entrySet()) {
                        if (v.getKey() != uid) list.add(notice("v" + aid + ":" + v.getKey(), qid, v.getKey(), v.getValue()));
                    }
                } else if (kind == 4 && a.getLongValue("uid") == uid && a.getBooleanValue("adopted")) {
                    list.add(notice("a" + aid, qid, questions.get(qid).getLongValue("uid"), a.getLongValue("adoptTime")));
                }
            }
        }
        list.removeIf(n -> clearedOf(uid).contains(n.getString("key")));
        list.sort(newestFirst("time"));
        return list;
    }

    private JSONObject notice(String key, long qid, long from, long time) {
        JSONObject q = questions.get(qid);
        JSONObject n = new JSONObject(true);
        n.put("key", key);
        n.put("qid", qid);
        n.put("time", time);
        n.put("username", userName(from));
        n.put("userimage", userImage(from));
        n.put("qtitle", q.getString("title"));
        n.put("qimage", q.getString("image"));
        return n;
    }

    private JSONObject notices(ApiServer.Req r, int kind, String listKey) {
        Long uid = server.authUid(r);
        if (uid == null) return ApiServer.message("tokenerror");
        JSONArray rows = new JSONArray();
        rows.addAll(noticesOf(uid, kind));
        JSONObject o = ApiServer.message("ok");
        o.put(listKey, rows);
        return o;
    }

    /**
     * MarkNoticeRead: type is one of KINDS' names. Unread counts reach the app by push only (none
     * here), so nothing on the server changes.
     */
    private JSONObject readNotice(ApiServer.Req r) {
        if (server.authUid(r) == null) return ApiServer.message("tokenerror");
        for (String[] k : KINDS) {
            if (k[0].equals(r.str("type"))) return ApiServer.message("ok");
        }
        return ApiServer.message("error");
    }

    /** CleanNotice: type is one of KINDS' labels; that kind's notices so far are gone. */
    private JSONObject cleanNotice(ApiServer.Req r) {
        Long uid = server.authUid(r);
        if (uid == null) return ApiServer.message("tokenerror");
        for (int kind = 0; kind < KINDS.length; kind++) {
            if (KINDS[kind][1].equals(r.str("type"))) {
                for (JSONObject n : noticesOf(uid, kind)) clearedOf(uid).add(n.getString("key"));
                return ApiServer.message("ok");
            }
        }
        return ApiServer.message("error");
    }

    // ---- tags and asking ----

    /**
     * GET: the categories (GetQATopicFL.topic). POST by a signed-in user: also the names of the
     * tags it subscribes to (GetMyTopic.tag).
     */
    private JSONObject tagClasses(ApiServer.Req r) {
        Long uid = viewer(r);
        if (uid == null) return ApiServer.message("tokenerror");
        JSONObject o = ApiServer.message("ok");
        JSONArray topic = new JSONArray();
        for (JSONObject c : classes) {
            JSONObject row = new JSONObject(true);
            row.put("nclid", c.getLongValue("nclid"));
            row.put("nclname", c.getString("nclname"));
            topic.add(row);
        }
        o.put("topic", topic);
        if (uid != 0) {
            JSONArray mine = new JSONArray();
            for (long tid : store.topics.getOrDefault(uid, Collections.<Long>emptySet())) {
                if (tags.containsKey(tid)) mine.add(Collections.singletonMap("tagname", tags.get(tid).getString("name")));
            }
            o.put("tag", mine);
        }
        return o;
    }

    /** GetQATopic: the tags of category pid (NewsCh rows). */
    private JSONObject tagList(ApiServer.Req r) {
        JSONArray rows = new JSONArray();
        for (JSONObject t : tags.values()) {
            if (t.getLongValue("nclid") != r.num("pid", -1)) continue;
            long tid = t.getLongValue("ncrid");
            int asked = 0;
            for (JSONObject q : questions.values()) if (q.getLongValue("tag") == tid) asked++;
            int followers = 0;
            for (Set<Long> s : store.topics.values()) if (s.contains(tid)) followers++;
            JSONObject row = new JSONObject(true);
            row.put("ncrid", tid);
            row.put("nclid", t.getLongValue("nclid"));
            row.put("name", t.getString("name"));
            row.put("image", t.getString("image"));
            row.put("topic_type", t.getString("topic_type"));
            row.put("product_id", t.getLongValue("product_id"));
            row.put("countQuestion", asked);
            row.put("countFocus", followers);
            rows.add(row);
        }
        JSONObject o = ApiServer.message("ok");
        o.put("topic", rows);
        return o;
    }

    /**
     * Ask: a signed-in user's question with a known tag name and a title; the asker earns
     * ASK_POINTS points and ASK_EXPERIENCE experience.
     */
    private JSONObject ask(ApiServer.Req r) {
        Long uid = server.authUid(r);
        if (uid == null) return ApiServer.message("tokenerror");
        String title = r.str("title");
        JSONObject tag = null;
        for (JSONObject t : tags.values()) if (tag == null && t.getString("name").equals(r.str("topic"))) tag = t;
        if (tag == null || title == null || title.trim().isEmpty()) return ApiServer.message("error");
        JSONObject q = new JSONObject(true);
        q.put("qid", store.nextId());
        q.put("uid", uid);
        q.put("tag", tag.getLongValue("ncrid"));
        q.put("title", title.trim());
        q.put("content", r.str("content"));
        q.put("image", r.str("image"));
        q.put("hits", 0);
        q.put("created", Store.now());
        questions.put(q.getLongValue("qid"), q);
        JSONObject user = store.users.get(uid);
        user.put("points", user.getIntValue("points") + ASK_POINTS);
        user.put("experience", user.getIntValue("experience") + ASK_EXPERIENCE);
        JSONObject o = ApiServer.message("ok");
        o.put("qid", q.getLongValue("qid"));
        o.put("topicid", tag.getLongValue("ncrid"));
        o.put("ask_points", ASK_POINTS);
        o.put("ask_jingyan", ASK_EXPERIENCE);
        return o;
    }
}
